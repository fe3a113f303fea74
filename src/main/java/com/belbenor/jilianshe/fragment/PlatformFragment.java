/*
 * Shows the account binding for one game platform, chosen by mType as "psn" or "steam", and lets
 * the user bind or unbind it. onStart builds the page once through initView and calls loadData on
 * every later start, so the status is fetched again when the page is shown again or the user comes
 * back from login. loadData asks for the user index and, for a bound account, also fetches its
 * totals. It then switches which box is visible: psn_box for a bound account, no_bind_box for an
 * unbound one, and nologin_box when the server asks for login. A successful bind or unbind calls
 * loadData so the page follows the change. Any other mType value sends no request and leaves the
 * button text from the layout.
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

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.dialog.InputDialog;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.UserIndex;
import com.belbenor.jilianshe.layout.CommonBtn;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class PlatformFragment extends Fragment {

    /**
     * Set in onAttach and passed to every request, dialog and image load in this page.
     */
    private Context mContext;

    private View rootView;

    private int dataPage = 1;

    /**
     * Set at the start of initView; onStart reads it so listeners are added only once and later
     * starts only reload.
     */
    private boolean isInitView = false;

    /**
     * Every branch compares this key with "psn" or "steam"; any other value, null included,
     * matches no branch.
     */
    private String mType;

    /**
     * Holds the latest user index from a successful load. The PSN stats request takes the bound
     * account name from it.
     */
    private UserIndex mUserIndex;

    /**
     * Takes the platform key. The key is also written to the saved state so the no-argument path
     * can get it back.
     */
    public PlatformFragment(String type){
        mType = type;
    }

    public PlatformFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system through the no-argument constructor, the fragment takes its
        // platform type back from the saved state.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getString("type");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Must use the same "type" key that onCreate reads back.
        outState.putString("type", mType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call, and the same instance is returned
        // afterwards. When a parent swaps this fragment out and in again, the listeners from
        // initView and the last shown boxes stay on that view.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_platform, container, false);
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
        // The first start wires the buttons and loads. Every later start, for example after a tab
        // switch in PsnFragment, only reloads the status.
        if(!isInitView){
            initView();
        }else{
            loadData();
        }
    }

    private void initView(){
        isInitView = true;

        // The button text follows the platform; with another mType the layout's own text stays.
        CommonBtn bind = rootView.findViewById(R.id.bind);
        if("psn".equals(mType)){
            bind.setText("绑定PSN帐号");
        }
        if("steam".equals(mType)){
            bind.setText("绑定STEAM帐号");
        }
        // The entered text is sent as typed, with no trimming or empty check here. The dialog
        // starts empty: InputDialog fills its field with the content it is given.
        bind.setOnClickListener(v -> {
            // On confirm, the typed text goes to the bind request of the current platform.
            new InputDialog(mContext, "", new InputDialog.Listener() {
                @Override
                public void onConfirm(String str) {
                    if("psn".equals(mType)){
                        // On success the page reloads so the new binding shows. If login is
                        // needed, a warning appears whose confirm does nothing, so the user stays
                        // here.
                        HttpUtil.bindPnsUser(mContext, str, new HttpCallBackImp<JSONObject>(){
                            @Override
                            public void success(JSONObject json) {
                                super.success(json);
                                DialogUtils.showSuccess(mContext);
                                loadData();
                            }

                            @Override
                            public void login() {
                                super.login();
                                DialogUtils.showWaring(mContext, "请先登录", new DialogUtils.NoticeListener() {
                                    @Override
                                    public void onConfirm() {

                                    }
                                });
                            }
                        });
                    }
                    if("steam".equals(mType)){
                        // Same flow as the PSN branch, using the Steam bind request.
                        HttpUtil.bindSteamUser(mContext, str, new HttpCallBackImp<JSONObject>(){
                            @Override
                            public void success(JSONObject json) {
                                super.success(json);
                                DialogUtils.showSuccess(mContext);
                                loadData();
                            }

                            @Override
                            public void login() {
                                super.login();
                                DialogUtils.showWaring(mContext, "请先登录", new DialogUtils.NoticeListener() {
                                    @Override
                                    public void onConfirm() {

                                    }
                                });
                            }
                        });
                    }

                }
            }).show();
        });

        rootView.findViewById(R.id.text_unbind).setOnClickListener(v -> {
            // Unbinding needs an explicit confirmation in this dialog; cancel does nothing.
            DialogUtils.showDialog(getActivity(),"温馨提示", "确定解绑", "确认", new DialogUtils.Listener() {
                @Override
                public void onConfirm() {
                    if("psn".equals(mType)){
                        // After a successful unbind the page reloads, so the shown state comes
                        // from the server again.
                        HttpUtil.unBindPnsCount(mContext, new HttpCallBackImp<JSONObject>() {
                            @Override
                            public void success(JSONObject jsonObject) {
                                super.success(jsonObject);
                                DialogUtils.showSuccess(mContext);
                                loadData();
                            }
                        });
                    }

                    if("steam".equals(mType)){
                        HttpUtil.unBindSteamCount(mContext, new HttpCallBackImp<JSONObject>() {
                            @Override
                            public void success(JSONObject jsonObject) {
                                super.success(jsonObject);
                                DialogUtils.showSuccess(mContext);
                                loadData();
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        });

        rootView.findViewById(R.id.btn_login).setOnClickListener(v -> {
            // onStart reloads the status on the next start, which picks up a login done there.
            LoginActivity.forward(mContext);
        });

        // The first load runs only after all listeners are set.
        loadData();
    }


    /**
     * Both branches send the same user index request. They differ in the stats call and in which
     * boxes they toggle.
     */
    private void loadData(){
        if("psn".equals(mType)){
            HttpUtil.getUserIndex(mContext, new HttpCallBackImp<UserIndex>() {
                @Override
                public void success(UserIndex data) {
                    super.success(data);
                    // Kept for the nested stats request below.
                    mUserIndex = data;
                    // 设置用户昵称
                    TextView username = rootView.findViewById(R.id.platform_user_text);
                    // psn_box is shown before the bound check; the unbound branch below hides it
                    // again.
                    rootView.findViewById(R.id.psn_box).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.no_bind_box).setVisibility(View.GONE);
                    rootView.findViewById(R.id.nologin_box).setVisibility(View.GONE);

                    RoundedImageView avatar = rootView.findViewById(R.id.platform_avatar);
                    // The avatar is loaded for bound and unbound users alike.
                    Glide.with(mContext).load(mUserIndex.getAvatar()).into(avatar);

                    if(mUserIndex.isPsn_user()){
                        username.setText(mUserIndex.getPsn_user_name());

                        // The PSN stats request is keyed by the bound account name taken from the
                        // index.
                        HttpUtil.getPsnUser(mContext, mUserIndex.getPsn_user_name(), new HttpCallBackImp<JSONObject>() {
                            @Override
                            public void success(JSONObject jsonObject) {
                                super.success(jsonObject);
                                TextView total_game_num = rootView.findViewById(R.id.psn_game_total);
                                TextView total_jb_num = rootView.findViewById(R.id.psn_cup_total);
                                TextView total_price = rootView.findViewById(R.id.total_price);
                                // All three totals are read from the "data" object of the response
                                // and shown as the strings it holds.
                                total_game_num.setText(jsonObject.getJSONObject("data").getString("total_game_num"));
                                total_jb_num.setText(jsonObject.getJSONObject("data").getString("total_jb_num"));
                                total_price.setText(jsonObject.getJSONObject("data").getString("total_price"));

                                // Sets the bound layout again once the totals are filled in.
                                rootView.findViewById(R.id.psn_box).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.no_bind_box).setVisibility(View.GONE);
                                rootView.findViewById(R.id.nologin_box).setVisibility(View.GONE);
                            }
                        });
                    }else{
                        // Unbound: only the bind prompt is shown.
                        rootView.findViewById(R.id.psn_box).setVisibility(View.GONE);
                        rootView.findViewById(R.id.no_bind_box).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.nologin_box).setVisibility(View.GONE);
                    }
                }

                @Override
                public void login() {
                    super.login();
                    // The server asked for login, so only the login prompt is shown.
                    rootView.findViewById(R.id.nologin_box).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.no_bind_box).setVisibility(View.GONE);
                    rootView.findViewById(R.id.psn_box).setVisibility(View.GONE);
                }

                @Override
                public void complete() {
                    super.complete();
                }
            });

        }
        if("steam".equals(mType)){
            HttpUtil.getUserIndex(mContext, new HttpCallBackImp<UserIndex>() {
                @Override
                public void success(UserIndex data) {
                    super.success(data);
                    mUserIndex = data;
                    // 设置用户昵称
                    TextView username = rootView.findViewById(R.id.platform_user_text);
                    // The Steam branch shows postitem_box here rather than psn_box; the bound
                    // branch below then shows psn_box.
                    rootView.findViewById(R.id.postitem_box).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.no_bind_box).setVisibility(View.GONE);
                    rootView.findViewById(R.id.nologin_box).setVisibility(View.GONE);

                    RoundedImageView avatar = rootView.findViewById(R.id.platform_avatar);
                    Glide.with(mContext).load(mUserIndex.getAvatar()).into(avatar);

                    if(mUserIndex.isSteam_user()){
                        username.setText(mUserIndex.getSteam_user_name());

                        // Unlike the PSN call, the Steam stats request takes no account name, so
                        // mUserIndex only supplies the displayed name.
                        HttpUtil.getSteamUser(mContext, new HttpCallBackImp<JSONObject>() {
                            @Override
                            public void success(JSONObject jsonObject) {
                                super.success(jsonObject);
                                // Steam totals fill the same three views as the PSN ones.
                                TextView total_game_num = rootView.findViewById(R.id.psn_game_total);
                                TextView total_jb_num = rootView.findViewById(R.id.psn_cup_total);
                                TextView total_price = rootView.findViewById(R.id.total_price);
                                total_game_num.setText(jsonObject.getJSONObject("data").getString("total_game_num"));
                                total_jb_num.setText(jsonObject.getJSONObject("data").getString("total_jb_num"));
                                total_price.setText(jsonObject.getJSONObject("data").getString("total_price"));

                                rootView.findViewById(R.id.psn_box).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.no_bind_box).setVisibility(View.GONE);
                                rootView.findViewById(R.id.nologin_box).setVisibility(View.GONE);
                            }
                        });
                    }else{
                        rootView.findViewById(R.id.psn_box).setVisibility(View.GONE);
                        rootView.findViewById(R.id.no_bind_box).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.nologin_box).setVisibility(View.GONE);
                    }
                }

                @Override
                public void login() {
                    super.login();
                    rootView.findViewById(R.id.nologin_box).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.no_bind_box).setVisibility(View.GONE);
                    // The login case also hides postitem_box, which only the Steam branch shows.
                    rootView.findViewById(R.id.postitem_box).setVisibility(View.GONE);
                    rootView.findViewById(R.id.psn_box).setVisibility(View.GONE);
                }

                @Override
                public void complete() {
                    super.complete();
                }
            });
        }

    }

}
