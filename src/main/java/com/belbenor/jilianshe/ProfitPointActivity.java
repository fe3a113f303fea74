/*
 * Shows the user's point records as a paged list with pull-to-refresh and load-more, fetched with
 * HttpUtil.getUserPoint. initView binds each MyPoint to a row and colours the score by its flag.
 * It also wires up the refresh layout, whose auto-refresh sends the first request. Both gestures
 * go through loadData, which appends the requested page to moneyList and advances dataPage. That
 * counter, the list and the adapter are shared between the gesture handlers and the response
 * callback.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.component.LinearRecyclerView;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.ListWrap;
import com.belbenor.jilianshe.http.entity.MyPoint;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ProfitPointActivity extends BaseActivity {

    /**
     * Starts this screen from any Context; no extras are passed because the list loads itself.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, ProfitPointActivity.class);
        context.startActivity(intent);
    }

    /**
     * Next page to request, starting at 1. It advances only on success, so a failed load-more
     * retries the same page; a refresh resets it to 1.
     */
    private int dataPage = 1;

    private Context mContext;
    /**
     * Assigned in the LinearRecyclerView init callback and used by loadData's success handler, so
     * that callback must run before any response is handled.
     */
    private CommonViewAdapter<MyPoint> mCommonViewAdapter;
    /**
     * Holds the MyPoint rows from all pages loaded since the last refresh.
     */
    private List<MyPoint> moneyList;

    private SmartRefreshLayout smart_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_point);
        mContext = this;
        setStutaBarTextColorIsBlack(true);
        initView();
    }

    private void initView() {
        moneyList = new ArrayList<>();
        LinearRecyclerView view = findViewById(R.id.list_view);
        // Reuses the money row layout; onConvert fills its text_memo, text_time and text_money
        // views, putting the score in the last one.
        view.init(0, R.layout.item_my_money, moneyList, false, new LinearRecyclerView.Listener<MyPoint>() {
            @Override
            public void init(CommonViewAdapter<MyPoint> mCommonViewAdapter) {
                ProfitPointActivity.this.mCommonViewAdapter = mCommonViewAdapter;
                // Displayed while the adapter holds no rows.
                mCommonViewAdapter.setEmptyView(R.layout.layout_empty);
            }

            @Override
            public void onConvert(BaseViewHolder holder, MyPoint myPoint, int position) {
                TextView text_memo = holder.findView(R.id.text_memo);
                TextView text_time = holder.findView(R.id.text_time);
                TextView text_money = holder.findView(R.id.text_money);

                text_memo.setText(myPoint.getMemo());
                text_time.setText(myPoint.getCreatetime());
                text_money.setText(myPoint.getScore());

                // A flag of "-" marks a deduction, which is shown in the error colour. Other flags
                // get the layout's colour back, as a recycled row may have shown a deduction.
                if("-".equals(myPoint.getFlag())){
                    text_money.setTextColor(getResources().getColor(R.color.text_error));
                } else {
                    text_money.setTextColor(getResources().getColor(R.color.text_blue));
                }
            }
        });

        smart_layout = findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // A refresh starts again at page 1 with a new list object. That list reaches the
                // adapter only through setList on success, so the rows already shown stay until
                // then.
                dataPage = 1;
                moneyList = new ArrayList<>();
                loadData();
            }
        });
        // Fires onRefresh with its animation, which sends the first request.
        smart_layout.autoRefresh();
    }

    private void loadData() {
        HttpUtil.getUserPoint(mContext, dataPage, new HttpCallBackImp<ListWrap<MyPoint>>() {
            @Override
            public void success(ListWrap<MyPoint> result) {
                super.success(result);
                // Appends to the accumulated rows, so each page is added below the ones before it.
                moneyList.addAll(result.getData());
                mCommonViewAdapter.setList(moneyList);
                dataPage++;
                // Load-more stays on only while pages remain: current_page 1 of last_page 4 keeps
                // it on, 4 of 4 switches it off.
                smart_layout.setEnableLoadMore(result.getCurrent_page() < result.getLast_page());
            }

            @Override
            public void login() {
                super.login();
                // When the request needs a login, the login screen is opened from this one.
                LoginActivity.forward(mContext);
            }

            @Override
            public void complete() {
                super.complete();
                // Both are finished because the same loadData serves refresh and load-more, and
                // the callback does not know which gesture started it.
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }
        });
    }
}
