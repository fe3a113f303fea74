/*
 * Shows one platform category: a banner, a two-column grid of top news, a paged list of the
 * category's news and a button to follow or unfollow the category. initView runs on the first
 * onStart, wires the views and requests page 1. Each loadData response replaces the top news,
 * appends to the category list and redraws everything through initPageData. The category comes
 * from the constructor, or from the saved state after re-creation, and every request uses its id.
 * Following or unfollowing reloads this page, posts a FollowEvent and raises
 * MainNewsAttentionFragment.isAttentionChange so the followed-news list reloads.
 */
package com.belbenor.jilianshe.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.BaseActivity;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.NewsDetailActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.event.FollowEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.HomCateNewsWrapEntity;
import com.belbenor.jilianshe.http.entity.HomeNewsEntity;
import com.belbenor.jilianshe.http.entity.NewsCateEntity;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;
import com.belbenor.jilianshe.layout.MyImgSwiper;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.TagUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainNewsCateNewsFragment extends Fragment {

    private Context mContext;

    private View rootView;

    private MyImgSwiper myImgSwiper;

    private RecyclerView news_list;

    private List<HomeNewsEntity> newsList;

    private CommonViewAdapter<HomeNewsEntity> newsAdapter;

    private RecyclerView hotnews_list;

    private List<HomeNewsEntity> heatNewsList;

    private CommonViewAdapter<HomeNewsEntity> hotNewsAdapter;

    private SmartRefreshLayout smart_layout;

    private View btn_follow;

    private TextView follow_textview;

    /**
     * Latest response. It stays null until the first page arrives, and the follow button checks it
     * before acting.
     */
    private HomCateNewsWrapEntity mHomCateNewsWrapEntity;

    /**
     * The category shown. Its id goes into every news and follow request, so it must be set before
     * initView runs.
     */
    private PlatformCateEntity mPlatformCateEntity;

    /**
     * Next page of the category news list to request.
     */
    private int dataPage = 1;

    private boolean isInitView = false;

    private boolean isAttach = false;

    /**
     * Used when the app creates the fragment for a category.
     */
    public MainNewsCateNewsFragment(PlatformCateEntity mPlatformCateEntity) {
        this.mPlatformCateEntity = mPlatformCateEntity;
    }

    /**
     * Used when the system re-creates the fragment. The category then comes back in onCreate.
     */
    public MainNewsCateNewsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the system through the no-argument constructor, the fragment takes its
        // category back from the saved state.
        if (savedInstanceState != null) {
            mPlatformCateEntity = JSON.parseObject(savedInstanceState.getString("cate"), PlatformCateEntity.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as JSON under the same cate key that onCreate reads back.
        outState.putString("cate", JSON.toJSONString(mPlatformCateEntity));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, so the views wired in initView stay valid.
        if(rootView == null){
            rootView=inflater.inflate(R.layout.fragment_main_cate_news,container,false);
        }
        return rootView;
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This context is used for every view, request, dialog and navigation in the fragment.
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!isInitView){
            initView();
        }else{
            // Uses the same static needFresh flag as the followed-news fragment. Because the flag
            // is cleared here, only the first of the two to check it refreshes.
            if (MainNewsFragmentRoot.needFresh) {
                MainNewsFragmentRoot.needFresh = false;
                smart_layout.autoRefresh();
            }
        }
    }

    public void freshData() {
        // Before initView the views and lists do not exist, so nothing is loaded. After that it
        // reloads from page 1 with an empty category list.
        if (!isInitView) {
            return;
        }
        // newsList needs no reset, because each response replaces it with that response's top
        // news.
        dataPage = 1;
        heatNewsList = new ArrayList<>();
        loadData();
    }

    public void initView() {
        isInitView = true;
        follow_textview = rootView.findViewById(R.id.follow_textview);
        btn_follow = rootView.findViewById(R.id.btn_follow);
        btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the first response are ignored, because the follow state is not
                // known yet.
                if (mHomCateNewsWrapEntity == null) {
                    return;
                }
                // A value of 0 means not followed, so the tap follows the category. Any other
                // value unfollows it.
                if (mHomCateNewsWrapEntity.getFollow_cate() == 0) {
                    ((BaseActivity) mContext).showLoading();
                    HttpUtil.addFollow(mContext, mPlatformCateEntity.getId(), "pcate", new HttpCallBackImp<BaseEntity>() {
                        @Override
                        public void success(BaseEntity baseEntity) {
                            super.success(baseEntity);
                            // Posts a FollowEvent on the default EventBus. freshData then reloads
                            // this page, so the button text and follower count show the new state.
                            EventBus.getDefault().post(new FollowEvent());
                            DialogUtils.showNoticeDialog(mContext, "关注成功", new DialogUtils.NoticeListener() {
                                @Override
                                public void onConfirm() {

                                }
                            });
                            freshData();
                        }

                        @Override
                        public void complete() {
                            super.complete();
                            ((BaseActivity) mContext).hideLoading();
                            // Set in complete rather than in success, and read by
                            // MainNewsAttentionFragment.checkAttentionChange.
                            MainNewsAttentionFragment.isAttentionChange = true;
                        }

                        @Override
                        public void login() {
                            super.login();
                            // When the callback's login hook fires, the login screen opens.
                            LoginActivity.forward(mContext);
                        }
                    });
                } else {
                    ((BaseActivity) mContext).showLoading();
                    HttpUtil.delCateFollow(mContext, mPlatformCateEntity.getId(), new HttpCallBackImp<BaseEntity>() {
                        @Override
                        public void success(BaseEntity baseEntity) {
                            super.success(baseEntity);
                            // Same order as following: post the event, show the notice, reload the
                            // page.
                            EventBus.getDefault().post(new FollowEvent());
                            DialogUtils.showNoticeDialog(mContext, "取消成功", new DialogUtils.NoticeListener() {
                                @Override
                                public void onConfirm() {

                                }
                            });
                            freshData();
                        }

                        @Override
                        public void complete() {
                            super.complete();
                            ((BaseActivity) mContext).hideLoading();
                            MainNewsAttentionFragment.isAttentionChange = true;
                        }

                        @Override
                        public void login() {
                            super.login();
                            LoginActivity.forward(mContext);
                        }
                    });
                }
            }
        });
        myImgSwiper = rootView.findViewById(R.id.banner);
        newsList = new ArrayList<>();
        news_list = rootView.findViewById(R.id.news_list);
        // A two-column grid.
        news_list.setLayoutManager(new GridLayoutManager(mContext, 2));
        int space = CommonUtils.dip2px(mContext, 4);
        news_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Even adapter positions sit in the left column and get a right gap; odd positions
                // sit in the right column and get a left gap. So positions 0 and 1 leave 4 + 4 = 8
                // dp between the columns, and every item has 4 dp above it.
                int position = parent.getChildAdapterPosition(view);
                if (position % 2 == 0) {
                    outRect.right = space;
                } else {
                    outRect.left = space;
                }
                outRect.top = space;
            }
        });
        newsAdapter = new CommonViewAdapter<>(R.layout.item_news, newsList, new CommonViewAdapter.BindViewListener<HomeNewsEntity>() {
            @Override
            public void onConvert(BaseViewHolder baseViewHolder, HomeNewsEntity homeNewsEntity) {
                RoundedImageView imageView = baseViewHolder.findView(R.id.image_view);
                Glide.with(mContext).load(homeNewsEntity.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                TextView title_textview = baseViewHolder.findView(R.id.title_textview);
                title_textview.setText(homeNewsEntity.getTitle());
                TextView comment_num_textview = baseViewHolder.findView(R.id.comment_num_textview);
                String comment_num = homeNewsEntity.getComment_num() + "";
                // Counts above 100 show as 100+; for example, 101 becomes 100+ and 100 stays 100.
                comment_num_textview.setText(homeNewsEntity.getComment_num() > 100 ? "100+" : comment_num);
                MyTextView mMyTextView = baseViewHolder.findView(R.id.tag_view);
                // Only the first category is shown. INVISIBLE, unlike GONE, keeps the tag's space
                // in the item when there is no category.
                mMyTextView.setVisibility(homeNewsEntity.getCate().size() > 0 ? View.VISIBLE : View.INVISIBLE);
                if (homeNewsEntity.getCate().size() > 0) {
                    // 0 stands for "no usable colour": either parsing failed, or the value parsed
                    // to fully transparent black. In both cases the layout's own colour is set again.
                    int color = 0;
                    try {
                        // The trimmed colour string goes to Color.parseColor. Bad input throws one
                        // of the caught exceptions and leaves color at 0.
                        color = Color.parseColor(homeNewsEntity.getCate().get(0).getColorvalue().trim());
                    } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    if (color != 0) {
                        mMyTextView.setBackgroundColor(color);
                    } else {
                        // Falls back to the text_blue colour resource.
                        mMyTextView.setBackgroundColor(getResources().getColor(R.color.text_blue));
                    }
                    mMyTextView.setText(homeNewsEntity.getCate().get(0).getName());
                }
                baseViewHolder.findView(R.id.item_box).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewsDetailActivity.forward(mContext, homeNewsEntity.getId());
                    }
                });
            }
        });
        news_list.setAdapter(newsAdapter);

        heatNewsList = new ArrayList<>();
        hotnews_list = rootView.findViewById(R.id.hotnews_list);
        hotnews_list.setLayoutManager(new LinearLayoutManager(mContext));
        int hotSpace = CommonUtils.dip2px(mContext, 8);
        hotnews_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = hotSpace;
            }
        });
        // Binds each item the same way as the followed-news list: image, title, capped comment
        // count, and every category as a tag, rebuilt on each bind.
        hotNewsAdapter = new CommonViewAdapter<>(R.layout.item_hot_news, heatNewsList, new CommonViewAdapter.BindViewListener<HomeNewsEntity>() {
            @Override
            public void onConvert(BaseViewHolder baseViewHolder, HomeNewsEntity homeNewsEntity) {
                RoundedImageView imageView = baseViewHolder.findView(R.id.image_view);
                Glide.with(mContext).load(homeNewsEntity.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                TextView title_textview = baseViewHolder.findView(R.id.title_textview);
                title_textview.setText(homeNewsEntity.getTitle());
                TextView comment_num_textview = baseViewHolder.findView(R.id.comment_num_textview);
                String comment_num = homeNewsEntity.getComment_num() + "";
                comment_num_textview.setText(homeNewsEntity.getComment_num() > 100 ? "100+" : comment_num);
                LinearLayoutCompat tag_container = baseViewHolder.findView(R.id.tag_container);
                // Holders are recycled, so old tags are removed before this item's tags are added.
                tag_container.removeAllViews();
                for (int i = 0; i < homeNewsEntity.getCate().size(); i++) {
                    NewsCateEntity newsCateEntity = homeNewsEntity.getCate().get(i);
                    MyTextView mMyTextView = new MyTextView(mContext);
                    mMyTextView.setText(newsCateEntity.getName());
                    tag_container.addView(mMyTextView);
                    TagUtils.fixTagParam(mContext, mMyTextView, newsCateEntity.getColorvalue(), i);
                }
                baseViewHolder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewsDetailActivity.forward(mContext, homeNewsEntity.getId());
                    }
                });
            }
        });
        hotnews_list.setAdapter(hotNewsAdapter);
        smart_layout = rootView.findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                freshData();
            }
        });
        // Load-more stays off until a response shows that a next page exists.
        smart_layout.setEnableLoadMore(false);
        loadData();
    }

    private void initPageData() {
        // An empty banner list hides the swiper. A non-empty list is set up only while the
        // fragment is added, because getChildFragmentManager needs an attached fragment. Otherwise
        // the swiper stays as it was.
        if(mHomCateNewsWrapEntity.getBanner().isEmpty()){
            myImgSwiper.setVisibility(View.GONE);
        }else if(isAdded()){
            myImgSwiper.initView(getChildFragmentManager(), getLifecycle(), mHomCateNewsWrapEntity.getBanner(), false);
            myImgSwiper.setVisibility(View.VISIBLE);
        }
        // Both lists are given to the adapters again, because newsList is a new object from each
        // response and freshData replaces heatNewsList.
        newsAdapter.setList(newsList);
        hotNewsAdapter.setList(heatNewsList);
        if (mHomCateNewsWrapEntity.getFollow_cate() == 0) {
            follow_textview.setText("关注该分类");
        } else {
            // A followed category shows its follower count; for example, 12 shows as 12 followed
            // by the fixed suffix.
            follow_textview.setText(mHomCateNewsWrapEntity.getFollow_cate_num() + "人已关注");
        }
    }

    private void loadData() {
        HttpUtil.getCateNews(mContext, dataPage, mPlatformCateEntity.getId(), new HttpCallBackImp<HomCateNewsWrapEntity>() {
            @Override
            public void success(HomCateNewsWrapEntity homeNewsWrapEntity) {
                super.success(homeNewsWrapEntity);
                mHomCateNewsWrapEntity = homeNewsWrapEntity;
                // Each response replaces the top news, including load-more responses, while
                // category news is appended.
                newsList = mHomCateNewsWrapEntity.getTop_news();
                heatNewsList.addAll(mHomCateNewsWrapEntity.getCate_news().getData());
                // Only a first page returns the page to the top; a next page keeps the position.
                boolean isFirstPage = dataPage == 1;
                dataPage++;
                // dataPage is now the next page to load, so load-more stays on while it exists.
                smart_layout.setEnableLoadMore(dataPage <= mHomCateNewsWrapEntity.getCate_news().getLast_page());
                initPageData();
                if (isFirstPage) {
                    NestedScrollView nestedScrollView = rootView.findViewById(R.id.nestedScrollView);
                    // Posted to the view's message queue, so the scroll runs after the work
                    // already queued there, including layout of the new lists.
                    nestedScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            nestedScrollView.scrollTo(0, 0);
                        }
                    });
                }
            }

            @Override
            public void complete() {
                super.complete();
                // Both indicators are finished, because this callback serves both the refresh and
                // the load-more request.
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }
        });
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        isAttach = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttach = false;
    }
}
