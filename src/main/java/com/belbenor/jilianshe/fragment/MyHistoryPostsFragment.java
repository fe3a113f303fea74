/*
 * Shows the user's post history as a paged list, with follow and delete actions on each post.
 * Paging works as in the news history screen: refresh resets to page 1 with a new list, and
 * loadData appends each page and turns load-more off on an empty page. Each row is drawn by
 * CommonViewAdapter.handlePostItem. Its follow callback copies the new follow state to every
 * loaded post by the same author, and its delete callback deletes the post and then refreshes from
 * page 1.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.ListWrap;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyHistoryPostsFragment extends Fragment {
    private final String TAG = MyHistoryPostsFragment.class.getSimpleName();
    private View rootView;
    private Context mContext;
    private RecyclerView list_view;
    private CommonViewAdapter<HomeCommunityPaperEntity> listViewAdapter;
    private List<HomeCommunityPaperEntity> listData;
    private SmartRefreshLayout smart_layout;
    /**
     * Next page to request: 1 after refresh, advanced only on success.
     */
    private int dataPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_history, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }
    /**
     * Set by initView; refresh checks it, so it is a no-op before the views exist.
     */
    private boolean isInitView = false;
    @Override
    public void onStart() {
        super.onStart();
        if (!isInitView) {
            initView();
        }
    }

    private void initView() {
        isInitView = true;
        listData = new ArrayList<>();
        list_view = rootView.findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        list_view.setLayoutManager(layoutManager);
        int space = CommonUtils.dip2px(mContext, 8);
        list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });
        // Each row is drawn by the shared post-item helper, with follow and delete wired back to
        // this list.
        listViewAdapter = new CommonViewAdapter<>(R.layout.item_post_sheet, listData, new CommonViewAdapter.BindViewListener<HomeCommunityPaperEntity>() {
            @Override
            public void onConvert(BaseViewHolder viewHolder, HomeCommunityPaperEntity entity) {
                // On every bind, the nested user's id is copied into user_id and data_id into id
                // before the entity is passed to handlePostItem.
                entity.setUser_id(entity.getUser().getId());
                entity.setId(entity.getData_id());
                CommonViewAdapter.handlePostItem(listViewAdapter, mContext, viewHolder, entity, new CommonViewAdapter.HandlerListener() {
                    @Override
                    public void onAttention(HomeCommunityPaperEntity entity) {
                        // E.g. following user 7 from one post gives every loaded post whose author
                        // id is 7 that same state, and setList then redraws them all.
                        boolean isFollow = entity.isIs_follow();
                        int userId = entity.getUser().getId();
                        for (HomeCommunityPaperEntity item : listData) {
                            if (userId == item.getUser().getId()) {
                                item.setIs_follow(isFollow);
                            }
                        }
                        listViewAdapter.setList(listData);
                    }

                    @Override
                    public void onDel(HomeCommunityPaperEntity entity) {
                        // Once the post is deleted, refresh reloads from page 1, so the list is
                        // rebuilt without it and paging starts over.
                        CommonViewAdapter.delPost(mContext, entity, () -> refresh());
                    }
                });
            }
        });
        list_view.setAdapter(listViewAdapter);
        smart_layout = rootView.findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        // autoRefresh fires onRefresh, so the first load goes through refresh.
        smart_layout.autoRefresh();
    }

    /**
     * Public so other code, such as the delete callback, can reload. The new list reaches the
     * adapter only when success calls setList.
     */
    public void refresh() {
        if (!isInitView) {
            return;
        }
        dataPage = 1;
        listData = new ArrayList<>();
        smart_layout.setEnableLoadMore(true);
        loadData();
    }

    private void loadData() {
        HttpUtil.getHistoryPosts(mContext, dataPage, new HttpCallBackImp<ListWrap<HomeCommunityPaperEntity>>() {
            @Override
            public void login() {
                super.login();
                // Runs when the request calls login, opening the login screen.
                LoginActivity.forward(mContext);
            }

            @Override
            public void complete() {
                super.complete();
                // One callback serves refresh and load-more, so both spinners are stopped.
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }

            @Override
            public void success(final ListWrap<HomeCommunityPaperEntity> listWrap) {
                super.success(listWrap);
                // E.g. page 1 with 15 posts leaves dataPage at 2 and listData at 15 items. An
                // empty page turns load-more off until the next refresh.
                dataPage++;
                listData.addAll(listWrap.getData());
                listViewAdapter.setList(listData);
                smart_layout.setEnableLoadMore(!listWrap.getData().isEmpty());
            }
        });
    }
}
