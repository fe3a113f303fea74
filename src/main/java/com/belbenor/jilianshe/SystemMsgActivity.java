/*
 * Paged list of system messages, each showing a time, a title and content. It uses the same paging
 * scheme as the feedback list: a reset sets dataPage to 1 and a new list, loadData appends the
 * next page and advances the page. The first load comes from autoRefresh at the end of initView,
 * which goes through the refresh listener. A separate empty_layout is toggled by hand from the
 * accumulated list size, and a login callback opens LoginActivity.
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
import com.belbenor.jilianshe.http.entity.SystemMsg;
import com.belbenor.jilianshe.http.entity.SystemMsgWrap;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgActivity extends BaseActivity {
    private SmartRefreshLayout smart_layout;
    /**
     * Next page to request; it advances only after a successful load.
     */
    private int dataPage = 1;
    private RecyclerView list_view;
    private CommonViewAdapter<SystemMsg> listViewAdapter;
    private SystemMsgWrap mSystemMsgWrap;
    private Context mContext;
    private List<SystemMsg> listData;
    /**
     * Toggled in loadData instead of using an adapter empty view.
     */
    private View empty_layout;

    public static void forward(Context mContext){
        mContext.startActivity(new Intent(mContext, SystemMsgActivity.class));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        setStutaBarTextColorIsBlack(true);
        mContext = this;
        initView();
    }

    private void initView(){
        empty_layout = findViewById(R.id.empty_layout);
        listData = new ArrayList<>();
        list_view = findViewById(R.id.list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        list_view.setLayoutManager(linearLayoutManager);
        // 8 dp gap above each message row.
        int space = CommonUtils.dip2px(mContext,8);
        list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });
        listViewAdapter = new CommonViewAdapter<>(R.layout.item_system_msg, listData, new CommonViewAdapter.BindViewListener<SystemMsg>() {
            @Override
            public void onConvert(BaseViewHolder helper, SystemMsg data) {
                TextView time_texview = helper.findView(R.id.time_texview);
                time_texview.setText(data.getCrteatetime());
                TextView title_textview = helper.findView(R.id.title_textview);
                title_textview.setText(data.getTitle());
                TextView content_textview = helper.findView(R.id.content_textview);
                content_textview.setText(data.getContent());
            }
        });
        list_view.setAdapter(listViewAdapter);
        smart_layout = findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                dataPage = 1;
                // A new list is created rather than the old one cleared; the adapter switches to
                // it in the next successful setList.
                listData = new ArrayList<>();
                loadData();
            }
        });
        // The listener must already be set, because the refresh animation is what calls onRefresh
        // and so loads page 1.
        smart_layout.autoRefresh();
    }

    private void loadData(){
        HttpUtil.getSystemMsg(mContext, dataPage, new HttpCallBackImp<SystemMsgWrap>(){
            @Override
            public void success(SystemMsgWrap obj) {
                super.success(obj);
                mSystemMsgWrap = obj;
                listData.addAll(mSystemMsgWrap.getData());
                listViewAdapter.setList(listData);
                dataPage++;
                // Checks the accumulated list, so the empty view appears only when every page
                // loaded so far was empty.
                if(listData.size() == 0){
                    empty_layout.setVisibility(View.VISIBLE);
                }else{
                    empty_layout.setVisibility(View.GONE);
                }
                // Uses strictly less, so page 3 of 3 turns load-more off, and so does a current
                // page above the last.
                smart_layout.setEnableLoadMore(mSystemMsgWrap.getCurrent_page() < mSystemMsgWrap.getLast_page());
            }
            @Override
            public void login() {
                super.login();
                LoginActivity.forward(mContext);
            }
            @Override
            public void complete() {
                super.complete();
                // Ends both indicators, since complete does not tell which gesture started the
                // load.
                smart_layout.finishLoadMore();
                smart_layout.finishRefresh();
            }
        });

    }
}
