/*
 * Edits the user's avatar, nickname and bio and saves all three together. The post* fields hold
 * the values to send. loadData fills them, and the views, from HttpUtil.getMyProfile. After that
 * the bio watcher, the camera dialog and the nickname dialog each overwrite one field. The save
 * button sends whatever the three fields hold at that moment through HttpUtil.saveProfile and
 * reports either success or the server's message in a dialog. Each request shows loading before it
 * starts and hides it in complete().
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.belbenor.jilianshe.dialog.CameraDialogFragment;
import com.belbenor.jilianshe.dialog.InputDialog;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.UserProfile;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.MyTextWatcher;

/**
 * 设置自定义头像、昵称、个性
 */
public class MyProfileActivity extends BaseActivity {

    private Context mContext;
    private View btn_avatar;
    private ImageView avatar_img;
    private TextView nickname_textview;
    private View btn_modify_nickname;
    private View btn_save;
    private UserProfile mUserProfile;
    private EditText bio_edit;

    /**
     * These start as empty strings, so a save made before the profile has loaded sends empty
     * values rather than null.
     */
    private String postAvatar = "";
    private String postNickname = "";
    private String postBio = "";

    public static void forward(Context context) {
        Intent intent = new Intent(context, MyProfileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        mContext = this;
        setStutaBarTextColorIsBlack(true);
        initView();
    }

    private void initView() {

        btn_save = findViewById(R.id.btn_save);
        bio_edit = findViewById(R.id.bio_edit);
        btn_avatar = findViewById(R.id.btn_avatar);
        btn_modify_nickname = findViewById(R.id.btn_modify_nickname);
        nickname_textview = findViewById(R.id.nickname_textview);
        avatar_img = findViewById(R.id.avatar_img);

        // Every change to the field passes through here, including the setText in loadData, so
        // postBio keeps the field's current text.
        bio_edit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                postBio = charSequence.toString();
            }
        });

        btn_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog handles picking and uploading and passes back only the uploaded URL.
                // That URL becomes the avatar to save and is shown at once.
                new CameraDialogFragment(new CameraDialogFragment.Listener() {
                    @Override
                    public void onUploadSucess(String imageUrl) {
                        postAvatar = imageUrl;
                        Glide.with(mContext).load(imageUrl).into(avatar_img);
                    }
                }).show(getSupportFragmentManager(), "CameraDialogFragment");
            }
        });

        btn_modify_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens with the current postNickname as its starting text. On confirm
                // the new value is stored and shown, but it is not sent until save is pressed.
                new InputDialog(mContext, postNickname, new InputDialog.Listener() {
                    @Override
                    public void onConfirm(String text) {
                        postNickname = text;
                        nickname_textview.setText(postNickname);
                    }
                }).show();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading is shown here and hidden in the complete() override of this callback.
                showLoading();
                HttpUtil.saveProfile(mContext, postNickname, postBio, postAvatar, new HttpCallBackImp<BaseEntity>() {
                    @Override
                    public void success(BaseEntity data) {
                        super.success(data);
                        DialogUtils.showSuccess(mContext, new DialogUtils.NoticeListener() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                    }

                    @Override
                    public void fail(String data) {
                        super.fail(data);
                        // fail() receives the raw response body, and the warning dialog shows that
                        // body's "msg" field.
                        JSONObject jsonObject = JSONObject.parseObject(data);
                        DialogUtils.showWaring(mContext, jsonObject.getString("msg"), new DialogUtils.NoticeListener() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                    }

                    @Override
                    public void login() {
                        super.login();
                        // A save that needs login opens LoginActivity without finishing this
                        // screen, so the edits stay on it.
                        LoginActivity.forward(mContext);
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        hideLoading();
                    }
                });
            }
        });

        // This runs last, after every listener is attached, so the text it writes into bio_edit
        // also goes through the watcher.
        loadData();

    }

    private void loadData() {
        showLoading();
        HttpUtil.getMyProfile(mContext, new HttpCallBackImp<UserProfile>() {
            @Override
            public void success(UserProfile data) {
                super.success(data);
                // The server's values replace the post* fields and discard any edits made before
                // the load finished.
                mUserProfile = data;
                postBio = mUserProfile.getBio();
                postAvatar = mUserProfile.getAvatar();
                postNickname = mUserProfile.getNickname();
                // The avatar is loaded only when it is non-empty. An empty one leaves the image
                // view as the layout set it.
                if (!"".equals(postAvatar)) {
                    Glide.with(mContext).load(postAvatar).into(avatar_img);
                }
                nickname_textview.setText(postNickname);
                bio_edit.setText(postBio);
            }

            @Override
            public void login() {
                super.login();
                LoginActivity.forward(mContext);
                // A load that needs login closes this screen, because there is then no profile to
                // edit.
                finish();
            }

            @Override
            public void complete() {
                super.complete();
                hideLoading();
            }
        });
    }
}
