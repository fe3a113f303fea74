/*
 * Wraps BaseQuickAdapter so that each caller supplies its binding code through BindViewListener
 * instead of subclassing. The static handlePostItem binds one community post into a holder: an
 * author-only delete button, the avatar and text, a two-column image grid backed by a nested
 * CommonViewAdapter, tag chips, counters, and the follow, like and collection toggles. Each toggle
 * calls HttpUtil; on success it updates the post entity in place. For follow and like it also
 * calls notifyDataSetChanged on the given adapter, so the row is bound again from the new state.
 * HandlerListener lets the screen react to delete and state changes, and delPost is a
 * confirm-then-delete helper for the delete callback.
 */
package com.belbenor.jilianshe.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.BaseActivity;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.PostSheetDetailActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.UserHomePageActivity;
import com.belbenor.jilianshe.dialog.PreviewPicDialog;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.NewsCateEntity;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.utils.TagUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class CommonViewAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    private final BindViewListener mBindViewListener;
    /**
     * Static, so one listener is shared by every CommonViewAdapter, including the nested image
     * adapters; calling setTagListener on any instance replaces it for all of them.
     */
    private static TagListener mTagListener;
    /**
     * Shared press timestamps that the image-grid touch listener uses to tell a short tap from a
     * longer press.
     */
    private static long mDownTime = 0;
    private static long mUpTime = 0;

    public CommonViewAdapter(
            int layoutResId,
            List<T> data,
            BindViewListener bindViewListener
    ) {
        super(layoutResId, data);
        this.mBindViewListener = bindViewListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {
        // Every row is bound by the listener passed to the constructor, so that listener must not
        // be null.
        mBindViewListener.onConvert(holder,item);
    }

    @Override
    protected void convert(BaseViewHolder holder, T item, List<?> payloads) {
        super.convert(holder, item, payloads);
    }

    /**
     * Called from a BindViewListener for each post row. adapter is the list that gets refreshed
     * after follow and like changes, and listener receives delete and state-change events. Every
     * click handler is set again on each bind, replacing those from the holder's previous item, so
     * each handler captures the current item.
     */
    public static void handlePostItem(
            CommonViewAdapter adapter,
            Context mContext,
            BaseViewHolder holder,
            HomeCommunityPaperEntity dataItem,
            HandlerListener listener) {
        final HomeCommunityPaperEntity item = dataItem;
        // Only the author may delete the post
        ImageView btnDel = holder.findView(R.id.btn_del);
        if (LocalStorageUtils.getMyUserInfo(mContext).getUser_id() == item.getUser_id()) {
            btnDel.setVisibility(View.VISIBLE);
        }else {
            btnDel.setVisibility(View.GONE);
        }
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDel(item);
            }
        });
        RoundedImageView user_avatar_img = holder.findView(R.id.user_avatar_img);
        // With an empty avatar no load is made, and the view is cleared of any earlier image.
        if (!"".equals(item.getUser().getAvatar())) {
            Glide.with(mContext).load(item.getUser().getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).into(user_avatar_img);
        } else {
            Glide.with(mContext).clear(user_avatar_img);
        }
        user_avatar_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserHomePageActivity.forward(mContext,item.getUser_id());
            }
        });
        ((TextView)holder.findView(R.id.user_name)).setText(item.getUser().getNickname());
        ((TextView)holder.findView(R.id.publish_time)).setText(item.getCreatetime_text());
        ((TextView)holder.findView(R.id.content)).setText(item.getContent());
        // Image grid
        RecyclerView imgsRecyclerView = holder.findView(R.id.img_listview);
        // The span count is fixed at 2, so positions 0 and 1 form the first row, 2 and 3 the
        // second, and so on.
        GridLayoutManager imgsManager = new GridLayoutManager(mContext,2);
        final int space = CommonUtils.dip2px(mContext,4);
        imgsRecyclerView.setLayoutManager(imgsManager);
        // Clear decorations left over from a recycled view
        for (int p=0; p< imgsRecyclerView.getItemDecorationCount(); p++) {
            imgsRecyclerView.removeItemDecoration(imgsRecyclerView.getItemDecorationAt(p));
        }
        // Even positions (the left column) get space on their right, and odd positions get space
        // on their left, so the columns end up 2*space apart. With dip2px of 4 that is 8dp between
        // columns, plus 4dp above every image, including the first row.
        imgsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if(position%2==0){
                    outRect.right = space;
                }else{
                    outRect.left = space;
                }
                outRect.top = space;
            }
        });
        // A short tap on the image grid opens the post detail
        imgsRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each down event records the press time. On the matching up event, a press
                // shorter than 200 ms counts as a tap: it opens the detail and resets both times.
                if (motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
                    mDownTime = System.currentTimeMillis();
                }
                if (motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    mUpTime = System.currentTimeMillis();
                    if (mUpTime-mDownTime<200) {
                        PostSheetDetailActivity.forward(mContext, item.getId());
                        mDownTime = 0;
                        mUpTime = 0;
                        return false;
                    }
                }
                // Returning true consumes every other event, including the down, so the grid's own
                // touch handling does not receive them.
                return true;
            }
        });
        // Nested adapter over the post's list of image URLs. Each image loads with full disk
        // caching and opens a PreviewPicDialog when tapped.
        CommonViewAdapter mediaAdapter = new CommonViewAdapter<String>(R.layout.item_post_sheet_imgs, item.getImage(),new BindViewListener<String>() {
            @Override
            public void onConvert(BaseViewHolder holder, final String mediaItem) {
                final ImageView imageView = holder.findView(R.id.img_box);
                Glide.with(mContext).load(mediaItem).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PreviewPicDialog previewPicDialog = new PreviewPicDialog(mContext,mediaItem);
                        previewPicDialog.show();
                    }
                });
            }
        });
        imgsRecyclerView.setAdapter(mediaAdapter);
        // Tags
        LinearLayoutCompat tagContainer = holder.findView(R.id.tag_container);
        // Chips are created fresh on each bind, so the container is emptied first to drop chips
        // left from a recycled row.
        tagContainer.removeAllViews();

        for (int i = 0; i< item.getCate().size(); i++) {
            final NewsCateEntity temp = item.getCate().get(i);
            final MyTextView tagTextView = new MyTextView(mContext);
            tagTextView.setText(temp.getName());
            tagContainer.addView(tagTextView);
            TagUtils.fixTagParam(mContext,tagTextView,temp.getColorvalue(),i);
            tagTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mTagListener != null) {
                        mTagListener.onTagClick(temp);
                    }
                }
            });
        }

        ((TextView)holder.findView(R.id.collection_text)).setText(item.getCollection_num()+"");
        ((TextView)holder.findView(R.id.like_text)).setText(item.getLike_num()+"");
        ((TextView)holder.findView(R.id.comment_num_textview)).setText(item.getComment_num()+"");

        // Follow / unfollow, hidden on the user's own posts
        final View attentionBtn = holder.findView(R.id.attention_container);
        final View cancelAttentionBtn = holder.findView(R.id.cancel_attention_container);
        if (item.isIs_follow()) {
            attentionBtn.setVisibility(View.GONE);
            cancelAttentionBtn.setVisibility(View.VISIBLE);
        }else {
            attentionBtn.setVisibility(View.VISIBLE);
            cancelAttentionBtn.setVisibility(View.GONE);
        }
        // Runs after the follow state has been applied, so on the user's own post both buttons end
        // up hidden whatever is_follow says.
        if (LocalStorageUtils.getMyUserInfo(mContext).getUser_id() == item.getUser_id()) {
            attentionBtn.setVisibility(View.GONE);
            cancelAttentionBtn.setVisibility(View.GONE);
        }
        attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows the post's author by item.getUser().getId(). On success it sets
                // is_follow, tells the listener and rebinds every row, which swaps the two
                // buttons.
                HttpUtil.setFollowUser(mContext, item.getUser().getId(), new HttpCallBackImp<BaseEntity>() {
                    @Override
                    public void success(BaseEntity responseData) {
                        super.success(responseData);
                        item.setIs_follow(true);
                        listener.onAttention(item);
                        adapter.notifyDataSetChanged();
                    }
                    @Override
                    public void fail(String errorMsg) {
                        super.fail(errorMsg);
                        // fail expects errorMsg to be a JSON string with a msg field; that text is
                        // shown in a warning dialog.
                        JSONObject errorJson = JSONObject.parseObject(errorMsg);
                        DialogUtils.showWaring(mContext, errorJson.getString("msg"), new DialogUtils.NoticeListener() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                    }
                    @Override
                    public void complete() {
                        super.complete();
                    }
                    @Override
                    public void login() {
                        // After the base handling, the login callback opens LoginActivity.
                        super.login();
                        LoginActivity.forward(mContext);
                    }
                });
            }
        });
        cancelAttentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unfollow mirrors follow but has no fail override, so a failure gets only the
                // base class handling.
                HttpUtil.setUnfollowUser(mContext, item.getUser().getId(), new HttpCallBackImp<BaseEntity>() {
                    @Override
                    public void success(BaseEntity responseData) {
                        super.success(responseData);
                        item.setIs_follow(false);
                        listener.onAttention(item);
                        adapter.notifyDataSetChanged();
                    }
                    @Override
                    public void complete() {
                        super.complete();
                    }
                    @Override
                    public void login() {
                        super.login();
                        LoginActivity.forward(mContext);
                    }
                });
            }
        });
        // Like
        ImageView heart = holder.findView(R.id.heart);
        ImageView heartActive = holder.findView(R.id.heart_active);
        if (item.isIs_like()) {
            heart.setVisibility(View.GONE);
            heartActive.setVisibility(View.VISIBLE);
        }else {
            heart.setVisibility(View.VISIBLE);
            heartActive.setVisibility(View.GONE);
        }
        holder.findView(R.id.btn_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target state is fixed before the request, so success applies the direction
                // that was sent. For example, a post that is not liked with like_num 5 sends true
                // and ends liked with 6; a liked post with 5 sends false and ends with 4.
                final boolean like = !item.isIs_like();
                HttpUtil.changePaperLike(mContext, item.getId(), like, new HttpCallBackImp<BaseEntity>() {
                    @Override
                    public void success(BaseEntity responseData) {
                        super.success(responseData);
                        if (like) {
                            item.setIs_like(true);
                            item.setLike_num(item.getLike_num()+1);
                        }else {
                            item.setIs_like(false);
                            item.setLike_num(item.getLike_num()-1);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void complete() {
                        super.complete();
                    }

                    @Override
                    public void login() {
                        super.login();
                        LoginActivity.forward(mContext);
                    }
                });
            }
        });

        ImageView collection = holder.findView(R.id.collection);
        ImageView collectionActive = holder.findView(R.id.collection_active);
        if (item.isIs_collection()) {
            collection.setVisibility(View.GONE);
            collectionActive.setVisibility(View.VISIBLE);
        }else {
            collection.setVisibility(View.VISIBLE);
            collectionActive.setVisibility(View.GONE);
        }
        holder.findView(R.id.btn_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern for collection: like holds the new state, which is also the value
                // sent. Success updates the flag and the count and calls onAttention, but does not
                // refresh the adapter here.
                final boolean like = !item.isIs_collection();
                HttpUtil.changePaperCollection(mContext, item.getId(), !item.isIs_collection(), new HttpCallBackImp<BaseEntity>() {
                    @Override
                    public void success(BaseEntity responseData) {
                        super.success(responseData);
                        if (like) {
                            item.setIs_collection(true);
                            item.setCollection_num(item.getCollection_num()+1);
                        }else {
                            item.setIs_collection(false);
                            item.setCollection_num(item.getCollection_num()-1);
                        }
                        listener.onAttention(item);
                    }

                    @Override
                    public void complete() {
                        super.complete();
                    }

                    @Override
                    public void login() {
                        super.login();
                        LoginActivity.forward(mContext);
                    }
                });
            }
        });

        holder.findView(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping root_view opens the post detail for item.getId().
                PostSheetDetailActivity.forward(mContext, item.getId());
            }
        });
    }

    /**
     * The delete behind HandlerListener.onDel: after a confirm the signed-in user's post is deleted
     * and onDeleted reloads the list. mContext must be a BaseActivity, which shows the loading.
     */
    public static void delPost(Context mContext, HomeCommunityPaperEntity item, Runnable onDeleted) {
        // Loading is shown on confirm and hidden in complete whatever the outcome. onDeleted runs
        // only when the delete succeeds, and cancelling does nothing.
        DialogUtils.showDialog((Activity) mContext, "温馨提示", "确认删除?", "确认", new DialogUtils.Listener() {
            @Override
            public void onConfirm() {
                ((BaseActivity) mContext).showLoading();
                HttpUtil.delMyPost(mContext, item.getId(), new HttpCallBackImp<BaseEntity>() {
                    @Override
                    public void success(BaseEntity baseEntity) {
                        super.success(baseEntity);
                        onDeleted.run();
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        ((BaseActivity) mContext).hideLoading();
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void setTagListener(TagListener mTagListener) {
        this.mTagListener = mTagListener;
    }

    public interface TagListener{
        void onTagClick(NewsCateEntity cateItem);
    }

    /**
     * Binding callback used by convert; T is the adapter's item type.
     */
    public interface BindViewListener<T> {
        void onConvert(BaseViewHolder holder, T t);
    }

    /**
     * onDel is fired by the delete button. onAttention is fired after a successful follow,
     * unfollow or collection change.
     */
    public interface HandlerListener {
        void onDel(HomeCommunityPaperEntity original);
        void onAttention(HomeCommunityPaperEntity original);
    }
}
