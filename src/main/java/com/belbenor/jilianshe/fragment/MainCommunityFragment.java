/*
 * A fragment that shows a vertical list of entries from one shared list and lets the user append
 * more entries by pulling up at the bottom; a button opens the publish screen. The view is
 * inflated once and cached, and setup runs only on the first onStart, guarded by a flag. initView
 * builds the list, adapter, load-more listener and button, then loads the first batch through
 * initData, which also serves each later load-more.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.jilianshe.PublishActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.MainNewsAdapter;
import com.belbenor.jilianshe.entity.BaseEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MainCommunityFragment extends Fragment {

    private final String TAG = "MainNewsFragment";
    private Context mContext;
    /**
     * Cached so that later onCreateView calls return the same view hierarchy instead of inflating
     * a new one.
     */
    private View rootView;

    private SmartRefreshLayout smart_layout;

    private int page = 0;
    private MainNewsAdapter mMainNewsAdapter;
    List<BaseEntity> mPageDataList;

    /**
     * Set at the start of initView, so later onStart calls, such as on returning from the publish
     * screen, neither rebuild the adapter nor append another batch.
     */
    private boolean isInitView = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_community, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the layout manager, the adapter and the publish intent.
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart comes after onCreateView, so rootView exists when initView looks up its child
        // views.
        if (!isInitView)
            initView();
    }

    private void initView() {
        isInitView = true;

        // The list must exist before the adapter receives it and before initData appends to it.
        mPageDataList = new ArrayList<>();
        RecyclerView page_list_view = rootView.findViewById(R.id.page_list_view);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        page_list_view.setLayoutManager(mLinearLayoutManager);
        page_list_view.setItemAnimator(null);
        mMainNewsAdapter = new MainNewsAdapter(mContext, mPageDataList);
        page_list_view.setAdapter(mMainNewsAdapter);

        smart_layout = rootView.findViewById(R.id.smart_layout);

        // Pull-to-refresh is off; only load-more at the bottom is active.
        smart_layout.setEnableRefresh(false);
        smart_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                initData();
                // The data was appended synchronously in initData, so the footer indicator can be
                // closed right away.
                refreshLayout.finishLoadMore();
            }
        });


        rootView.findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PublishActivity.class));
            }
        });
        initData();
    }

    /**
     * Each call appends 16 entries, six fixed then ten identical, and nothing removes any: after
     * the first call the list holds 16, and after one load-more it holds 32.
     */
    private void initData() {
        mPageDataList.add(new BaseEntity(0, "", "https://img1.baidu.com/it/u=3210986914,2104890429&fm=253&fmt=auto&app=138&f=JPEG?w=1065&h=500"));
        mPageDataList.add(new BaseEntity(1, "游戏游戏", "https://img2.baidu.com/it/u=3121942280,2364163460&fm=253&fmt=auto&app=120&f=JPEG?w=800&h=500"));
        mPageDataList.add(new BaseEntity(3, "游戏游戏", "https://img2.baidu.com/it/u=3121942280,2364163460&fm=253&fmt=auto&app=120&f=JPEG?w=800&h=500"));
        mPageDataList.add(new BaseEntity(5, "游戏游戏", "https://img2.baidu.com/it/u=3121942280,2364163460&fm=253&fmt=auto&app=120&f=JPEG?w=800&h=500"));
        mPageDataList.add(new BaseEntity(6, "游戏游戏", "https://img2.baidu.com/it/u=3121942280,2364163460&fm=253&fmt=auto&app=120&f=JPEG?w=800&h=500"));
        mPageDataList.add(new BaseEntity(6, "游戏游戏", "https://img2.baidu.com/it/u=3121942280,2364163460&fm=253&fmt=auto&app=120&f=JPEG?w=800&h=500"));


        for (int i = 0; i < 10; i++) {
            mPageDataList.add(new BaseEntity(4, "游戏游戏", "https://img2.baidu.com/it/u=1591058643,4212054599&fm=253&fmt=auto&app=120&f=JPEG?w=889&h=500"));
        }
        // Passes the same list object the adapter was built with.
        mMainNewsAdapter.setData(mPageDataList);
    }
}
