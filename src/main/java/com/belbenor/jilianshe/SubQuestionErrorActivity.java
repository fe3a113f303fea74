/*
 * Lets the user report an error in one quiz question. The question arrives as JSON in the intent,
 * and its title and options are shown read-only while the user writes a description and may attach
 * images. The selected option letters are captured once into postAnswer when the view is built. A
 * watcher mirrors the text field into postContent, and uploaded image addresses collect in
 * uploadedImgList, from which the image grid is rebuilt after each upload. save joins these into
 * the request and closes the screen after the success dialog is confirmed.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.component.LinearRecyclerView;
import com.belbenor.jilianshe.dialog.CameraDialogFragment;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.QuestionEntity;
import com.belbenor.jilianshe.http.entity.QuestionOption;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.utils.MyTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class SubQuestionErrorActivity extends BaseActivity {


    private Context mContext;
    private QuestionEntity mQuestionEntity;
    private String postContent ="";
    private String postImages = "";
    private String postAnswer = "";
    /**
     * Addresses returned by the upload dialog, in upload order; each one becomes a grid tile.
     */
    private List<String> uploadedImgList;
    /**
     * The entity travels as a fastjson string and is parsed back in onCreate, so its fields,
     * including each option's selection flag, must survive that round trip.
     */
    public static void forward(Context context,QuestionEntity questionEntity){
        Intent intent = new Intent(context,SubQuestionErrorActivity.class);
        intent.putExtra("questionJson", JSONObject.toJSONString(questionEntity));
        context.startActivity(intent);
    }
    private View root_view;
    private TextView text_title;
    private LinearRecyclerView<QuestionOption> option_listview;
    private TextView edit_content;
    private View btn_publish;
    private FlexboxLayout upload_container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_question_error);setStutaBarTextColorIsBlack(true);
        mContext = this;
        // In dark theme the decorative background view is hidden.
        if(LocalStorageUtils.checkIsDarkTheme(this)){
            findViewById(R.id.exam_result_bg).setVisibility(View.GONE);
        }
        String questionJson =getIntent().getStringExtra("questionJson");
        mQuestionEntity = JSONObject.parseObject(questionJson,QuestionEntity.class);
        initView();
    }

    private void initView() {
        root_view = findViewById(R.id.root_view);
        text_title = (TextView)findViewById(R.id.text_title);
        edit_content = (TextView)findViewById(R.id.edit_content);
        btn_publish = findViewById(R.id.btn_publish);
        upload_container = (FlexboxLayout)findViewById(R.id.upload_container);
        // Runs before any input, so the answer reflects the selections the question was opened
        // with.
        createAnswerStr();

        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        // Created before createUploadView, which reads its size to lay out the tiles; with an
        // empty list only the add tile is shown.
        uploadedImgList = new ArrayList<>();
        createUploadView();
        edit_content.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Kept in a field because save reads postContent, not the view.
                postContent = s.toString();
            }
        });
        text_title.setText(mQuestionEntity.getTitle());
        mQuestionEntity.getOptionjson();
        option_listview = (LinearRecyclerView) findViewById(R.id.option_listview);

        // Each option row shows its letter and its intro text.
        option_listview.init(8,R.layout.item_question_option, mQuestionEntity.getOptionjson(), true, new LinearRecyclerView.Listener<QuestionOption>() {
            @Override
            public void init(CommonViewAdapter<QuestionOption> commonViewAdapter) { }

            @Override
            public void onConvert(BaseViewHolder baseViewHolder, QuestionOption option, int i) {
                TextView option_textview = baseViewHolder.findView(R.id.option_textview);
                option_textview.setText(option.getOption());
                TextView intro_textview = baseViewHolder.findView(R.id.intro_textview);
                intro_textview.setText(option.getIntro());
            }
        });
        //点击四周去除焦点和隐藏键盘
        root_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the initial press is checked, and returning false leaves the touch event
                // unconsumed.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    View view1 = getCurrentFocus();
                    // Focus is cleared only when the press lands outside the focused view, so
                    // tapping inside the text field keeps the keyboard open.
                    if (view1 != null && !CommonUtils.isViewContainsLocation(view1,(int)motionEvent.getX(),(int)motionEvent.getY())) {
                        view1.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Joins the letter of each selected option with commas, as the quiz names its answers.
     * Selecting "A" and "C" gives "A,C", and selecting nothing gives "".
     */
    private void createAnswerStr(){
        String answer = "";
        for (QuestionOption option:mQuestionEntity.getOptionjson()) {
            if(option.isSelect){
                if(!"".equals(answer)){
                    answer +=",";
                }
                answer += option.getOption();
            }
        }
        postAnswer = answer;
    }

    private void selectPhotoToUpload() {
        CameraDialogFragment dialogFragment = new CameraDialogFragment(new CameraDialogFragment.Listener() {
            @Override
            public void onUploadSucess(String s) {
                // The new address is appended and the whole grid redrawn, so the add tile moves to
                // the end.
                uploadedImgList.add(s);
                createUploadView();
            }
        });
        dialogFragment.show(getSupportFragmentManager(),"CameraDialogFragment");
    }
    private void createUploadView() {
        // Tiles are rebuilt from scratch each time: one per uploaded image plus a trailing add
        // tile.
        upload_container.removeAllViews();
        int space = CommonUtils.dip2px(mContext,16);
        // Fits three square tiles per row: the screen width minus six spaces, divided by three. At
        // 16 dp = 48 px on a 1080 px screen this gives (1080 − 96 − 192) / 3 = 264 px.
        int width =(CommonUtils.getScreenWidth(mContext)-space*2- space*4)/3;
        for(int i=0;i<uploadedImgList.size()+1;i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if(i== uploadedImgList.size()){
                Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_upload_add_1)).into(imageView);
            }else{
                Glide.with(mContext).load(uploadedImgList.get(i)).into(imageView);
            }
            upload_container.addView(imageView);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = width;
            params.height = width;
            imageView.setLayoutParams(params);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            // The first and second tiles of each row get a right margin; the third (i = 2, 5, …)
            // ends the row without one.
            if((i+1)%3 != 0){
                marginLayoutParams.rightMargin = space;
            }
            marginLayoutParams.topMargin = space;
            imageView.setLayoutParams(marginLayoutParams);
            int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // finalI equals the list size only for the add tile, so tapping an image tile
                    // does nothing.
                    if(finalI == uploadedImgList.size()){
                        selectPhotoToUpload();
                    }
                }
            });
        }
    }
    private void save() {
        // Reset before joining, so repeated taps don't append the same addresses twice; for
        // example, ["a", "b"] becomes "a,b".
        postImages = "";
        for (int i=0;i< uploadedImgList.size();i++) {
            if(!"".equals(postImages)){
                postImages +=",";
            }
            postImages += uploadedImgList.get(i);
        }
        // Blank or whitespace-only content stops the request with a toast before the loading
        // indicator is shown.
        postContent = (postContent!=null?postContent.trim():"");
        if("".equals(postContent)){
            Toast.makeText(mContext,"请填写内容",Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        // The question id is sent as a string, along with the content, the joined image addresses
        // and the answer letters.
        HttpUtil.subQuestionError(mContext, mQuestionEntity.getId()+"", postContent, postImages, postAnswer, new HttpCallBackImp<BaseEntity>() {
            @Override
            public void success(BaseEntity baseEntity) {
                super.success(baseEntity);
                DialogUtils.showSuccess(mContext, new DialogUtils.NoticeListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }

            @Override
            public void complete() {
                super.complete();
                hideLoading();
            }

            @Override
            public void login() {
                // When the server requires login, the login screen opens on top and this screen
                // stays open.
                super.login();
                LoginActivity.forward(mContext);
            }
        });
    }
}
