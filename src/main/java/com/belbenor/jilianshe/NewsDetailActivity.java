/*
 * Shows one news article with its pictures, recommended articles and a comment thread, all fetched
 * by the id passed to forward. onCreate reads the id and calls initView, which wires every view
 * and list and then starts the detail and comment requests side by side. When the detail arrives,
 * initPageData fills the header, tags, web content, pictures and recommendations, and it also sets
 * up the comment input box. Comments are reloaded by the sort buttons and after a posted comment.
 * Each reload flattens the replies under their parents into the one list the comment adapter
 * shows. mNewsDetailEntity stays null until the detail request succeeds, so handlers that need it
 * check for null first.
 */
package com.belbenor.jilianshe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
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
import com.belbenor.jilianshe.http.entity.HomeNewsEntity;
import com.belbenor.jilianshe.http.entity.NewsCateEntity;
import com.belbenor.jilianshe.http.entity.NewsDetailEntity;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;
import com.belbenor.jilianshe.layout.CustomInputLayout;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.TagUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends BaseActivity {

    /**
     * Set to the activity itself in onCreate. It is the context for every Glide call, adapter and
     * dialog below.
     */
    private Context mContext;

    /**
     * Null until loadDetailData succeeds. The share and parent-reply handlers return early while
     * it is null.
     */
    private NewsDetailEntity mNewsDetailEntity;

    private WebView content_webview;
    private TextView title_textview;
    private TextView source_textview;
    private TextView time_texview;
    private FlexboxLayout cate_container;

    private CommonViewAdapter<String> imgAdapter;
    private RecyclerView img_listview;
    /**
     * Only hands the adapter an empty starting list. initPageData later replaces the adapter's
     * data with the detail's image list.
     */
    private List<String> imgList;

    private CommonViewAdapter<HomeNewsEntity> recommendAdapter;
    /**
     * Replaced by the detail's list in initPageData. The starting instance only gives the adapter
     * something to hold before then.
     */
    private List<HomeNewsEntity> recommendList;

    private RecyclerView comment_recyclerview;
    private CustomInputLayout comment_box;
    private CommonViewAdapter<CommentItemEntity> commentAdapter;
    /**
     * Replaced as a whole by each comment load. When a load returns no comments it holds a single
     * null, which the adapter binds as the empty-placeholder row.
     */
    private List<CommentItemEntity> commentList;

    /**
     * Read from the "id" extra. It is 0 when the extra is missing.
     */
    private int newsId;

    /**
     * sort_bottom is the sort row inside the scrolling content. sort_header is a copy of that row
     * that sticks at the top and is shown only while sort_bottom is scrolled off screen.
     */
    private FlexboxLayout sort_bottom;
    private FlexboxLayout sort_header;

    /**
     * Each sort control exists twice: the plain names belong to one sort row and the "_1" names to
     * the other. Both copies set the same order, and changeSortView recolours the two copies
     * together.
     */
    private View btn_sort_hot;
    private View btn_sort_hot_1;
    private View btn_sort_time;
    private View btn_sort_time_1;
    private ImageView btn_sort_time_img;
    private TextView btn_sort_time_text;
    private TextView btn_sort_time_text_1;
    private ImageView btn_sort_hot_img;
    private ImageView btn_sort_hot_img_1;
    private TextView btn_sort_hot_text;
    private TextView btn_sort_hot_text_1;

    private TextView html_textview;

    /**
     * Sent as the sort field of the comment request. The buttons set it to "createtime" or
     * "like_num". postOrder is never changed here, so the order is always descending.
     */
    private String postOrderType = "createtime";
    private String postOrder = "desc";


    /**
     * Starts this screen for a news id, which is stored under the "id" extra that onCreate reads
     * back. Recommended rows call it too, so every opened article stacks a new instance.
     */
    public static void forward(Context context, int newsId) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("id", newsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        // Asks the base class for dark status-bar text on this light page.
        setStutaBarTextColorIsBlack(true);

        mContext = this;
        // getIntExtra falls back to 0, so a launch without an id requests article 0.
        newsId = getIntent().getIntExtra("id", 0);

        initView();
    }

    /**
     * Finds every view, attaches the listeners and adapters, and then starts both network loads.
     * The adapters must be set up before loadDetailData and loadCommentData run, because their
     * success callbacks call setList on them.
     */
    private void initView() {
        title_textview = findViewById(R.id.title_textview);
        source_textview = findViewById(R.id.source_textview);
        time_texview = findViewById(R.id.time_texview);
        cate_container = findViewById(R.id.cate_container);

        html_textview = findViewById(R.id.html_textview);
        comment_box = findViewById(R.id.comment_box);

        btn_sort_hot = findViewById(R.id.btn_sort_hot);
        btn_sort_hot_1 = findViewById(R.id.btn_sort_hot_1);
        btn_sort_time = findViewById(R.id.btn_sort_time);
        btn_sort_time_1 = findViewById(R.id.btn_sort_time_1);
        btn_sort_time_img = findViewById(R.id.btn_sort_time_img);
        btn_sort_time_text = findViewById(R.id.btn_sort_time_text);
        btn_sort_time_text_1 = findViewById(R.id.btn_sort_time_text_1);
        btn_sort_hot_img = findViewById(R.id.btn_sort_hot_img);
        btn_sort_hot_img_1 = findViewById(R.id.btn_sort_hot_img_1);
        btn_sort_hot_text = findViewById(R.id.btn_sort_hot_text);
        btn_sort_hot_text_1 = findViewById(R.id.btn_sort_hot_text_1);
        sort_bottom = findViewById(R.id.sort_bottom);
        sort_header = findViewById(R.id.sort_header);

        content_webview = findViewById(R.id.content_webview);
        // fixWebView returns the view to use, so the field is reassigned to its result.
        content_webview = CommonUtils.fixWebView(content_webview, getActivity());

        // Any touch on the root collapses the comment box's photo controller. Returning false
        // leaves the event unconsumed, so scrolling and taps still reach the views underneath.
        findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (comment_box != null) {
                    comment_box.hidePhotoController();
                }
                return false;
            }
        });

        // Runs on every scroll. getLocationOnScreen gives a negative y only once the in-content
        // sort row has moved above the top of the screen. For example, y = -20 shows the sticky
        // header copy, and y = 300 hides it again.
        findViewById(R.id.root_view).getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int[] position = new int[2];
                sort_bottom.getLocationOnScreen(position);
                if (position[1] < 0) {
                    sort_header.setVisibility(View.VISIBLE);
                } else {
                    sort_header.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mNewsDetailEntity == null) {
                    return;
                }
                // Builds an in-app deep link carrying the article id. That link is URL-encoded
                // into the query of a download page, so the shared link leads back to this same
                // article.
                String pageUrl = "scheme://deeplink.example/app?page=newsDetail&id=" + mNewsDetailEntity.getId();
                String downloadUrl = "https://share.example/index/index/download?page=" + URLEncoder.encode(pageUrl);
                // The share dialog gets the download link and the article title. Its result
                // callbacks are all empty, so completion, error, cancel and warning are ignored.
                new ShareDialog(mContext, getActivity(), downloadUrl, mNewsDetailEntity.getTitle(), new IUiListener() {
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
                }).show(getSupportFragmentManager(), "ShareDialog");
            }
        });

        // 评论排序
        btn_sort_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sorting by likes stores the sort field, recolours both sort rows, and reloads
                // the comments with the new order. The other three buttons repeat this for their
                // own copy or field.
                postOrderType = "like_num";
                changeSortView();
                loadCommentData();
            }
        });
        btn_sort_hot_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        btn_sort_time_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postOrderType = "createtime";
                changeSortView();
                loadCommentData();
            }
        });

        // One decoration instance is shared by the picture list and the recommendation list. It
        // gives every item, the first one included, 8dp of space above it.
        int topSpace = CommonUtils.dip2px(mContext, 8f);
        RecyclerView.ItemDecoration headViewItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                outRect.top = topSpace;
            }
        };

        // === 图片列表
        imgList = new ArrayList<>();
        img_listview = findViewById(R.id.img_listview);
        img_listview.setLayoutManager(new LinearLayoutManager(mContext));
        img_listview.addItemDecoration(headViewItemDecoration);
        imgAdapter = new CommonViewAdapter<>(R.layout.item_img, imgList, new CommonViewAdapter.BindViewListener<String>() {
            @Override
            public void onConvert(BaseViewHolder holder, String data) {
                RoundedImageView image_view = holder.findView(R.id.image_view);
                // Each row is a single picture URL loaded into a rounded image.
                Glide.with(mContext).load(data).into(image_view);
            }
        });
        img_listview.setAdapter(imgAdapter);

        // === 推荐列表
        recommendList = new ArrayList<>();
        RecyclerView recommendnews_recyclerview = findViewById(R.id.recommendnews_recyclerview);
        recommendnews_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recommendnews_recyclerview.addItemDecoration(headViewItemDecoration);
        recommendAdapter = new CommonViewAdapter<>(R.layout.item_geme_big, recommendList, new CommonViewAdapter.BindViewListener<HomeNewsEntity>() {
            @Override
            public void onConvert(BaseViewHolder holder, HomeNewsEntity data) {
                RoundedImageView image_view = holder.findView(R.id.image_view);
                Glide.with(mContext).load(data.getImage()).into(image_view);
                TextView title_textview = holder.findView(R.id.title_textview);
                title_textview.setText(data.getTitle());

                LinearLayoutCompat tag_container = holder.findView(R.id.tag_container);
                // The tags are rebuilt from getCate() each time a row is bound. A recycled row still
                // holds the tags of its last item, so they are removed first.
                tag_container.removeAllViews();
                for (int i = 0; i < data.getCate().size(); i++) {
                    NewsCateEntity cate = data.getCate().get(i);
                    MyTextView textView = new MyTextView(mContext);
                    textView.setText(cate.getName());
                    // The index is stored as the tag and passed to fixTagParam along with the
                    // category's colour value.
                    textView.setTag(i);
                    tag_container.addView(textView);
                    TagUtils.fixTagParam(mContext, textView, cate.getColorvalue(), i);
                }

                TextView comment_num_textview = holder.findView(R.id.comment_num_textview);
                String numText = data.getComment_num() + "";
                // Counts above 100 are capped in the label. For example, 100 shows "100" and 101
                // shows "100+".
                if (data.getComment_num() > 100) {
                    numText = "100+";
                }
                comment_num_textview.setText(numText);

                holder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the recommended article as a new detail screen on top of this one.
                        NewsDetailActivity.forward(mContext, data.getId());
                    }
                });
            }
        });
        recommendnews_recyclerview.setAdapter(recommendAdapter);


        // === 评论列表
        commentList = new ArrayList<>();
        comment_recyclerview = findViewById(R.id.comment_recyclerview);
        comment_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommonViewAdapter<>(R.layout.item_comment, commentList, new CommonViewAdapter.BindViewListener<CommentItemEntity>() {
            @Override
            public void onConvert(BaseViewHolder holder, CommentItemEntity data) {
                // A null item is the single placeholder that initCommentData adds when there are
                // no comments. It shows only the empty text, and tapping that text calls the
                // comment box's setFocus(false).
                if (data == null) {
                    holder.findView(R.id.empty_text_view).setVisibility(View.VISIBLE);
                    holder.findView(R.id.parent_box).setVisibility(View.GONE);
                    holder.findView(R.id.empty_text_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            comment_box.setFocus(false);
                        }
                    });
                    return;
                } else {
                    holder.findView(R.id.empty_text_view).setVisibility(View.GONE);
                    holder.findView(R.id.parent_box).setVisibility(View.VISIBLE);
                    holder.findView(R.id.parent_box).setVisibility(View.GONE);
                    // Both the parent and child boxes are left hidden here. The isChild branch
                    // below then shows the one that fits this row.
                    holder.findView(R.id.child_box).setVisibility(View.GONE);
                }

                // loadCommentData marks replies with setChild(true). A top-level comment and a
                // reply use different halves of the same item layout.
                if (!data.isChild()) {
                    // 父级评论
                    holder.findView(R.id.parent_box).setVisibility(View.VISIBLE);

                    // 头像
                    ImageView avatar_img = holder.findView(R.id.avatar_img);
                    // An empty avatar clears the image instead of leaving it alone. Otherwise a
                    // recycled row would still show the previous user's avatar.
                    if (!"".equals(data.getUser().getAvatar())) {
                        Glide.with(mContext).load(data.getUser().getAvatar()).into(avatar_img);
                    } else {
                        Glide.with(mContext).clear(avatar_img);
                    }
                    avatar_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UserHomePageActivity.forward(mContext, data.getUser_id());
                        }
                    });

                    // 昵称
                    TextView nickname_textview = holder.findView(R.id.nickname_textview);
                    nickname_textview.setText(data.getUser().getNickname());

                    // 内容
                    TextView text_textview = holder.findView(R.id.text_textview);
                    text_textview.setText(data.getContent());
                    // Tapping the comment opens it with all its replies and a box to reply to it.
                    text_textview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The news id goes as a string, and the whole comment is serialized to
                            // JSON with fastjson so the next screen receives the comment itself.
                            NewsAllCommentActivity.forward(mContext, newsId + "", JSON.toJSONString(data));
                        }
                    });

                    // 时间
                    TextView time_texview = holder.findView(R.id.time_texview);
                    time_texview.setText(data.getCreatetime_text());

                    // 图片
                    ImageView image_view = holder.findView(R.id.image_view);
                    // An empty image hides the picture. A non-empty one is loaded, shown, and
                    // opens a full preview dialog when tapped.
                    if (!"".equals(data.getImage())) {
                        Glide.with(mContext).load(data.getImage()).into(image_view);
                        image_view.setVisibility(View.VISIBLE);
                        image_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PreviewPicDialog dialog = new PreviewPicDialog(mContext, data.getImage());
                                dialog.show();
                            }
                        });
                    } else {
                        image_view.setVisibility(View.GONE);
                    }

                    // === 按钮 回复 ===
                    TextView reply_num_textview = holder.findView(R.id.reply_num_textview);
                    // The reply count is the size of the child list that was flattened into the
                    // rows below this one.
                    reply_num_textview.setText(data.getChild_comment().size() + "");
                    holder.findView(R.id.btn_reply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Replying needs the article id from the detail. Until the detail has
                            // loaded, the tap does nothing.
                            if (mNewsDetailEntity == null) {
                                return;
                            }
                            // Tells the comment box which comment to reply to, then focuses it so
                            // the user can type.
                            comment_box.setCommentItemEntity(data, mNewsDetailEntity.getId() + "");
                            comment_box.setFocus(true);
                        }
                    });

                    // === 按钮 赞 ===
                    TextView zan_num_textview = holder.findView(R.id.zan_num_textview);
                    zan_num_textview.setText(data.getLike_num() + "");
                    ImageView like_img = holder.findView(R.id.like_img);
                    // The icon shows whether the current user has liked this comment, taken from
                    // the is_like flag the server returned.
                    if (data.isIs_like()) {
                        Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_zan_active)).into(like_img);
                    } else {
                        Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_zan)).into(like_img);
                    }
                    holder.findView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tap toggles based on the state shown. An unliked comment sends a
                            // like request, and a liked one sends an unlike request.
                            if (data.isIs_like() == false) {
                                showLoading();
                                HttpUtil.setCommentLike(mContext, data.getId(), new HttpCallBackImp<BaseEntity>() {
                                    @Override
                                    public void success(BaseEntity entity) {
                                        super.success(entity);
                                        // The match is by object identity with the comment bound
                                        // to this row. If the list was reloaded before the
                                        // response came back, nothing matches and the row is not
                                        // updated. On a match the flag is set and the count goes
                                        // up by one, for example from 4 to 5.
                                        for (CommentItemEntity comment: commentList) {
                                            if (comment == data) {
                                                comment.setIs_like(true);
                                                comment.setLike_num(data.getLike_num()+1);
                                            }
                                        }
                                        // Handing the same list back to the adapter rebinds the
                                        // rows, so the new icon and count appear.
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
                                    public void success(BaseEntity entity) {
                                        super.success(entity);
                                        for (CommentItemEntity comment: commentList) {
                                            if (comment == data) {
                                                comment.setIs_like(false);
                                                // Unliking clears the flag and lowers the count by
                                                // one, for example from 5 to 4.
                                                comment.setLike_num(data.getLike_num()-1);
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
                    // 回复评论
                    holder.findView(R.id.child_box).setVisibility(View.VISIBLE);

                    // 头像
                    ImageView avatar_img_1 = holder.findView(R.id.avatar_img_1);
                    if (!"".equals(data.getUser().getAvatar())) {
                        Glide.with(mContext).load(data.getUser().getAvatar()).into(avatar_img_1);
                    } else {
                        Glide.with(mContext).clear(avatar_img_1);
                    }
                    avatar_img_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UserHomePageActivity.forward(mContext, data.getUser_id());
                        }
                    });

                    // 昵称
                    TextView nickname_textview_1 = holder.findView(R.id.nickname_textview_1);
                    nickname_textview_1.setText(data.getUser().getNickname());

                    // 内容
                    TextView text_textview_1 = holder.findView(R.id.text_textview_1);
                    text_textview_1.setText(data.getContent());

                    // 时间
                    TextView time_texview_1 = holder.findView(R.id.time_texview_1);
                    time_texview_1.setText(data.getCreatetime_text());

                    // 引用评论内容
                    TextView quote_textview = holder.findView(R.id.quote_textview);
                    // The quote line is shown only when quote content is present and not empty. It
                    // is written as "@" plus the nickname, a full-width colon, and the quoted
                    // text.
                    if (data.getQuote_content() != null && !"".equals(data.getQuote_content())) {
                        quote_textview.setText("@" +data.getUser().getNickname() + "：" + data.getQuote_content());
                        quote_textview.setVisibility(View.VISIBLE);
                    } else {
                        quote_textview.setVisibility(View.GONE);
                    }

                    // 图片
                    ImageView image_view_1 = holder.findView(R.id.image_view_1);
                    if (!"".equals(data.getImage())) {
                        Glide.with(mContext).load(data.getImage()).into(image_view_1);
                        image_view_1.setVisibility(View.VISIBLE);
                        image_view_1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PreviewPicDialog dialog = new PreviewPicDialog(mContext, data.getImage());
                                dialog.show();
                            }
                        });
                    } else {
                        image_view_1.setVisibility(View.GONE);
                    }

                    // === 按钮 回复 ===
                    holder.findView(R.id.btn_reply_1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The extra true argument marks this as a reply to a reply, unlike the
                            // parent row's two-argument call.
                            comment_box.setCommentItemEntity(data, mNewsDetailEntity.getId() + "", true);
                            comment_box.setFocus(true);
                        }
                    });

                    // === 按钮 赞 ===
                    TextView zan_num_textview_1 = holder.findView(R.id.zan_num_textview_1);
                    zan_num_textview_1.setText(data.getLike_num() + "");
                    ImageView like_img_1 = holder.findView(R.id.like_img_1);
                    if (data.isIs_like()) {
                        Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_zan_active)).into(like_img_1);
                    } else {
                        Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_zan)).into(like_img_1);
                    }
                    holder.findView(R.id.btn_zan_1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same like/unlike toggle as on parent rows. It updates the exact
                            // bound object in commentList and rebinds the list on success.
                            if (data.isIs_like() == false) {
                                showLoading();
                                HttpUtil.setCommentLike(mContext, data.getId(), new HttpCallBackImp<BaseEntity>() {
                                    @Override
                                    public void success(BaseEntity entity) {
                                        super.success(entity);
                                        for (CommentItemEntity comment: commentList) {
                                            if (comment == data) {
                                                comment.setIs_like(true);
                                                comment.setLike_num(data.getLike_num()+1);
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
                                    public void success(BaseEntity entity) {
                                        super.success(entity);
                                        for (CommentItemEntity comment: commentList) {
                                            if (comment == data) {
                                                comment.setIs_like(false);
                                                comment.setLike_num(data.getLike_num()-1);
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
        });
        comment_recyclerview.setAdapter(commentAdapter);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The two requests run side by side. Comments may arrive before the detail, and they do
        // not depend on it.
        loadDetailData();
        loadCommentData();
    }

    /**
     * Highlights the active sort option in both sort rows: a blue icon and blue text for the
     * chosen option, and the plain icon and content colour for the other. A postOrderType other
     * than the two known values leaves the views unchanged.
     */
    private void changeSortView() {
        if ("like_num".equals(postOrderType)) {
            Glide.with(mContext).load(R.drawable.icon_sort).into(btn_sort_time_img);
            Glide.with(mContext).load(R.drawable.icon_sort_blue).into(btn_sort_hot_img);
            Glide.with(mContext).load(R.drawable.icon_sort_blue).into(btn_sort_hot_img_1);
            btn_sort_time_text.setTextColor(getResources().getColor(R.color.content));
            btn_sort_hot_text.setTextColor(getResources().getColor(R.color.text_blue));
            btn_sort_time_text_1.setTextColor(getResources().getColor(R.color.content));
            btn_sort_hot_text_1.setTextColor(getResources().getColor(R.color.text_blue));
        }
        if ("createtime".equals(postOrderType)) {
            Glide.with(mContext).load(R.drawable.icon_sort_blue).into(btn_sort_time_img);
            Glide.with(mContext).load(R.drawable.icon_sort).into(btn_sort_hot_img);
            Glide.with(mContext).load(R.drawable.icon_sort).into(btn_sort_hot_img_1);
            btn_sort_time_text.setTextColor(getResources().getColor(R.color.text_blue));
            btn_sort_hot_text.setTextColor(getResources().getColor(R.color.content));
            btn_sort_time_text_1.setTextColor(getResources().getColor(R.color.text_blue));
            btn_sort_hot_text_1.setTextColor(getResources().getColor(R.color.content));
        }
    }

    /**
     * Runs only from the detail success callback, after mNewsDetailEntity has been set. It fills
     * the header, tags, web content, lists and comment box.
     */
    private void initPageData() {
        title_textview.setText(mNewsDetailEntity.getTitle());
        source_textview.setText(mNewsDetailEntity.getSource());
        time_texview.setText(mNewsDetailEntity.getCreatetime_text());

        // Old tags are removed first, so the container holds only this detail's tags.
        cate_container.removeAllViews();
        for (int i = 0; i < mNewsDetailEntity.getCate().size(); i++) {
            PlatformCateEntity cate = mNewsDetailEntity.getCate().get(i);
            TagUtils.addTagIntoView(mContext, i, cate, cate_container, true, 0);
        }
        // A nonzero game id adds two extra linking tags after the category tags. They are built
        // with the fixed ids 100 and 200 and carry the game id into addTagIntoView.
        if (!(mNewsDetailEntity.getGame_id() == 0)) {
            {
                PlatformCateEntity cate = new PlatformCateEntity();
                cate.setId(100);
                cate.setName("进入游戏论坛");
                TagUtils.addTagIntoView(mContext, 100, cate, cate_container, true, mNewsDetailEntity.getGame_id());
            }
            {
                PlatformCateEntity cate = new PlatformCateEntity();
                cate.setId(200);
                cate.setName("进入游戏详情");
                TagUtils.addTagIntoView(mContext, 200, cate, cate_container, true, mNewsDetailEntity.getGame_id());
            }
        }

        // fixHtml prepares the article HTML. It is loaded with a fixed base URL, which relative
        // links and resources in the content resolve against, and is decoded as UTF-8.
        String html = CommonUtils.fixHtml(mNewsDetailEntity.getContent(), getApplication());
        content_webview.loadDataWithBaseURL("https://test.tom.com", html, "text/html", "UTF-8", null);
        imgAdapter.setList(mNewsDetailEntity.getImage());
        // The field now points to the detail's own list, which is also what the recommendation
        // adapter shows.
        recommendList = mNewsDetailEntity.getList();
        recommendAdapter.setList(recommendList);

        // The comment box is set up only once the detail is known. It gets the "zixun" content
        // type, the current collection and like flags, and the article id as a string.
        comment_box.setNewsDetailEntity(mNewsDetailEntity);
        comment_box.setActivity(getActivity(), "zixun", mNewsDetailEntity.isIs_collection(), mNewsDetailEntity.isIs_like(), mNewsDetailEntity.getId() + "", new CustomInputLayout.Listener() {
            @Override
            public void onCommentSuccess(String coinNum, String jifenNum) {
                // 弹窗通知
                int coin = 0;
                int jifen = 0;
                if (coinNum != null) {
                    coin = Integer.parseInt(coinNum);
                }
                if (jifenNum != null) {
                    jifen = Integer.parseInt(jifenNum);
                }
                if (coin > 0 || jifen > 0) {
                    String msg = "发布成功：代币+" + coinNum + ",积分+" + jifenNum;
                    DialogUtils.showSuccess(mContext, "温馨提示", msg, new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                }

                // 更新评论列表
                loadCommentData();
            }
        });

        // 计算recyclerview底部外边距
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) comment_recyclerview.getLayoutParams();
        // The bottom margin is the bottom safe-area height plus 72dp converted to pixels. It is
        // applied after the detail loads, alongside the comment box setup.
        int marginBottom = CommonUtils.getBottomSafeAreaHeight((Activity) mContext);
        int marginBottomEx = CommonUtils.dip2px(mContext, 72);
        marginParams.bottomMargin = marginBottom + marginBottomEx;
        comment_recyclerview.setLayoutParams(marginParams);
    }

    /**
     * Swaps an empty list for one holding a single null, so the adapter draws exactly one
     * placeholder row instead of nothing. A non-empty list is passed through unchanged.
     */
    private void initCommentData() {
        if (commentList.isEmpty()) {
            commentList = new ArrayList<>();
            commentList.add(null);
        }
        commentAdapter.setList(commentList);
    }

    /**
     * Shows loading, fetches the detail for newsId, and on success stores it and fills the page.
     * complete hides loading whether or not the request succeeded.
     */
    private void loadDetailData() {
        showLoading();
        HttpUtil.getNewsDetail(mContext, newsId, new HttpCallBackImp<NewsDetailEntity>() {
            @Override
            public void success(NewsDetailEntity entity) {
                super.success(entity);
                mNewsDetailEntity = entity;
                initPageData();
            }

            @Override
            public void complete() {
                super.complete();
                hideLoading();
            }
        });
    }

    /**
     * Fetches the comments for this article as type "zixun" with the current sort field and the
     * fixed descending order. Every sort tap and every posted comment calls it again.
     */
    private void loadCommentData() {
        showLoading();
        HttpUtil.getComment(mContext, newsId + "", "zixun", postOrderType, postOrder, new HttpCallBackImp<CommentItemWrapEntity>() {
            @Override
            public void success(CommentItemWrapEntity entity) {
                super.success(entity);
                List<CommentItemEntity> list = new ArrayList<>();
                // Flattens two levels into one list: each parent is followed by its replies, and
                // each reply is marked as a child. For example, parent A with replies a1 and a2,
                // then parent B with none, becomes [A, a1, a2, B].
                for (CommentItemEntity parent : entity.getData()) {
                    list.add(parent);
                    for (CommentItemEntity children : parent.getChild_comment()) {
                        children.setChild(true);
                        list.add(children);
                    }
                }
                // The field is replaced, not cleared and refilled. Like callbacks that are still
                // waiting search this new list, so they no longer find comments from an earlier
                // load.
                commentList = list;
                initCommentData();
            }

            @Override
            public void complete() {
                super.complete();
                hideLoading();
            }
        });
    }

    /**
     * Only delegates to the base class. No listener or request is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
