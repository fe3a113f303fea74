package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.component.LinearRecyclerView;
import com.belbenor.jilianshe.event.CollectionEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperWrapEntity;
import com.belbenor.jilianshe.layout.CommonHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's posts, or only their picked ("sift") posts, a page at a time with pull-to-refresh and
 * load-more. The author may delete their own posts from here.
 */
public class UserPostSheetListActivity extends BaseActivity {

    public static void forward(Context context, int userId) {
        Intent intent = new Intent(context, UserPostSheetListActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * type "sift" lists only the user's picked posts.
     */
    public static void forward(Context context, int userId, String type) {
        Intent intent = new Intent(context, UserPostSheetListActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private Context mContext;

    private int mUserId;

    /**
     * null for all posts, "sift" for picked posts only.
     */
    private String mType;

    private List<HomeCommunityPaperEntity> listData;

    private CommonViewAdapter<HomeCommunityPaperEntity> mAdapter;

    private SmartRefreshLayout smart_layout;

    private int dataPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_post_sheet_list);
        setStutaBarTextColorIsBlack(true);
        mContext = this;
        mUserId = getIntent().getIntExtra("userId", 0);
        mType = getIntent().getStringExtra("type");
        initView();
    }

    private void initView() {
        CommonHeader common_header = findViewById(R.id.common_header);
        common_header.setText("sift".equals(mType) ? "精选帖子" : "全部帖子");

        listData = new ArrayList<>();
        LinearRecyclerView listView = findViewById(R.id.list_view);
        listView.init(8, R.layout.item_post_sheet, listData, true, new LinearRecyclerView.Listener<HomeCommunityPaperEntity>() {
            @Override
            public void init(CommonViewAdapter<HomeCommunityPaperEntity> adapter) {
                mAdapter = adapter;
                mAdapter.setEmptyView(R.layout.layout_empty);
            }

            @Override
            public void onConvert(BaseViewHolder holder, HomeCommunityPaperEntity item, int position) {
                CommonViewAdapter.handlePostItem(mAdapter, mContext, holder, item, new CommonViewAdapter.HandlerListener() {
                    @Override
                    public void onDel(HomeCommunityPaperEntity original) {
                        CommonViewAdapter.delPost(mContext, original, () -> {
                            // Other screens that show this post are told through CollectionEvent.
                            EventBus.getDefault().post(new CollectionEvent());
                            refresh();
                        });
                    }

                    @Override
                    public void onAttention(HomeCommunityPaperEntity original) {
                        // Every post here has the same author, so all follow buttons take the new
                        // state.
                        for (HomeCommunityPaperEntity e : listData) {
                            e.setIs_follow(original.isIs_follow());
                        }
                        mAdapter.setList(listData);
                    }
                });
            }
        });

        smart_layout = findViewById(R.id.smart_layout);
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

        loadData();
    }

    private void refresh() {
        dataPage = 1;
        // A new list, not clear(): the adapter holds the old one until setList copies the first
        // page in.
        listData = new ArrayList<>();
        // Reaching the last page switches load-more off, so a new start turns it on again.
        smart_layout.setEnableLoadMore(true);
        loadData();
    }

    private void loadData() {
        HttpCallBackImp<HomeCommunityPaperWrapEntity> callBack = new HttpCallBackImp<HomeCommunityPaperWrapEntity>() {
            @Override
            public void success(HomeCommunityPaperWrapEntity wrap) {
                super.success(wrap);
                listData.addAll(wrap.getData());
                mAdapter.setList(listData);
                // dataPage advances only on success, so a failed load-more asks for the same page
                // again.
                dataPage++;
                smart_layout.setEnableLoadMore(wrap.getCurrent_page() < wrap.getLast_page());
            }

            @Override
            public void complete() {
                super.complete();
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }
        };
        if ("sift".equals(mType)) {
            HttpUtil.getUserSiftPosts(mContext, mUserId, dataPage, callBack);
        } else {
            HttpUtil.getUserPosts(mContext, mUserId, dataPage, callBack);
        }
    }
}
