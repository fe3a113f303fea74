/*
 * Runs an online quiz: the category ids passed in as a JSON string are sent to fetch a question
 * list, and the questions are then shown one at a time with their images and selectable options.
 * loadData fills questionList and builds myAnswerList with one empty answer per question, then
 * updateView renders the question at currentQuestionIndex. The next button stores the selected
 * option letters into myAnswerList at that index and advances. On the last question that button is
 * replaced by the save button, which stores the final answer, submits the whole list and opens the
 * result screen with the returned score.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.entity.AnswerEntity;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.QuestionEntity;
import com.belbenor.jilianshe.http.entity.QuestionOption;
import com.belbenor.jilianshe.layout.CommonBtn;
import com.belbenor.jilianshe.layout.CommonHeader;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线考试主页面
 */
public class ExamActivity extends BaseActivity {

    private CommonHeader common_header;
    private List<QuestionEntity> questionList;  //题目列表
    /**
     * Index into both questionList and myAnswerList; loadData builds the two lists with the same
     * size, so one index serves both.
     */
    private int currentQuestionIndex = 0; // 当前题目
    private List<AnswerEntity> myAnswerList; //答案列表
    /**
     * Keeps the last shown question when the index runs past the list, because updateView
     * reassigns it only for an index in range.
     */
    private QuestionEntity currentQuestion; // 当前题目实体
    private JSONArray mCateIdArr; // 题库类型数组

    private Context mContext;
    private TextView question_textview;
    private TextView contribution_textview;

    private RecyclerView img_listview;
    private CommonViewAdapter<String> imgAdapter;
    private List<String> imgList;

    private RecyclerView option_listview;
    private CommonViewAdapter<QuestionOption> optionAdapter;
    private List<QuestionOption> optionList;

    private View empty_layout, answer_container;
    private CommonBtn btn_answer, save_answer;
    private View btn_report_wrong;

    private int bgColor, textColor, bgColorActive, textColorActive;

    /**
     * The category id array travels as a JSON string under the cateIdList key and is parsed back
     * in onCreate.
     */
    public static void forward(Context mContext, JSONArray cateIdArr) {
        Intent intent = new Intent(mContext, ExamActivity.class);
        intent.putExtra("cateIdList", cateIdArr.toJSONString());
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        mContext = this;
        setStutaBarTextColorIsBlack(false);

        String idArrStr = getIntent().getStringExtra("cateIdList");
        mCateIdArr = JSONArray.parseArray(idArrStr);

        initView();
    }

    private void initView() {
        common_header = findViewById(R.id.common_header);
        bgColor = getResources().getColor(R.color.question_option_bg);
        textColor = getResources().getColor(R.color.question_option_text);
        bgColorActive = getResources().getColor(R.color.question_option_bg_active);
        textColorActive = getResources().getColor(R.color.question_option_text_active);

        // 初始化题目
        questionList = new ArrayList<>();
        answer_container = findViewById(R.id.answer_container);
        empty_layout = findViewById(R.id.empty_layout);
        question_textview = findViewById(R.id.question_textview);
        img_listview = findViewById(R.id.img_listview);
        option_listview = findViewById(R.id.option_listview);
        btn_answer = findViewById(R.id.btn_answer);
        save_answer = findViewById(R.id.save_answer);
        btn_report_wrong = findViewById(R.id.btn_report_wrong);
        contribution_textview = findViewById(R.id.contribution_textview);

        // 初始化图片视图
        imgList = new ArrayList<>();
        img_listview.setLayoutManager(new LinearLayoutManager(mContext));
        // This 8dp gap is reused as the top offset for every item of both the image list and the
        // option list.
        final int imgSpace = CommonUtils.dip2px(mContext, 8);
        img_listview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = imgSpace;
            }
        });
        imgAdapter = new CommonViewAdapter<String>(R.layout.item_question_img, imgList, new CommonViewAdapter.BindViewListener<String>() {
            @Override
            public void onConvert(BaseViewHolder baseViewHolder, String item) {
                ImageView view = baseViewHolder.findView(R.id.image_view);
                Glide.with(mContext).load(item).into(view);
            }
        });
        img_listview.setAdapter(imgAdapter);

        // 初始化选项列表
        optionList = new ArrayList<>();
        option_listview.setLayoutManager(new LinearLayoutManager(mContext));
        option_listview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = imgSpace;
            }
        });
        // Each bind recolours the row from item.isSelect, so a change in selection shows only
        // after the adapter is notified.
        optionAdapter = new CommonViewAdapter<QuestionOption>(R.layout.item_question_option, optionList, new CommonViewAdapter.BindViewListener<QuestionOption>() {
            @Override
            public void onConvert(BaseViewHolder baseViewHolder, QuestionOption item) {
                TextView option_textview = baseViewHolder.findView(R.id.option_textview);
                option_textview.setText(item.getOption());
                TextView intro_textview = baseViewHolder.findView(R.id.intro_textview);
                intro_textview.setText(item.getIntro());
                LinearLayoutCompat option_container = baseViewHolder.findView(R.id.option_container);
                if (item.isSelect) {
                    option_container.setBackgroundColor(bgColorActive);
                    option_textview.setTextColor(textColorActive);
                    intro_textview.setTextColor(textColorActive);
                } else {
                    option_container.setBackgroundColor(bgColor);
                    option_textview.setTextColor(textColor);
                    intro_textview.setTextColor(textColor);
                }
                // 点击事件
                option_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 取消其他选项
                        if ("S".equals(currentQuestion.getType())) {
                            for (QuestionOption op : optionList) {
                                op.setSelect(false);
                            }
                            item.setSelect(true);
                        } else {
                            item.setSelect(!item.isSelect);
                        }
                        optionAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        option_listview.setAdapter(optionAdapter);

        // 绑定事件, 下一题
        btn_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the answer by joining the option text of each selected row in list order;
                // for example, selecting B and then A in a list ordered A, B, C gives AB.
                StringBuilder stringBuilder = new StringBuilder();
                for (QuestionOption optionItem : optionList) {
                    if (optionItem.isSelect) {
                        stringBuilder.append(optionItem.getOption());
                    }
                }
                String answerText = stringBuilder.toString();
                if ("".equals(answerText)) {
                    DialogUtils.showWaring(mContext, "请选择答案", new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                    return;
                }
                // For type D questions the check counts characters of the joined answer, so with
                // single-letter options it demands at least two selections.
                if ("D".equals(currentQuestion.getType()) && answerText.length() < 2) {
                    DialogUtils.showWaring(mContext, "此题至少选择2个答案", new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                    return;
                }
                answerText = CommonUtils.sortStr(answerText); // 按照abcd顺序排列
                // The answer goes into the entry at the current index before the index moves on,
                // so each question's answer lands in the slot created for it in loadData.
                AnswerEntity answerEntity = myAnswerList.get(currentQuestionIndex);
                answerEntity.setAnswer(answerText);
                currentQuestionIndex += 1;
                // When the new index is the last one, updateView hides this button and shows
                // save_answer.
                updateView();
            }
        });

        // 绑定事件, 保存并提交
        save_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same collection and validation as the next button, repeated here because the
                // last question's answer never passes through btn_answer.
                StringBuilder stringBuilder = new StringBuilder();
                for (QuestionOption optionItem : optionList) {
                    if (optionItem.isSelect) {
                        stringBuilder.append(optionItem.getOption());
                    }
                }
                String answerText = stringBuilder.toString();
                if ("".equals(answerText)) {
                    DialogUtils.showWaring(mContext, "请选择答案", new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                    return;
                }
                if ("D".equals(currentQuestion.getType()) && answerText.length() < 2) {
                    DialogUtils.showWaring(mContext, "此题至少选择2个答案", new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                    return;
                }

                answerText = CommonUtils.sortStr(answerText); // 按照abcd顺序排列
                AnswerEntity answerEntity = myAnswerList.get(currentQuestionIndex);
                answerEntity.setAnswer(answerText);

                // 提交问卷
                showLoading();
                // The whole answer list, one id and answer string per question, is serialised to
                // JSON and submitted in a single request.
                HttpUtil.subQuestion(mContext, JSON.toJSONString(myAnswerList), new HttpCallBackImp<BaseEntity>() {
                    @Override
                    public void success(BaseEntity entity) {
                        super.success(entity);
                        // The response data is itself parsed as a JSON object to read its score
                        // field, which is handed to the result screen before this activity closes.
                        JSONObject dataObj = JSONObject.parseObject(entity.getData());
                        String score = dataObj.getString("score");
                        ExamResultActivity.forward(mContext, score);
                        finish();
                    }

                    @Override
                    public void login() {
                        super.login();
                        // When the call reports that login is needed, the login screen is opened
                        // without finishing this activity.
                        LoginActivity.forward(mContext);
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        // Hides the loading indicator shown just before the request.
                        hideLoading();
                    }
                });

            }
        });

        // 绑定事件, 题目反馈
        btn_report_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards the index so that an empty or exhausted list never reaches
                // questionList.get.
                if (currentQuestionIndex >= questionList.size()) {
                    return;
                }
                QuestionEntity questionEntity = questionList.get(currentQuestionIndex);
                SubQuestionErrorActivity.forward(mContext,questionEntity);
            }
        });

        loadData();
    }

    private void updateView() {
        // Scrolls the answer area back to the top so each new question starts at its title.
        answer_container.scrollTo(0,0);
        if(currentQuestionIndex < questionList.size()) {
            currentQuestion = questionList.get(currentQuestionIndex);
        }
        // The null check covers the case where no question has ever been in range.
        if (currentQuestion != null) {

            // 填充问题条目
            question_textview.setText(currentQuestion.getTitle());
            if ("D".equals(currentQuestion.getType())) {
                // Type D titles replace the plain title set just above with one carrying a
                // multiple-choice suffix.
                question_textview.setText(currentQuestion.getTitle()+" (多选题)");
            }

            // 填充图集
            imgList = currentQuestion.getImages();
            imgAdapter.setList(imgList);

            // 填充选项列表
            optionList = currentQuestion.getOptionjson();
            // The image and option lists are taken from the question entity itself, so selection
            // flags set on options live on that question's own objects.
            optionAdapter.setList(optionList);

            // 题目贡献信息
            if(currentQuestion.getContribution() == null || currentQuestion.getContribution().isEmpty()) {
                findViewById(R.id.contribution_box).setVisibility(View.GONE);
            } else {
                contribution_textview.setText(currentQuestion.getContribution());
                findViewById(R.id.contribution_box).setVisibility(View.VISIBLE);
            }
        }
        // 填充Header
        common_header.setText("答题（" + (currentQuestionIndex + 1) + "/" + questionList.size() + "）");
        // With 3 questions this becomes true at index 2; for a one-question list it is already
        // true on the first render, so only save_answer is offered.
        if(currentQuestionIndex == questionList.size() - 1) {
            btn_answer.setVisibility(View.GONE);
            save_answer.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {

        showLoading();
        HttpUtil.getQuestionList(mContext, mCateIdArr, new HttpCallBackImp<List<QuestionEntity>>() {
            @Override
            public void success(List<QuestionEntity> entity) {
                super.success(entity);
                // The fetched list replaces the empty one created in initView.
                questionList = entity;
                // An empty result shows the empty layout and hides the answer area and the next
                // and report buttons; myAnswerList is not built in that case.
                if (questionList.isEmpty()) {
                    empty_layout.setVisibility(View.VISIBLE);
                    answer_container.setVisibility(View.INVISIBLE);
                    btn_answer.setVisibility(View.GONE);
                    btn_report_wrong.setVisibility(View.GONE);
                } else {
                    common_header.setText("答题（1/" + questionList.size() + "）");
                    answer_container.setVisibility(View.VISIBLE);

                    // 初始化答案列表
                    List<AnswerEntity> list = new ArrayList<>();
                    // One answer per question, keyed by the question id turned into a string and
                    // starting blank, so its indices line up with questionList.
                    for (int i = 0; i < questionList.size(); i += 1) {
                        AnswerEntity item = new AnswerEntity();
                        item.setId("" + questionList.get(i).getId());
                        item.setAnswer("");
                        list.add(item);
                    }
                    myAnswerList = list;

                    // 更新视图
                    updateView();
                }
            }

            @Override
            public void complete() {
                super.complete();
                hideLoading();
            }

            @Override
            public void login() {
                super.login();
                LoginActivity.forward(mContext);
            }
        });
    }

}
