/*
 * Lists the users that a given user follows, with pull-to-refresh, paged load-more and an empty
 * placeholder. The first onStart runs initView, which builds the list and fetches page 1. loadData
 * appends each page to listData, advances dataPage, and shows the placeholder only while the list
 * has no items. Refresh goes through freshData, which restarts at page 1 with a new list. When the
 * request callback signals login, the login screen opens and the hosting activity is finished.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.UserHomePageActivity;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.component.LinearRecyclerView;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.UserFollowEntity;
import com.belbenor.jilianshe.http.entity.UserFollowWrapEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的用户
 */
public class UserFollowFragment extends Fragment {


    private View rootView;
    private Context mContext;
    /**
     * Placeholder whose visibility loadData sets after each response, depending on whether
     * listData is empty.
     */
    private View empty_layout;

    private SmartRefreshLayout smart_layout;


    /**
     * Next page to request. It starts at 1 and goes up by one after each successful response.
     */
    private int dataPage = 1;
    /**
     * Current list of followed users; freshData replaces it with a new one instead of clearing it.
     */
    private List<UserFollowEntity> listData;

    /**
     * Makes sure initView runs once across repeated onStart calls.
     */
    private boolean isInitView = false;

    /**
     * Adapter created by the list view and handed back in its init callback; loadData pushes
     * listData into it.
     */
    private CommonViewAdapter<UserFollowEntity> followAdapter;

    /**
     * User whose follow list is requested. It is 0 when the no-argument constructor is used and no
     * state was saved.
     */
    private int mUserId;

    public UserFollowFragment(int userId) {
        mUserId = userId;
    }

    public UserFollowFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system through the no-argument constructor, the fragment takes its
        // user id back from the saved state.
        if (savedInstanceState != null) {
            mUserId = savedInstanceState.getInt("userId");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("userId", mUserId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // A fragment whose view is re-created gets back its earlier tree instead of a new
            // inflation.
            rootView = inflater.inflate(R.layout.fragment_follow_user, container, false);
        }
        return rootView;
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
     * Must run after onCreateView because it looks views up in rootView.
     */
    private void initView(){
        isInitView = true;

        empty_layout = rootView.findViewById(R.id.empty_layout);
        listData = new ArrayList<>();
        LinearRecyclerView linearRecyclerView =  rootView.findViewById(R.id.list_view);
        linearRecyclerView.init(0, R.layout.item_user_follow_user, listData, false,new LinearRecyclerView.Listener<UserFollowEntity>() {

            @Override
            public void init(CommonViewAdapter<UserFollowEntity> adapter) {
                followAdapter = adapter;
            }

            @Override
            public void onConvert(BaseViewHolder holder,
                                  UserFollowEntity data,
                                  int position) {
                ImageView imageView = holder.findView(R.id.image_view);
                String avatar = data.getAvatar();
                // Only an exact empty string skips the image load, and clears the view.
                if (!"".equals(avatar)) {
                    Glide.with(mContext).load(avatar).into(imageView);
                } else {
                    Glide.with(mContext).clear(imageView);
                }
                // Tapping the avatar opens the followed user's home page, using the user id from
                // the bound entry.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserHomePageActivity.forward(mContext,data.getUser_id());
                    }
                });
                TextView nickname_textview = holder.findView(R.id.nickname_textview);
                nickname_textview.setText(data.getNickname());
            }
        });
        smart_layout = rootView.findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                freshData();
            }
        });
        // Initial fetch of page 1 for the user given at creation.
        loadData();
    }


    /**
     * Restarts from page 1 in a new list. It turns load-more back on, because an empty page may
     * have turned it off.
     */
    private void freshData(){
        listData = new ArrayList<>();
        dataPage =1;
        smart_layout.setEnableLoadMore(true);
        loadData();
    }


    private void loadData() {
        HttpUtil.getUserFollowUser(mContext, mUserId, dataPage, new HttpCallBackImp<UserFollowWrapEntity>() {
            @Override
            public void success(UserFollowWrapEntity data) {
                super.success(data);
                listData.addAll(data.getData());
                // After page 1 arrives the next request asks for page 2, and so on.
                dataPage++;
                followAdapter.setList(listData);
                // Checked after appending, so the placeholder reflects the whole list: an empty
                // page 3 after 20 items keeps it hidden.
                if (listData.isEmpty()){
                    empty_layout.setVisibility(View.VISIBLE);
                }else{
                    empty_layout.setVisibility(View.GONE);
                }
                // Load-more stays on until a page comes back empty, and no page count is read: a
                // page with 10 items keeps it on, a page with none turns it off.
                smart_layout.setEnableLoadMore(!data.getData().isEmpty());
            }

            @Override
            public void complete() {
                super.complete();
                smart_layout.finishRefresh();
                // Stops both indicators, whichever of refresh or load-more started this request.
                smart_layout.finishLoadMore();
            }

            @Override
            public void login() {
                super.login();
                // After the base handling, this opens the login screen and finishes the hosting
                // activity if the fragment is still attached to one.
                LoginActivity.forward(mContext);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

}
