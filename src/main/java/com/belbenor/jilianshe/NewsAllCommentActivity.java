/*
 * Shows one comment on a news item, with all of its replies, and lets the user reply to it. The
 * comment arrives as JSON in the intent together with the news id. initView fills the header views
 * from it and gives its child_comment list to a RecyclerView adapter. The CustomInputLayout is
 * pointed at this comment before the first send and again after each successful one. On success it
 * may show a reward dialog. Then loadReplies fetches the news item's comments again and swaps in
 * this comment's fresh reply list.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.CommentItemEntity;
import com.belbenor.jilianshe.http.entity.CommentItemWrapEntity;
import com.belbenor.jilianshe.layout.CustomInputLayout;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.DialogUtils;

import java.util.List;

public class NewsAllCommentActivity extends BaseActivity {

    private Context mContext;
    private String mNewsId;
    /**
     * Parsed once in onCreate. Its id is used to find the same comment again in the fetched list,
     * and it is passed to the input box as the reply target.
     */
    private CommentItemEntity mCommentItemEntity;
    private TextView title_textview;
    private ImageView avatar_img;
    private TextView nickname_textview;
    private TextView text_textview;
    private ImageView image_view;
    private TextView time_texview;
    private CustomInputLayout comment_box;
    private RecyclerView comment_recyclerview;
    private List<CommentItemEntity> commentList;
    private CommonViewAdapter<CommentItemEntity> commentAdapter;

    /**
     * jsonStr must be a serialized CommentItemEntity, because onCreate parses it back into one.
     */
    public static void forward(Context context, String newsId, String jsonStr) {
        Intent intent = new Intent(context, NewsAllCommentActivity.class);
        intent.putExtra("newsId", newsId);
        intent.putExtra("commentItemJson", jsonStr);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_all_comment);
        mNewsId = getIntent().getStringExtra("newsId");
        // Parsed before initView, which reads its fields straight away.
        mCommentItemEntity = JSON.parseObject(getIntent().getStringExtra("commentItemJson"), CommentItemEntity.class);
        setStutaBarTextColorIsBlack(true);
        mContext = this;
        initView();
    }

    private void initView() {
        title_textview = findViewById(R.id.title_textview);
        avatar_img = findViewById(R.id.avatar_img);
        nickname_textview = findViewById(R.id.nickname_textview);
        text_textview = findViewById(R.id.text_textview);
        image_view = findViewById(R.id.image_view);
        time_texview = findViewById(R.id.time_texview);


        // The title is the reply count plus a suffix. For example, a comment with 3 child comments
        // shows "3条回复".
        title_textview.setText(mCommentItemEntity.getChild_comment().size() + "条回复");
        if (!"".equals(mCommentItemEntity.getUser().getAvatar())) {
            Glide.with(mContext).load(mCommentItemEntity.getUser().getAvatar()).into(avatar_img);
        }
        nickname_textview.setText(mCommentItemEntity.getUser().getNickname());
        // The content is parsed as HTML, so markup in it is rendered rather than shown as text.
        text_textview.setText(Html.fromHtml(mCommentItemEntity.getContent()));
        // The image view is shown only for a non-empty image, so a comment without an image takes
        // no space.
        if (!"".equals(mCommentItemEntity.getImage())) {
            Glide.with(mContext).load(mCommentItemEntity.getImage()).into(image_view);
            image_view.setVisibility(View.VISIBLE);
        } else {
            image_view.setVisibility(View.GONE);
        }
        time_texview.setText(mCommentItemEntity.getCreatetime_text());

        comment_box = findViewById(R.id.comment_box);
        // The box posts news comments ("zixun") on mNewsId; its like and collect buttons act on
        // that news, whose state this screen does not know, so they start unset.
        comment_box.setActivity(getActivity(), "zixun", false, false, mNewsId, new CustomInputLayout.Listener() {
            @Override
            public void onCommentSuccess(String virtual_money, String score) {
                // Each reward counts as 0 when it is null. For example, virtual_money "0" and
                // score "3" give 0 and 3, and since 3 > 0 the dialog shows. Two values of "0" show
                // nothing. A non-numeric string makes Integer.parseInt throw.
                int virtualMoney = 0;
                int scoreInt = 0;
                if (virtual_money != null) {
                    virtualMoney = Integer.parseInt(virtual_money);
                }
                if (score != null) {
                    scoreInt = Integer.parseInt(score);
                }
                if (virtualMoney > 0 || scoreInt > 0) {
                    String msg = "发布成功：代币+" + virtual_money + ",积分+" + score;
                    DialogUtils.showSuccess(mContext, "温馨提示", msg, new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                }
                // A successful send clears the box's target, so it is set again for the next reply.
                comment_box.setCommentItemEntity(mCommentItemEntity, mNewsId);
                // The reload does not wait for the dialog, whose onConfirm is empty, so the list
                // refreshes whether or not a dialog is showing.
                loadReplies();
            }
        });
        // Every send from this screen is a reply to the shown comment.
        comment_box.setCommentItemEntity(mCommentItemEntity, mNewsId);

        // The adapter starts on the entity's own child list, so the rows match the count in the
        // title.
        commentList = mCommentItemEntity.getChild_comment();
        comment_recyclerview = findViewById(R.id.comment_recyclerview);
        comment_recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        // 8 dp is converted to pixels once, and every row then gets that value as its top offset.
        int topSpace = CommonUtils.dip2px(mContext, 8);
        comment_recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = topSpace;
            }
        });
        commentAdapter = new CommonViewAdapter<>(R.layout.item_comment_reply, commentList, new CommonViewAdapter.BindViewListener<CommentItemEntity>() {
            @Override
            public void onConvert(BaseViewHolder holder, CommentItemEntity data) {
                ImageView reply_avatar_img = holder.findView(R.id.avatar_img);
                // The avatar is cleared when it is empty, so a recycled row does not keep the
                // previous user's picture.
                if (!"".equals(data.getUser().getAvatar())) {
                    Glide.with(mContext).load(data.getUser().getAvatar()).into(reply_avatar_img);
                } else {
                    Glide.with(mContext).clear(reply_avatar_img);
                }
                TextView reply_nickname_textview = holder.findView(R.id.nickname_textview);
                reply_nickname_textview.setText(data.getUser().getNickname());
                TextView reply_text_textview = holder.findView(R.id.text_textview);
                reply_text_textview.setText(Html.fromHtml(data.getContent()));
                // The quoted comment's text shows above the reply only when it quotes one.
                TextView quote_textview = holder.findView(R.id.quote_textview);
                if (data.getQuote_content() != null && !"".equals(data.getQuote_content())) {
                    quote_textview.setText(data.getQuote_content());
                    quote_textview.setVisibility(View.VISIBLE);
                } else {
                    quote_textview.setVisibility(View.GONE);
                }
                // Set both ways, because the row may be recycled.
                ImageView reply_image_view = holder.findView(R.id.image_view);
                if (!"".equals(data.getImage())) {
                    Glide.with(mContext).load(data.getImage()).into(reply_image_view);
                    reply_image_view.setVisibility(View.VISIBLE);
                } else {
                    reply_image_view.setVisibility(View.GONE);
                }
                TextView reply_time_texview = holder.findView(R.id.time_texview);
                reply_time_texview.setText(data.getCreatetime_text());
            }
        });
        comment_recyclerview.setAdapter(commentAdapter);


    }

    /**
     * Fetches the news' comments again and shows this comment's replies, and their count, as the
     * server now has them.
     */
    private void loadReplies() {
        // This fetches the news item's whole comment list, sorted by createtime descending, and
        // then picks the shown comment out of it.
        HttpUtil.getComment(mContext, mNewsId, "zixun", "createtime", "desc", new HttpCallBackImp<CommentItemWrapEntity>() {
            @Override
            public void success(CommentItemWrapEntity entity) {
                super.success(entity);
                for (CommentItemEntity parent : entity.getData()) {
                    // Only a parent whose id equals the shown comment's id updates the title and
                    // the list. If none matches, the old replies stay on screen.
                    if (parent.getId() == mCommentItemEntity.getId()) {
                        commentList = parent.getChild_comment();
                        title_textview.setText(commentList.size() + "条回复");
                        // setList replaces the adapter's data with the fetched replies, so the
                        // rows and the title count agree again.
                        commentAdapter.setList(commentList);
                    }
                }
            }
        });
    }
}
