/*
 * Lets the user pick a platform category from a four-column grid in a dialog and reports the
 * tapped entry to the caller's Listener before closing. Its categories live in a static list of
 * their own, kept apart from the game-category list. Once a request fills that list, later
 * instances in the process reuse it without asking the server again. onCreateView inflates once
 * and positions the window, onStart triggers initView a single time, and initView calls
 * loadCateData only while the cache is empty. A successful load rebuilds the cache with an
 * all-categories entry at the front and gives it to the adapter.
 */
package com.belbenor.jilianshe.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;
import com.belbenor.jilianshe.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型对话框
 */
public class PlatCateDialogFragment extends DialogFragment {
    /**
     * Stops onStart from building the grid and decoration a second time when the dialog is shown
     * again.
     */
    private boolean isInitView = false;
    /**
     * Reused when the view is re-created, so the window setup in onCreateView runs only with the
     * first inflation.
     */
    private View mRootView;
    private Listener mListener;
    private Context mContext;
    private RecyclerView list_view;
    /**
     * 0 places the dialog at the bottom with the bottom animation, and 1 places it at the top. Any
     * other value leaves gravity and animation to the style.
     */
    private int mInsideType;

    private CommonViewAdapter<PlatformCateEntity> listAdapter;

    /**
     * A static cache shared by every instance in the process. It is the adapter's initial data and
     * the test for whether a request is needed.
     */
    private static List<PlatformCateEntity> platformCateList ;

    public interface Listener {
        void onClick(PlatformCateEntity entity);
    }

    public PlatCateDialogFragment(int insideType,Listener listener) {
        mListener = listener;
        mInsideType = insideType;
    }

    public PlatCateDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentNoPaddingStyle);
        // Re-created by the system through the no-argument constructor, the dialog has lost what its
        // caller handed it (its listener), so it closes.
        if (mListener == null) {
            dismiss();
        }
    }


    /**
     * Gets the window from getDialog() while creating the view, so the dialog must already exist
     * at that point. It clears the background and padding so the sheet fills the width.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView==null) {
            mRootView = inflater.inflate(R.layout.dialog_cate, container, false);
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.argb(0,0,0,0)));
            window.getDecorView().setPadding(0,0,0,0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if(mInsideType==0){
                layoutParams.gravity= Gravity.BOTTOM;
                layoutParams.windowAnimations = R.style.BottomDialogAnimation;
            }
            if(mInsideType==1){
                layoutParams.gravity=Gravity.TOP;
            }

            window.setAttributes(layoutParams);
        }
        return mRootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isInitView){
            initView();
        }
    }

    /**
     * Builds the grid and its spacing once, and requests data only when nothing has been cached
     * yet.
     */
    private void initView(){
        isInitView = true;
        // On the first instance the cache is null, so an empty list is created for the adapter to
        // start with.
        if(platformCateList ==null){
            platformCateList = new ArrayList<>();
        }
        list_view = mRootView.findViewById(R.id.list_view);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,4);
        list_view.setLayoutManager(layoutManager);

        int space = CommonUtils.dip2px(mContext,16);
        // A top gap of space goes on each cell, plus a right gap of space/2 on all but the fourth
        // cell of each row. For example, position 4 gets it because (4+1)%4 == 1, and position 7
        // does not because (7+1)%4 == 0.
        list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                outRect.top = space;
                if ((position+1) % 4!=0){
                    outRect.right = space/2;
                }
            }
        });

        // Each cell shows the category name. A tap hands that entity to the listener, then
        // dismisses.
        listAdapter = new CommonViewAdapter<>(R.layout.item_platformcate, platformCateList, new CommonViewAdapter.BindViewListener<PlatformCateEntity>() {
            @Override
            public void onConvert(BaseViewHolder holder, PlatformCateEntity data) {
                ((TextView)holder.findView(R.id.text_view)).setText(data.getName());

                holder.findView(R.id.text_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClick(data);
                        dismiss();
                    }
                });

            }
        });
        list_view.setAdapter(listAdapter);

        // A filled cache is displayed as it is and is never refreshed here. Only an empty one
        // leads to a request.
        if(platformCateList.size()==0){
            loadCateData();
        }

    }

    /**
     * The request completes after initView has returned, so the result is delivered through
     * listAdapter.setList.
     */
    private void loadCateData(){
        HttpUtil.getPlatformCate(mContext, new HttpCallBackImp<List<PlatformCateEntity>>() {
            @Override
            public void success(List<PlatformCateEntity> data) {
                super.success(data);
                // Assigns a new list rather than clearing the old one, so the static cache now
                // refers to this list.
                platformCateList = new ArrayList<>();
                PlatformCateEntity allCate = new PlatformCateEntity();
                allCate.setName("全部分类");
                // The all-categories entry uses id -1 and always comes first, followed by the
                // server's items in their original order.
                allCate.setId(-1);
                platformCateList.add(allCate);
                platformCateList.addAll(data);
                listAdapter.setList(platformCateList);
            }

            @Override
            public void complete() {
                super.complete();
            }

            @Override
            public void fail(String errorMsg) {
                super.fail(errorMsg);
                // A failed load leaves the cache empty, so a later instance retries. The message
                // is shown as a short toast.
                Toast.makeText(mContext,errorMsg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
