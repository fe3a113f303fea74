/*
 * Renders one community post card: author avatar, name and time, HTML content, a two-column image
 * grid, colored category tags, counts and a click target. The two constructors that take
 * attributes inflate item_post_item and call initView, which builds the grid, its spacing and the
 * image adapter. setData then fills every view from a HomeCommunityPaperEntity and installs the
 * card's click handler. The click opens either the post detail or a user's post list, chosen by
 * goDetail and userId; these are set on the view by callers and read when the click happens.
 */
package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.PostSheetDetailActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.UserPostSheetListActivity;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.dialog.PreviewPicDialog;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.NewsCateEntity;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.TagUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemPostItem extends RelativeLayout {
    private View rootView;
    private Context mContext;

    private CommonViewAdapter<String> imgAdapter;
    private List<String> picUrlList;

    private int userId;
    /**
     * True (the default) makes a click open the post detail; false makes it open the post list for
     * userId.
     */
    private boolean goDetail = true;

    public boolean isGoDetail() {
        return goDetail;
    }

    public void setGoDetail(boolean goDetail) {
        this.goDetail = goDetail;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Only inflates the layout. initView, which creates the imgAdapter that setData uses, runs
     * only from the two constructors that take attributes.
     */
    public ItemPostItem(Context context) {
        super(context);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_post_item, this, true);
    }

    public ItemPostItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_post_item, this, true);
        initView(attrs);
    }

    public ItemPostItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_post_item, this, true);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        picUrlList = new ArrayList<>();
        RecyclerView listView = rootView.findViewById(R.id.img_listview);
        // Two columns, so items at odd adapter positions sit in the right column.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        int space = CommonUtils.dip2px(mContext, 8);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only right-column items get an 8dp left gap, so the columns are separated by a
                // single gap; every item also gets an 8dp top gap.
                if (parent.getChildAdapterPosition(view) % 2 != 0) {
                    outRect.left = space;
                }
                outRect.top = space;
                // The width is known only after layout, so the height is set in a posted task as
                // 9/16 of the width. For example, 320px wide gives (320*9)/16 = 180px tall.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = view.getWidth();
                        view.getLayoutParams().height = (width * 9) / 16;
                    }
                });
            }
        });
        // The adapter starts on the empty picUrlList; setData swaps in the post's own image list.
        imgAdapter = new CommonViewAdapter<>(R.layout.item_post_sheet_imgs, picUrlList, new CommonViewAdapter.BindViewListener<String>() {
            @Override
            public void onConvert(BaseViewHolder holder, String imgUrl) {
                ImageView imgView = holder.findView(R.id.img_box);
                Glide.with(mContext).load(imgUrl).into(imgView);
                // Tapping any picture opens a preview dialog for that picture's URL.
                imgView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new PreviewPicDialog(mContext, imgUrl).show();
                    }
                });
            }
        });
        listView.setAdapter(imgAdapter);
    }

    public void setData(HomeCommunityPaperEntity mHomeCommunityPaperEntity) {
        ImageView avatarImage = rootView.findViewById(R.id.avatar_img);
        String avatarUrl = mHomeCommunityPaperEntity.getUser().getAvatar();
        // A null avatar URL becomes empty, so the contains checks below run without error and skip
        // loading.
        if (avatarUrl == null) {
            avatarUrl = "";
        }
        // Loads only URLs that contain jpg, png or jpeg anywhere. For example, "a.jpeg" loads,
        // while "a.webp" does not and the view keeps whatever image it had.
        if (avatarUrl.contains("jpg") || avatarUrl.contains("png") || avatarUrl.contains("jpeg")) {
            if (mContext != null) {
                Glide.with(mContext).load(avatarUrl).into(avatarImage);
            }
        }
        TextView nameText = rootView.findViewById(R.id.name_textview);
        TextView timeText = rootView.findViewById(R.id.time_texview);
        nameText.setText(mHomeCommunityPaperEntity.getUser().getNickname());
        timeText.setText(mHomeCommunityPaperEntity.getCreatetime_text());

        TextView content_textview = rootView.findViewById(R.id.content_textview);
        // The content is parsed as HTML, so markup in the post is rendered rather than shown as
        // text.
        content_textview.setText(Html.fromHtml(mHomeCommunityPaperEntity.getContent()));
        imgAdapter.setList(mHomeCommunityPaperEntity.getImage());

        LinearLayoutCompat linearLayoutCompat = rootView.findViewById(R.id.tag_container);
        // Cleared first, so binding the same view to another post does not stack new tags on top
        // of the old ones.
        linearLayoutCompat.removeAllViews();
        for (int i = 0; i < mHomeCommunityPaperEntity.getCate().size(); i++) {
            NewsCateEntity newsCateEntity = mHomeCommunityPaperEntity.getCate().get(i);
            MyTextView myTextView = new MyTextView(mContext);
            myTextView.setText(newsCateEntity.getName());
            linearLayoutCompat.addView(myTextView);
            // Called after addView, with the tag's color value and its position i in the category
            // list.
            TagUtils.fixTagParam(mContext, myTextView, newsCateEntity.getColorvalue(), i);
        }

        TextView collection_text = rootView.findViewById(R.id.collection_text);
        TextView like_text = rootView.findViewById(R.id.like_text);
        TextView comment_num_textview = rootView.findViewById(R.id.comment_num_textview);
        // Appending "" turns each count into its text form before it is set.
        collection_text.setText(mHomeCommunityPaperEntity.getCollection_num() + "");
        like_text.setText(mHomeCommunityPaperEntity.getLike_num() + "");
        comment_num_textview.setText(mHomeCommunityPaperEntity.getComment_num() + "");

        this.findViewById(R.id.root_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // goDetail and userId are read when the tap happens, so values set after setData
                // still apply.
                if (goDetail) {
                    PostSheetDetailActivity.forward(mContext, mHomeCommunityPaperEntity.getId());
                } else {
                    UserPostSheetListActivity.forward(mContext, userId);
                }
            }
        });
    }
}
