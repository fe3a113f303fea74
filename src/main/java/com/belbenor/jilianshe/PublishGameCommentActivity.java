/*
 * Lets the user rate a game, write a comment and attach one uploaded image, then posts them with
 * HttpUtil.addComment. The rating bar, text watcher and upload callback each write one field
 * (postScore, postContent, image), which addComment reads when publish is pressed. A long press on
 * the preview asks for confirmation and then clears the image. Success and failure both show the
 * server's message and close the screen on confirm; a login response offers to open the login
 * screen.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.belbenor.jilianshe.dialog.CameraDialogFragment;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.layout.CommonBtn;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.MyTextWatcher;

import per.wsj.library.AndRatingBar;

public class PublishGameCommentActivity extends BaseActivity {

    private Context mContext;
    /**
     * Reads 0 when the launching intent carries no gameId extra.
     */
    private int mGameId = 0;

    private EditText content_edit;
    private CommonBtn btn_publish;

    /**
     * Sent as 5.0 unless the user moves the rating bar.
     */
    private float postScore = 5.0f;
    /**
     * Stays null until the user types, and is sent unchanged in that case.
     */
    private String postContent;

    private ImageView img_box;
    /**
     * Holds only the latest uploaded URL; it is null when no image is attached or after a
     * confirmed removal.
     */
    private String image;
    private View container ;

    public static void forward(Context context, int gameId) {
        Intent intent = new Intent(context, PublishGameCommentActivity.class);
        intent.putExtra("gameId", gameId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_game_comment);
        setStutaBarTextColorIsBlack(true);
        mContext = this;
        mGameId = getIntent().getIntExtra("gameId", 0);
        initView();
    }

    private void initView() {
        container = findViewById(R.id.container);
        rating_bar = findViewById(R.id.rating_bar);
        content_edit = findViewById(R.id.content_edit);
        btn_publish = findViewById(R.id.btn_publish);
        img_box = findViewById(R.id.img_box) ;
        rating_bar.setOnRatingChangeListener(new AndRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(AndRatingBar andRatingBar, float v, boolean b) {
                postScore = v;
            }
        });
        content_edit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postContent = s.toString();
            }
        });
        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });
        findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhotoToUpload();
            }
        });

        img_box.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Removal happens only on confirm: image goes back to null so addComment sends no
                // image, and the preview is hidden.
                DialogUtils.showDialog(getActivity(), "温馨提示", "确定删除？", "确定", new DialogUtils.Listener() {
                    @Override
                    public void onConfirm() {
                        image = null ;
                        img_box.setVisibility(View.GONE);
                    }
                    @Override
                    public void onCancel() {

                    }
                });
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    private void addComment() {
        // Numbers are converted to strings by concatenation, so game 12 becomes "12" and a rating
        // of 4.5f becomes "4.5".
        HttpUtil.addComment(mContext, mGameId + "", postContent, "", "", "game", postScore + "", image, new HttpCallBackImp<BaseEntity>() {
            @Override
            public void success(BaseEntity baseEntity) {
                super.success(baseEntity);
                DialogUtils.showNoticeDialog(mContext, baseEntity.getMsg(), new DialogUtils.NoticeListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }

            @Override
            public void fail(String failMsg) {
                super.fail(failMsg);
                // The failure text is parsed as JSON into BaseEntity only to read its msg for the
                // warning dialog.
                BaseEntity baseEntity = JSON.parseObject(failMsg , BaseEntity.class);
                DialogUtils.showWaring(mContext, baseEntity.getMsg(), new DialogUtils.NoticeListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }

            @Override
            public void login() {
                super.login();
                // Unlike the other outcomes, this keeps the screen open; confirming opens the
                // login screen on top of it.
                DialogUtils.showDialog(getActivity(), "温馨提示", "该功能需要登录", "前往登录", new DialogUtils.Listener() {
                    @Override
                    public void onConfirm() {
                        LoginActivity.forward(mContext);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    //上传图片
    private void selectPhotoToUpload() {

        // Each successful upload replaces image and shows it in the preview, so the last upload
        // wins.
        new CameraDialogFragment(new CameraDialogFragment.Listener() {
            @Override
            public void onUploadSucess(String url) {
                image = url ;
                Glide.with(mContext).load(image).into(img_box);
                img_box.setVisibility(View.VISIBLE);
            }
        }).show(getSupportFragmentManager(), "CameraDialogFragment");
    }

    /**
     * Declared here but assigned in initView before the rating listener is set.
     */
    private AndRatingBar rating_bar;
}
