/*
 * Shows the newest post of one user's profile. The profile is a UserInfo given to the constructor,
 * or restored from saved state as JSON. On the first start, initView sets up the single post view
 * with the signed-in account's id and then calls loadData. loadData is public, so a host can
 * refresh the page. It sends no request for a profile whose is_invisible is "Y"; otherwise it
 * shows the first returned post, the empty box or the login box.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperWrapEntity;
import com.belbenor.jilianshe.http.entity.UserInfo;
import com.belbenor.jilianshe.layout.ItemPostItemMy;
import com.belbenor.jilianshe.utils.LocalStorageUtils;

public class PostItemFragment extends Fragment {

    private Context mContext;

    private View rootView;

    private int dataPage = 1;

    private boolean isInitView = false;

    /**
     * Must be set before the first start, because initView and loadData read it without a null
     * check.
     */
    private UserInfo mUserInfo;

    private ItemPostItemMy post_item_view;

    private HomeCommunityPaperEntity latestPost;

    public PostItemFragment(UserInfo userInfo){
        mUserInfo = userInfo;
    }

    public PostItemFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system through the no-argument constructor, the fragment takes its
        // profile back from the saved state.
        if (savedInstanceState != null) {
            // Parses the JSON string that onSaveInstanceState writes under the same "userInfo"
            // key.
            mUserInfo = JSON.parseObject(savedInstanceState.getString("userInfo"), UserInfo.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userInfo", JSON.toJSONString(mUserInfo));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            // Inflated once; later calls return the same view with its listeners.
            rootView = inflater.inflate(R.layout.fragment_my_post_item, container, false);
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
        // Only the first start builds and loads; later starts leave the shown post as it is.
        if(!isInitView){
            initView();
        }
    }

    private void initView(){
        isInitView = true;

        // The same view instance is reused for every load; setData replaces its content.
        post_item_view = rootView.findViewById(R.id.post_item_view);

        post_item_view.setGoDetail(false);

        // 设置当前账号id
        post_item_view.setUserId(LocalStorageUtils.getMyUserInfo(mContext).getUser_id());
        // Passes the profile's id, separate from the signed-in account id set just before.
        post_item_view.hideDel(mUserInfo.getId());

        rootView.findViewById(R.id.btn_login).setOnClickListener(v -> {
            LoginActivity.forward(mContext);
        });

        loadData();
    }

    public void loadData(){

        // A profile marked "Y" is shown as empty without asking the server.
        if("Y".equals(mUserInfo.getIs_invisible())){
            rootView.findViewById(R.id.post_item_view).setVisibility(View.GONE);
            rootView.findViewById(R.id.nologin_box).setVisibility(View.GONE);
            rootView.findViewById(R.id.post_empty).setVisibility(View.VISIBLE);
        }else{
            HttpUtil.getUserPosts(mContext, mUserInfo.getId(), new HttpCallBackImp<HomeCommunityPaperWrapEntity>(){
                @Override
                public void success(HomeCommunityPaperWrapEntity wrap) {
                    super.success(wrap);
                    // Only the first entry of the returned list is shown; any others are not used.
                    if(!wrap.getData().isEmpty()){
                        // Remembered as the shown post; reset to null when the list comes back
                        // empty.
                        latestPost = wrap.getData().get(0);
                        post_item_view.setData(latestPost);
                        rootView.findViewById(R.id.post_item_view).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.nologin_box).setVisibility(View.GONE);
                        rootView.findViewById(R.id.post_empty).setVisibility(View.GONE);
                    }
                    // empty
                    else {
                        latestPost = null;
                        rootView.findViewById(R.id.post_item_view).setVisibility(View.GONE);
                        rootView.findViewById(R.id.nologin_box).setVisibility(View.GONE);
                        rootView.findViewById(R.id.post_empty).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void complete() {
                    super.complete();
                }

                @Override
                public void login() {
                    super.login();
                    // The server asked for login, so only the login prompt is shown.
                    rootView.findViewById(R.id.post_item_view).setVisibility(View.GONE);
                    rootView.findViewById(R.id.nologin_box).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.post_empty).setVisibility(View.GONE);
                }
            });
        }

    }

}
