/*
 * Builds and submits a quiz question made of a title, optional body text, up to nine uploaded
 * images and two to seven lettered answer options. The title and body are copied into fields as
 * the user types, and option text is written straight into the shared optionList. Tapping,
 * deleting or dragging an option re-letters the list, rebuilds the answer string and refreshes the
 * adapter. save() checks the collected state, serialises the images and options, and sends them
 * through HttpUtil.addQuestion. After a successful post, the form is reset to its starting state.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.belbenor.jilianshe.config.Config;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.dialog.CameraDialogFragment;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.QuestionOption;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.utils.MyTextWatcher;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every view listener is wired in initView(), and they all read and write the fields declared
 * below.
 */
public class PubQuestionActivity extends BaseActivity {

    private Context mContext;
    private View root_view,btn_publish;
    private View btn_addoption;
    private FlexboxLayout upload_container;
    private EditText edit_title,edit_content;
    private RadioGroup question_type_radiogroup;
    private TextView answer_textview;


    private int questionType =0;//题目类型(0为单选，1为多选)
    /**
     * These hold the request values sent by save(). postType is "S" or "D" and is set by the radio
     * listener; postAnswer is rebuilt by updateAnswerView().
     */
    private String postTitle = "",postContent= "",postImages = "",postOptionjson = "",postAnswer="",postType="";

    /**
     * Entries are the strings returned by the upload dialog, in upload order; each one becomes one
     * thumbnail and one comma-separated item in postImages.
     */
    private List<String> uploadedImgList;
    /**
     * Any method that resets this list assigns a new instance to the field, so the adapter
     * callbacks must always read the field rather than keep a copy.
     */
    private List<QuestionOption> optionList;
    private CommonViewAdapter<QuestionOption> mOptionAdapter;

    /**
     * The length of this array caps how many options can exist, because both addOption() and
     * reInitOptionName() take letters from it by position.
     */
    private String optionNames[];
    private Drawable selectedDraw,unselectedDraw;

    /**
     * Starts this screen from any Context, with no extras.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, PubQuestionActivity.class);context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_question);
        setStutaBarTextColorIsBlack(true);
        mContext = this;

        // With the dark theme on, the decorative background view is hidden.
        if(LocalStorageUtils.checkIsDarkTheme(this)){
            findViewById(R.id.exam_result_bg).setVisibility(View.GONE);
        }

        initView();
    }

    private void initView(){

        selectedDraw = getResources().getDrawable(R.drawable.icon_selected);
        unselectedDraw = getResources().getDrawable(R.drawable.icon_unselected);
        btn_publish = findViewById(R.id.btn_publish);
        answer_textview = findViewById(R.id.answer_textview);
        question_type_radiogroup = findViewById(R.id.question_type_radiogroup);
        edit_title = findViewById(R.id.edit_title);
        edit_content = findViewById(R.id.edit_content);
        upload_container = findViewById(R.id.upload_container);
        btn_addoption = findViewById(R.id.btn_addoption);
        root_view = findViewById(R.id.root_view);
        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        btn_addoption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOption();
            }
        });

        // Must exist before createUploadView(), which draws one tile per entry plus the add tile.
        uploadedImgList = new ArrayList<>();
        createUploadView();

        //textwatcher
        edit_content.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postContent = s.toString();
            }
        });
        edit_title.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postTitle = s.toString();
            }
        });
        // The first radio button is checked straight after this listener is set, and that fires
        // it, so postType holds a value before any save. Switching type does not clear selections
        // already made, which is why save() checks again for a single-choice answer.
        question_type_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String radiobtnText = ((RadioButton) findViewById(checkedId)).getText().toString();
                if("单选".equals(radiobtnText)){
                    questionType = 0;
                    postType ="S";
                }else{
                    questionType = 1;
                    postType ="D";
                }
            }
        });
        ((RadioButton)question_type_radiogroup.getChildAt(0)).setChecked(true);

        //option列表
        optionNames = new String[]{"A", "B", "C", "D", "E", "F","G"};
        optionList = new ArrayList<>();
        // Replaces the list created on the line above with three blank options A to C; this must
        // run before the adapter is built so the adapter receives that list.
        initOptionList();

        SwipeRecyclerView swipeRecyclerView = findViewById(R.id.option_listview);
        swipeRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        final int space = CommonUtils.dip2px(mContext,16);
        // Puts a 16dp gap above every option row.
        swipeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.top = space;//间隙
            }
        });

        /**
         * 左滑监听
         */
        swipeRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {

            // Each row gets one red delete item in its left swipe menu.
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                SwipeMenuItem itemEdit = new SwipeMenuItem(mContext);
                itemEdit.setText("删除");
                itemEdit.setHeight(56);
                itemEdit.setWidth(120);
                itemEdit.setTextColor(getResources().getColor(R.color.text_error));
                leftMenu.addMenuItem(itemEdit);

            }
        });

        /**
         * 点击监听
         */
        swipeRecyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int menuPosition = menuBridge.getPosition(); // 菜单的position。

                // Deletion is refused at two options, so a question never has fewer than two.
                if(optionList.size()<= 2){
                    Toast.makeText(mContext,"至少需要两个选项",Toast.LENGTH_SHORT).show();
                    return;
                }

                // After a removal there are fewer than seven options, so the add button is shown
                // again. The remaining options are then re-lettered and the answer is rebuilt; for
                // example, if C was the answer and B is deleted, C becomes B and the answer reads
                // "B".
                btn_addoption.setVisibility(View.VISIBLE);
                optionList.remove(position);
                reInitOptionName();
                updateAnswerView();

                mOptionAdapter.setList(optionList);

            }
        });

        swipeRecyclerView.setLongPressDragEnabled(true);
        swipeRecyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Letters are bound to positions, not to option text. If the first option is
                // selected and dragged into second place, it is re-lettered B and the answer
                // changes from "A" to "B".
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();

                Collections.swap(optionList, fromPosition, toPosition);
                mOptionAdapter.notifyItemMoved(fromPosition, toPosition);
                reInitOptionName();
                updateAnswerView();

                mOptionAdapter.setList(optionList);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        });

        // Binds one option row: its letter, an editable text field and a select toggle. Both the
        // watcher and the toggle find the bound item in optionList by object identity, not by
        // adapter position.
        mOptionAdapter = new CommonViewAdapter<QuestionOption>(R.layout.item_question_option_add,optionList,new CommonViewAdapter.BindViewListener<QuestionOption>() {
            @Override
            public void onConvert(BaseViewHolder helper, QuestionOption item) {
                for(int i=0;i<optionList.size();i++){
                    QuestionOption option =optionList.get(i);
                }

                TextView intro_textview = helper.findView(R.id.option_name_textview);
                intro_textview.setText(item.getIntro());

                EditText option_content_textview = helper.findView(R.id.option_content_textview);
                // A reused row still carries the watcher of the option it showed before; it is
                // dropped first, so neither this setText nor later typing writes into that option.
                option_content_textview.removeTextChangedListener((TextWatcher) option_content_textview.getTag());
                option_content_textview.setText(item.getOption());
                // A fresh watcher is made for each bind and stored as the view's tag, so the next
                // bind of this row can remove it.
                MyTextWatcher optionWatcher = new MyTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        super.onTextChanged(s, start, before, count);

                        int indx = 0;
                        for(int i=0;i<optionList.size();i++){
                            QuestionOption option =optionList.get(i);
                            if(item==option){
                                indx = i;
                            }
                        }
                        optionList.get(indx).setOption(s.toString());
                    }
                };
                option_content_textview.addTextChangedListener(optionWatcher);
                option_content_textview.setTag(optionWatcher);

                // The selection icon is loaded from the drawables cached in initView().
                ImageView imageView = helper.findView(R.id.img_select);
                if(item.isSelect){
                    Glide.with(mContext).load(selectedDraw).into(imageView);
                }else{
                    Glide.with(mContext).load(unselectedDraw).into(imageView);
                }
                helper.findView(R.id.btn_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In single-choice mode every option is cleared first. The target is then
                        // set to the opposite of its now-false state, so a tap always leaves
                        // exactly that option selected, even an option that was already selected.
                        // In multiple-choice mode the tap simply toggles the option.
                        if(questionType ==0){
                            //单选
                            for (QuestionOption option : optionList) {
                                option.setSelect(false);
                            }
                        }

                        int indx = 0;
                        for(int i=0;i<optionList.size();i++){
                            QuestionOption option =optionList.get(i);
                            if(item==option){
                                indx = i;
                            }
                        }

                        QuestionOption target = optionList.get(indx);
                        target.setSelect(!item.isSelect);

                        updateAnswerView();
                        mOptionAdapter.setList(optionList);
                    }
                });



            }
        });

        swipeRecyclerView.setAdapter(mOptionAdapter);

        //隐藏键盘
        root_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On a touch down outside the focused view, focus is cleared and the soft keyboard
                // is hidden.
                if(event.getAction() ==MotionEvent.ACTION_DOWN){
                    // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
                    View view = getCurrentFocus();
                    if (view != null) {
                        if (!CommonUtils.isViewContainsLocation(view,(int)event.getX(),(int)event.getY()) ) {
                            view.clearFocus();
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                }
                return false;//这里不拦截，否则拦截父窗口
            }
        });


        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Assigns a new list rather than clearing the old one; callers that reset the form must pass
     * the new list to the adapter.
     */
    private void initOptionList(){
        optionList = new ArrayList<>();
        for(int i=0;i<3;i++){
            QuestionOption option= new QuestionOption();
            option.setIntro(optionNames[i]);
            option.setOption("");
            option.setSelect(false);
            optionList.add(option);
        }
    }

    /**
     * The new option's letter is the one at the current count, so adding to A–C gives D. Once
     * seven options exist, the add button is hidden.
     */
    private void addOption(){
        QuestionOption option= new QuestionOption();
        option.setIntro(optionNames[optionList.size()]);
        option.setOption("");
        option.setSelect(false);
        optionList.add(option);
        mOptionAdapter.setList(optionList);
        if(optionList.size() >= optionNames.length){
            btn_addoption.setVisibility(View.GONE);
        }
    }

    /**
     * Gives letters again by position after a removal or a move, so the letters always run A, B,
     * C… with no gaps.
     */
    private void reInitOptionName(){
        //重新初始化选项名
        for(int i=0;i<optionList.size();i++){
            optionList.get(i).setIntro(optionNames[i]);
        }
    }

    /**
     * Joins the letters of the selected options in list order. With A and C selected, the result
     * is "A,C". With none selected, it is empty, and save() rejects that.
     */
    private void updateAnswerView(){
        //更新答案显示
        String ansStr ="";
        for(QuestionOption option:optionList){
            if(option.isSelect){
                if(!"".equals(ansStr)){
                    ansStr +=",";
                }
                ansStr += option.getIntro();
            }
        }
        postAnswer = ansStr;
        answer_textview.setText(ansStr);
    }

    /**
     * Number of images still allowed; it starts at 9, goes down on each successful upload and is
     * passed to the dialog as its limit.
     */
    private int restPickNum = 9;
    private void selectPhotoToUpload() {
        if(restPickNum<=0){
            return;
        }

        CameraDialogFragment  dialogFragment = new CameraDialogFragment(restPickNum, new CameraDialogFragment.Listener() {
            @Override
            public void onUploadSucess(String url) {
                uploadedImgList.add(url);

                // Each successful upload redraws the whole grid so the new thumbnail appears
                // before the add tile.
                restPickNum--;
                createUploadView();
            }
        });
        dialogFragment.show(getSupportFragmentManager(),"CameraDialogFragment");
    }

    /**
     * Rebuilds the image grid from uploadedImgList, with a trailing add tile.
     */
    private void createUploadView(){
        upload_container.removeAllViews();
        final int EDGE_MAGIN = CommonUtils.dip2px(mContext,16);
        // Three tiles fill the row, with two gaps between them and four edge-widths left over. For
        // example, with a 1080px screen and a 48px edge, each tile is (1080 − 6×48) / 3 = 264px,
        // and 3×264 + 2×48 = 888px.
        int SIZE =(int) ( (CommonUtils.getScreenWidth(mContext)-2*EDGE_MAGIN-4*EDGE_MAGIN)/3);

        // The count runs one past the list size, so the last index is always the add tile, even
        // when nine images are present.
        for(int i=0;i<uploadedImgList.size()+1;i++){
            final ImageView imageView = new ImageView(mContext);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if(i==uploadedImgList.size()){
                //添加图片框
                Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_upload_add_1)).into(imageView);
            }else{
                // Album uploads come back as full addresses, camera uploads as paths that are
                // joined to the base address only for display.
                String img = uploadedImgList.get(i);
                Glide.with(mContext).load(img.startsWith("http") ? img : Config.BASE_URL + "/" + img).into(imageView);
            }
            upload_container.addView(imageView);

            //设置宽高
            ViewGroup.LayoutParams layoutParam = imageView.getLayoutParams();
            layoutParam.width =  SIZE;
            layoutParam.height = SIZE;
            imageView.setLayoutParams(layoutParam);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)imageView.getLayoutParams();
            // Every third tile (indices 2, 5, 8) has no right margin, which ends each row of
            // three.
            if((i+1)%3!=0)
                layoutParams.rightMargin = EDGE_MAGIN;
            layoutParams.topMargin = EDGE_MAGIN;
            imageView.setLayoutParams(layoutParams);

            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(restPickNum<=0){
                        Toast.makeText(mContext,"单次最多能上传9张",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the add tile opens the picker; tapping a thumbnail does nothing, unless
                    // no picks are left, in which case it shows the limit toast.
                    if(finalI == uploadedImgList.size()){
                        selectPhotoToUpload();
                    }
                }
            });
        }
    }




    /**
     * Checks run in this order: title, then each option's text, then the answer, then the
     * single-choice rule. The first failure shows a toast and stops. The body text is not checked
     * and may be empty.
     */
    private void save(){
        postTitle = postTitle!=null? postTitle.trim():"";
        if("".equals(postTitle)){
            Toast.makeText(mContext,"请填写题目",Toast.LENGTH_SHORT).show();
            return;
        }

        // Rebuilt on each save from the current list, as one comma-separated string.
        postImages = "";
        for(int i=0;i<uploadedImgList.size();i++){
            if(!"".equals(postImages)){
                postImages +=",";
            }
            postImages +=  uploadedImgList.get(i);
        }

        //校验选项是否填写
        for (int i=0;i<optionList.size();i++){
            // The toast message numbers options from 1, not by letter.
            String content =  optionList.get(i).getOption();
            content = content!=null? content.trim():"";
            if("".equals(content)){
                Toast.makeText(mContext,"请输入第"+(i+1)+"的选项",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        //选项json
        JSONArray jsonArray = new JSONArray();
        // Each entry stores the letter under "option" and the typed text under "intro", for
        // example {"option":"A","intro":"…"}.
        for (QuestionOption option:optionList){
            JSONObject object = new JSONObject();
            object.put("option",option.getIntro());
            object.put("intro",option.getOption());
            jsonArray.add(object);
        }
        String optionJson = jsonArray.toJSONString();

        //答案
        postAnswer = postAnswer!=null? postAnswer.trim():"";
        if("".equals(postAnswer)){
            Toast.makeText(mContext,"请选择答案",Toast.LENGTH_SHORT).show();
            return;
        }
        // A single-choice question with more than one selected letter is rejected. This happens
        // when options were selected in multiple-choice mode and the type was then switched.
        if("S".equals(postType) && postAnswer.contains(",")){
            Toast.makeText(mContext,"单选答案只能有一个",Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading indicator shown here is hidden in complete().
        showLoading();
        HttpUtil.addQuestion(mContext, postTitle, postContent, postImages, optionJson, postAnswer, postType,new HttpCallBackImp<BaseEntity>(){
            @Override
            public void success(BaseEntity result) {
                super.success(result);
                // When the response has points data, the dialog reports the "money" and "score"
                // values it contains. Both branches reset the form the same way once the dialog is
                // confirmed.
                if(result.getPointsData()!=null){
                    String msg = "发布成功：代币+"+result.getPointsData().getString("money")+",积分+"+result.getPointsData().getString("score");
                    DialogUtils.showSuccess(mContext, "温馨提示", msg, new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {
                            // Resets title, body, images, answer and options to their starting
                            // state. The question type is not reset, so the selected radio button
                            // stays as it was.
                            edit_title.setText("");
                            postTitle ="";
                            uploadedImgList = new ArrayList<>();
                            restPickNum = 9;
                            createUploadView();
                            edit_content.setText("");
                            postContent = "";
                            postAnswer = "";
                            answer_textview.setText("");
                            initOptionList();
                            mOptionAdapter.setList(optionList);
                            btn_addoption.setVisibility(View.VISIBLE);

                        }
                    });
                }else{
                    DialogUtils.showSuccess(mContext, new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {
                            edit_title.setText("");
                            postTitle ="";
                            uploadedImgList = new ArrayList<>();
                            restPickNum = 9;
                            createUploadView();
                            edit_content.setText("");
                            postContent = "";
                            postAnswer = "";
                            answer_textview.setText("");
                            initOptionList();
                            mOptionAdapter.setList(optionList);
                            btn_addoption.setVisibility(View.VISIBLE);

                        }
                    });
                }
            }

            @Override
            public void complete() {
                // Runs after the request ends, and removes the indicator shown before it was sent.
                super.complete();
                hideLoading();
            }

            @Override
            public void login(){
                // When the callback reports that login is needed, this opens the login screen.
                super.login();
                LoginActivity.forward(mContext);
            }
        });

    }

}
