/*
 * Lets the user report a post. The post id and title arrive in the intent, the title is shown in
 * an editable field, and the body text the user types is mirrored into postContent. submit
 * validates that text and sends it with the post id. The screen closes once the success notice is
 * confirmed, or when the server requires login.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.android.flexbox.FlexboxLayout;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.MyTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class SubReportActivity extends BaseActivity {
    private Context mContext;
    private EditText title_edit;
    private EditText edit_text;
    private View btn_publish;
    private FlexboxLayout upload_container;
    private List<String> postImageList = new ArrayList<>();
    private String postContent ="";
    private String postTitle = "";
    /**
     * Set to -1 when the intent carries no post id.
     */
    private int mPostId;
    private String mTitle;

    public static void forward(Context context, int postId, String title){
        Intent intent = new Intent(context, SubReportActivity.class);
        intent.putExtra("postId",postId);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_report);
        mContext  = this;
        mPostId = getIntent().getIntExtra("postId",-1);
        mTitle = getIntent().getStringExtra("title");
        setStutaBarTextColorIsBlack(true);
        initView();
    }

    private void initView() {
        title_edit = (EditText)findViewById(R.id.title_edit);
        edit_text = (EditText)findViewById(R.id.edit_text);
        btn_publish = findViewById(R.id.btn_publish);
        upload_container = (FlexboxLayout)findViewById(R.id.upload_container);

        // An empty title is replaced with a placeholder, so the title field isn't blank.
        if(mTitle.isEmpty()){
            mTitle = "【图片】";
        }
        title_edit.setText(mTitle);
        // The watcher keeps postContent equal to the current text, and submit reads that field.
        edit_text.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postContent = s.toString();
            }
        });

        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void submit() {
        // Null and blank input are rejected with the same warning; the dialog's listener does
        // nothing, so the user stays on the form.
        if(postContent == null){
            DialogUtils.showWaring(mContext, "请输入内容", new DialogUtils.NoticeListener() {
                @Override
                public void onConfirm() {
                }
            });
            return;
        }
        // Trimming writes back into postContent, so "  abc " is sent as "abc"; the next keystroke
        // replaces it with the untrimmed text again.
        postContent = postContent.trim();
        if(postContent.isEmpty()){
            DialogUtils.showWaring(mContext, "请输入内容", new DialogUtils.NoticeListener() {
                @Override
                public void onConfirm() {
                }
            });
            return;
        }

        showLoading();
        // Only the post id and the trimmed body are sent; the title field's text is not part of
        // the request.
        HttpUtil.subReport(mContext, mPostId, postContent, new HttpCallBackImp<BaseEntity>() {
            @Override
            public void success(BaseEntity baseEntity) {
                super.success(baseEntity);
                CommonUtils.notice(mContext, "发布成功", new CommonUtils.NoticeListener() {
                    @Override
                    public void onComfirm() {
                        finish();
                    }
                });
            }

            @Override
            public void login() {
                super.login();
                LoginActivity.forward(mContext);
                // The report screen closes after opening login, so the report must be started
                // again afterwards.
                finish();
            }

            @Override
            public void complete() {
                super.complete();
                // Hides the loading indicator shown just before the request.
                hideLoading();
            }
        });
    }
}
