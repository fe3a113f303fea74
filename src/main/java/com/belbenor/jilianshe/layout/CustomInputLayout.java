/*
 * Bottom comment bar that inflates its own input layout, keeps a draft (text plus an uploaded
 * image path) and sends comments, likes and collection toggles through HttpUtil. Views, click
 * handlers and the keyboard listener are bound only in initView, which runs from setActivity, so a
 * setActivity overload must be called before setFocus, setCommentItemEntity or anything that
 * touches the bound views. The setters for news, post and comment then choose where the next send
 * goes. The shared fields postText, postImg and isOpenPicTool feed changeViewStatus, which decides
 * which buttons and panels are visible. After a successful send, sendSuccess resets the draft and
 * reply target and passes the returned points to the host's Listener.
 */
package com.belbenor.jilianshe.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.belbenor.jilianshe.config.Config;
import com.belbenor.jilianshe.BaseActivity;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.CommentItemEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.NewsDetailEntity;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.MyTextWatcher;
import com.belbenor.jilianshe.utils.PhotoUtils;

public class CustomInputLayout extends RelativeLayout {

    private final String TAG = "EmptyLayout";
    private Context mContext;

    private View rootView;

    private ConstraintLayout container;
    private View comment_container;
    private View btn_photo;
    private View btn_camera;
    private View btn_send;
    private View comment_tool_box;
    private EditText edit_text;
    private View btn_zan;
    private View btn_collection;
    private View img_box;
    private ImageView uploaded_img;
    private View btn_img_toggle;
    /**
     * Current collection state: initView reads it to pick the star icon, and the collection click
     * reads it to choose collect or uncollect; it is flipped only in a success callback.
     */
    private boolean mIsCollection = false;
    /**
     * Current like state, used the same way as mIsCollection for the like icon and the like/unlike
     * choice.
     */
    private boolean mIsLike = false;
    private ImageView star_img;
    private ImageView like_img;
    private View reply_to_reply_box;
    private View btn_del_reply_to_reply; // 删除要回复的评论
    private TextView reply_to_reply_username;
    private View btn_remove;
    /**
     * Kept equal to the edit text by the text watcher; an empty string means no text and counts as
     * nothing to send.
     */
    private String postText = ""; // 内容
    /**
     * Path returned by a finished upload; changeViewStatus shows it as Config.BASE_URL + "/" +
     * postImg, and an empty string means no image is attached.
     */
    private String postImg = ""; // 图片
    /**
     * Whether comment_tool_box (the photo and camera buttons) should be shown the next time
     * changeViewStatus runs.
     */
    private boolean isOpenPicTool = false;
    private Listener mListener;
    private Activity mActivity;
    private InputMethodManager imm;
    /**
     * Target id for replies and for the like and collection calls, which pass it through
     * Integer.parseInt, so it must hold a decimal integer before those buttons are clicked.
     */
    private String mNewsId; // 新闻id
    private String mType;
    /**
     * Kept in a field so a later initView can remove the old listener and onDetachedFromWindow can
     * unregister it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyBoardListener;
    // 新闻详情
    private NewsDetailEntity mNewsDetailEntity;
    // 帖子
    private HomeCommunityPaperEntity mHomeCommunityPaperEntity;
    /**
     * Reply target; when it is non-null a send replies to this comment instead of commenting on
     * the news or post entity.
     */
    private CommentItemEntity mCommentItemEntity;
    private boolean mIsQuote; // 是否引用了评论

    /**
     * Inflating with attachToRoot true returns this layout itself, so rootView is this view; child
     * views are not looked up until setActivity runs initView.
     */
    public CustomInputLayout(Context context) {
        super(context);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_custom_input, this, true);
    }

    public CustomInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_custom_input, this, true);
    }

    /**
     * Short form used where like, collection and type are not needed: mType, mNewsId and both
     * flags keep whatever values they already had.
     */
    public void setActivity(Activity context, Listener listener) {
        this.mActivity = context;
        this.mListener = listener;
        initView();
    }

    /**
     * The flags are stored before initView because initView reads mIsLike and mIsCollection to
     * pick the starting icons.
     */
    public void setActivity(Activity context,String type, boolean isCollection, boolean isLike, String newsId, Listener listener) {
        this.mActivity = context;
        this.mType = type;
        this.mListener = listener;
        this.mIsLike = isLike;
        this.mNewsId = newsId;
        this.mIsCollection = isCollection;
        initView();
    }

    /**
     * Also drops any reply target, so the next send comments on this news item itself.
     */
    public void setNewsDetailEntity(NewsDetailEntity newsDetailEntity) {
        mNewsDetailEntity = newsDetailEntity;
        mCommentItemEntity = null;
        mIsQuote = false;
        Log.e(TAG, "setNewsDetailEntity: mIsQuote:"+mIsQuote );
    }

    /**
     * Same as setNewsDetailEntity but for a community post; it leaves mNewsDetailEntity untouched.
     */
    public void setPostsEntity(HomeCommunityPaperEntity homeCommunityPaperEntity) {
        mHomeCommunityPaperEntity = homeCommunityPaperEntity;
        mCommentItemEntity = null;
        mIsQuote = false;
        Log.e(TAG, "setPostsEntity: mIsQuote:"+mIsQuote );
    }


    /**
     * Non-quoted reply: on send the comment's own id becomes the parent id. commentItemEntity and
     * its user must be non-null because the hint reads the nickname, and initView must already
     * have bound edit_text.
     */
    public void setCommentItemEntity(CommentItemEntity commentItemEntity, String newsId) {
        mCommentItemEntity = commentItemEntity;
        mNewsId = newsId;
        mIsQuote = false;
        edit_text.setHint("回复@"+commentItemEntity.getUser().getNickname());
        Log.e(TAG, "setCommentItemEntity: mIsQuote:"+mIsQuote );
    }

    /**
     * With isQuote true, send takes the parent id from the comment's pid, as traced in the send
     * handler.
     */
    public void setCommentItemEntity(CommentItemEntity commentItemEntity, String newsId,boolean isQuote) {
        mCommentItemEntity = commentItemEntity;
        mNewsId = newsId;
        mIsQuote = isQuote;
        edit_text.setHint("回复@"+commentItemEntity.getUser().getNickname());
        Log.e(TAG, "setCommentItemEntity1: mIsQuote:"+mIsQuote );
    }

    /**
     * false drops the reply target and restores the default hint. true keeps the current target
     * and whether it is quoted, as setCommentItemEntity set them.
     */
    public void setFocus(boolean isQuote) {
        if(!isQuote) {
            // 清空回复对象
            mIsQuote = false;
            mCommentItemEntity = null;
            edit_text.setHint("快速发布评论内容");
        }
        Log.e(TAG, "setFocus: mIsQuote:"+mIsQuote );
        edit_text.requestFocus();
        // Showing the keyboard is posted so it runs on a later pass of the UI thread, after
        // requestFocus has been handled.
        edit_text.post(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(edit_text, 0);
            }
        });
    }

    private void initView() {
        // Used by setFocus to show the keyboard and by the focus listener to hide it.
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        container = rootView.findViewById(R.id.container);
        comment_container = rootView.findViewById(R.id.comment_container);
        btn_photo = rootView.findViewById(R.id.btn_photo);
        btn_camera = rootView.findViewById(R.id.btn_camera);
        btn_send = rootView.findViewById(R.id.btn_send);
        comment_tool_box = rootView.findViewById(R.id.comment_tool_box);
        edit_text = rootView.findViewById(R.id.edit_text);
        btn_zan = rootView.findViewById(R.id.btn_zan);
        btn_collection = rootView.findViewById(R.id.btn_collection);
        img_box = rootView.findViewById(R.id.img_box);
        uploaded_img = rootView.findViewById(R.id.uploaded_img);
        btn_img_toggle = rootView.findViewById(R.id.btn_img_toggle);
        reply_to_reply_box = rootView.findViewById(R.id.reply_to_reply_box);
        reply_to_reply_username = rootView.findViewById(R.id.reply_to_reply_username);
        btn_del_reply_to_reply = rootView.findViewById(R.id.btn_del_reply_to_reply);
        star_img = rootView.findViewById(R.id.star_img);
        like_img = rootView.findViewById(R.id.like_img);
        btn_remove = rootView.findViewById(R.id.btn_remove);
        // Removing the image only clears postImg; changeViewStatus then hides img_box and shows
        // the picture toggle again.
        btn_remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                postImg = "";
                changeViewStatus();
            }
        });
        // The like icon is always set from mIsLike, while the star is replaced only when
        // mIsCollection is true, leaving the layout's own star otherwise.
        if (mContext != null) {
            if (mIsLike) {
                Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_zan_active)).into(like_img);
            } else {
                Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_zan)).into(like_img);
            }
        }
        if (mIsCollection) {
            Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_post_star_active)).into(star_img);
        }

        // Dropping the reply-to-reply target hides its box and makes the next send a plain comment
        // on the news or post.
        btn_del_reply_to_reply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reply_to_reply_box.setVisibility(GONE);
                mCommentItemEntity = null;
                mIsQuote = false;
                Log.e(TAG, "btn_del_reply_to_reply: mIsQuote:"+mIsQuote );
            }
        });

        btn_img_toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpenPicTool = !isOpenPicTool;
                changeViewStatus();
            }
        });

        // Gaining focus stretches the container to MATCH_PARENT; losing it hides the keyboard,
        // closes the picture tools and shrinks the container back to WRAP_CONTENT.
        edit_text.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
                    isOpenPicTool = false;
                }
                changeViewStatus();
                setContainerFullScreen(hasFocus);
            }
        });
        // Every text change copies the text into postText, so changeViewStatus swaps like and
        // collection for the send button as soon as the box is non-empty.
        edit_text.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postText = s.toString();
                changeViewStatus();
            }
        });

        // The send button is visible only while changeViewStatus finds text or an image, so a
        // click normally has content. A reply target takes priority; otherwise the news and post
        // entities are each checked.
        btn_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "btn_send: mIsQuote:"+mIsQuote );
                if (mCommentItemEntity!=null) {
                    Log.e(TAG, "addComment: mIsQuote:"+mIsQuote );
                    // Quoted reply: the parent is the comment's pid, or the comment's own id when
                    // it is top level (pid 0). Example: pid 0, id 42 gives parent "42" and
                    // reply-to "42"; pid 7, id 42 gives parent "7" and reply-to "42".
                    if(mIsQuote) {
                        int parentId = mCommentItemEntity.getPid();
                        if (parentId == 0 && mCommentItemEntity.getId() != 0) {
                            parentId = mCommentItemEntity.getId();
                        }
                        HttpUtil.addComment(mContext,
                                mNewsId,
                                postText,
                                "" + parentId,
                                "" + mCommentItemEntity.getId(),
                                mType,
                                "",
                                postImg,
                                new HttpCallBackImp<BaseEntity>() {
                                    @Override
                                    public void success(BaseEntity response) {
                                        super.success(response);
                                        sendSuccess(response);
                                    }
                                    @Override
                                    public void login() {
                                        super.login();
                                        LoginActivity.showLoginDialog(mActivity);
                                    }
                                }
                        );
                    } else {
                        // Plain reply: the comment's id goes in the parent slot and the reply-to
                        // slot is left empty.
                        HttpUtil.addComment(mContext,
                                mNewsId,
                                postText,
                                "" + mCommentItemEntity.getId(),
                                "",
                                mType,
                                "",
                                postImg,
                                new HttpCallBackImp<BaseEntity>() {
                                    @Override
                                    public void success(BaseEntity response) {
                                        super.success(response);
                                        sendSuccess(response);
                                    }
                                    @Override
                                    public void login() {
                                        super.login();
                                        LoginActivity.showLoginDialog(mActivity);
                                    }
                                }
                        );
                    }
                } else {
                    // The two checks are independent: with both entities set, two comments are
                    // posted, and with neither set the click sends nothing.
                    if (mNewsDetailEntity != null) {
                        HttpUtil.addComment(mContext,
                                "" + mNewsDetailEntity.getId(),
                                postText,
                                "",
                                "",
                                mType,
                                "",
                                postImg,
                                new HttpCallBackImp<BaseEntity>() {
                                    @Override
                                    public void success(BaseEntity response) {
                                        super.success(response);
                                        postText = "";
                                        postImg = "";
                                        isOpenPicTool = false;
                                        sendSuccess(response);
                                    }
                                    @Override
                                    public void login() {
                                        super.login();
                                        LoginActivity.showLoginDialog(mActivity);
                                    }
                                }
                        );
                    }
                    if (mHomeCommunityPaperEntity != null) {
                        HttpUtil.addComment(mContext,
                                "" + mHomeCommunityPaperEntity.getId(),
                                postText,
                                "",
                                "",
                                mType,
                                "",
                                postImg,
                                new HttpCallBackImp<BaseEntity>() {
                                    @Override
                                    public void success(BaseEntity response) {
                                        super.success(response);
                                        sendSuccess(response);
                                    }
                                    @Override
                                    public void login() {
                                        super.login();
                                        LoginActivity.showLoginDialog(mActivity);
                                    }
                                }
                        );
                    }
                }
            }
        });

        // Picked images are uploaded by PhotoUtils; success stores the path in postImg, and the
        // view is refreshed in onUploadComplete.
        btn_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoUtils.pickAndUpload(mActivity, new PhotoUtils.UploadListner() {
                    @Override
                    public void onUploadStart() {

                    }

                    @Override
                    public void onUploadComplete() {
                        changeViewStatus();
                    }

                    @Override
                    public void success(String imgPath) {
                        postImg = imgPath;
                    }
                });
            }
        });

        // For camera shots the view is refreshed in success itself, right after postImg is stored.
        btn_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoUtils.takeAndUpload(mActivity, new PhotoUtils.UploadListner() {
                    @Override
                    public void onUploadStart() {

                    }

                    @Override
                    public void onUploadComplete() {

                    }

                    @Override
                    public void success(String imgPath) {
                        postImg = imgPath;
                        changeViewStatus();
                    }
                });
            }
        });

        // 防止底部评论黏人软键盘，管理软键盘的
        final int _16px = CommonUtils.dip2px(mContext, 16);
        comment_container = rootView.findViewById(R.id.comment_container);
        // Without this removal, calling setActivity again would leave the earlier listener
        // attached to the decor view, so both would move the bar.
        if (keyBoardListener != null) {
            mActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyBoardListener);
        }
        keyBoardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
                // Screen height minus the bottom of the visible frame approximates the height of
                // the soft keyboard.
                int heightDiffer = screenHeight - rect.bottom;
                // Only a gap above 15% of the screen counts as a keyboard. Example: screen 2000
                // px, visible bottom 1200 gives 800 > 300, so the bar moves up by 800 minus 16 dp
                // in px; a 120 px gap snaps it back to 0 at once.
                if (heightDiffer > screenHeight * 0.15) {
                    comment_container.animate().translationY(-(heightDiffer - _16px))
                            .setDuration(100)
                            .start();
                } else {
                    comment_container.animate().translationY(0)
                            .setDuration(0)
                            .start();
                }
            }
        };
        mActivity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyBoardListener);

        // A touch that no child handles closes the picture tools and drops the reply target;
        // returning true consumes the event.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isOpenPicTool = false;
                comment_tool_box.setVisibility(GONE);
                mCommentItemEntity = null;
                mIsQuote = false;
                edit_text.setHint("快速发布评论内容");
                Log.e(TAG, "onTouch: mIsQuote:"+mIsQuote );
                return true;
            }
        });

        // Shows loading, then calls collect or uncollect depending on mIsCollection; icon and flag
        // change only on success, and complete hides the loading. mActivity must be a BaseActivity
        // for these casts.
        btn_collection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsCollection) {
                    ((BaseActivity) mActivity).showLoading();
                    // 添加收藏
                    HttpUtil.setCollection(
                            mContext,
                            Integer.parseInt(mNewsId),
                            mType,
                            new HttpCallBackImp<BaseEntity>() {
                                @Override
                                public void success(BaseEntity response) {
                                    super.success(response);
                                    Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_post_star_active)).into(star_img);
                                    mIsCollection = true;
                                }
                                @Override
                                public void login() {
                                    super.login();
                                    LoginActivity.showLoginDialog(mActivity);
                                }
                                @Override
                                public void complete() {
                                    super.complete();
                                    ((BaseActivity) mActivity).hideLoading();
                                }
                            }
                    );
                } else {
                    ((BaseActivity) mActivity).showLoading();
                    // 取消收藏
                    HttpUtil.setUncollection(
                            mContext,
                            Integer.parseInt(mNewsId),
                            mType,
                            new HttpCallBackImp<BaseEntity>() {
                                @Override
                                public void success(BaseEntity response) {
                                    super.success(response);
                                    Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_star)).into(star_img);
                                    mIsCollection = false;
                                }
                                @Override
                                public void login() {
                                    super.login();
                                    LoginActivity.showLoginDialog(mActivity);
                                }
                                @Override
                                public void complete() {
                                    super.complete();
                                    ((BaseActivity) mActivity).hideLoading();
                                }
                            }
                    );
                }
            }
        });

        // Like toggle, built the same way as collection: the state flips only on success, and
        // complete hides the loading.
        btn_zan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsLike) {
                    // 添加点赞
                    ((BaseActivity) mActivity).showLoading();
                    HttpUtil.setLike(
                            mContext,
                            Integer.parseInt(mNewsId),
                            mType,
                            new HttpCallBackImp<BaseEntity>() {
                                @Override
                                public void success(BaseEntity response) {
                                    super.success(response);
                                    mIsLike = true;
                                    Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_zan_active)).into(like_img);
                                }
                                @Override
                                public void login() {
                                    super.login();
                                    LoginActivity.showLoginDialog(mActivity);
                                }
                                @Override
                                public void complete() {
                                    super.complete();
                                    ((BaseActivity) mActivity).hideLoading();
                                }
                            }
                    );
                } else {
                    ((BaseActivity) mActivity).showLoading();
                    // 取消点赞
                    HttpUtil.setUnlike(
                            mContext,
                            Integer.parseInt(mNewsId),
                            mType,
                            new HttpCallBackImp<BaseEntity>() {
                                @Override
                                public void success(BaseEntity response) {
                                    super.success(response);
                                    mIsLike = false;
                                    Glide.with(mContext).load(getResources().getDrawable(R.drawable.icon_zan)).into(like_img);
                                }
                                @Override
                                public void login() {
                                    super.login();
                                    LoginActivity.showLoginDialog(mActivity);
                                }
                                @Override
                                public void complete() {
                                    super.complete();
                                    ((BaseActivity) mActivity).hideLoading();
                                }
                            }
                    );
                }
            }
        });
        // The bar starts collapsed to its content height.
        setContainerFullScreen(false);
    }

    /**
     * Resets the draft and the reply target. setText("") fires the watcher again, and clearFocus
     * fires the focus listener, which hides the keyboard and collapses the container. money and
     * score stay null when the response has no points data; mListener must have been set through
     * setActivity.
     */
    private void sendSuccess(BaseEntity response) {
        postText = "";
        postImg = "";
        isOpenPicTool = false;
        reply_to_reply_box.setVisibility(GONE);
        mCommentItemEntity = null;
        mIsQuote = false;
        edit_text.setHint("快速发布评论内容");
        edit_text.setText("");
        edit_text.clearFocus();
        changeViewStatus();
        String money = null;
        String postScore = null;
        if (response.getPointsData() != null) {
            money = response.getPointsData().getString("money");
            postScore = response.getPointsData().getString("score");
        }
        mListener.onCommentSuccess(money, postScore);
    }

    /**
     * Switches only the container's height between MATCH_PARENT and WRAP_CONTENT; its other layout
     * params are kept.
     */
    public void setContainerFullScreen(boolean isFull) {
        android.view.ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        if (isFull) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        container.setLayoutParams(layoutParams);
    }

    /**
     * Text or an image makes the draft sendable; an image also hides the picture toggle and shows
     * its preview. Example: postText "" and postImg "a.jpg" show send, hide like and collection,
     * and load BASE_URL/a.jpg into uploaded_img.
     */
    private void changeViewStatus() {
        boolean sendable = false;
        boolean hasImg = false;
        if (!"".equals(postText)) {
            sendable = true;
        }
        if (!"".equals(postImg)) {
            sendable = true;
            hasImg = true;
            btn_img_toggle.setVisibility(GONE);
        } else {
            btn_img_toggle.setVisibility(VISIBLE);
        }
        if (sendable) {
            btn_send.setVisibility(VISIBLE);
            btn_zan.setVisibility(GONE);
            btn_collection.setVisibility(GONE);
        } else {
            btn_send.setVisibility(GONE);
            btn_zan.setVisibility(VISIBLE);
            btn_collection.setVisibility(VISIBLE);
        }
        if (isOpenPicTool) {
            comment_tool_box.setVisibility(VISIBLE);
        } else {
            comment_tool_box.setVisibility(GONE);
        }
        if (hasImg) {
            Glide.with(mContext).load(Config.BASE_URL + "/" +postImg).into(uploaded_img);
            img_box.setVisibility(VISIBLE);
        } else {
            img_box.setVisibility(GONE);
        }
    }

    /**
     * Resetting isOpenPicTool as well keeps the tool box closed on the next changeViewStatus.
     */
    public void hidePhotoController() {
        isOpenPicTool = false;
        comment_tool_box.setVisibility(GONE);
    }

    /**
     * Called after every successful send; either argument is null when the response carries no
     * points data.
     */
    public interface Listener {
        void onCommentSuccess(String money, String postScore);
    }

    /**
     * Unregisters the keyboard listener so the decor view stops moving this detached bar; the null
     * check covers a bar whose setActivity never ran.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mActivity != null) {
            mActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyBoardListener);
        }
    }
}
