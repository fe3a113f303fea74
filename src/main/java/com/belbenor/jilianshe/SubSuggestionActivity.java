/*
 * Screen for writing a feedback post with a title, body text and a grid of uploaded images. Text
 * watchers copy both fields into postTitle and postContent as the user types, so submit reads
 * those fields and not the views. The grid is rebuilt from postImageList, with one tile per stored
 * string plus a trailing add tile; tapping the add tile opens a camera dialog whose result is
 * appended to the list before the grid is redrawn. Publishing joins the images with commas and
 * sends them with the title and content through HttpUtil.subFeedback, and it closes the screen
 * once the success notice is confirmed.
 */
package com.belbenor.jilianshe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.belbenor.jilianshe.dialog.CameraDialogFragment;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.MyTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class SubSuggestionActivity extends BaseActivity {
    private Context mContext;
    /**
     * Strings returned by the camera dialog, in upload order; createUploadView draws one tile per
     * entry and submit joins them.
     */
    private List<String> postImageList =  new ArrayList<>();
    private FlexboxLayout upload_container;
    /**
     * Starts empty so that publishing without typing sends an empty string rather than null.
     */
    private String postContent = "";
    private String postTitle = "";
    private EditText edit_text,title_edit;
    private View btn_publish;

    public static void forward(Context mContext){
        mContext.startActivity(new Intent(mContext, SubSuggestionActivity.class));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_suggestion);
        mContext = this;
        setStutaBarTextColorIsBlack(true);
        initView();
    }

    private void initView(){
        title_edit = findViewById(R.id.title_edit);
        edit_text = findViewById(R.id.edit_text);
        btn_publish = findViewById(R.id.btn_publish);
        upload_container = findViewById(R.id.upload_container);
        // Each change replaces postTitle with the whole current field text, so the value always
        // matches what is on screen.
        title_edit.addTextChangedListener(new MyTextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postTitle = s.toString();
            }
        });
        edit_text.addTextChangedListener(new MyTextWatcher() {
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
        // Draws the first grid, which with an empty list holds only the add tile.
        createUploadView();
    }

    private void submit(){
        // Builds a comma-joined list, e.g. ["a", "b"] gives "a,b" and an empty list gives "".
        String postImageString = "";
        for(String item:postImageList){
            if(!"".equals(postImageString)){
                postImageString += ",";
            }
            postImageString += item;
        }
        // The spinner started here is hidden in the callback's complete step.
        showLoading();
        HttpUtil.subFeedback(mContext, postImageString, postContent, postTitle, new HttpCallBackImp<BaseEntity>(){
            @Override
            public void success(BaseEntity obj) {
                super.success(obj);
                // The screen closes only after the user confirms the success notice, not when the
                // request returns.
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
            }
            @Override
            public void complete() {
                super.complete();
                hideLoading();
            }
        });
    }

    private void selectPhotoToUpload(){
        CameraDialogFragment dialogFragment = new CameraDialogFragment(new CameraDialogFragment.Listener() {
            @Override
            public void onUploadSucess(String data) {
                postImageList.add(data);
                createUploadView();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "CameraDialogFragment");
    }

    /**
     * Clears and redraws every tile, so tile positions always match indexes in postImageList.
     */
    private void createUploadView(){
        upload_container.removeAllViews();
        @SuppressLint("UseCompatLoadingForDrawables") Drawable addIcon = getResources().getDrawable(R.drawable.icon_upload_add);
        int itemMargin=  CommonUtils.dip2px(mContext, 16);
        // three items per row
        int screenWidth = (CommonUtils.getScreenWidth(mContext) - (itemMargin * 4 + itemMargin * 2))/ 3;
        // Runs size + 1 times; the extra last index is the add tile.
        for(int i  = 0; i<postImageList.size()+1; i++){
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if(i==postImageList.size()){
                Glide
                        .with(mContext)
                        .load(addIcon)
                        .into(imageView);
            }else{
                Glide
                        .with(mContext)
                        .load(postImageList.get(i))
                        .into(imageView);
            }
            // The view is added first because its layout params are only set once it has a parent;
            // the cast below needs the container to supply margin-capable params.
            upload_container.addView(imageView);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = screenWidth;
            params.height = screenWidth;
            imageView.setLayoutParams(params);
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)imageView.getLayoutParams();
            // Tiles at i = 2, 5, 8… get no right margin, so each row of three ends flush.
            if((i+1) % 3 != 0){
                marginParams.rightMargin = itemMargin;
            }
            marginParams.topMargin = itemMargin;
            imageView.setLayoutParams(marginParams);
            int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Only the add tile responds to taps. Because the check uses the list size at
                    // click time, image tiles do nothing.
                    if(finalI==postImageList.size()){
                        selectPhotoToUpload();
                    }
                }
            });
        }
    }
}
