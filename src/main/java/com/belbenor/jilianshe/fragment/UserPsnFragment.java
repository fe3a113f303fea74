/*
 * Shows one user's PSN and Steam figures, with a pair of buttons that switch between a PSN box and
 * a Steam box. The UserInfo comes from the constructor or, after re-creation, from JSON kept in
 * the saved state, and the view is inflated once. On the first onStart initView binds the buttons
 * and loads, and every later onStart just calls loadData again. loadData hides the whole view for
 * a user marked invisible; otherwise it shows the avatar and asks for the current profile. A
 * successful reply fills every figure from mUserInfo and shows the stats box, and a login reply
 * shows the not-logged-in box.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.UserInfo;
import com.belbenor.jilianshe.http.entity.UserProfile;
import com.makeramen.roundedimageview.RoundedImageView;

public class UserPsnFragment extends Fragment {

    private Context mContext;
    private View rootView;
    /**
     * Source of every name, avatar and figure shown here; loadData and both button handlers read
     * it directly, so it has to be set by the constructor or restored in onCreate before onStart.
     */
    private UserInfo mUserInfo;
    private TextView btn_steam;
    private TextView btn_psn;
    private TextView platform_user_text;
    /**
     * True after the first onStart; from then on onStart refreshes through loadData instead of
     * binding the views again.
     */
    private boolean isInitView=false;

    public UserPsnFragment() {
        super();
    }

    /**
     * Used when the caller already holds the profile; it is saved as JSON so a re-created fragment
     * keeps it.
     */
    public UserPsnFragment(UserInfo menuUserInfo) {
        super();
        mUserInfo=menuUserInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system through the no-argument constructor, the fragment takes its
        // profile back from the saved state.
        if (savedInstanceState != null) {
            mUserInfo = JSON.parseObject(savedInstanceState.getString("userInfo"), UserInfo.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The object travels as a JSON string and is parsed back in onCreate, so only what
        // fastjson writes out of UserInfo survives re-creation.
        outState.putString("userInfo", JSON.toJSONString(mUserInfo));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once and reused, so the listeners from initView stay on the returned view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_psn_user, container, false);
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
        // Each later start, for example on coming back from the login screen opened by btn_login,
        // runs loadData again so the boxes match the current login state.
        if(!isInitView){
            initView();
        }else{
            loadData();
        }
    }

    private void initView() {
        isInitView=true;
        platform_user_text=rootView.findViewById(R.id.platform_user_text);
        View btn_login=rootView.findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.forward(mContext);
            }
        });
        btn_psn=rootView.findViewById(R.id.btn_psn);
        btn_steam=rootView.findViewById(R.id.btn_steam);
        // The two buttons act as a pair: the pressed one takes the active colour and the other the
        // inactive one, the name line shows that platform's user name, and only that platform's
        // box stays visible.
        btn_psn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btn_psn.setTextColor(getResources().getColor(R.color.text_psn_active));
                btn_steam.setTextColor(getResources().getColor(R.color.text_psn_unactive));
                platform_user_text.setText(mUserInfo.getPsn_user_name());
                rootView.findViewById(R.id.psn_box).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.steam_box).setVisibility(View.GONE);
            }
        });
        btn_steam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_psn.setTextColor(getResources().getColor(R.color.text_psn_unactive));
                btn_steam.setTextColor(getResources().getColor(R.color.text_psn_active));
                platform_user_text.setText(mUserInfo.getSteam_user_name());
                rootView.findViewById(R.id.psn_box).setVisibility(View.GONE);
                rootView.findViewById(R.id.steam_box).setVisibility(View.VISIBLE);
            }
        });
        loadData();
    }

    private void loadData() {
        // Only the exact string "Y" hides root_view and skips both the avatar and the request; any
        // other value, null included, goes on to load.
        if("Y".equals(mUserInfo.getIs_invisible())){
            rootView.findViewById(R.id.root_view).setVisibility(View.GONE);
            return;
        }
        RoundedImageView avatar_iv=rootView.findViewById(R.id.platform_avatar);
        // The avatar comes from mUserInfo, not from the profile reply, so it shows before the
        // request answers.
        Glide.with(mContext).load(mUserInfo.getAvatar()).into(avatar_iv);

        // Only the outcome of this request is used: success fills the figures from mUserInfo, and
        // a login reply swaps in the not-logged-in box.
        HttpUtil.getMyProfile(mContext,new HttpCallBackImp<UserProfile>(){
            @Override
            public void success(UserProfile data) {
                super.success(data);
                TextView platform_user_text=rootView.findViewById(R.id.platform_user_text);
                // Each successful load sets the name line to the PSN user name, while the button
                // colours and the visible box stay as the last tap left them.
                platform_user_text.setText(mUserInfo.getPsn_user_name());

                TextView psn_game_total=rootView.findViewById(R.id.psn_game_total);
                TextView psn_cup_total=rootView.findViewById(R.id.psn_cup_total);
                TextView total_price=rootView.findViewById(R.id.total_price);
                psn_game_total.setText(mUserInfo.getPsn_total_game_num());
                psn_cup_total.setText(mUserInfo.getPsn_total_jb_num());
                total_price.setText(mUserInfo.getPsn_total_price());

                TextView steam_game_total=rootView.findViewById(R.id.steam_game_total);
                TextView steam_jb_total=rootView.findViewById(R.id.steam_jb_total);
                TextView steam_total_price=rootView.findViewById(R.id.steam_total_price);
                steam_game_total.setText(mUserInfo.getSteam_total_game_num());
                steam_jb_total.setText(mUserInfo.getSteam_total_jb_num());
                steam_total_price.setText(mUserInfo.getSteam_total_price());



                // Stats shown and login prompt hidden; login() sets the opposite pair, so only one
                // of the two boxes is visible after a reply.
                rootView.findViewById(R.id.postitem_box).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.nologin_box).setVisibility(View.GONE);
            }

            @Override
            public void login() {
                super.login();
                rootView.findViewById(R.id.postitem_box).setVisibility(View.GONE);
                rootView.findViewById(R.id.nologin_box).setVisibility(View.VISIBLE);
            }
        });

    }
}
