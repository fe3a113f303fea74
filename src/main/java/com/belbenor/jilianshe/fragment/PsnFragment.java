/*
 * Hosts two PlatformFragment pages, one for "psn" and one for "steam", inside fragment_box, and
 * switches between them with two text tabs. initView runs from the first onStart only. It creates
 * both pages, shows the PSN one and wires the tabs. Each tab recolors both labels and replaces the
 * box content with its page. Because the same instances are reused and PlatformFragment keeps its
 * view, a page shown again reloads its status in its own onStart instead of being rebuilt.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belbenor.jilianshe.R;

public class PsnFragment extends Fragment {

    private Context mContext;

    private View rootView;

    private int dataPage = 1;

    private boolean isInitView = false;

    private View psn_box;

    private TextView btn_psn,btn_steam;

    private FragmentManager fragmentManager;

    /**
     * Created once in initView and reused on every switch, so its fields survive being replaced.
     */
    private PlatformFragment psnFragment;

    private PlatformFragment steamFragment;

    public PsnFragment(){

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_psn, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!isInitView){
            initView();
        }
    }

    private void initView(){
        isInitView = true;

        psnFragment = new PlatformFragment("psn");
        steamFragment = new PlatformFragment("steam");

        // fragment_box is in this fragment's own view, so the children belong to its child manager,
        // which a re-created screen restores into that view.
        fragmentManager =  getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The PSN page is the one shown first.
        transaction.replace(R.id.fragment_box, psnFragment);
        transaction.commit();

        btn_psn = rootView.findViewById(R.id.btn_psn);
        btn_steam = rootView.findViewById(R.id.btn_steam);
        btn_psn.setOnClickListener(v -> {
            // Both labels are colored on every click: the chosen one text_psn_active, the other
            // text_psn_unactive.
            btn_psn.setTextColor(getResources().getColor(R.color.text_psn_active));
            btn_steam.setTextColor(getResources().getColor(R.color.text_psn_unactive));

            FragmentTransaction transaction1 = fragmentManager.beginTransaction();
            // The replace takes the Steam page out of the box, but the instance stays in its field
            // for the next switch.
            transaction1.replace(R.id.fragment_box, psnFragment);
            transaction1.commit();
        });

        btn_steam.setOnClickListener(v -> {
            btn_psn.setTextColor(getResources().getColor(R.color.text_psn_unactive));
            btn_steam.setTextColor(getResources().getColor(R.color.text_psn_active));

            FragmentTransaction transaction2 = fragmentManager.beginTransaction();
            transaction2.replace(R.id.fragment_box, steamFragment);
            transaction2.commit();
        });

    }

}
