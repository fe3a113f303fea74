/*
 * Lets the user report another user. The target's id and nickname come in through the intent, the
 * nickname fills the title field, and a watcher mirrors the reason the user types into
 * postContent. submit rejects null or blank text; otherwise it shows a loading indicator and sends
 * the trimmed text with the user id. The screen closes after the success notice or after
 * redirecting to login.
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

/**
 * 举报用户
 */
public class SubReportForUserActivity extends BaseActivity {

    private Context mContext;
    private EditText title_edit;
    private EditText edit_text;
    private View btn_publish;
    private FlexboxLayout upload_container;
    private List<String> postImageList = new ArrayList<>();
    private String postContent ="";
    private String postTitle = "";
    /**
     * Defaults to -1 when the intent has no "mUserId" extra.
     */
    private int mUserId;
    private String mUserNickName;

    public static void forward(Context context, int userId,String userNickName){
        Intent intent = new Intent(context, SubReportForUserActivity.class);
        // These extra keys must match the ones read in onCreate.
        intent.putExtra("mUserId",userId);
        intent.putExtra("mUserNickName",userNickName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_report_for_user);
        mContext  = this;
        mUserId = getIntent().getIntExtra("mUserId",-1);
        mUserNickName = getIntent().getStringExtra("mUserNickName");
        setStutaBarTextColorIsBlack(true);
        initView();
    }

    private void initView() {
        title_edit = (EditText)findViewById(R.id.title_edit);
        edit_text = (EditText)findViewById(R.id.edit_text);
        btn_publish = findViewById(R.id.btn_publish);
        upload_container = (FlexboxLayout)findViewById(R.id.upload_container);

        // The nickname is only displayed; submit does not read the title field.
        title_edit.setText(mUserNickName);
        edit_text.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // submit reads this field rather than the view, so the watcher must stay attached
                // for any text to be sent.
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
        // Both the null check and the empty check show the same warning and return before any
        // loading indicator is shown.
        if(postContent == null){
            DialogUtils.showWaring(mContext, "请输入内容", new DialogUtils.NoticeListener() {
                @Override
                public void onConfirm() {
                }
            });
            return;
        }
        // Whitespace-only input such as "   " trims to "" and is rejected below.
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
        // The request carries only the user id and the trimmed reason.
        HttpUtil.subReportUser(mContext, mUserId, postContent, new HttpCallBackImp<BaseEntity>() {
            @Override
            public void success(BaseEntity baseEntity) {
                super.success(baseEntity);
                CommonUtils.notice(mContext, "提交成功", new CommonUtils.NoticeListener() {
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
                // Because this screen closes after opening login, the report must be started over
                // once the user signs in.
                finish();
            }

            @Override
            public void complete() {
                super.complete();
                // The loading indicator from showLoading above is hidden here.
                hideLoading();
            }
        });
    }
}
