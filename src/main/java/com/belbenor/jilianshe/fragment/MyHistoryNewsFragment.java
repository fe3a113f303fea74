/*
 * Shows the user's news-reading history as a paged list that grows by one page per load-more.
 * initView builds the list once on the first onStart and starts a refresh. refresh resets to page
 * 1 with a fresh list. loadData then fetches dataPage, appends the results, advances the page and
 * turns load-more off once a page comes back empty. If the request calls login, the login screen
 * is opened.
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
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.NewsDetailActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.HistoryNews;
import com.belbenor.jilianshe.http.entity.ListWrap;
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

public class MyHistoryNewsFragment extends Fragment {
    private View rootView;
    private Context mContext;
    private RecyclerView list_view;
    private CommonViewAdapter<HistoryNews> listViewAdapter;
    private List<HistoryNews> listData;
    private SmartRefreshLayout smart_layout;
    /**
     * Next page to request: set to 1 by refresh and advanced only on success, so a failed page is
     * requested again.
     */
    private int dataPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated once; later calls return the same view, keeping the views found by
            // initView.
            rootView = inflater.inflate(R.layout.fragment_my_history, container, false);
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
        if (!isInitView) {
            initView();
        }
    }

    /**
     * Set by initView; refresh checks it, so a call before the views exist does nothing.
     */
    private boolean isInitView = false;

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
                // 8dp gap above every row.
                outRect.top = space;
            }
        });
        // The image comes from the history record itself, while the title, the preformatted
        // comment count and the detail id come from its nested news object.
        listViewAdapter = new CommonViewAdapter<>(R.layout.item_hot_news, listData, new CommonViewAdapter.BindViewListener<HistoryNews>() {
            @Override
            public void onConvert(BaseViewHolder viewHolder, HistoryNews entity) {
                RoundedImageView image_view = viewHolder.findView(R.id.image_view);
                Glide.with(mContext).load(entity.getImage()).into(image_view);
                TextView title_textview = viewHolder.findView(R.id.title_textview);
                title_textview.setText(entity.getNews().getTitle());
                TextView comment_num_textview = viewHolder.findView(R.id.comment_num_textview);
                comment_num_textview.setText(entity.getNews().getComment_num_str());
                LinearLayoutCompat tag_container = viewHolder.findView(R.id.tag_container);
                // Recycled rows still hold earlier tags, so the container is cleared before one
                // tag per category is added.
                tag_container.removeAllViews();
                for (int i = 0; i < entity.getCate().size(); i++) {
                    NewsCateEntity cateEntity = entity.getCate().get(i);
                    MyTextView myTextView = new MyTextView(mContext);
                    myTextView.setText(cateEntity.getName());
                    tag_container.addView(myTextView);
                    TagUtils.fixTagParam(mContext, myTextView, cateEntity.getColorvalue(), i);
                }
                // Set on every bind, so a recycled row opens the news it now shows.
                viewHolder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsDetailActivity.forward(mContext, entity.getNews().getId());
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
        // autoRefresh fires onRefresh, so the first load also goes through refresh and starts from
        // page 1.
        smart_layout.autoRefresh();
    }

    /**
     * Public so other code can trigger a reload. The new empty list reaches the adapter only when
     * success calls setList, so the old rows stay visible until then.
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
        HttpUtil.getHistoryNews(mContext, dataPage, new HttpCallBackImp<ListWrap<HistoryNews>>() {
            @Override
            public void login() {
                super.login();
                // Runs when the history request calls login, sending the user to the login screen.
                LoginActivity.forward(mContext);
            }

            @Override
            public void complete() {
                super.complete();
                // Both are finished because this one callback serves refresh and load-more alike.
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }

            @Override
            public void success(final ListWrap<HistoryNews> listWrap) {
                super.success(listWrap);
                // E.g. after refresh, page 1 returns 10 items: dataPage becomes 2 and listData
                // holds 10. If page 2 then returns none, dataPage becomes 3 and load-more is
                // disabled until the next refresh.
                dataPage++;
                listData.addAll(listWrap.getData());
                listViewAdapter.setList(listData);
                smart_layout.setEnableLoadMore(!listWrap.getData().isEmpty());
            }
        });
    }
}
