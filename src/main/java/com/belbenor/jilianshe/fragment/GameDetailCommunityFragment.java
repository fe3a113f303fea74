/*
 * Lists community posts for one game in a pull-to-refresh list, with load more turned off, so
 * every load replaces the whole page. Each post card is bound by the shared
 * CommonViewAdapter.handlePostItem. This fragment's callbacks copy a changed follow state to all
 * loaded posts by the same author and reload the page after a delete. The game id is kept across
 * re-creation through the saved state. Views are set up once, on the first onStart.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperWrapEntity;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class GameDetailCommunityFragment extends Fragment {
    private final String TAG = "GameDetailCommunityFragment";

    private Context mContext;
    private View rootView;
    /**
     * Passed to getGamePosts on every load; it stays 0 when the fragment is built with the
     * no-argument constructor and has no saved state.
     */
    private int mGameId;
    private RecyclerView page_list_view;
    private SmartRefreshLayout smart_layout;
    private CommonViewAdapter<HomeCommunityPaperEntity> pageAdapter;
    private View empty_layout;
    private List<HomeCommunityPaperEntity> listData;
    private HomeCommunityPaperWrapEntity mHomeCommunityPaperWrapEntity;

    private boolean isInitView = false;

    /**
     * The id is not put into the fragment arguments, so onSaveInstanceState carries it across
     * re-creation.
     */
    public GameDetailCommunityFragment(int gameId){
        mGameId = gameId;
    }

    public GameDetailCommunityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        outState.putInt("gameId", mGameId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first inflated view is reused, so the list and refresh layout set up in initView
        // survive a view re-creation.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_detail_community, container, false);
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
        if(!isInitView){
            initView();
        }
    }

    private void initView(){
        // Set first, so a later onStart never builds a second adapter or refresh listener.
        isInitView = true;

        empty_layout = rootView.findViewById(R.id.empty_layout);
        listData = new ArrayList<>();
        page_list_view =  rootView.findViewById(R.id.page_list_view);
        page_list_view.setLayoutManager(new LinearLayoutManager(mContext));

        // Eight dp in pixels is added above every post card.
        final int space = CommonUtils.dip2px(mContext, 8);
        page_list_view.addItemDecoration(new RecyclerView.ItemDecoration(){
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });

        // Starts on an empty list; each successful load swaps in the server's list through
        // setList.
        pageAdapter = new CommonViewAdapter(R.layout.item_post_sheet, listData, new CommonViewAdapter.BindViewListener<HomeCommunityPaperEntity>() {
            @Override
            public void onConvert(BaseViewHolder holder, final HomeCommunityPaperEntity data) {
                // The shared post card binding wires follow, like, collect, delete and the taps.
                CommonViewAdapter.handlePostItem(pageAdapter, mContext, holder, data, new CommonViewAdapter.HandlerListener() {
                    @Override
                    public void onAttention(HomeCommunityPaperEntity paperEntity) {
                        // Every post by the same author takes the new follow state.
                        for (HomeCommunityPaperEntity item : listData) {
                            // For example, following the author with user id 5 from one card sets
                            // is_follow on every loaded post by user 5, and setList redraws them
                            // all.
                            if (item.getUser_id() == paperEntity.getUser_id()) {
                                item.setIs_follow(paperEntity.isIs_follow());
                            }
                        }
                        pageAdapter.setList(listData);
                    }

                    @Override
                    public void onDel(HomeCommunityPaperEntity paperEntity) {
                        // After the delete request, the whole page is fetched again rather than
                        // the one card being removed locally.
                        CommonViewAdapter.delPost(mContext, paperEntity, () -> loadData());
                    }
                });
            }
        });
        page_list_view.setAdapter(pageAdapter);

        smart_layout = rootView.findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down refetches the first page and replaces the current list.
                loadData();
            }
        });
        // Only refresh is offered, because loadData always fetches a single page and replaces the
        // list.
        smart_layout.setEnableLoadMore(false);

        loadData();
    }
    private void loadData(){
        HttpUtil.getGamePosts( mContext, mGameId,  new HttpCallBackImp<HomeCommunityPaperWrapEntity>() {
            @Override
            public void success(HomeCommunityPaperWrapEntity data) {
                super.success(data);
                mHomeCommunityPaperWrapEntity = data;
                // listData now points to the server's list, so the follow-sync loop in onAttention
                // edits the same objects the adapter shows.
                listData = data.getData();
                pageAdapter.setList(listData);

                // The empty placeholder is shown when the game has no posts and hidden otherwise.
                if(listData.size() ==0){
                    empty_layout.setVisibility(View.VISIBLE);
                }else{
                    empty_layout.setVisibility(View.GONE);
                }
            }
            @Override
            public void complete() {
                super.complete();
                // Stopping the refresh indicator here ends the pull-to-refresh animation for both
                // manual refreshes and the first load.
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }
        });
    }

}
