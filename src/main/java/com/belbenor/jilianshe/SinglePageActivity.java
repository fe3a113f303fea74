/*
 * Shows one server-provided page, chosen by the pageId extra (about, privacy or policy), with its
 * title in the header and its HTML content in a text view, under a loader while the request runs.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.SinglePageData;
import com.belbenor.jilianshe.layout.CommonHeader;

public class SinglePageActivity extends BaseActivity {

    private Context mContext;
    /**
     * These values travel as pageId to getSinglePageData. A missing extra reads as 0.
     */
    public static final int SINGLE_PAGE_ABOUT = 1;
    public static final int SINGLE_PAGE_PRIVACY = 2;
    public static final int SINGLE_PAGE_POLICY = 3;
    private int mPageId;
    private TextView content_textview;
    private CommonHeader header_box;

    public static void forward(Context context, int pageId) {
        Intent intent = new Intent(context, SinglePageActivity.class);
        intent.putExtra("pageId", pageId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_page);
        mContext = this;
        setStutaBarTextColorIsBlack(true);
        mPageId = getIntent().getIntExtra("pageId", 0);
        initView();
    }

    private void initView() {
        content_textview = findViewById(R.id.content_textview);
        header_box = findViewById(R.id.header_box);
        loadData();
    }

    private void loadData() {
        showLoading();
        HttpUtil.getSinglePageData(mContext, mPageId, new HttpCallBackImp<SinglePageData>() {
            @Override
            public void success(SinglePageData singlePageData) {
                super.success(singlePageData);

                header_box.setText(singlePageData.getTitle());
                // Html.fromHtml turns the markup into styled text, so tags show as formatting
                // rather than as raw characters.
                content_textview.setText(Html.fromHtml(singlePageData.getContent()));
            }

            @Override
            public void complete() {
                super.complete();
                hideLoading();
            }
        });
    }
}
