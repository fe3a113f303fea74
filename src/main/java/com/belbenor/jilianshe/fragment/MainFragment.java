/*
 * Shows a feed list built entirely from locally created BaseEntity items handed to
 * MainNewsAdapter, with no request made. initView wires the list on the first onStart and calls
 * autoRefresh, whose refresh callback runs initData. Both pull-to-refresh and load-more call
 * initData, which appends to the same list and advances page. A floating button appears once the
 * list has scrolled past an offset of 2000 and scrolls back to the first item.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.MainNewsAdapter;
import com.belbenor.jilianshe.entity.BaseEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment {
    private final String TAG = "MainNewsFragment";
    private View rootView;
    private Context mContext;
    private MainNewsAdapter mMainNewsAdapter;
    /**
     * Backing list shared with the adapter; initData appends to it and never clears it, so it only
     * grows.
     */
    List<BaseEntity> mPageDataList;
    List<BaseEntity> mFocusList;
    List<BaseEntity> mGameList;
    List<BaseEntity> mRecommendGameList;
    /**
     * Counts initData calls; only the call with page 0 adds the focus and recommend items, and
     * nothing resets it, so a refresh appends just like load-more.
     */
    private int page = 0;
    private SmartRefreshLayout smart_layout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_news, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    private boolean isInitView = false;

    @Override
    public void onStart() {
        super.onStart();
        if (!isInitView) {
            initView();
        }
    }

    private View btn_totop;

    private void initView() {
        isInitView = true;
        btn_totop = rootView.findViewById(R.id.btn_totop);

        mFocusList = new ArrayList<>();
        mRecommendGameList = new ArrayList<>();
        mGameList = new ArrayList<>();
        mPageDataList = new ArrayList<>();
        RecyclerView page_list_view = rootView.findViewById(R.id.page_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        page_list_view.setLayoutManager(linearLayoutManager);
        page_list_view.setAdapter(mMainNewsAdapter = new MainNewsAdapter(mContext, mPageDataList));
        page_list_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Checked on every scroll event: above 2000 of vertical scroll offset the button
                // shows, at or below it hides.
                if (recyclerView.computeVerticalScrollOffset() > 2000) {
                    btn_totop.setVisibility(View.VISIBLE);
                } else {
                    btn_totop.setVisibility(View.GONE);
                }
            }
        });


        //刷新加载
        smart_layout = rootView.findViewById(R.id.smart_layout);
        smart_layout.setDragRate(0.5f);
        smart_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
        smart_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
        // Triggers onRefresh right away, which performs the first initData call.
        smart_layout.autoRefresh();

        btn_totop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls smoothly back to position 0 through the layout manager.
                linearLayoutManager.smoothScrollToPosition(page_list_view, null, 0);
            }
        });
    }

    /**
     * The game source list is cleared on each call. The first call gives 1 focus,
     * 1 recommend and 11 game items, so 13 entries are shown. The second call appends 11 game
     * items, for 24 entries.
     */
    private void initData() {
        mGameList.clear();
        // mFocusList and mRecommendGameList gain one item on every call, but they are copied into
        // the page list only when page is 0.
        mFocusList.add(new BaseEntity(0, "", "https://img1.baidu.com/it/u=3210986914,2104890429&fm=253&fmt=auto&app=138&f=JPEG?w=1065&h=500"));
        mGameList.add(new BaseEntity(3, "游戏游戏", "https://img2.baidu.com/it/u=1591058643,4212054599&fm=253&fmt=auto&app=120&f=JPEG?w=889&h=500"));
        mRecommendGameList.add(new BaseEntity(1, "游戏游戏", "https://img2.baidu.com/it/u=3121942280,2364163460&fm=253&fmt=auto&app=120&f=JPEG?w=800&h=500"));
        for (int i = 0; i < 10; i++) {
            mGameList.add(new BaseEntity(2, "游戏游戏", "https://img2.baidu.com/it/u=1591058643,4212054599&fm=253&fmt=auto&app=120&f=JPEG?w=889&h=500"));
        }

        if (page == 0) {
            mPageDataList.addAll(mFocusList);
            mPageDataList.addAll(mRecommendGameList);
        }
        mPageDataList.addAll(mGameList);
        // The adapter is given the same list it already holds, after the appends above.
        mMainNewsAdapter.setData(mPageDataList);
        page++;

        //刷新加载
        smart_layout.finishRefresh();
        // Both are called because the same method serves refresh and load-more, and either may be
        // the one in progress.
        smart_layout.finishLoadMore();

    }

}
