/*
 * Shows a paged, pull-to-refresh list of news items for one game, fetched by the game id given at
 * construction. The first onStart runs initView once, which builds the list with an adapter over
 * newsList and routes both refresh and load-more into loadData. loadData asks HttpUtil for page
 * dataPage of mGameId, appends the result to newsList, hands the whole list to the adapter,
 * toggles the empty view and advances the page. A refresh resets the page to 1 and starts a new
 * list before loading, and the game id is kept in saved state so a system re-creation through the
 * no-argument constructor still knows which game to load.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.NewsDetailActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.HomeFollowEntity;
import com.belbenor.jilianshe.http.entity.HomeNewsEntity;
import com.belbenor.jilianshe.http.entity.NewsCateEntity;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.TagUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏详情 - 资讯列表
 */
public class GameDetailNewsFragment extends Fragment {
    private final String TAG = "MainNewsAttentionFragment";
    private View rootView;
    private Context mContext;
    /**
     * Set at the very start of initView, so the view setup and first load run once per fragment
     * instance, however often onStart is called.
     */
    private boolean isInitView = false;//view有没有初始化好

    private View empty_layout;//空view
    private SmartRefreshLayout smart_layout;
    private RecyclerView news_list;
    private List<HomeNewsEntity> newsList;
    private CommonViewAdapter<HomeNewsEntity> newsAdapter;
    /**
     * Actually the next page to request: starts at 1, goes up by one after each successful load
     * (1, then 2 after the first page arrives) and is set back to 1 by a refresh.
     */
    private int dataPage = 1;//当前页
    /**
     * Holds the most recent response; the list itself is accumulated in newsList.
     */
    private HomeFollowEntity mHomeFollowEntity;//资讯实体
    /**
     * Stays 0 when the fragment is built with the no-argument constructor and there is no saved
     * state to restore it from.
     */
    private int mGameId;

    public GameDetailNewsFragment(int gameId) {
        this.mGameId = gameId;
    }

    /**
     * Required so the system can re-create the fragment; the game id then comes from onCreate's
     * saved state.
     */
    public GameDetailNewsFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system through the no-argument constructor, the fragment takes its
        // game id back from the saved state.
        if (savedInstanceState != null) {
            mGameId = savedInstanceState.getInt("gameId");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate, or a re-created fragment loads news for
        // game 0.
        outState.putInt("gameId", mGameId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and returned again on later calls, so the views that
        // initView looked up stay the ones on screen.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_detail_news, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for Glide, the adapter, the dp conversion and the HTTP calls, all of which run
        // after attach.
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isInitView) {
            initView();
        }
    }

    private void initView() {
        isInitView = true;
        empty_layout = rootView.findViewById(R.id.empty_layout);

        newsList = new ArrayList<>();
        news_list = rootView.findViewById(R.id.news_list);
        news_list.setLayoutManager(new LinearLayoutManager(mContext));
        // 8dp converted to pixels and given to every item as a top gap, the first item included.
        int space = CommonUtils.dip2px(mContext, 8);
        news_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });
        //资讯列表配置
        newsAdapter = new CommonViewAdapter<>(R.layout.item_hot_news, newsList, new CommonViewAdapter.BindViewListener<HomeNewsEntity>() {
            @Override
            public void onConvert(BaseViewHolder holder, HomeNewsEntity data) {
                RoundedImageView image_view = holder.findView(R.id.image_view);
                Glide.with(mContext).load(data.getImage()).into(image_view);
                TextView title_textview = holder.findView(R.id.title_textview);
                title_textview.setText(data.getTitle());
                //评论
                TextView comment_num_textview = holder.findView(R.id.comment_num_textview);
                String show_comment_num = data.getComment_num() + "";
                // Counts above 100 are capped: 100 shows as "100", 101 shows as "100+".
                if (data.getComment_num() > 100) {
                    show_comment_num = "100+";
                }
                comment_num_textview.setText(show_comment_num);
                //关联标签
                LinearLayoutCompat tag_container = holder.findView(R.id.tag_container);
                // Holders are recycled, so old tags must be removed first or each rebind would add
                // another row's tags on top.
                tag_container.removeAllViews();
                for (int i = 0; i < data.getCate().size(); i++) {
                    NewsCateEntity itemData = data.getCate().get(i);
                    MyTextView textview = new MyTextView(mContext);
                    textview.setText(itemData.getName());
                    tag_container.addView(textview);
                    // The tag's index i is passed along with its colour value, after the view is
                    // already in the container.
                    TagUtils.fixTagParam(mContext, textview, itemData.getColorvalue(), i);
                }

                holder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen for this item's id.
                        NewsDetailActivity.forward(mContext, data.getId());
                    }
                });
            }
        });
        news_list.setAdapter(newsAdapter);
        smart_layout = rootView.findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                dataPage = 1;
                // A new list instead of clearing, so the adapter keeps showing the old items until
                // success calls setList with the fresh page.
                newsList = new ArrayList<>();
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        HttpUtil.getGameNews(mContext, dataPage, mGameId, new HttpCallBackImp<HomeFollowEntity>() {
            @Override
            public void success(HomeFollowEntity item) {
                super.success(item);
                mHomeFollowEntity = item;
                // Appends this page to everything loaded so far; on a refresh this is the new
                // empty list, so only page 1 remains.
                newsList.addAll(mHomeFollowEntity.getData());
                //本页无数据时关闭加载更多
                smart_layout.setEnableLoadMore(!item.getData().isEmpty());
                // Must follow addAll, since the adapter is given the whole accumulated list each
                // time.
                newsAdapter.setList(newsList);
                if (newsList.isEmpty()) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                }
                // Advanced only on success, so a failed request leaves the same page to be asked
                // for again.
                dataPage++;
            }

            @Override
            public void complete() {
                // Both indicators are finished, because this one request serves whichever of
                // refresh or load-more started it.
                super.complete();
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }
        });
    }
}
