/*
 * Lets the user compose a post from text, uploaded images and chosen platform categories, then
 * sends it with HttpUtil.addPosts. A text watcher keeps postContent current, and onResume appends
 * the static atText once when it has been set. CameraDialogFragment returns uploads one URL at a
 * time; each URL is added to postImageList, lowers restPickNum and rebuilds the image grid, whose
 * last tile opens the picker. Categories picked in CateDialogFragment replace selectedCateList and
 * are shown in a four-column grid. addPosts joins the image URLs and the category ids with commas
 * and shows the reward the server reports.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.dialog.CameraDialogFragment;
import com.belbenor.jilianshe.dialog.CateDialogFragment;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.MyTextWatcher;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PublishActivity extends BaseActivity {

    private Context mContext;
    private WeakReference<PublishActivity> weakReference = new WeakReference<>(this);
    /**
     * Static, so any code can set it before this screen resumes; onResume reads it once and then
     * sets it back to null.
     */
    public static String atText;

    private EditText edit_text;
    private View btn_publish;
    private View btn_at;
    private View btn_select_cate;

    private FlexboxLayout upload_container;

    private RecyclerView list_view;
    private CommonViewAdapter<PlatformCateEntity> listAdapter;

    /**
     * Holds only the categories flagged as selected in the last dialog result. It is handed back
     * to the dialog as the current choice, and addPosts reads its ids.
     */
    private List<PlatformCateEntity> selectedCateList;

    private final int WHAT_LOAD_PUBLISH_SUCCESS = 0;
    private final int WHAT_LOAD_PUBLISH_LOGIN = 1;

    /**
     * Kept in upload order; addPosts sends it in that order.
     */
    private List<String> postImageList = new ArrayList<>();
    private String postContent = "";

    /**
     * Goes down by one for each uploaded image. At zero the picker no longer opens, and tapping
     * any tile shows the limit toast instead.
     */
    private int restPickNum = 9;

    public static void forward(Context context) {
        Intent intent = new Intent(context, PublishActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        setStutaBarTextColorIsBlack(true);
        mContext = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Text is appended only if the content does not already contain it. Clearing atText
        // afterwards stops it being applied again on later resumes.
        if (atText != null) {
            if (!postContent.contains(atText)) {
                postContent += atText;
                edit_text.setText(postContent);
            }
            atText = null;
        }
    }

    private void initView() {
        edit_text = findViewById(R.id.edit_text);
        btn_publish = findViewById(R.id.btn_publish);
        upload_container = findViewById(R.id.upload_container);
        btn_at = findViewById(R.id.btn_at);
        btn_at.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameAtListActivity.forward(mContext);
            }
        });
        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPosts();
            }
        });
        // Keeps postContent equal to the field. This also fires when onResume calls setText, which
        // writes back the same value.
        edit_text.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postContent = s.toString();
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_select_cate = findViewById(R.id.btn_select_cate);
        btn_select_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator stays up until the dialog calls onLoadFinish.
                showLoading();
                new CateDialogFragment(selectedCateList, new CateDialogFragment.Listener() {
                    @Override
                    public void onLoadFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onSelect(List<PlatformCateEntity> list) {
                        // A new list is built so that unselected entries are dropped. For example,
                        // a dialog result of A (selected), B (not) and C (selected) gives [A, C].
                        selectedCateList = new ArrayList<>();
                        for (PlatformCateEntity cate : list) {
                            if (cate.isSelect()) {
                                selectedCateList.add(cate);
                            }
                        }
                        // The adapter gets the new list because the selectedCateList reference was
                        // just replaced.
                        listAdapter.setList(selectedCateList);
                    }

                    @Override
                    public void onClick(PlatformCateEntity entity) {
                    }
                }).show(getSupportFragmentManager(), "CateDialogFragment");
            }
        });

        selectedCateList = new ArrayList<>();
        list_view = findViewById(R.id.list_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        list_view.setLayoutManager(gridLayoutManager);
        // The gap is 16dp converted to pixels. The decoration below and the adapter both rely on
        // the four-column layout set above.
        final int space = CommonUtils.dip2px(mContext, 16);
        list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets a top gap. Each item gets a half-gap on its right except the
                // fourth column, so positions 0–2 get space/2, position 3 gets none, and 4–6 get
                // space/2 again.
                int x = parent.getChildAdapterPosition(view);
                outRect.top = space;
                if ((x + 1) % 4 != 0) {
                    outRect.right = space / 2;
                }
            }
        });

        listAdapter = new CommonViewAdapter<PlatformCateEntity>(R.layout.item_category_tag_1, selectedCateList, new CommonViewAdapter.BindViewListener<PlatformCateEntity>() {
            @Override
            public void onConvert(BaseViewHolder helper, PlatformCateEntity data) {
                TextView text_view = helper.findView(R.id.text_view);
                text_view.setText(data.getName());
            }
        });
        list_view.setAdapter(listAdapter);

        // postImageList is still empty on the first call, so only the add tile is drawn.
        createUploadView();
    }

    private void addPosts() {
        // Joins the URLs with commas only between items: ["a", "b"] becomes "a,b", and an empty
        // list sends "".
        String image_ids = "";
        for (String url : postImageList) {
            if (!"".equals(image_ids)) {
                image_ids += ",";
            }
            image_ids += url;
        }

        String cate_ids = "";
        for (PlatformCateEntity cate : selectedCateList) {
            if (!"".equals(cate_ids)) {
                cate_ids += ",";
            }
            cate_ids += cate.getId();
        }

        // complete() hides this loading indicator after the request ends.
        showLoading();
        HttpUtil.addPosts(mContext, image_ids, postContent, cate_ids, new HttpCallBackImp<JSONObject>() {
            @Override
            public void success(JSONObject result) {
                super.success(result);
                String money = result.getString("money");
                String integral = result.getString("score");

                // compareTo is used because BigDecimal.equals also compares scale, so "0.00" would
                // not equal 0.
                BigDecimal moneyDecimal = new BigDecimal(money);
                BigDecimal integralDecimal = new BigDecimal(integral);
                //equals不安全
                String msg = "";
                // The plain message is shown only when neither value is positive. For example,
                // money "0.00" with score "5" takes the else branch and shows both amounts.
                if (moneyDecimal.compareTo(new BigDecimal(0)) <= 0
                        && integralDecimal.compareTo(new BigDecimal(0)) <= 0) {
                    msg = "发布成功";
                } else {
                    msg = "发布成功：代币+" + money + ",积分+" + integral;
                }

                DialogUtils.showSuccess(mContext, "温馨提示", msg, new DialogUtils.NoticeListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }

            @Override
            public void login() {
                super.login();
                // Opens the login screen and closes this one, so the draft is not kept.
                LoginActivity.forward(mContext);
                finish();
            }

            @Override
            public void complete() {
                super.complete();
                hideLoading();
            }
        });
    }

    //上传图片
    private void selectPhotoToUpload() {
        // Returns without opening the dialog once no picks remain.
        if (restPickNum <= 0) {
            return;
        }
        // The remaining count is passed to the dialog as its limit. The listener then runs once
        // for each URL uploaded.
        new CameraDialogFragment(restPickNum, new CameraDialogFragment.Listener() {
            @Override
            public void onUploadSucess(String url) {
                // Every uploaded URL rebuilds the whole grid, so the new image appears just before
                // the add tile.
                postImageList.add(url);
                restPickNum -= 1;
                createUploadView();
            }
        }).show(getSupportFragmentManager(), "CameraDialogFragment");
    }

    private void createUploadView() {
        // The grid is rebuilt from scratch from postImageList every time, so old tiles and their
        // listeners are discarded.
        upload_container.removeAllViews();

        // Despite its name, dip10 is 16dp. Subtracting four gaps and splitting the rest by three
        // sizes three tiles per row; for example, a 1080px screen at density 3 gives 48px gaps,
        // 1080 − 192 = 888, and tiles of 296px.
        int dip10 = CommonUtils.dip2px(mContext, 16);
        int screenWidth = CommonUtils.getScreenWidth(mContext) - dip10 * 4;
        int itemWidth = (int) (screenWidth / 3d);
        // Loops size + 1 times; the extra index, equal to size, draws the add tile.
        for (int i = 0; i < postImageList.size() + 1; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (i == postImageList.size()) {
                Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_upload_add)).into(imageView);
            } else {
                Glide.with(mContext).load(postImageList.get(i)).into(imageView);
            }
            // The view is added before its params are read because a new view has no layout params
            // until a parent assigns them. The cast to margin params below depends on the
            // container's params.
            upload_container.addView(imageView);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            imageView.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            // Only the third tile in each row gets no right margin: indexes 0 and 1 get one, 2
            // does not, then 3 and 4 do and 5 does not.
            if ((i + 1) % 3 != 0) {
                lp.rightMargin = dip10;
            }
            lp.topMargin = dip10;
            imageView.setLayoutParams(lp);

            // The index is copied into a final local so the click listener can compare it with the
            // list size when it fires.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check runs before the index test, so at zero picks tapping any tile
                    // shows the toast.
                    if (restPickNum <= 0) {
                        Toast.makeText(mContext, "单次最多能上传9张", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (finalI == postImageList.size()) {
                        selectPhotoToUpload();
                    }
                }
            });
        }
    }
}
