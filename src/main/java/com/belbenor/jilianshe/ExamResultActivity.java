/*
 * Shows the user's quiz score with their avatar and nickname, lists example questions fetched from
 * the server, and offers sharing to WeChat moments, a WeChat friend and QQ. onCreate reads the
 * score extra, and initView wires the views and starts two independent requests. loadExample fills
 * the title list and the id list; the WeChat handlers join those ids into the share link.
 * loadShareUrl turns a server URL into a QR code. QQ share results come back through
 * onActivityResult, which hands them to the Tencent SDK so MyIUiListener receives them.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.entity.QuestionExample;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackUserInfoEntity;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.utils.ShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享试题
 */
public class ExamResultActivity extends BaseActivity {

    private Context mContext;
    private RecyclerView question_list_view;
    /**
     * Question titles shown by questionAdapter; loadExample appends them in the same loop as
     * exampleList, so the i-th title belongs to the i-th id.
     */
    private List<String> questionExampleList;
    private CommonViewAdapter<String> questionAdapter;
    private TextView score_textview;
    private String mScore;
    private MyIUiListener myIUiListener;
    /**
     * Holds only the id of each fetched question; the two WeChat share handlers read it to build
     * the question_ids parameter.
     */
    private List<QuestionExample> exampleList;

    /**
     * Starts this screen; the score travels as a String extra and is shown and put into share
     * links exactly as given.
     */
    public static void forward(Context context, String score) {
        Intent intent = new Intent(context, ExamResultActivity.class);
        intent.putExtra("score", score);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        mContext = this;
        setStutaBarTextColorIsBlack(false);
        // getStringExtra returns null when the activity is started without this extra.
        mScore = getIntent().getStringExtra("score");
        initView();
    }

    private void initView() {
        exampleList = new ArrayList<>();
        RegMobileCallBackUserInfoEntity userInfo = LocalStorageUtils.getMyUserInfo(mContext);
        score_textview = findViewById(R.id.score_textview);
        score_textview.setText("" + mScore);
        ImageView avatar_img = findViewById(R.id.avatar_img);
        // An empty avatar string skips the Glide load, leaving avatar_img as the layout defines
        // it.
        if (!"".equals(userInfo.getAvatar())) {
            Glide.with(mContext).load(userInfo.getAvatar()).into(avatar_img);
        }
        findViewById(R.id.btn_publish).setOnClickListener(view -> {
            PubQuestionActivity.forward(mContext);
        });
        ((TextView) findViewById(R.id.phone_text)).setText(userInfo.getNickname());
        findViewById(R.id.wx_circle_btn).setOnClickListener(view -> {
            // The link carries uid, score and a comma-joined id list; ids 3, 7 and 12 give a tail
            // of &question_ids=3,7,12. If tapped before loadExample's response arrives,
            // exampleList is empty and question_ids is left blank.
            String shareUrl = "https://share.example/index/index/question_share?uid=" + LocalStorageUtils.getMyUserInfo(mContext).getUser_id();
            shareUrl += "&score=" + mScore;
            String ids = "";
            for (QuestionExample example : exampleList) {
                // A comma is added only before the second and later ids, so the list has no
                // leading or trailing separator.
                if (!ids.isEmpty()) {
                    ids += ",";
                }
                ids += example.getId();
            }
            shareUrl += "&question_ids=" + ids;
            String title = "我在参加趣味答题中获得" + mScore + "分";
            ShareUtils.shareToWx(mContext, shareUrl, title);
        });
        // Builds the same link and title as the moments button; it differs only in calling
        // shareToWxFriend instead of shareToWx.
        findViewById(R.id.wexin_btn).setOnClickListener(view -> {
            String shareUrl = "https://share.example/index/index/question_share?uid=" + LocalStorageUtils.getMyUserInfo(mContext).getUser_id();
            shareUrl += "&score=" + mScore;
            String ids = "";
            for (QuestionExample example : exampleList) {
                if (!ids.isEmpty()) {
                    ids += ",";
                }
                ids += example.getId();
            }
            shareUrl += "&question_ids=" + ids;
            String title = "我在参加趣味答题中获得" + mScore + "分";
            ShareUtils.shareToWxFriend(mContext, shareUrl, title);
        });
        // Kept in a field so onActivityResult passes the same listener to the Tencent SDK that the
        // QQ share was started with.
        myIUiListener = new MyIUiListener();
        findViewById(R.id.qq_btn).setOnClickListener(view -> {
            ShareUtils.shareToQQ(getActivity(), myIUiListener);
        });
        questionExampleList = new ArrayList<>();
        question_list_view = findViewById(R.id.question_list_view);
        question_list_view.setLayoutManager(new LinearLayoutManager(mContext));
        // 8dp converted to pixels for the current screen density, used as the gap above every row.
        int space = CommonUtils.dip2px(mContext, 8);
        question_list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });
        // Each row binds only its title text into question_text.
        questionAdapter = new CommonViewAdapter<String>(R.layout.item_question_example, questionExampleList, new CommonViewAdapter.BindViewListener<String>() {
            @Override
            public void onConvert(BaseViewHolder baseViewHolder, String s) {
                int index = 0;
                for (int i = 0; i < questionExampleList.size(); i++) {
                    String exampleStr = questionExampleList.get(i);
                    if (s.equals(exampleStr)) {
                        index = i;
                    }
                }
                TextView question_text = baseViewHolder.findView(R.id.question_text);
                question_text.setText(s);
            }
        });
        question_list_view.setAdapter(questionAdapter);
        // The two requests do not wait on each other; each callback updates its own views when its
        // response arrives.
        loadExample();
        loadShareUrl();
    }

    private void loadShareUrl() {
        HttpUtil.getShareData(mContext, new HttpCallBackImp<JSONObject>() {
            @Override
            public void success(JSONObject jsonObject) {
                super.success(jsonObject);
                // Expects data.url in the response; the URL is drawn as a 100 by 100
                // black-on-white QR bitmap and loaded into qrcode_img.
                String url = jsonObject.getJSONObject("data").getString("url");
                ImageView img = findViewById(R.id.qrcode_img);
                Bitmap bitmap = CommonUtils.createQRCodeBitmap(url, 100, 100, Color.BLACK, Color.WHITE);
                Glide.with(mContext).load(bitmap).into(img);
            }
        });
    }

    private void loadExample() {
        HttpUtil.getQuestionExample(mContext, new HttpCallBackImp<JSONObject>() {
            @Override
            public void success(JSONObject jsonObject) {
                super.success(jsonObject);
                questionExampleList = new ArrayList<>();
                JSONArray array = jsonObject.getJSONArray("data");
                // The id and the title are read from the same array element in one pass, so both
                // lists stay position-aligned.
                for (int i = 0; i < array.size(); i++) {
                    QuestionExample example = new QuestionExample();
                    example.setId(array.getJSONObject(i).getInteger("id"));
                    exampleList.add(example);
                    questionExampleList.add(array.getJSONObject(i).getString("title"));
                }
                // Hands the freshly built title list to the adapter for display.
                questionAdapter.setList(questionExampleList);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes the activity result into the Tencent SDK, which dispatches the QQ share outcome
        // to myIUiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, myIUiListener);
    }

    /**
     * Only onComplete acts, logging the SDK's result object; errors, cancels and warnings are
     * ignored.
     */
    private static class MyIUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Log.e("TAG111", "onComplete: o:" + o);
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int i) {
        }
    }

}
