/*
 * Shows one community post with its author, content, images, tags and a threaded comment list, and
 * lets the user follow the author, share, report, and like or reply to comments. Opening it starts
 * initView, which wires the views and both lists, and then loadData fetches the post detail. Only
 * a successful detail response fills the header, hooks up the input box and first calls
 * loadCommentData. Comments are flattened into one list, with each parent followed by its replies.
 * A single adapter draws both kinds of row, and the like handlers update that shared list in
 * place.
 */
package com.belbenor.jilianshe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.dialog.PreviewPicDialog;
import com.belbenor.jilianshe.dialog.ShareDialog;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.CommentItemEntity;
import com.belbenor.jilianshe.http.entity.CommentItemWrapEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.NewsCateEntity;
import com.belbenor.jilianshe.layout.CustomInputLayout;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.TagUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖详情
 */
public class PostSheetDetailActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate before initView runs, because the listeners, Glide calls
     * and dialogs all use it as their context.
     */
    private Context mContext;


    /**
     * Post id read from the intent; it stays 0 if the extra is missing, and that 0 is then sent to
     * the detail, comment and report calls.
     */
    private int mPostId = 0;
    /**
     * Sort field sent to the comment request, always with "desc": "createtime" for newest first,
     * or "like_num" for the hot order. The sort buttons switch it and changeSortView reads it to
     * pick the highlighted button.
     */
    private String postOrderType = "createtime";


    /**
     * Starts this screen for a post; the "postId" extra key must match the one read back in
     * onCreate.
     */
    public static void forward(Context mContext, int postId) {
        Intent intent = new Intent(mContext, PostSheetDetailActivity.class);
        intent.putExtra("postId", postId);
        mContext.startActivity(intent);
    }


    /**
     * setContentView must come before initView, because initView looks up every view with
     * findViewById. mContext must also be set first, because initView uses it right away for
     * dip2px and the adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_sheet_detail);
        setStutaBarTextColorIsBlack(true);
        mContext = this;
        this.mPostId = getIntent().getIntExtra("postId", 0);
        initView();

    }

    /**
     * Post detail from the last successful loadData; it is null until then, which is why the share
     * and avatar handlers return early.
     */
    private HomeCommunityPaperEntity mHomeCommunityPaperEntity;
    private ImageView avatar_img;
    private TextView name_textview;
    private TextView time_texview;
    private View btn_attention;
    private View btn_cancel_attention; // 查看取消关注的按钮
    private View attention_container; // 查看帖子详情，用户关注功能容器
    private View btn_sort_hot;
    private View btn_sort_time;
    private ImageView btn_sort_hot_img;
    private ImageView btn_sort_time_img;
    private TextView btn_sort_hot_text;
    private TextView btn_sort_time_text;

    private TextView content_textview; // 内容显示文本
    private FlexboxLayout images_container;// 帖子图片容器
    private LinearLayoutCompat tag_container; // 帖子标签容器
    private CustomInputLayout comment_box; // 评论组件


    /**
     * Binds all views and installs the click handlers for share, avatar and sorting. It builds the
     * 3-column image grid and the comment list adapter over the shared commentList, then starts
     * loadData. Handlers that need post data are installed later in loadData's success.
     */
    private void initView() {
        // 获取UI控件引用
        avatar_img = findViewById(R.id.avatar_img);
        name_textview = findViewById(R.id.name_textview);
        time_texview = findViewById(R.id.time_texview);
        btn_attention = findViewById(R.id.btn_attention);
        btn_cancel_attention = findViewById(R.id.btn_cancel_attention);
        attention_container = findViewById(R.id.attention_container);
        content_textview = findViewById(R.id.content_textview);
        images_container = findViewById(R.id.images_container);
        tag_container = findViewById(R.id.tag_container);
        comment_box = findViewById(R.id.comment_box);

        btn_sort_hot = findViewById(R.id.btn_sort_hot);
        btn_sort_time = findViewById(R.id.btn_sort_time);
        btn_sort_time_img = findViewById(R.id.btn_sort_time_img);
        btn_sort_time_text = findViewById(R.id.btn_sort_time_text);
        btn_sort_hot_img = findViewById(R.id.btn_sort_hot_img);
        btn_sort_hot_text = findViewById(R.id.btn_sort_hot_text);

        // 设置分享按钮点击事件
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs the loaded post id and title, so a tap before the detail arrives
                // does nothing.
                if (mHomeCommunityPaperEntity == null) {
                    return;
                }
                // Builds an in-app deep link holding the post id. This link is then URL-encoded,
                // with the platform default charset, into the page parameter of the share URL.
                String gotoScheme = "scheme://app.example/app?page=postDetail&id=" + mHomeCommunityPaperEntity.getId();
                String shareUrl = "https://app.example/index/index/download?page=" + URLEncoder.encode(gotoScheme);
                // The share callbacks are all empty, so completion, error, cancel and warning
                // results are ignored here.
                ShareDialog shareDialog = new ShareDialog(
                        mContext,
                        getActivity(),
                        shareUrl,
                        mHomeCommunityPaperEntity.getTitle(),
                        new IUiListener() {
                            @Override
                            public void onComplete(Object o) {
                            }

                            @Override
                            public void onError(UiError uiError) {
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onWarning(int i) {
                            }
                        });
                shareDialog.show(getSupportFragmentManager(), "ShareDialog");
            }
        });

        // 设置点击头像事件
        avatar_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHomeCommunityPaperEntity == null) {
                    return;
                }
                // Opens the post author's profile by user id, not the comment authors' profiles,
                // which their own rows handle.
                UserHomePageActivity.forward(mContext, mHomeCommunityPaperEntity.getUser_id());
            }
        });

        // 热门按钮点击事件
        btn_sort_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each sort tap refreshes the button colours and then reloads the whole comment
                // list from the server in the new order; nothing is sorted locally.
                postOrderType = "like_num";
                changeSortView();
                loadCommentData();


            }
        });

        btn_sort_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postOrderType = "createtime";
                changeSortView();
                loadCommentData();
            }
        });

        // 设置图片列表
        RecyclerView img_recyclerview = findViewById(R.id.img_listview);
        // The post images are shown three per row; the item layout's name suggests square cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        // Gap size in pixels from 2dp, captured by the decoration below. For example, if it
        // converts to 4 px, the decoration works with spacing = 4.
        int spacing = CommonUtils.dip2px(mContext, 2);
        img_recyclerview.setLayoutManager(gridLayoutManager);

        // 设置Gridlayout的间隔
        img_recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {


            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Offsets depend on the adapter position, not on the child index. Every cell gets
                // the full spacing on top so rows are separated.
                int itemPosition = parent.getChildAdapterPosition(view);
                outRect.top = spacing;
                //判断一：对列数求余，余为“0”的是第一列
                if (itemPosition % 3 == 0) {
                    outRect.right = spacing;
                } else {
                    //判断二：根据当前位置及其右相邻位置的奇偶决定左右间隔
                    if ((itemPosition + 1) % 2 == 0 || itemPosition % 2 == 0) {
                        // Reached by positions such as 1 and 2. Position 1 has 1+1 even, and
                        // position 2 is itself even, so each gets left = 2 and right = 2, which
                        // splits the gap between neighbours.
                        outRect.left = spacing / 2;
                        outRect.right = spacing / 2;
                    } else {
                        outRect.left = spacing;
                    }
                }


            }
        });


        // Backing list handed to imgAdapter; loadData later replaces its content through
        // imgAdapter.setList with the post's images.
        postImgs = new ArrayList<>();


        // Each image cell loads its URL with Glide and opens a full-screen preview dialog of that
        // same URL when tapped.
        imgAdapter = new CommonViewAdapter<String>(R.layout.item_post_sheet_imgs_wight_height_rate_1, postImgs, new CommonViewAdapter.BindViewListener<String>() {
            @Override
            public void onConvert(BaseViewHolder baseViewHolder, String data) {
                ImageView imageView = baseViewHolder.findView(R.id.img_box);
                Glide.with(mContext).load(data).into(imageView);

                // 设置图片预览效果
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PreviewPicDialog previewPicDialog = new PreviewPicDialog(mContext, (String) data);
                        previewPicDialog.show();

                    }
                });
            }
        });
        img_recyclerview.setAdapter(imgAdapter);


        // Vertical gap of 8dp put above every comment row by the decoration below.
        int commentSpace = CommonUtils.dip2px(mContext, 8);

        RecyclerView.ItemDecoration commentItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = commentSpace;

            }
        };

        // 设置评论列表的配置
        commentList = new ArrayList<>();
        // Comments scroll vertically. The adapter is bound to commentList now, and loadCommentData
        // later swaps in new lists through setList.
        comment_recyclerview = findViewById(R.id.comment_recyclerview);
        comment_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // One row layout serves three cases. A null item is the empty placeholder, a comment with
        // isChild false fills parent_box, and a child comment fills child_box. Every branch sets
        // visibility both ways because row views are reused.
        commentAdapter = new CommonViewAdapter<CommentItemEntity>(R.layout.item_comment, commentList, new CommonViewAdapter.BindViewListener<CommentItemEntity>() {
            @Override
            public void onConvert(BaseViewHolder baseViewHolder, CommentItemEntity data) {
                // loadCommentData puts a single null into the list when there are no comments, and
                // that null lands here to show the empty message.
                if (data == null) {
                    baseViewHolder.findView(R.id.empty_text_view).setVisibility(View.VISIBLE);
                    baseViewHolder.findView(R.id.parent_box).setVisibility(View.GONE);
                    // Tapping the empty message calls setFocus(false) on the input box; replies
                    // from rows call setFocus(true) instead.
                    baseViewHolder.findView(R.id.empty_text_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 打开评论器
                            comment_box.setFocus(false);

                        }
                    });

                } else {
                    baseViewHolder.findView(R.id.empty_text_view).setVisibility(View.GONE);
                    baseViewHolder.findView(R.id.parent_box).setVisibility(View.VISIBLE);
                    // 默认隐藏所有的容器
                    baseViewHolder.findView(R.id.parent_box).setVisibility(View.GONE);
                    baseViewHolder.findView(R.id.child_box).setVisibility(View.GONE);


                    if (!data.isChild()) {
                        baseViewHolder.findView(R.id.parent_box).setVisibility(View.VISIBLE);


                        ImageView avatar_img = baseViewHolder.findView(R.id.avatar_img);

                        // Glide.clear on an empty avatar stops a reused row from keeping the
                        // previous user's picture. A null avatar is not caught by this check and
                        // goes to load.
                        if (!"".equals(data.getUser().getAvatar())) {
                            Glide.with(mContext).load(data.getUser().getAvatar()).into(avatar_img);
                        } else {
                            Glide.with(mContext).clear(avatar_img);
                        }
                        avatar_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 跳到用户详情页
                                UserHomePageActivity.forward(mContext, data.getUser_id());
                            }
                        });


                        TextView nickname_textview = baseViewHolder.findView(R.id.nickname_textview);
                        nickname_textview.setText(data.getUser().getNickname());

                        TextView text_textview = baseViewHolder.findView(R.id.text_textview);
                        text_textview.setText(data.getContent());

                        TextView time_texview = baseViewHolder.findView(R.id.time_texview);
                        time_texview.setText(data.getCreatetime_text());

                        ImageView image_view = baseViewHolder.findView(R.id.image_view);
                        // The attached image is shown only when the string is non-empty. The else
                        // branch hides it again for reused rows that showed an image before.
                        if (!"".equals(data.getImage())) {
                            Glide.with(mContext).load(data.getImage()).into(image_view);
                            image_view.setVisibility(View.VISIBLE);
                            image_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 打开一个图片预览窗口
                                    PreviewPicDialog previewPicDialog = new PreviewPicDialog(mContext, data.getImage());
                                    previewPicDialog.show();

                                }
                            });
                        } else {
                            image_view.setVisibility(View.GONE);
                        }

                        TextView reply_num_textview = baseViewHolder.findView(R.id.reply_num_textview);
                        // Shows the reply count as the size of this parent's child list, for
                        // example 3 when the server returned three replies.
                        reply_num_textview.setText(data.getChild_comment().size() + "");

                        View btn_reply = baseViewHolder.findView(R.id.btn_reply);
                        // Points the input box at this comment and sends the post id as a string.
                        // The third argument is true for both parent and child replies. The call
                        // reads mHomeCommunityPaperEntity, which loadData sets before the first
                        // comment load.
                        btn_reply.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 打开评论器
                                comment_box.setCommentItemEntity(data, mHomeCommunityPaperEntity.getId() + "", true);
                                comment_box.setFocus(true);

                            }
                        });


                        // 设置评论点赞文本
                        TextView zan_num_textview = baseViewHolder.findView(R.id.zan_num_textview);
                        // Like count as text; it changes only after a like or unlike request
                        // succeeds, not on the tap itself.
                        zan_num_textview.setText(data.getLike_num() + "");


                        ImageView likeImg = baseViewHolder.findView(R.id.like_img);

                        // The icon state comes from isIs_like, and the same flag decides below
                        // whether a tap likes or unlikes.
                        if (data.isIs_like()) {
                            Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_zan_active)).into(likeImg);
                        } else {
                            Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_zan)).into(likeImg);
                        }

                        baseViewHolder.findView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // A tap toggles based on the comment's current flag: unliked sends
                                // a like request, liked sends an unlike. The loading indicator
                                // covers the request and is hidden in complete.
                                if (!data.isIs_like()) {
                                    showLoading();
                                    HttpUtil.setCommentLike(mContext, data.getId(), new HttpCallBackImp<BaseEntity>() {
                                        @Override
                                        public void success(BaseEntity baseEntity) {
                                            super.success(baseEntity);
                                            // Finds the tapped comment by reference, not by id, in
                                            // the current commentList. It then sets the flag and
                                            // adds one, so a count of 5 becomes 6.
                                            for (CommentItemEntity item : commentList) {


                                                if (item == data) {
                                                    item.setIs_like(true);
                                                    item.setLike_num(data.getLike_num()+1);
                                                }
                                            }
                                            // Passes the same list again so the adapter rebinds
                                            // and shows the new count and icon.
                                            commentAdapter.setList(commentList);
                                        }

                                        @Override
                                        public void login() {
                                            super.login();
                                            // If the request asks for login, the login screen
                                            // opens and the like state is left unchanged.
                                            LoginActivity.forward(mContext);
                                        }

                                        @Override
                                        public void complete() {
                                            super.complete();
                                            hideLoading();
                                        }
                                    });
                                } else {
                                    showLoading();
                                    HttpUtil.setCommentUnlike(mContext, data.getId(), new HttpCallBackImp<BaseEntity>() {
                                        @Override
                                        public void success(BaseEntity baseEntity) {
                                            super.success(baseEntity);
                                            for (CommentItemEntity item : commentList) {


                                                if (item == data) {
                                                    item.setIs_like(false);
                                                    // Unlike mirrors the like path: the flag is cleared
                                                    // and the count drops by one, for example from 6 to
                                                    // 5.
                                                    item.setLike_num(data.getLike_num()-1);
                                                }
                                            }
                                            commentAdapter.setList(commentList);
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


                            }
                        });

                    } else {
                        // Child rows use the "_1" view ids inside child_box. They show the same
                        // author, text, time, image, reply and like controls as parents but no
                        // reply count.
                        baseViewHolder.findView(R.id.child_box).setVisibility(View.VISIBLE);
                        ImageView avatar_img = baseViewHolder.findView(R.id.avatar_img_1);

                        if (!"".equals(data.getUser().getAvatar())) {
                            Glide.with(mContext).load(data.getUser().getAvatar()).into(avatar_img);
                        } else {
                            Glide.with(mContext).clear(avatar_img);
                        }
                        avatar_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 跳到用户详情页
                                UserHomePageActivity.forward(mContext, data.getUser_id());
                            }
                        });


                        TextView nickname_textview = baseViewHolder.findView(R.id.nickname_textview_1);
                        nickname_textview.setText(data.getUser().getNickname());

                        TextView text_textview = baseViewHolder.findView(R.id.text_textview_1);
                        text_textview.setText(data.getContent());

                        TextView time_texview = baseViewHolder.findView(R.id.time_texview_1);
                        time_texview.setText(data.getCreatetime_text());


                        // The quote line appears only for a non-null, non-empty quote. It reads
                        // "@" plus this comment author's nickname, then a full-width colon, then
                        // the quoted text.
                        TextView quote_textview = baseViewHolder.findView(R.id.quote_textview);
                        if(data.getQuote_content()!=null && !"".equals(data.getQuote_content())){
                            quote_textview.setText("@"+data.getUser().getNickname()+"："+data.getQuote_content());
                            quote_textview.setVisibility(View.VISIBLE);
                        }else{
                            quote_textview.setVisibility(View.GONE);
                        }



                        ImageView image_view = baseViewHolder.findView(R.id.image_view_1);
                        if (!"".equals(data.getImage())) {
                            Glide.with(mContext).load(data.getImage()).into(image_view);
                            image_view.setVisibility(View.VISIBLE);
                            image_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 打开一个图片预览窗口
                                    PreviewPicDialog previewPicDialog = new PreviewPicDialog(mContext, data.getImage());
                                    previewPicDialog.show();

                                }
                            });
                        } else {
                            image_view.setVisibility(View.GONE);
                        }

                        // Replying to a child points the input box at the child comment itself,
                        // with the same post id and flag as a parent reply.
                        View btn_reply = baseViewHolder.findView(R.id.btn_reply_1);
                        btn_reply.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 打开评论器
                                comment_box.setCommentItemEntity(data, mHomeCommunityPaperEntity.getId() + "", true);
                                comment_box.setFocus(true);

                            }
                        });


                        // 设置评论点赞文本
                        TextView zan_num_textview = baseViewHolder.findView(R.id.zan_num_textview_1);
                        zan_num_textview.setText(data.getLike_num() + "");


                        ImageView likeImg = baseViewHolder.findView(R.id.like_img_1);

                        if (data.isIs_like()) {
                            Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_zan_active)).into(likeImg);
                        } else {
                            Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_zan)).into(likeImg);
                        }

                        // The like toggle for child rows works like the parent one. Because the
                        // list is flat, the identity search finds child items as well.
                        baseViewHolder.findView(R.id.btn_zan_1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (!data.isIs_like()) {
                                    showLoading();
                                    HttpUtil.setCommentLike(mContext, data.getId(), new HttpCallBackImp<BaseEntity>() {
                                        @Override
                                        public void success(BaseEntity baseEntity) {
                                            super.success(baseEntity);
                                            for (CommentItemEntity item : commentList) {


                                                if (item == data) {
                                                    item.setIs_like(true);
                                                    item.setLike_num(data.getLike_num()+1);
                                                }
                                            }
                                            commentAdapter.setList(commentList);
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
                                } else {
                                    showLoading();
                                    HttpUtil.setCommentUnlike(mContext, data.getId(), new HttpCallBackImp<BaseEntity>() {
                                        @Override
                                        public void success(BaseEntity baseEntity) {
                                            super.success(baseEntity);
                                            for (CommentItemEntity item : commentList) {


                                                if (item == data) {
                                                    item.setIs_like(false);
                                                    item.setLike_num(data.getLike_num()-1);
                                                }
                                            }
                                            commentAdapter.setList(commentList);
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


                            }
                        });

                    }
                }


            }
        });
        // The adapter is attached before loadData, so the empty list is in place when the first
        // comment response calls setList.
        comment_recyclerview.setAdapter(commentAdapter);

        // Comments are not loaded here; loadData's success calls loadCommentData once the post
        // detail exists.
        loadData();


        // Any touch that reaches the root view hides the input box's photo panel. Returning false
        // leaves the event unconsumed, so normal touch handling continues.
        findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                comment_box.hidePhotoController();


                return false;
            }
        });

    }

    /**
     * Fetches the post detail under a loading indicator. On success it fills the header, content,
     * images and tags, sets up follow, the input box, the list margin and the report button, and
     * then loads the comments.
     */
    private void loadData() {
        showLoading();
        HttpUtil.getPaperDetail(mContext, mPostId, new HttpCallBackImp<HomeCommunityPaperEntity>() {
            @Override
            public void complete() {
                super.complete();
                hideLoading();
            }

            @Override
            public void success(HomeCommunityPaperEntity o) {
                super.success(o);
                // The input box receives the post before the field is set. Later handlers read
                // mHomeCommunityPaperEntity, which is assigned next.
                comment_box.setPostsEntity(o);
                mHomeCommunityPaperEntity = o;
                String avatarUrl = mHomeCommunityPaperEntity.getUser().getAvatar();
                // A null avatar is turned into "" so one emptiness check covers both. With no
                // avatar, avatar_img is left as it was.
                if (avatarUrl == null) {
                    avatarUrl = "";
                }

                if (!"".equals(avatarUrl)) {

                    Glide.with(mContext).load(avatarUrl).into(avatar_img);
                }
                name_textview.setText(mHomeCommunityPaperEntity.getUser().getNickname());
                time_texview.setText(mHomeCommunityPaperEntity.getCreatetime_text());
                // 判断是否已经关注
                if (mHomeCommunityPaperEntity.isIs_follow()) {
                    // The two buttons are mutually exclusive. When following, only the cancel
                    // button shows; otherwise only the follow button shows.
                    btn_attention.setVisibility(View.GONE);
                    btn_cancel_attention.setVisibility(View.VISIBLE);
                } else {
                    btn_attention.setVisibility(View.VISIBLE);
                    btn_cancel_attention.setVisibility(View.GONE);
                }
                // 设置关注事件
                attention_container.setOnClickListener(new View.OnClickListener() {
                    // Reads isIs_follow at tap time. Success handlers flip the flag, so each
                    // successful tap makes the next tap send the opposite request.
                    @Override
                    public void onClick(View view) {
                        // 判断是取消关注还是新增关注
                        if (!mHomeCommunityPaperEntity.isIs_follow()) {
                            // 发起关注
                            showLoading();
                            // The follow request targets the post author's user id. Only success
                            // changes the flag and buttons; a failure leaves both as they were.
                            HttpUtil.setFollowUser(mContext, mHomeCommunityPaperEntity.getUser_id(), new HttpCallBackImp<BaseEntity>() {
                                @Override
                                public void success(BaseEntity baseEntity) {
                                    super.success(baseEntity);
                                    mHomeCommunityPaperEntity.setIs_follow(true);
                                    btn_attention.setVisibility(View.GONE);
                                    btn_cancel_attention.setVisibility(View.VISIBLE);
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
                        } else {
                            // 取消关注
                            showLoading();
                            // Unfollow mirrors follow: on success the flag goes back to false and
                            // the follow button shows again.
                            HttpUtil.setUnfollowUser(mContext, mHomeCommunityPaperEntity.getUser_id(), new HttpCallBackImp<BaseEntity>() {
                                @Override
                                public void success(BaseEntity baseEntity) {
                                    super.success(baseEntity);
                                    mHomeCommunityPaperEntity.setIs_follow(false);
                                    btn_attention.setVisibility(View.VISIBLE);
                                    btn_cancel_attention.setVisibility(View.GONE);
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
                    }
                });

                // 设置展示的文本
                content_textview.setText(Html.fromHtml(mHomeCommunityPaperEntity.getContent()));
                //设置展示的图片
                imgAdapter.setList(o.getImages());


                // 设置帖子标签
                tag_container.removeAllViews();
                // The tag row is cleared first so it holds only this post's categories. For each
                // category a text view is added, and TagUtils gets the colour value and the tag's
                // index.
                for (int i = 0; i < o.getCate().size(); i++) {
                    NewsCateEntity item = o.getCate().get(i);
                    MyTextView tagTextView = new MyTextView(mContext);
                    tagTextView.setText(item.getName());
                    tag_container.addView(tagTextView);
                    TagUtils.fixTagParam(mContext, tagTextView, item.getColorvalue(), i);
                }


                // Sets up the bottom input box as a "tiezi" target with the post's collection and
                // like flags and its id as a string. The listener reacts to a successful comment.
                comment_box.setActivity(getActivity(), "tiezi", mHomeCommunityPaperEntity.isIs_collection(), mHomeCommunityPaperEntity.isIs_like(), mHomeCommunityPaperEntity.getId() + "", new CustomInputLayout.Listener() {
                    @Override
                    public void onCommentSuccess(String coin, String points) {
                        // Reward strings that are null count as 0. Non-null values must be integer
                        // strings, because parseInt throws on anything else.
                        int num1 = 0;
                        int num2 = 0;
                        if (coin != null) {
                            num1 = Integer.parseInt(coin);
                        }

                        if (points != null) {
                            num2 = Integer.parseInt(points);
                        }

                        // A notice appears only when something was earned. For example, coin "5"
                        // and points "2" show the dialog, while "0" and "0" show none; the list
                        // reloads either way.
                        if (num1 > 0 || num2 > 0) {
                            String msg = "发布成功：代币+" + coin + ",积分+" + points;
                            DialogUtils.showSuccess(mContext, "温馨提示", msg, new DialogUtils.NoticeListener() {
                                @Override
                                public void onConfirm() {

                                }
                            });
                        }
                        loadCommentData();

                    }
                });

                // 设置评论列表的底部间距，避开底部输入框和安全区域
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) comment_recyclerview.getLayoutParams();
                // The bottom margin is 72dp plus the device's bottom safe-area height, so the last
                // comments can scroll clear of the input box.
                int skysageHeight = CommonUtils.getBottomSafeAreaHeight((Activity) mContext);
                params.bottomMargin = CommonUtils.dip2px(mContext, 72) + skysageHeight;
                comment_recyclerview.setLayoutParams(params);


                // 加载评论数据
                loadCommentData();

                // The report button works only once the detail has loaded. It passes the post id
                // and the post's content text.
                findViewById(R.id.btn_feedback).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SubReportActivity.forward(mContext, mPostId,mHomeCommunityPaperEntity.getContent());
                    }
                });


            }
        });
    }

    /**
     * Image adapter over postImgs; loadData replaces its data with the post's image URLs.
     */
    private CommonViewAdapter<String> imgAdapter;
    private List<String> postImgs;

    /**
     * The list, adapter and data below are shared by the row handlers and loadCommentData.
     * commentList is replaced on each reload, but the like handlers always search the current one.
     */
    private RecyclerView comment_recyclerview; // 评论列表容器
    private CommonViewAdapter<CommentItemEntity> commentAdapter; // 评论列表适配器
    private List<CommentItemEntity> commentList; //评论列表数据

    /**
     * Highlights the active sort button with the blue icon and text_blue colour, and greys the
     * other. A postOrderType value other than the two known ones changes nothing.
     */
    private void changeSortView() {
        if ("like_num".equals(postOrderType)) {
            Glide.with(mContext).load(R.drawable.icon_sort).into(btn_sort_time_img);
            Glide.with(mContext).load(R.drawable.icon_sort_blue).into(btn_sort_hot_img);
            btn_sort_time_text.setTextColor(getResources().getColor(R.color.content));
            btn_sort_hot_text.setTextColor(getResources().getColor(R.color.text_blue));
        }

        if ("createtime".equals(postOrderType)) {
            Glide.with(mContext).load(R.drawable.icon_sort_blue).into(btn_sort_time_img);
            Glide.with(mContext).load(R.drawable.icon_sort).into(btn_sort_hot_img);
            btn_sort_time_text.setTextColor(getResources().getColor(R.color.text_blue));
            btn_sort_hot_text.setTextColor(getResources().getColor(R.color.content));
        }
    }

    /**
     * Requests the "tiezi" comments for mPostId in the current order, descending, and rebuilds
     * commentList from the response.
     */
    private void loadCommentData() {
        showLoading();
        HttpUtil.getComment(mContext, mPostId + "", "tiezi", postOrderType, "desc", new HttpCallBackImp<CommentItemWrapEntity>() {
            @Override
            public void success(CommentItemWrapEntity commentItemWrapEntity) {
                super.success(commentItemWrapEntity);
                List<CommentItemEntity> tempCommentList = new ArrayList<>();
                // Flattens the thread one level deep, with each parent followed directly by its
                // children. For example, parent A with replies a1 and a2 and then parent B gives
                // A, a1, a2, B.
                for (CommentItemEntity item : commentItemWrapEntity.getData()) {
                    tempCommentList.add(item);
                    for (CommentItemEntity child_item : item.getChild_comment()) {
                        // The child flag is set on the client so the adapter picks the child_box
                        // layout for these rows.
                        child_item.setChild(true);
                        tempCommentList.add(child_item);
                    }
                }
                commentList = tempCommentList;

                // An empty result becomes a one-item list holding null, which the adapter renders
                // as the empty-comments row.
                if (commentList.isEmpty()) {
                    commentList = new ArrayList<>();
                    commentList.add(null);
                }
                // Giving the adapter the new list keeps the adapter and the commentList field
                // pointing at the same data, which the like handlers rely on.
                commentAdapter.setList(commentList);
            }

            @Override
            public void complete() {
                // complete hides the loading indicator shown at the start of this request.
                super.complete();
                hideLoading();
            }
        });
    }
}
