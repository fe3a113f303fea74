/*
 * Shows question categories from HttpUtil.getQuestionCate in a three-column grid, lets the user
 * select up to three, then opens ExamActivity with the selected ids. Selection is stored in each
 * entity's select flag inside cateList. changeDataSelect toggles that flag, and the adapter
 * redraws the colors from it. The confirm button collects the flagged ids into a JSONArray and
 * stays on the screen when none are selected.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.QuestionCateEntity;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends BaseActivity {

    private Context mContext;
    private RecyclerView question_cate_listview;
    private CommonViewAdapter<QuestionCateEntity> commonViewAdapter;
    private List<QuestionCateEntity> cateList;

    /**
     * Resolved once in initView so that binding each item only picks between stored colors.
     */
    private int bgColorNormal ;
    private int textColorNormal;
    private int bgColorActive ;
    private int textColorActive ;

    public static void forward(Context context) {
        Intent intent = new Intent(context, QuestionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        mContext = this;
        setStutaBarTextColorIsBlack(true);
        initView();
    }

    private void initView() {
        bgColorNormal = getResources().getColor(R.color.question_cate_bg);
        textColorNormal = getResources().getColor(R.color.question_cate_text);
        bgColorActive = getResources().getColor(R.color.question_cate_bg_active);
        textColorActive = getResources().getColor(R.color.question_cate_text_active);

        // Starts empty so the adapter has a list before loadData replaces it with the server
        // result.
        cateList = new ArrayList<>();
        question_cate_listview = findViewById(R.id.question_cate_listview);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        question_cate_listview.setLayoutManager(layoutManager);
        final int space = CommonUtils.dip2px(mContext, 16);
        question_cate_listview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets a top gap. A full right gap is added except in the third column,
                // so positions 0 and 1 get space and 2 gets none.
                int position = parent.getChildAdapterPosition(view);
                if ((position + 1) % 3 != 0) {
                    outRect.right = space;
                }
                outRect.top = space;
            }
        });
        commonViewAdapter = new CommonViewAdapter<QuestionCateEntity>(R.layout.item_question_cate, cateList, new CommonViewAdapter.BindViewListener<QuestionCateEntity>() {
            @Override
            public void onConvert(BaseViewHolder helper, final QuestionCateEntity data) {
                MyTextView name_box = helper.findView(R.id.name_box);
                name_box.setText(data.getName());

                // Colors follow the select flag on every bind, so refreshing the list after a
                // toggle is enough to redraw the choice.
                if (data.isSelect()) {
                    name_box.setBackgroundColor(bgColorActive);
                    name_box.setTextColor(textColorActive);
                } else {
                    name_box.setBackgroundColor(bgColorNormal);
                    name_box.setTextColor(textColorNormal);
                }

                name_box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeDataSelect(data);
                    }
                });
            }
        });
        question_cate_listview.setAdapter(commonViewAdapter);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flagged ids go into the array, in list order. For example, selecting the
                // first and third categories sends their two ids in that order.
                JSONArray cat_ids = new JSONArray();
                for (int j = 0; j < cateList.size(); j++) {
                    QuestionCateEntity data = cateList.get(j);
                    if (data.isSelect()) {
                        cat_ids.add(data.getId());
                    }
                }
                if (cat_ids.isEmpty()) {
                    Toast.makeText(mContext, "请选择分类", Toast.LENGTH_SHORT).show();
                    return;
                }
                ExamActivity.forward(mContext, cat_ids);
                finish();
            }
        });
        loadData();
    }

    private void changeDataSelect(QuestionCateEntity data) {
        // The limit is checked only when adding a selection. With three already selected, tapping
        // a fourth unselected item shows the toast and changes nothing, while tapping a selected
        // one always deselects it.
        if (!data.isSelect()) {
            int num = 0 ;
            for (int i = 0 ; i < cateList.size() ; i++) {
                QuestionCateEntity cate = cateList.get(i);
                if(cate.isSelect()){
                    num ++ ;
                }
            }
            if (num >= 3) {
                Toast.makeText(mContext, "请最可选三个分类", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Toggles every entry whose id matches the tapped one, not just the tapped object.
        for (int i = 0; i < cateList.size(); i++) {
            QuestionCateEntity cateEntity = cateList.get(i);
            if (cateEntity.getId() == data.getId()) {
                cateEntity.setSelect(!cateEntity.isSelect());
            }
        }
        // The same list is set again so the adapter rebinds and the new colors show.
        commonViewAdapter.setList(cateList);
    }

    private void loadData() {
        HttpUtil.getQuestionCate(mContext, new HttpCallBackImp<List<QuestionCateEntity>>() {
            @Override
            public void success(List<QuestionCateEntity> result) {
                super.success(result);
                // cateList is pointed at the result so that selection and confirm work on the same
                // list given to the adapter.
                cateList = result;
                commonViewAdapter.setList(cateList);
            }
        });
    }


}
