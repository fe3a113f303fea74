/*
 * Shows one submitted feedback entry: its title, its content, attached images in a three-column
 * grid, and a reply section that appears only when a check remark exists. onCreate reads the
 * feedback id extra, and initView wires the views and the grid. loadData then requests the detail,
 * shows a loading indicator until complete() runs, and opens the login screen when the callback
 * asks for it. The submit button opens the suggestion form and does not act on this entry.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.FeedbackDetail;
import com.belbenor.jilianshe.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedbackDetailActivity extends BaseActivity {
    private TextView content_textview;
    private TextView title_textview;
    private View btn_submit;
    private Context mContext;
    private TextView check_remark_textview;
    /**
     * Defaults to 0 when the extra is absent; it is sent to the server as its decimal string, for
     * example "0".
     */
    private int mFeedbackId = 0;
    private RecyclerView img_listview;
    /**
     * Image URLs backing the grid; loadData fills it once after splitting the images field.
     */
    private List<String> imgList;
    private CommonViewAdapter<String> imgAdapter;
    private FeedbackDetail mFeedbackDetail;

    /**
     * Pass the feedback's id; onCreate reads it back under the same key.
     */
    public static void forward(Context context, int feedbackId) {
        Intent intent = new Intent(context, FeedbackDetailActivity.class);
        intent.putExtra("feedbackId", feedbackId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        mFeedbackId = getIntent().getIntExtra("feedbackId", 0);
        mContext = this;
        setStutaBarTextColorIsBlack(true);
        initView();
    }

    private void initView() {
        content_textview = findViewById(R.id.content_textview);
        title_textview = findViewById(R.id.title_textview);
        btn_submit = findViewById(R.id.btn_submit);
        check_remark_textview = findViewById(R.id.check_remark_textview);
        btn_submit.setOnClickListener(view -> {
            SubSuggestionActivity.forward(mContext);
        });
        imgList = new ArrayList<>();
        img_listview = findViewById(R.id.img_listview);
        // Three images per row; the spacing rule in the decoration below depends on this column
        // count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        final int space = CommonUtils.dip2px(mContext, 8);
        img_listview.setLayoutManager(gridLayoutManager);
        img_listview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
                // Every cell gets a top gap, and every cell except the last in its row gets a
                // right gap. Adapter positions 0, 1 and 2 give itemIndex 1, 2 and 3, so only
                // position 2 (3 % 3 == 0) has no right gap; positions 3 and 4 get one again.
                int itemPosition = parent.getChildAdapterPosition(view);
                int itemIndex = itemPosition + 1;
                if (itemIndex % 3 != 0) {
                    outRect.right = space;
                }
            }
        });
        imgAdapter = new CommonViewAdapter<String>(R.layout.item_feedback_img, imgList, new CommonViewAdapter.BindViewListener<String>() {
            @Override
            public void onConvert(BaseViewHolder baseViewHolder, String s) {
                ImageView img_box = baseViewHolder.findView(R.id.img_box);
                // Each cell holds one URL string, loaded directly into img_box.
                Glide.with(mContext).load(s).into(img_box);
            }
        });
        img_listview.setAdapter(imgAdapter);
        loadData();
    }

    private void loadData() {
        // Paired with hideLoading in complete() below.
        showLoading();
        HttpUtil.myFeedBackDetail(mContext, mFeedbackId + "", new HttpCallBackImp<FeedbackDetail>() {
            @Override
            public void success(FeedbackDetail feedbackDetail) {
                super.success(feedbackDetail);
                mFeedbackDetail = feedbackDetail;
                String img = mFeedbackDetail.getImages();
                // images is comma-separated, so "a,b,c" becomes three grid cells. An empty string
                // gives no cell.
                String[] imgArr = img.split(",");
                // This check keeps out the single empty element that String.split returns for
                // empty input.
                if (!"".equals(img)) {
                    imgList.addAll(Arrays.asList(imgArr));
                }
                // Hands the filled list to the adapter so the grid shows the images.
                imgAdapter.setList(imgList);
                String check_remark = mFeedbackDetail.getCheck_remark();
                // Both null and empty remarks hide the reply block; any other text is shown there.
                if (check_remark == null || "".equals(check_remark)) {
                    findViewById(R.id.reply_view).setVisibility(View.GONE);
                } else {
                    check_remark_textview.setText(check_remark);
                    findViewById(R.id.reply_view).setVisibility(View.VISIBLE);
                }
                title_textview.setText(mFeedbackDetail.getTitle());
                content_textview.setText(mFeedbackDetail.getContent());
            }

            @Override
            public void complete() {
                super.complete();
                hideLoading();
            }

            @Override
            public void login() {
                // Runs when the callback signals that a login is required, and sends the user to
                // LoginActivity.
                super.login();
                LoginActivity.forward(mContext);
            }
        });

    }
}
