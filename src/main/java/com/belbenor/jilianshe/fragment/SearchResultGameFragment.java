/*
 * Shows games matching a search key in a two-column grid with pull-to-refresh and paged load-more.
 * The first onStart runs initView, which wires the grid, its spacing, the adapter and the refresh
 * listener, then fetches page 1. Each fetch goes through loadData, which appends the returned page
 * to listData, pushes it into the adapter and advances dataPage. search and onRefresh start over
 * with page 1 and a fresh list, and replies that belong to an older list are dropped. The key is
 * stored in the instance state so that a re-created fragment searches the same text.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.GameDetailActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.GameItem;
import com.belbenor.jilianshe.http.entity.ListWrap;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;
import com.belbenor.jilianshe.layout.GameTag;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.TagUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索游戏
 */
public class SearchResultGameFragment extends Fragment {


    /**
     * Inflated once and kept, so later onCreateView calls return the same tree and the views
     * looked up in initView stay valid.
     */
    private View rootView;
    private Context mContext;
    private RecyclerView list_view;
    private SmartRefreshLayout smart_layout;


    /**
     * Next page to request. It starts at 1 and goes up by one after each kept response, so after
     * pages 1 and 2 arrive it is 3.
     */
    private int dataPage = 1;
    /**
     * Current result list. search and refresh replace it rather than clear it, and loadData
     * compares its identity to discard stale replies.
     */
    private List<GameItem> listData;

    /**
     * Adapter over the result list; setList hands it the list again after each page arrives.
     */
    private CommonViewAdapter<GameItem> mAdapter;

    /**
     * Makes sure initView runs once, so a later onStart after a stop does not add listeners again
     * or refetch page 1.
     */
    private boolean isInitView = false;


    /**
     * Search text sent with every request. It is null when the no-argument constructor is used and
     * no state was saved.
     */
    private String mKey;

    /**
     * Used when creating the fragment for a given search text; the key stays only in the field
     * until onSaveInstanceState stores it.
     */
    public SearchResultGameFragment(String key) {
        mKey = key;
    }

    public SearchResultGameFragment() {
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
        // A fragment whose view is re-created gets back its earlier tree instead of a new
        // inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_searchresult_game, container, false);
        }
        return rootView;
    }



    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for converting dp sizes, building tag views, loading images and starting the detail
        // screen from adapter callbacks.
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
     * Must run after onCreateView because it looks views up in rootView; calling it from onStart
     * ensures that.
     */
    private void initView(){
        isInitView = true;
        listData = new ArrayList<>();
        list_view = rootView.findViewById(R.id.list_view);
        // Two columns, so adapter positions 0 and 1 form the first row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        list_view.setLayoutManager(gridLayoutManager);
        final int space = CommonUtils.dip2px(mContext,4f);
        final int spaceBig = CommonUtils.dip2px(mContext,16f);
        // Even positions sit in the left column and get 4dp on their right, and odd positions get
        // 4dp on their left, which leaves an 8dp gap between columns. Every item after the first
        // row gets 16dp above it: position 2 gets a 16dp top, while positions 0 and 1 get none.
        list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                if (childAdapterPosition%2 ==0){
                    outRect.right = space;
                }else{
                    outRect.left = space;
                }
                if (childAdapterPosition>1){
                    outRect.top = spaceBig;
                }
            }
        });
        // Binds one cell: the game tag, only the first category as a coloured tag, the name, a tap
        // that opens the game's detail page, and the first image.
        mAdapter = new CommonViewAdapter<>(R.layout.item_geme_small_without_price, listData, new CommonViewAdapter.BindViewListener<GameItem>() {
            @Override
            public void onConvert(BaseViewHolder holder, GameItem data) {
                GameTag gameTag = holder.findView(R.id.game_tag);
                gameTag.setTagType(data.getTag_name());
                LinearLayoutCompat tag_container =  holder.findView(R.id.tag_container);
                // Cells are recycled, so tags left from the game previously shown in this cell are
                // removed first.
                tag_container.removeAllViews();
                if (data.getCate().size() > 0){
                    PlatformCateEntity platformCateEntity = data.getCate().get(0);
                    MyTextView myTextView = new MyTextView(mContext);
                    myTextView.setText(platformCateEntity.getName());
                    myTextView.setTag(0);
                    tag_container.addView(myTextView);
                    TagUtils.fixTagParam(mContext,myTextView,platformCateEntity.getColorvalue(),0);
                }
                TextView name_textview = holder.findView(R.id.name_textview);
                name_textview.setText(data.getName());
                // The listener is set again on each bind so that a recycled cell opens the game it
                // now shows.
                holder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameDetailActivity.forward(mContext,data.getId());
                    }
                });
                ImageView image_view = holder.findView(R.id.image_view);
                // Only the first image is loaded. The view is cleared when the list is empty.
                if (data.getImage().size() > 0){
                    Glide.with(mContext).load(data.getImage().get(0)).into(image_view);
                } else {
                    Glide.with(mContext).clear(image_view);
                }
            }
        });
        list_view.setAdapter(mAdapter);
        smart_layout = rootView.findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh starts over from page 1 with a new list. It turns load-more back on,
                // because the previous last page may have turned it off.
                dataPage =1;
                listData = new ArrayList<>();
                smart_layout.setEnableLoadMore(true);
                loadData();
            }
        });
        // Initial fetch of page 1 for the key given at creation.
        loadData();
    }


    /**
     * Runs a new search from outside. Once the page is built, results restart at page 1 in a new
     * list, so replies for the old key are ignored.
     */
    public void search(String key){
        mKey = key;
        // Before initView the page is not built yet; its own first load then uses this key, so a
        // second page-1 load here would land in the same list.
        if (smart_layout == null){
            return;
        }
        dataPage =1;
        listData = new ArrayList<>();
        loadData();
    }

    private void loadData(){
        // Records which list this request belongs to. search and onRefresh assign a new list, so
        // an older reply finds a different listData.
        final List<GameItem> requestList = listData;
        HttpUtil.searchGame(mContext, mKey, dataPage, new HttpCallBackImp<ListWrap<GameItem>>() {
            @Override
            public void success(ListWrap<GameItem> data) {
                super.success(data);
                // A response for a list that a later search or refresh replaced is dropped.
                if (requestList != listData) {
                    return;
                }
                listData.addAll(data.getData());
                mAdapter.setList(listData);
                // Goes up only for kept replies, so a dropped reply does not skip a page.
                dataPage++;
                // Load-more stays on while pages remain: current 2 of last 3 turns it on, and
                // current 3 of 3 turns it off.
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
