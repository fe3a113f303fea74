/*
 * Shows the user's virtual money and score from HttpUtil.getUserIndex, and each area opens its own
 * detail screen when tapped. loadData runs at the end of initView. On success it stores the result
 * and fills the two text views through handlData. A login response opens LoginActivity and closes
 * this screen.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.UserIndex;

/**
 * 我的积分代币
 */
public class ProfitActivity extends BaseActivity {

    private Context mContext;
    private TextView textview_money;
    private TextView textview_point;
    private UserIndex mUserIndex;
    private View container_point;
    private View container_money;

    public static void forward(Context context) {
        Intent intent = new Intent(context, ProfitActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit);
        mContext = this;
        setStutaBarTextColorIsBlack(true);
        initView();
    }

    private void initView() {
        textview_money = findViewById(R.id.textview_money);
        textview_point = findViewById(R.id.textview_point);
        container_point = findViewById(R.id.container_point);
        container_money = findViewById(R.id.container_money);
        // The detail screens open whether or not the balances have loaded.
        container_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfitPointActivity.forward(mContext);
            }
        });
        container_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfitMoneyActivity.forward(mContext);
            }
        });
        loadData();
    }

    /**
     * Called only from success, after mUserIndex has been set.
     */
    private void handlData() {
        // Prepending "" turns the value into a String, so setText shows it as text. An int passed
        // straight to setText would be taken as a resource id.
        textview_money.setText("" + mUserIndex.getVirtual_money());
        textview_point.setText("" + mUserIndex.getScore());
    }

    private void loadData() {
        // Loading is hidden again in complete().
        showLoading();
        HttpUtil.getUserIndex(mContext, new HttpCallBackImp<UserIndex>() {
            @Override
            public void success(UserIndex data) {
                super.success(data);
                mUserIndex = data;
                handlData();
            }

            @Override
            public void complete() {
                super.complete();
                hideLoading();
            }

            @Override
            public void login() {
                super.login();
                LoginActivity.forward(mContext);
                finish();
            }
        });
    }
}
