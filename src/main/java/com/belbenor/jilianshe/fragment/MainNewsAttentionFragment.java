/*
 * Shows a paged, pull-to-refresh list of news from the categories the user follows. Setup happens
 * once, on the first onStart, through initView. It builds the list and its adapter, a main-thread
 * handler and the refresh listeners, then requests page 1. Each successful loadData appends that
 * page to newsList, advances dataPage and sends a message to the handler, which gives newsList to
 * the adapter. A refresh or a follow change starts again at page 1 with a new list. Two static
 * flags, needFresh on MainNewsFragmentRoot and isAttentionChange here, let other code ask for that
 * reload.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainNewsAttentionFragment extends Fragment {

    private final String TAG = "MainNewsAttentionFragment";

    private Context mContext;

    private View rootView;

    private RecyclerView news_list;

    private List<HomeNewsEntity> newsList;

    private CommonViewAdapter<HomeNewsEntity> newsAdapter;

    private Handler mHandler;

    private SmartRefreshLayout smart_layout;

    private HomeFollowEntity mHomeFollowEntity;
    /**
     * Next page to request, starting at 1. loadData moves it forward after each successful page,
     * and a refresh or checkAttentionChange puts it back to 1.
     */
    private int dataPage = 1;

    /**
     * Set at the start of initView. It separates the first onStart, which builds the views, from
     * later ones, and stops checkAttentionChange from loading before the views and list exist.
     */
    private boolean isInitView = false;

    private final int WHAT_LOAD_DATA_SUCCESS = 0;

    /**
     * Static so the category fragment can raise it without a reference to this fragment.
     * checkAttentionChange reads it and clears it.
     */
    public static boolean isAttentionChange = false;

    private final WeakReference<MainNewsAttentionFragment> weakReference = new WeakReference<>(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so the views wired in initView,
        // and their state, stay valid when the view is requested again.
        if(rootView == null){
            rootView=inflater.inflate(R.layout.fragment_main_news_attention,container,false);
        }
        return rootView;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This context is used for every view, image load, request and navigation in the fragment.
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Later starts refresh only when the shared needFresh flag is set. Clearing it before
        // autoRefresh means only the first fragment that checks it refreshes. autoRefresh reaches
        // loadData through onRefresh below.
        if(!isInitView){
            initView();
        }else{
            if(MainNewsFragmentRoot.needFresh){
                MainNewsFragmentRoot.needFresh = false;
                smart_layout.autoRefresh();
            }
        }
    }

    /**
     * Reloads from page 1 only when isAttentionChange was raised, and clears the flag so repeated
     * calls do nothing. If the views are not built yet, the flag is still cleared and the first
     * load in initView covers the change.
     */
    public void checkAttentionChange() {
        if (isAttentionChange) {
            isAttentionChange = false;
            if (isInitView) {
                dataPage = 1;
                // The adapter keeps the old list until initPageData gives it this one.
                newsList = new ArrayList<>();
                loadData();
            }
        }
    }

    public void initView() {
        isInitView = true;
        newsList = new ArrayList<>();
        news_list = rootView.findViewById(R.id.news_list);
        news_list.setLayoutManager(new LinearLayoutManager(mContext));
        int space = CommonUtils.dip2px(mContext, 8);
        // Adds an 8 dp gap above every item.
        news_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });
        newsAdapter = new CommonViewAdapter<>(R.layout.item_hot_news, newsList, new CommonViewAdapter.BindViewListener<HomeNewsEntity>() {
            @Override
            public void onConvert(BaseViewHolder baseViewHolder, HomeNewsEntity homeNewsEntity) {
                RoundedImageView imageView = baseViewHolder.findView(R.id.image_view);
                Glide.with(mContext).load(homeNewsEntity.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                TextView title_textview = baseViewHolder.findView(R.id.title_textview);
                title_textview.setText(homeNewsEntity.getTitle());
                TextView comment_num_textview = baseViewHolder.findView(R.id.comment_num_textview);
                String comment_num = homeNewsEntity.getComment_num() + "";
                // Counts above 100 are capped: 150 shows as 100+, while exactly 100 shows as 100.
                comment_num_textview.setText(homeNewsEntity.getComment_num() > 100 ? "100+" : comment_num);
                LinearLayoutCompat tag_container = baseViewHolder.findView(R.id.tag_container);
                // Holders are recycled, so the tags of the previous item are removed before this
                // item's tags are added.
                tag_container.removeAllViews();
                for (int i = 0; i < homeNewsEntity.getCate().size(); i++) {
                    NewsCateEntity newsCateEntity = homeNewsEntity.getCate().get(i);
                    MyTextView mMyTextView = new MyTextView(mContext);
                    mMyTextView.setText(newsCateEntity.getName());
                    tag_container.addView(mMyTextView);
                    TagUtils.fixTagParam(mContext, mMyTextView, newsCateEntity.getColorvalue(), i);
                }
                baseViewHolder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewsDetailActivity.forward(mContext, homeNewsEntity.getId());
                    }
                });
            }
        });
        news_list.setAdapter(newsAdapter);

        // Bound to the main looper, so initPageData always updates the adapter on the UI thread,
        // whatever thread sends the message. Returning true marks each message as handled.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (weakReference.get() != null) {
                    if (msg.what == WHAT_LOAD_DATA_SUCCESS) {
                        initPageData();
                    }
                }
                return true;
            }
        });
        smart_layout = rootView.findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh starts over with page 1 in a new empty list, so the first page is not
                // added after old items.
                dataPage = 1;
                newsList = new ArrayList<>();
                loadData();
            }
        });
        loadData();
    }

    private void initPageData() {
        // A refresh or checkAttentionChange may have replaced newsList, so the adapter gets the
        // current list each time instead of keeping the one it was built with.
        newsAdapter.setList(newsList);
    }

    private void loadData() {
        HttpUtil.getAttentionList(mContext, dataPage, new HttpCallBackImp<HomeFollowEntity>() {
            @Override
            public void success(HomeFollowEntity homeFollowEntity) {
                super.success(homeFollowEntity);
                mHomeFollowEntity = homeFollowEntity;
                // Pages are appended in the order responses arrive. The list is emptied only by a
                // refresh or checkAttentionChange.
                newsList.addAll(homeFollowEntity.getData());
                // Only a first page (initial load or refresh) returns the list to the top.
                if (dataPage == 1) {
                    news_list.scrollToPosition(0);
                }
                dataPage++;
                // dataPage is now the next page to load. Load-more stays enabled while that page
                // exists: with last_page 2, loading page 1 makes dataPage 2, and 2 <= 2 keeps it on.
                smart_layout.setEnableLoadMore(dataPage <= mHomeFollowEntity.getLast_page());
                mHandler.sendEmptyMessage(WHAT_LOAD_DATA_SUCCESS);
            }

            @Override
            public void complete() {
                super.complete();
                // Both indicators are finished because the callback does not know whether a
                // refresh or a load-more started the request.
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }
        });
    }
}
