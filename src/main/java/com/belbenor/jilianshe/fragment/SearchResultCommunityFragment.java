/*
 * Lists posts that match a search key, page by page, with pull to refresh and load more from
 * SmartRefreshLayout. The key comes from the constructor, the saved state or search(). initView
 * sets up the list and the refresh listeners once and loads the first page. listData is the
 * growing list and dataPage the next page to request. Refresh, search and deletion reset both, and
 * each request remembers which list it started with so that a reply for a replaced list is
 * dropped. Rows are drawn by CommonViewAdapter.handlePostItem, and its follow and delete callbacks
 * are handled here.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.component.LinearRecyclerView;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.ListWrap;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SearchResultCommunityFragment extends Fragment {

    private Context mContext;

    private View rootView;

    private LinearRecyclerView list_view;

    /**
     * Replaced with a new instance on each reset rather than cleared; loadData compares instances
     * to spot stale replies.
     */
    private List<HomeCommunityPaperEntity> listData;

    private CommonViewAdapter<HomeCommunityPaperEntity> mAdapter;

    private SmartRefreshLayout smart_layout;

    /**
     * The next page to request. It starts at 1 and is raised only after a reply is added to the
     * list.
     */
    private int dataPage = 1;

    private boolean isInitView = false;

    private String mKey;

    public SearchResultCommunityFragment(String key){
        mKey = key;
    }

    public SearchResultCommunityFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_list_searchresult, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!isInitView){
            initView();
        }
    }

    private void initView(){
        isInitView = true;

        listData = new ArrayList<HomeCommunityPaperEntity>();
        list_view = rootView.findViewById(R.id.list_view);
        list_view.init(8, R.layout.item_post_sheet, listData, false, new LinearRecyclerView.Listener<HomeCommunityPaperEntity>() {
            public void init(CommonViewAdapter<HomeCommunityPaperEntity> adapter) {
                // The adapter arrives through this callback; onConvert and loadData use it
                // afterwards.
                mAdapter = adapter;
                mAdapter.setEmptyView(R.layout.layout_empty);
            }


            @Override
            public void onConvert(BaseViewHolder helper, HomeCommunityPaperEntity item, int position) {
                CommonViewAdapter.handlePostItem(mAdapter, mContext, helper, item, new CommonViewAdapter.HandlerListener(){

                    @Override
                    public void onAttention(HomeCommunityPaperEntity item) {
                        // Follow state belongs to the author, so every listed post with the same
                        // user_id takes this item's flag. For example, following the author of one
                        // of three posts by user 7 updates all three rows.
                        boolean follow = item.isIs_follow();
                        int userId = item.getUser_id();
                        for(HomeCommunityPaperEntity e:listData){
                            if(userId == e.getUser_id()){
                                e.setIs_follow(follow);
                            }
                        }
                        mAdapter.setList(listData);
                    }

                    @Override
                    public void onDel(HomeCommunityPaperEntity item) {
                        // After a deletion the search restarts from page 1, so the list matches
                        // the server.
                        CommonViewAdapter.delPost(mContext, item, () -> search(mKey));
                    }
                });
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
                // A refresh starts over at page 1 with a new list and turns load more back on,
                // since the last page may have turned it off.
                dataPage = 1;
                listData = new ArrayList<HomeCommunityPaperEntity>();
                smart_layout.setEnableLoadMore(true);
                loadData();
            }
        });

        loadData();
    }

    private void followChanged(HomeCommunityPaperEntity item){
        for(HomeCommunityPaperEntity e: listData){
            if(e.getUser_id() == item.getUser_id()){
                e.setIs_follow(item.isIs_follow());
            }
        }
        mAdapter.setList(listData);
    }

    public void search(String key){
        mKey = key;
        // Before initView the page is not built yet; its own first load then uses this key.
        if(smart_layout == null){
            return;
        }
        dataPage = 1;
        listData = new ArrayList<HomeCommunityPaperEntity>();
        loadData();
    }

    private void loadData(){
        // Records the list this request belongs to; search and refresh replace listData with a new
        // list.
        final List<HomeCommunityPaperEntity> requestList = listData;
        HttpUtil.searchPost(mContext, mKey, dataPage, new HttpCallBackImp<ListWrap<HomeCommunityPaperEntity>>(){
            @Override
            public void success(ListWrap<HomeCommunityPaperEntity> wrap) {
                super.success(wrap);
                // A response for a list that a later search or refresh replaced is dropped.
                if (requestList != listData) {
                    return;
                }
                listData.addAll(wrap.getData());
                mAdapter.setList(listData);
                // The page advances only on an accepted reply, so a failed load more asks for the
                // same page next time.
                dataPage++;
                // Load more stays on while pages remain: current_page 1 of last_page 3 keeps it
                // on, and 3 of 3 turns it off.
                smart_layout.setEnableLoadMore( wrap.getCurrent_page() < wrap.getLast_page());
            }

            @Override
            public void complete() {
                super.complete();
                // The callback can't tell whether a refresh or a load more started the request, so
                // both indicators are finished.
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }

            @Override
            public void login() {
                // A login reply changes no view here; the list keeps its last content.
                super.login();
            }
        });
    }



}
