/*
 * Shows one game's detail page: an image carousel, name, score, category tags, per-platform prices
 * with buy links, an HTML description, a follow toggle and a sortable comment list. onStart drives
 * the flow: on the first start initView binds the views, adapters and listeners and then calls
 * loadData, and on later starts loadData alone runs again to refresh the page. loadData fetches
 * the detail into mGameDetailWrap and renders it through setViewData, while loadComment fetches
 * the comments ordered by postOrderType. Follow, like and dislike taps show the activity's loading
 * indicator, re-fetch data afterwards, and open the login dialog through the callback's login
 * hook. The game id is the only state kept across recreation.
 */
package com.belbenor.jilianshe.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.belbenor.jilianshe.BaseActivity;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.PublishGameCommentActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.dialog.PreviewPicDialog;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.CommentItemEntity;
import com.belbenor.jilianshe.http.entity.CommentItemWrapEntity;
import com.belbenor.jilianshe.http.entity.GameDetailWrap;
import com.belbenor.jilianshe.http.entity.HomeBannerEntity;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;
import com.belbenor.jilianshe.http.entity.Pricejson;
import com.belbenor.jilianshe.layout.MyImgSwiper;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.utils.TagUtils;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import per.wsj.library.AndRatingBar;

/**
 * 游戏详情-游戏
 */
public class GameDetailGameFragment extends Fragment {
    /**
     * Set at the very start of initView, so every later onStart only reloads data instead of
     * binding listeners and adapters a second time.
     */
    private boolean isInitView = false;
    /**
     * Sent as a decimal string to the detail and comment requests and as an int to the follow
     * calls; stays 0 if the no-argument constructor runs without a saved state.
     */
    private int mGameId;
    private ImageView btn_sort_time_img;
    private TextView btn_sort_time_text;
    private ImageView btn_sort_hot_img;
    private TextView btn_sort_hot_text;
    private View btn_sort_hot;
    private View btn_sort_time;
    /**
     * Sort key sent to the comment request; the two sort buttons set it to "createtime" or
     * "like_num", and it starts as time order.
     */
    private String postOrderType = "createtime";
    private Context mContext;
    /**
     * Null until the first detail request succeeds, then replaced on every reload; the follow
     * button and the buy buttons read it.
     */
    private GameDetailWrap mGameDetailWrap;
    private MyImgSwiper myImgSwiper;
    private TextView name_textview, score_textview, price_textview, comment_num_textview;
    private FlexboxLayout cate_container;
    private RecyclerView price_listview;
    private CommonViewAdapter<Pricejson> priceAdapter;
    /**
     * Replaced by the detail's own price list in setViewData, which then hands it to priceAdapter.
     */
    private List<Pricejson> priceList;
    private TextView content_textview;
    private WebView content_webview;
    private AndRatingBar total_score_bar;
    private TextView attention_textview;
    private View btn_attention;
    /**
     * Replaced by each comment response and handed to commentAdapter.
     */
    private List<CommentItemEntity> commentItemEntityList;
    private RecyclerView comment_listview;
    private CommonViewAdapter<CommentItemEntity> commentAdapter;
    /**
     * Kept across view recreation so that the views bound once in initView stay the ones on
     * screen.
     */
    private View rootView;

    /**
     * Takes the game to show; the value survives recreation only through onSaveInstanceState.
     */
    public GameDetailGameFragment(int mGameId) {
        this.mGameId = mGameId;
    }

    /**
     * Used when the system re-creates the fragment; onCreate then restores mGameId from the saved
     * bundle.
     */
    public GameDetailGameFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system through the no-argument constructor, the fragment takes its
        // game id back from the saved state.
        if (savedInstanceState != null) {
            mGameId = savedInstanceState.getInt("gameId");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate, or a re-created fragment loads game 0.
        outState.putInt("gameId", mGameId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and reused, since initView binds only the first one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_detail_game, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the HTTP calls, Glide and toasts, and cast to BaseActivity for the loading
        // indicator, so the host activity must be a BaseActivity.
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because onStart runs again each time the user comes back to this screen, for example
        // after PublishGameCommentActivity closes, the else branch refetches the detail and
        // comments so that new data shows.
        if (!isInitView) {
            initView();
        } else {
            loadData();
        }
    }

    private void initView() {
        isInitView = true;
        btn_sort_hot = rootView.findViewById(R.id.btn_sort_hot);
        btn_sort_time = rootView.findViewById(R.id.btn_sort_time);
        btn_sort_time_img = rootView.findViewById(R.id.btn_sort_time_img);
        btn_sort_time_text = rootView.findViewById(R.id.btn_sort_time_text);
        btn_sort_hot_img = rootView.findViewById(R.id.btn_sort_hot_img);
        btn_sort_hot_text = rootView.findViewById(R.id.btn_sort_hot_text);
        // Each sort button first sets the key, then restyles both buttons, then refetches, so the
        // request always carries the newly chosen order.
        btn_sort_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postOrderType = "like_num";
                changeSortView();
                loadComment();
            }
        });
        btn_sort_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postOrderType = "createtime";
                changeSortView();
                loadComment();
            }
        });
        // The two arrows collapse and expand the price list; each tap hides the tapped arrow and
        // shows the other one.
        rootView.findViewById(R.id.icon_arrow_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.price_listview).setVisibility(View.GONE);
                rootView.findViewById(R.id.icon_arrow_up).setVisibility(View.GONE);
                rootView.findViewById(R.id.icon_arrow_down).setVisibility(View.VISIBLE);
            }
        });
        rootView.findViewById(R.id.icon_arrow_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.price_listview).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.icon_arrow_up).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.icon_arrow_down).setVisibility(View.GONE);
            }
        });
        attention_textview = rootView.findViewById(R.id.attention_textview);
        name_textview = rootView.findViewById(R.id.name_textview);
        score_textview = rootView.findViewById(R.id.score_textview);
        cate_container = rootView.findViewById(R.id.cate_container);
        price_textview = rootView.findViewById(R.id.price_textview);
        comment_num_textview = rootView.findViewById(R.id.comment_num_textview);
        content_textview = rootView.findViewById(R.id.content_textview);
        content_webview = rootView.findViewById(R.id.content_webview);
        total_score_bar = rootView.findViewById(R.id.total_score_bar);
        btn_attention = rootView.findViewById(R.id.btn_attention);
        // fixWebView returns the WebView to use, so the field is reassigned to its result.
        content_webview = CommonUtils.fixWebView(content_webview, getActivity());
        priceList = new ArrayList<>();
        price_listview = rootView.findViewById(R.id.price_listview);
        price_listview.setLayoutManager(new LinearLayoutManager(mContext));
        // 16dp is converted to pixels once and shared by both item decorations, which put this gap
        // above every row, the first row included.
        final int topSpace = CommonUtils.dip2px(mContext, 16);
        price_listview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = topSpace;
            }
        });
        // Binds one platform price row: platform name, price with a currency sign, a buy button
        // and up to three time-limited offer lines.
        priceAdapter = new CommonViewAdapter<>(R.layout.item_price, priceList, new CommonViewAdapter.BindViewListener<Pricejson>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onConvert(BaseViewHolder vh, Pricejson data) {
                ((TextView) vh.findView(R.id.platform_text)).setText(data.getPlatform());
                ((TextView) vh.findView(R.id.price_textview)).setText(data.getPrice() + "¥");
                // Every row opens the same game-wide buy_url from the loaded detail, not a
                // per-platform link.
                vh.findView(R.id.btn_buy_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getGameDetail() != null) { //跳转第三方购买
                            openLinkInBrowser(getGameDetail().getBuy_url());
                        }
                    }
                });
                MyTextView vip_free_limit_time = vh.findView(R.id.vip_free_limit_time);
                // An offer line shows only when its start time is non-null and non-empty,
                // otherwise it is hidden so a recycled row keeps no old text; for example, a price
                // of 10 with times a and b reads "会免  ￥10 a - b".
                if (data.getShmtime() != null && !"".equals(data.getShmtime())) {
                    vip_free_limit_time.setText("会免  ￥" + data.getHuimian_price() + " " + data.getShmtime() + " - " + data.getEhmtime());
                    vip_free_limit_time.setVisibility(View.VISIBLE);
                } else {
                    vip_free_limit_time.setVisibility(View.GONE);
                }
                // Same rule for the discount line, keyed on its own start time.
                MyTextView zk_free_limit_time = vh.findView(R.id.zk_free_limit_time);
                if (data.getSzktime() != null && !"".equals(data.getSzktime())) {
                    zk_free_limit_time.setText("折扣  ￥" + data.getZhekou_price() + " " + data.getSzktime() + " - " + data.getEzktime());
                    zk_free_limit_time.setVisibility(View.VISIBLE);
                } else {
                    zk_free_limit_time.setVisibility(View.GONE);
                }
                // Same rule for the limited-free line, keyed on its own start time.
                MyTextView sm_free_limit_time = vh.findView(R.id.sm_free_limit_time);
                if (data.getSxmtime() != null && !"".equals(data.getSxmtime())) {
                    sm_free_limit_time.setText("限免  ￥" + data.getXianmian_price() + " " + data.getSxmtime() + " - " + data.getExmtime());
                    sm_free_limit_time.setVisibility(View.VISIBLE);
                } else {
                    sm_free_limit_time.setVisibility(View.GONE);
                }
            }
        });
        price_listview.setAdapter(priceAdapter);

        //点评
        commentItemEntityList = new ArrayList<>();
        comment_listview = rootView.findViewById(R.id.comment_listview);
        comment_listview.setLayoutManager(new LinearLayoutManager(mContext));
        comment_listview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = topSpace;
            }
        });
        // Binds one comment row: avatar, name, time, HTML content, rating, like and dislike counts
        // with toggle buttons, and an optional picture.
        commentAdapter = new CommonViewAdapter<>(R.layout.item_game_comment, commentItemEntityList, new CommonViewAdapter.BindViewListener<CommentItemEntity>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onConvert(BaseViewHolder h, final CommentItemEntity data) {
                ImageView avatar_img = h.findView(R.id.avatar_img);
                // Assumes every comment has a user. An empty avatar string clears the image view.
                if (!"".equals(data.getUser().getAvatar())) {
                    Glide.with(mContext).load(data.getUser().getAvatar()).into(avatar_img);
                } else {
                    Glide.with(mContext).clear(avatar_img);
                }
                ((TextView) h.findView(R.id.name_textview)).setText(data.getUser().getNickname());
                ((TextView) h.findView(R.id.time_texview)).setText(data.getCreatetime_text());
                TextView comment_content_textview = h.findView(R.id.comment_content_textview);
                // The comment content is HTML and is rendered into the TextView by the helper, not
                // set as plain text.
                CommonUtils.handleHtmlToTextView(data.getContent(), getActivity(), comment_content_textview);
                ((AndRatingBar) h.findView(R.id.rating_bar)).setRating(Float.parseFloat(data.getScore()));
                ((TextView) h.findView(R.id.like_num_text)).setText(data.getLike_num() + "");
                ((TextView) h.findView(R.id.unlike_text)).setText(data.getCai_num() + "");
                ImageView img_unlike = h.findView(R.id.img_unlike);
                ImageView img_unlike_active = h.findView(R.id.img_unlike_active);
                ImageView img_zan_active = h.findView(R.id.img_zan_active);
                ImageView img_zan = h.findView(R.id.img_zan);
                // All four icons are hidden first, because a recycled row may still show the
                // previous comment's state; then exactly one icon of each pair is made visible.
                img_unlike.setVisibility(View.GONE);
                img_unlike_active.setVisibility(View.GONE);
                img_zan_active.setVisibility(View.GONE);
                img_zan.setVisibility(View.GONE);
                if (data.isIs_like()) {
                    img_zan_active.setVisibility(View.VISIBLE);
                } else {
                    img_zan.setVisibility(View.VISIBLE);
                }
                if (data.isIs_cai()) {
                    img_unlike_active.setVisibility(View.VISIBLE);
                } else {
                    img_unlike.setVisibility(View.VISIBLE);
                }
                // Tapping like undoes an existing like through the "comment"/"like_num" fields,
                // otherwise it sends a new like; the row changes only when the list is reloaded
                // afterwards.
                h.findView(R.id.btn_zan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.isIs_like()) {
                            cancelLikeOrCai(data.getId(), "comment", "like_num");
                        } else {
                            setCommentLike(data.getId());
                        }
                    }
                });
                // Same toggle for dislike, undoing through the "cai_num" field.
                h.findView(R.id.btn_unlike).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.isIs_cai()) {
                            cancelLikeOrCai(data.getId(), "comment", "cai_num");
                        } else {
                            setCommentUnlike(data.getId());
                        }
                    }
                });
                ImageView comment_pic = h.findView(R.id.comment_pic);
                // The picture shows only for a non-null, non-empty image, and it is hidden
                // otherwise so a recycled row keeps no old picture; a tap opens it full size in a
                // preview dialog.
                if (data.getImage() != null && !data.getImage().isEmpty()) {
                    Glide.with(mContext).load(data.getImage()).into(comment_pic);
                    comment_pic.setVisibility(View.VISIBLE);
                    comment_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new PreviewPicDialog(mContext, data.getImage()).show();
                        }
                    });
                } else {
                    comment_pic.setVisibility(View.GONE);
                }

            }
        });
        comment_listview.setAdapter(commentAdapter);
        myImgSwiper = rootView.findViewById(R.id.banner);
        btn_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow state comes from the last loaded detail, so a tap before it has
                // loaded does nothing. After a follow or unfollow succeeds, loadData refetches it
                // and refreshes the label.
                if (mGameDetailWrap == null) {
                    return;
                }
                // The current follow flag picks the request: setAttention with the "game" type to
                // follow, delGameFollow to unfollow.
                if (mGameDetailWrap.isIs_follow() == false) { //关注
                    ((BaseActivity) mContext).showLoading();
                    HttpUtil.setAttention(mContext, mGameId, "game", new HttpCallBackImp<BaseEntity>() {
                        @Override
                        public void success(BaseEntity baseEntity) {
                            super.success(baseEntity);
                            loadData();
                        }

                        @Override
                        public void complete() {
                            // Hides the loading indicator shown before the request began.
                            super.complete();
                            ((BaseActivity) mContext).hideLoading();
                        }

                        @Override
                        public void login() {
                            super.login();
                            // The login hook opens the login dialog instead of finishing the
                            // follow action.
                            LoginActivity.showLoginDialog(getActivity());
                        }
                    });
                } else { //取消关注
                    ((BaseActivity) mContext).showLoading();
                    HttpUtil.delGameFollow(mContext, mGameId, new HttpCallBackImp<BaseEntity>() {
                        @Override
                        public void success(BaseEntity baseEntity) {
                            super.success(baseEntity);
                            loadData();
                        }

                        @Override
                        public void complete() {
                            // Hides the loading indicator shown before the unfollow request began.
                            super.complete();
                            ((BaseActivity) mContext).hideLoading();
                        }

                        @Override
                        public void login() {
                            super.login();
                            LoginActivity.showLoginDialog(getActivity());
                        }
                    });
                }

            }
        });
        // Opens the comment publishing screen; coming back triggers onStart, which reloads the
        // comments.
        rootView.findViewById(R.id.btn_go_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublishGameCommentActivity.forward(mContext, mGameId);
            }
        });
        // The first data load runs only after all adapters exist, since the callbacks call setList
        // on them.
        loadData();
    }

    /**
     * Highlights the active sort with the blue icon and text colour and dims the other; a key
     * other than the two known ones leaves both buttons unchanged.
     */
    private void changeSortView() {
        if ("like_num".equals(postOrderType)) {
            Glide.with(mContext).load(R.drawable.icon_sort_white).into(btn_sort_time_img);
            Glide.with(mContext).load(R.drawable.icon_sort_blue).into(btn_sort_hot_img);
            btn_sort_time_text.setTextColor(getResources().getColor(R.color.content));
            btn_sort_hot_text.setTextColor(getResources().getColor(R.color.text_blue));
        }
        if ("createtime".equals(postOrderType)) {
            Glide.with(mContext).load(R.drawable.icon_sort_blue).into(btn_sort_time_img);
            Glide.with(mContext).load(R.drawable.icon_sort_white).into(btn_sort_hot_img);
            btn_sort_time_text.setTextColor(getResources().getColor(R.color.text_blue));
            btn_sort_hot_text.setTextColor(getResources().getColor(R.color.content));
        }
    }

    /**
     * The table type and field name together select which counter is undone. Unlike the like and
     * dislike requests, the list is reloaded in complete rather than in success.
     */
    private void cancelLikeOrCai(int id, String tableType, String fieldType) {
        ((BaseActivity) mContext).showLoading();
        // Hides the loading indicator and refetches the comments so the row shows the undone
        // state.
        HttpUtil.cancelLikeOrCai(mContext, tableType, fieldType, id, new HttpCallBackImp<BaseEntity>() {
            @Override
            public void success(BaseEntity baseEntity) {
                super.success(baseEntity);
            }

            @Override
            public void complete() {
                super.complete();
                ((BaseActivity) mContext).hideLoading();
                loadComment();
            }

            @Override
            public void login() {
                super.login();
                LoginActivity.showLoginDialog(getActivity());
            }
        });
    }

    /**
     * Reloads the comments only on success, so the row shows the new like count and icon.
     */
    private void setCommentLike(int commentId) {
        ((BaseActivity) mContext).showLoading();
        HttpUtil.setCommentLike(mContext, commentId, new HttpCallBackImp<BaseEntity>() {
            @Override
            public void success(BaseEntity baseEntity) {
                super.success(baseEntity);
                loadComment();
            }

            @Override
            public void complete() {
                super.complete();
                ((BaseActivity) mContext).hideLoading();
            }

            @Override
            public void login() {
                super.login();
                LoginActivity.showLoginDialog(getActivity());
            }
        });
    }

    private void setCommentUnlike(int commentId) {
        ((BaseActivity) mContext).showLoading();
        // Reloads the comments only on success, so the row shows the new dislike count and icon.
        HttpUtil.setGameCommentUnLike(mContext, commentId, new HttpCallBackImp<BaseEntity>() {
            @Override
            public void success(BaseEntity baseEntity) {
                super.success(baseEntity);
                loadComment();
            }

            @Override
            public void complete() {
                super.complete();
                ((BaseActivity) mContext).hideLoading();
            }

            @Override
            public void login() {
                super.login();
                LoginActivity.showLoginDialog(getActivity());
            }
        });
    }

    /**
     * Expects mGameDetailWrap to be set, so it is called only from the detail success callback,
     * and it runs again on every reload.
     */
    @SuppressLint("SetTextI18n")
    private void setViewData() {
        // With no images the carousel is hidden; otherwise each image URL is wrapped in a
        // HomeBannerEntity, so three URLs give three slides.
        if (mGameDetailWrap.getImage().isEmpty()) {
            myImgSwiper.setVisibility(View.GONE);
        } else {
            List<HomeBannerEntity> temp = new ArrayList<>();
            for (int i = 0; i < mGameDetailWrap.getImage().size(); i++) {
                HomeBannerEntity homeBannerEntity = new HomeBannerEntity();
                homeBannerEntity.setImage(mGameDetailWrap.getImage().get(i));
                temp.add(homeBannerEntity);
            }
            myImgSwiper.initView(getChildFragmentManager(), getLifecycle(), temp, false);
            myImgSwiper.setVisibility(View.VISIBLE);
        }
        name_textview.setText(mGameDetailWrap.getName());
        score_textview.setText(mGameDetailWrap.getScore());
        // Old tags are removed first, because this method runs on every reload and would otherwise
        // add the categories again.
        cate_container.removeAllViews();
        for (int i = 0; i < mGameDetailWrap.getCate().size(); i++) {
            PlatformCateEntity platformCateEntity = mGameDetailWrap.getCate().get(i);
            TagUtils.addTagIntoView(mContext, i, platformCateEntity, cate_container);
        }
        price_textview.setText(mGameDetailWrap.getPrice());
        // A comment_num of 12 shows as "12人评分".
        comment_num_textview.setText(mGameDetailWrap.getComment_num() + "人评分");
        // The field is pointed at the detail's list, and the adapter shows the new rows through
        // setList.
        priceList = mGameDetailWrap.getPricejson();
        priceAdapter.setList(priceList);
        // The description HTML is prepared by the helper and loaded with a base URL, which the
        // WebView uses to resolve relative links and resources.
        String htmlStr = CommonUtils.fixHtml(mGameDetailWrap.getContent(), getContext());
        content_webview.loadDataWithBaseURL("https://test.tom.com", htmlStr, "text/html", "UTF-8", null);
        // The score string is parsed to a float for the rating bar and is also shown as text next
        // to it.
        total_score_bar.setRating(Float.parseFloat(mGameDetailWrap.getScore()));
        ((TextView) rootView.findViewById(R.id.rate_textview)).setText(mGameDetailWrap.getScore());
        // When logged out the label is always "关注"; when logged in it follows is_follow, showing
        // "已关注" or "未关注".
        if (!LocalStorageUtils.isLogin(mContext)) {
            attention_textview.setText("关注");
        } else {
            if (mGameDetailWrap.isIs_follow()) {
                attention_textview.setText("已关注");
            } else {
                attention_textview.setText("未关注");
            }
        }
        ((TextView) rootView.findViewById(R.id.release_time_textview)).setText(String.format("发售时间：%s", mGameDetailWrap.getRelease_time_text()));
    }

    /**
     * Returns null until the first detail response arrives.
     */
    public GameDetailWrap getGameDetail() {
        return mGameDetailWrap;
    }

    private void openLinkInBrowser(String url) {
        if (url.isEmpty()) {
            Toast.makeText(mContext, "网址未设置，请联系管理员", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            Toast.makeText(mContext, "网址不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Starts the detail request and the comment request together without waiting for each other,
     * so their responses may arrive in either order.
     */
    private void loadData() {
        HttpUtil.getGameDetail(mContext, mGameId + "", new HttpCallBackImp<GameDetailWrap>() {
            @Override
            public void success(GameDetailWrap gameDetail) {
                super.success(gameDetail);
                mGameDetailWrap = gameDetail;
                setViewData();
            }
        });
        loadComment();
    }

    private void loadComment() {
        // Asks for the "game" comments of this id in descending order of postOrderType; with
        // "like_num" the most-liked comment comes first.
        HttpUtil.getComment(mContext, mGameId + "", "game", postOrderType, "desc", new HttpCallBackImp<CommentItemWrapEntity>() {
            @Override
            public void success(CommentItemWrapEntity baseEntity) {
                super.success(baseEntity);
                // The whole list is replaced by the response, not appended to.
                commentItemEntityList = baseEntity.getData();
                commentAdapter.setList(commentItemEntityList);
            }
        });
    }

    /**
     * Image loader for a banner widget that skips loading when there is no context, no activity or
     * the activity is destroyed, so Glide never gets a dead activity.
     */
    private class MyImgLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            if (mContext == null) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isDestroyed()) {
                return;
            }
            // Loads with the context the banner passes in, not with the fragment's context.
            Glide.with(context).load(path).into(imageView);
        }
    }


}
