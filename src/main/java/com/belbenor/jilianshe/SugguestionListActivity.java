/*
 * Paged list of the user's submitted feedback, with a header button that opens the compose screen
 * and rows that open FeedbackDetailActivity by item id. dataPage and feedbackitemList are shared
 * by onResume, pull-to-refresh and load-more. A reset sets the page to 1 and creates a new list,
 * then loadData appends the page's items, hands the list to the adapter and moves to the next
 * page. Since onResume reloads, coming back from the compose screen shows fresh data.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.FeedbackWrap;
import com.belbenor.jilianshe.http.entity.Feedbackitem;
import com.belbenor.jilianshe.layout.CommonHeader;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SugguestionListActivity extends BaseActivity {
    private SmartRefreshLayout smart_layout;
    /**
     * Next page to request; it goes up only after a successful load, so a failed request is
     * retried with the same page.
     */
    private int dataPage = 1;
    private RecyclerView list_view;
    private CommonViewAdapter<Feedbackitem> feedbackAdapter;
    /**
     * Replaced on each reset rather than cleared; the adapter keeps showing the old rows until
     * setList runs after the next successful load.
     */
    private List<Feedbackitem> feedbackitemList;
    private FeedbackWrap mFeedbackWrap;
    private Context mContext;

    public static void forward(Context mContext){
        mContext.startActivity(new Intent(mContext, SugguestionListActivity.class));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugguestion_list);
        mContext = this;
        setStutaBarTextColorIsBlack(true);
        initView();
    }

    private void initView(){
        CommonHeader headerBox = findViewById(R.id.header_box);
        headerBox.setAddClickListener(new CommonHeader.AddClickListener() {
            @Override
            public void click() {
                SubSuggestionActivity.forward(mContext);
            }
        });
        feedbackitemList = new ArrayList<>();
        list_view = findViewById(R.id.list_view);
        list_view.setLayoutManager(new LinearLayoutManager(mContext));
        // 16 dp gap above every row, the first one included.
        int space = CommonUtils.dip2px(mContext, 16);
        list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });
        feedbackAdapter = new CommonViewAdapter<>(R.layout.item_feedback, feedbackitemList, new CommonViewAdapter.BindViewListener<Feedbackitem>() {
            @Override
            public void onConvert(BaseViewHolder helper, final Feedbackitem data) {
                TextView content_textview = helper.findView(R.id.content_textview);
                content_textview.setText(data.getContent());
                TextView title_textview = helper.findView(R.id.title_textview);
                // A null or empty title clears the title view's text.
                if(data.getTitle()!=null && !"".equals(data.getTitle())){
                    title_textview.setText(data.getTitle());
                } else {
                    title_textview.setText("");
                }
                helper.findView(R.id.root_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The detail screen gets only the item's id.
                        FeedbackDetailActivity.forward(mContext, data.getId());
                    }
                });
            }
        });
        // Shown by the adapter whenever its list has no items.
        feedbackAdapter.setEmptyView(R.layout.layout_empty);
        list_view.setAdapter(feedbackAdapter);
        smart_layout = findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the current dataPage, so it fetches the page after the last one loaded.
                loadData();
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                dataPage = 1;
                feedbackitemList = new ArrayList<>();
                loadData();
            }
        });
    }

    private void loadData(){
        HttpUtil.myFeedBackList(mContext, dataPage, new HttpCallBackImp<FeedbackWrap>(){
            @Override
            public void success(FeedbackWrap obj) {
                super.success(obj);
                mFeedbackWrap = obj;
                // Appends to the accumulated list and then passes the whole list, so earlier pages
                // stay visible.
                feedbackitemList.addAll(mFeedbackWrap.getData());
                feedbackAdapter.setList(feedbackitemList);
                dataPage++;
                // Load-more stays on while the current page is not the last, e.g. page 2 of 5
                // keeps it on and page 5 of 5 turns it off.
                smart_layout.setEnableLoadMore(mFeedbackWrap.getCurrent_page() != mFeedbackWrap.getLast_page());
            }
            @Override
            public void complete() {
                super.complete();
                // Both indicators are ended here whichever gesture started the load.
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs after onCreate too, so this is the first load as well as the reload on return.
        super.onResume();
        dataPage = 1;
        feedbackitemList = new ArrayList<>();
        loadData();
    }
}
