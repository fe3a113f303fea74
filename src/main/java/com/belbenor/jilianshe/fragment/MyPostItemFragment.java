/*
 * Shows one post, the first entry that HttpUtil.getUserPosts returns for the locally stored user
 * id, in an ItemPostItemMy view with a delete action. Each branch of loadData sets all three areas
 * (the post view, the not-logged-in box and the empty placeholder) so that only one of them is
 * visible. Deleting asks for confirmation and shows the activity's loading indicator, then calls
 * delMyPost for latestPost. On success it posts a CollectionEvent on the default EventBus and
 * reloads, so the next first entry or the empty placeholder takes the deleted post's place.
 * initView runs only on the first onStart and ends with a first loadData.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belbenor.jilianshe.BaseActivity;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.event.CollectionEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperWrapEntity;
import com.belbenor.jilianshe.layout.ItemPostItemMy;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.LocalStorageUtils;

import org.greenrobot.eventbus.EventBus;

public class MyPostItemFragment extends Fragment {

    private ItemPostItemMy post_item_view;

    /**
     * 数据页码
     */
    private int dataPage = 1;
    private Context mContext;
    private View rootView;
    private boolean isInitView = false;

    /**
     * The first entry of the latest non-empty response, or null after an empty response or before
     * any response; onDel does nothing while it is null.
     */
    private HomeCommunityPaperEntity latestPost;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_my_post_item, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!isInitView){
            initView();
        }
    }

    /**
     * 初始化页面数据
     */
    private void initView(){
        // 标记已初始化页面
        isInitView = true;

        post_item_view = rootView.findViewById(R.id.post_item_view);
        post_item_view.setGoDetail(false);// 不需要跳转详细页面
        // The item view gets the stored user id; when no user is logged in, that id is -1, the
        // value loadData checks.
        post_item_view.setUserId(LocalStorageUtils.getMyUserInfo(mContext).getUser_id());
        post_item_view.setmListener(new ItemPostItemMy.Listener() {
            @Override
            public void onDel() {
                if (latestPost != null) {
                    // Deletion needs confirmation, and cancelling does nothing.
                    DialogUtils.showDialog(getActivity(), "温馨提示", "确认删除?", "确认", new DialogUtils.Listener() {
                        @Override
                        public void onConfirm() {
                            ((BaseActivity)getActivity()).showLoading();
                            // The host activity's loading indicator is shown before this request
                            // and hidden in complete.
                            HttpUtil.delMyPost(mContext, latestPost.getId(), new HttpCallBackImp<BaseEntity>() {
                                @Override
                                public void success(BaseEntity baseEntity) {
                                    super.success(baseEntity);
                                    // Notifies any CollectionEvent subscribers, then reloads so
                                    // the next first post or the empty placeholder replaces the
                                    // deleted one.
                                    EventBus.getDefault().post(new CollectionEvent());
                                    loadData();
                                }

                                @Override
                                public void complete() {
                                    super.complete();
                                    // If the fragment was detached while the request was running,
                                    // getActivity is null and hiding is skipped.
                                    if (getActivity() != null) {
                                        ((BaseActivity)getActivity()).hideLoading();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                }
            }
        });

        // The button in the not-logged-in box opens the login screen; this fragment's areas change
        // only when loadData runs again.
        rootView.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.forward(mContext);

            }
        });

        loadData();
    }

    public void loadData(){
        // A stored id of -1 shows the not-logged-in box without sending any request.
        if (LocalStorageUtils.getMyUserInfo(mContext).getUser_id()== -1) {
                    // When called before onCreateView there are no views to switch, so it returns
                    // without changes.
                    if (rootView == null) {
                        return;
                    }

                    rootView.findViewById(R.id.post_item_view).setVisibility(View.GONE);
                    rootView.findViewById(R.id.nologin_box).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.post_empty).setVisibility(View.GONE);
            return;
        }
        HttpUtil.getUserPosts(mContext, LocalStorageUtils.getMyUserInfo(mContext).getUser_id(), new HttpCallBackImp<HomeCommunityPaperWrapEntity>(){
            @Override
            public void success(HomeCommunityPaperWrapEntity entity) {
                super.success(entity);
                // Views are not set up yet when loadData ran before initView; initView reloads later.
                if (post_item_view == null) {
                    return;
                }
                if (!entity.getData().isEmpty()) {

                    // Only index 0 is used: with three posts in the response, only the first is
                    // shown and is the one a delete targets.
                    latestPost = entity.getData().get(0);
                    post_item_view.setData(latestPost);


                    rootView.findViewById(R.id.post_item_view).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.nologin_box).setVisibility(View.GONE);
                    rootView.findViewById(R.id.post_empty).setVisibility(View.GONE);
                } else {
                    // Cleared so that onDel cannot delete a post that is no longer shown.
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
                // A login response shows the same areas as the logged-out case and stays on this
                // screen.
                rootView.findViewById(R.id.post_item_view).setVisibility(View.GONE);
                rootView.findViewById(R.id.nologin_box).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.post_empty).setVisibility(View.GONE);
            }
        });
    }

}
