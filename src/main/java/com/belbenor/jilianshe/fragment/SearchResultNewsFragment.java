/*
 * Shows news articles matching a search key as a vertical list with pull-to-refresh, paged
 * load-more and an empty view. The first onStart runs initView. It gives the list view its row
 * layout and binder and gets the adapter back through the init callback, then wires refresh;
 * fetching is started by search, refresh or load-more. loadData appends each page to listData and
 * advances dataPage. search and onRefresh restart at page 1 with a new list, and replies for an
 * older list are dropped. The key is stored in the instance state across re-creation.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.NewsDetailActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.component.LinearRecyclerView;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.HomeNewsEntity;
import com.belbenor.jilianshe.http.entity.ListWrap;
import com.belbenor.jilianshe.http.entity.NewsCateEntity;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.TagUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜素新闻
 */
public class SearchResultNewsFragment extends Fragment {


    /**
     * Inflated once and kept, so later onCreateView calls return the same tree and the views
     * looked up in initView stay valid.
     */
    private View rootView;
    private Context mContext;
    private LinearRecyclerView list_view;
    private SmartRefreshLayout smart_layout;


    /**
     * Next page to request. It starts at 1 and goes up by one after each kept response.
     */
    private int dataPage = 1;
    /**
     * Current result list. search and refresh replace it, and loadData compares its identity to
     * discard stale replies.
     */
    private List<HomeNewsEntity> listData;

    /**
     * Received from the list view in the listener's init callback rather than created here.
     */
    private CommonViewAdapter<HomeNewsEntity> mAdapter;

    /**
     * Makes sure initView runs once across repeated onStart calls.
     */
    private boolean isInitView = false;


    /**
     * Search text sent with every request. It is null when the no-argument constructor is used and
     * no state was saved.
     */
    private String mKey;

    public SearchResultNewsFragment(String key) {
        mKey = key;
    }

    public SearchResultNewsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system through the no-argument constructor, the fragment takes its
        // search key back from the saved state.
        if (savedInstanceState != null) {
            mKey = savedInstanceState.getString("key");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key", mKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_searchresult, container, false);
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
        listData = new ArrayList<>();
        list_view = rootView.findViewById(R.id.list_view);
        // The list view builds the adapter over listData and hands it back through the listener's
        // init.
        list_view.init(8, R.layout.item_hot_news, listData, false,new LinearRecyclerView.Listener<HomeNewsEntity>() {

            @Override
            public void init(CommonViewAdapter<HomeNewsEntity> adapter) {
                mAdapter = adapter;
                // The empty layout is shown whenever the adapter holds no items, for example a
                // search with no hits.
                mAdapter.setEmptyView(R.layout.layout_empty);
            }

            @Override
            public void onConvert(BaseViewHolder holder, HomeNewsEntity data,int position) {
                RoundedImageView image_view = holder.findView(R.id.image_view);
                Glide.with(mContext).load(data.getImage()).into(image_view);
                TextView title_textview = holder.findView(R.id.title_textview);
                title_textview.setText(data.getTitle());
                TextView comment_num_textview = holder.findView(R.id.comment_num_textview);
                // Counts above 100 show as "100+": 57 shows "57", 100 shows "100", and 101 shows
                // "100+".
                String commentNum = data.getComment_num()+"";
                if (data.getComment_num() > 100){
                    commentNum = "100+";
                }
                comment_num_textview.setText(commentNum);
                LinearLayoutCompat linearLayoutCompat = holder.findView(R.id.tag_container);
                // Rows are recycled, so category tags from the previous article are removed before
                // this article's tags are added.
                linearLayoutCompat.removeAllViews();
                for (int i = 0; i < data.getCate().size(); i++) {
                    NewsCateEntity newsCateEntity = data.getCate().get(i);
                    MyTextView myTextView = new MyTextView(mContext);
                    myTextView.setText(newsCateEntity.getName());
                    linearLayoutCompat.addView(myTextView);
                    TagUtils.fixTagParam(mContext,myTextView,newsCateEntity.getColorvalue(),i);
                }
                // The listener is set again on each bind so that a recycled row opens the article
                // it now shows.
                holder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsDetailActivity.forward(mContext,data.getId());
                    }
                });
            }
        });
        smart_layout = rootView.findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Log.e("TAG111", "onLoadMore: ");
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Log.e("TAG111", "onRefresh: ");
                // Refresh starts over from page 1 with a new list. It turns load-more back on,
                // because the previous last page may have turned it off.
                dataPage =1;
                listData = new ArrayList<>();
                smart_layout.setEnableLoadMore(true);
                loadData();
            }
        });
    }


    /**
     * Starts a new search at page 1 in a fresh list, so loadData drops replies still pending for
     * the previous key.
     */
    public void search(String key){
        mKey = key;
        dataPage =1;
        listData = new ArrayList<>();
        loadData();
    }

    private void loadData(){
        // Records which list this request belongs to, so that a reply arriving after a new search
        // or refresh can be recognised.
        final List<HomeNewsEntity> requestList = listData;
        HttpUtil.searchNews(mContext, mKey, dataPage, new HttpCallBackImp<ListWrap<HomeNewsEntity>>() {
            @Override
            public void success(ListWrap<HomeNewsEntity> data) {
                super.success(data);
                // A response for a list that a later search or refresh replaced is dropped.
                if (requestList != listData) {
                    return;
                }
                listData.addAll(data.getData());
                mAdapter.setList(listData);
                // Goes up only for kept replies, so a dropped reply does not skip a page.
                dataPage++;
                // Load-more stays on while pages remain: current 1 of last 4 turns it on, and
                // current 4 of 4 turns it off.
                smart_layout.setEnableLoadMore(data.getCurrent_page() < data.getLast_page());
            }

            @Override
            public void complete() {
                super.complete();
                // Stops both indicators, whichever of refresh or load-more started this request.
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }

            @Override
            public void login() {
                super.login();
            }
        });
    }

}
