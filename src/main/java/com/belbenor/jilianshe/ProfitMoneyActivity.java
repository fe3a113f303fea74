/*
 * Shows the user's money records as a paged list with pull-to-refresh and load-more. initView
 * binds each MyMoney to a row and wires up the refresh layout, whose auto-refresh sends the first
 * request. Both gestures call loadData, which fetches page dataPage through HttpUtil.getUserMoney
 * and appends the result. dataPage, moneyList and the adapter are state shared between the gesture
 * handlers and the response callback.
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
import com.belbenor.jilianshe.http.entity.MyMoney;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ProfitMoneyActivity extends BaseActivity {

    /**
     * Starts this screen from any Context; no extras are needed because the screen loads its own
     * data.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, ProfitMoneyActivity.class);
        context.startActivity(intent);
    }

    /**
     * Next page to request, starting at 1. It advances only after a successful response, so a
     * failed load-more asks for the same page again; a refresh sets it back to 1.
     */
    private int dataPage = 1;

    private Context mContext;
    /**
     * Set by the LinearRecyclerView init callback; loadData's success handler uses it, so that
     * callback must have run before a response arrives.
     */
    private CommonViewAdapter<MyMoney> mCommonViewAdapter;
    /**
     * Rows gathered from every page loaded since the last refresh.
     */
    private List<MyMoney> moneyList;

    private SmartRefreshLayout smart_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_money);
        mContext = this;
        setStutaBarTextColorIsBlack(true);
        initView();
    }

    private void initView() {
        moneyList = new ArrayList<>();
        LinearRecyclerView view = findViewById(R.id.list_view);
        // The list goes to the view here, but later pages reach the adapter through setList in
        // loadData, because a refresh swaps in a new list object.
        view.init(0, R.layout.item_my_money, moneyList, false, new LinearRecyclerView.Listener<MyMoney>() {
            @Override
            public void init(CommonViewAdapter<MyMoney> mCommonViewAdapter) {
                ProfitMoneyActivity.this.mCommonViewAdapter = mCommonViewAdapter;
                // Displayed while the adapter has no rows, for example when the user has no
                // records.
                mCommonViewAdapter.setEmptyView(R.layout.layout_empty);
            }

            @Override
            public void onConvert(BaseViewHolder holder, MyMoney myMoney, int position) {
                TextView text_memo = holder.findView(R.id.text_memo);
                TextView text_time = holder.findView(R.id.text_time);
                TextView text_money = holder.findView(R.id.text_money);

                text_memo.setText(myMoney.getMemo());
                text_time.setText(myMoney.getCreatetime());
                text_money.setText(myMoney.getVirtual_money());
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
                // A refresh restarts from page 1 with a fresh list; the new list reaches the
                // adapter only when the response succeeds, so the old rows stay until then.
                dataPage = 1;
                moneyList = new ArrayList<>();
                loadData();
            }
        });
        // Plays the refresh animation and fires onRefresh, which makes the first request.
        smart_layout.autoRefresh();
    }

    private void loadData() {
        HttpUtil.getUserMoney(mContext, dataPage, new HttpCallBackImp<ListWrap<MyMoney>>() {
            @Override
            public void success(ListWrap<MyMoney> result) {
                super.success(result);
                // Appends instead of replacing, so page 2 follows page 1 in the same list.
                moneyList.addAll(result.getData());
                mCommonViewAdapter.setList(moneyList);
                dataPage++;
                // Load-more stays on while pages remain: current_page 2 of last_page 3 enables it,
                // 3 of 3 turns it off.
                smart_layout.setEnableLoadMore(result.getCurrent_page() < result.getLast_page());
            }

            @Override
            public void login() {
                super.login();
                LoginActivity.forward(mContext);
            }

            @Override
            public void complete() {
                super.complete();
                // Both are finished because loadData serves both gestures and the callback cannot
                // tell which one started it.
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }
        });
    }
}
