/*
 * Shows the hot-topic section of the community area: an image carousel above a list of posts, both
 * loaded from the server and reloaded by pull-to-refresh. The view is inflated once and kept.
 * initView wires the list, adapter and refresh layout on the first onStart only. loadData then
 * starts two independent requests, one filling the carousel and one replacing the post list. Later
 * starts refresh only when the shared MainCommunityFragmentRoot.needFresh flag is set,
 * onLoginChange reloads once the views exist, and a follow change on one post is copied to every
 * post by the same user.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.HomeBannerEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperWrapEntity;
import com.belbenor.jilianshe.http.entity.NewsCateEntity;
import com.belbenor.jilianshe.layout.MyImgSwiper;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainCommunityHotTopicFragment extends Fragment {

    private View rootView;
    private Context mContext;
    /**
     * Set at the start of initView so the views are wired once; onStart and onLoginChange check it
     * before touching views and the adapter, which exist only after that call.
     */
    private boolean isInitView = false;

    //轮播图
    private List<HomeBannerEntity> bannerEntityList;
    private MyImgSwiper myImgSwiper;

    //动态列表
    private CommonViewAdapter<HomeCommunityPaperEntity> newsAdapter;
    private List<HomeCommunityPaperEntity> newsList;

    //空文本
    private View empty_layout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView and returned again when the view is recreated, so
        // the widgets found in initView stay the ones on screen.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_community, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the layout manager, the dp conversion, the adapter helpers and the requests,
        // which all need a Context after attach.
        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start builds everything and loads data; a later start reloads only when the
        // shared flag is set.
        if (!isInitView) {
            initView();
        }else {
            if (MainCommunityFragmentRoot.needFresh){
                // Clearing the shared flag before refreshing means any later onStart that reads it
                // sees false until something sets it again.
                MainCommunityFragmentRoot.needFresh = false;
                smart_layout.autoRefresh();
            }
        }
    }

    private SmartRefreshLayout smart_layout;

    private void initView() {
        isInitView = true;

        empty_layout = rootView.findViewById(R.id.empty_layout);

        //banner
        myImgSwiper = rootView.findViewById(R.id.banner);

        //动态列表
        newsList = new ArrayList<>();
        RecyclerView news_list = rootView.findViewById(R.id.news_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        news_list.setLayoutManager(layoutManager);

        //item_space 头部加间距
        final int space = CommonUtils.dip2px(mContext, 8);
        // 8 dp is converted to pixels for the screen density (16 px at a density of 2), and every
        // item, the first one included, gets that gap above it and no other offset.
        news_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });
        news_list.setAdapter(newsAdapter = new CommonViewAdapter<>(R.layout.item_post_sheet, newsList, new CommonViewAdapter.BindViewListener<HomeCommunityPaperEntity>() {
            @Override
            public void onConvert(@NotNull BaseViewHolder holder, HomeCommunityPaperEntity homePaperEntity) {
                // Each row is bound through the shared helper, with this listener passed in so
                // follow and delete actions come back here to update the list.
                CommonViewAdapter.handlePostItem(newsAdapter, mContext, holder, homePaperEntity, new CommonViewAdapter.HandlerListener() {
                    @Override
                    public void onAttention(HomeCommunityPaperEntity paperEntity) {
                        // The entity passed back carries the follow state to spread; it is copied
                        // to every post whose user_id matches, so with three posts by one user all
                        // three change, and setList redraws them.
                        boolean isAttention = paperEntity.isIs_follow();
                        int user_id = paperEntity.getUser_id();
                        //改变全部列表中的所有一样得用户
                        for (HomeCommunityPaperEntity commonPaperEntity : newsList) {
                            if (user_id == commonPaperEntity.getUser_id()) {
                                commonPaperEntity.setIs_follow(isAttention);
                            }
                        }
                        newsAdapter.setList(newsList);
                    }

                    @Override
                    public void onDel(HomeCommunityPaperEntity paperEntity) {
                        // After a deletion the whole screen reloads, carousel included, instead of
                        // removing the single row.
                        CommonViewAdapter.delPost(mContext, paperEntity, () -> loadData());
                    }
                });

            }


        }));
        newsAdapter.setTagListener(new CommonViewAdapter.TagListener() {
            @Override
            public void onTagClick(NewsCateEntity newsCateEntity) {
                // Tag clicks are not handled here; the category is posted on the default EventBus
                // for any subscriber.
                EventBus.getDefault().post(newsCateEntity);
            }
        });


        //刷新加载
        smart_layout = rootView.findViewById(R.id.smart_layout);
        // Only pull-to-refresh is offered; the post list comes in one request with no paging.
        smart_layout.setEnableLoadMore(false);
        smart_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });

        // First load, run once from initView.
        loadData();
    }

    public void loadData() {
        // Both requests start at once and may finish in any order; each complete() ends the
        // refresh animation, so the indicator can close when the first of them finishes.
        HttpUtil.getCommunityBanner(mContext, new HttpCallBackImp<List<HomeBannerEntity>>() {
            @Override
            public void success(List<HomeBannerEntity> entity) {
                super.success(entity);
                bannerEntityList = entity;
                // An empty list hides the carousel; otherwise it is filled only while the fragment
                // is added, because getChildFragmentManager needs an attached fragment.
                if (bannerEntityList.isEmpty()) {
                    myImgSwiper.setVisibility(View.GONE);
                } else if (isAdded()) {
                    myImgSwiper.initView(getChildFragmentManager(), getLifecycle(), bannerEntityList, false);
                    myImgSwiper.setVisibility(View.VISIBLE);
                }

                //nestedScrollView
                NestedScrollView nestedScrollView = rootView.findViewById(R.id.nestedScrollView);
                // Posting the scroll defers it until after the layout pass caused by the new
                // carousel content, so the page ends at the top.
                nestedScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        nestedScrollView.scrollTo(0,0);
                    }
                });

            }

            @Override
            public void complete() {
                super.complete();
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }
        });
        HttpUtil.getCommunityHotPaperList(mContext, new HttpCallBackImp<HomeCommunityPaperWrapEntity>() {
            @Override
            public void success(HomeCommunityPaperWrapEntity entity) {
                super.success(entity);
                // The field is replaced by the server list, so later follow updates loop over this
                // new list and not the one the adapter was built with.
                newsList = entity.getData();
                newsAdapter.setList(newsList);
                // An empty result shows empty_layout in place of rows; any other result hides it.
                if (newsList.isEmpty()){
                    empty_layout.setVisibility(View.VISIBLE);
                }else {
                    empty_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void complete() {
                super.complete();
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();;
            }
        });
    }

    /**
     * 登陆状态改变
     */
    public void onLoginChange() {
        // Before initView the adapter and views are null, so a login change then does nothing and
        // the first onStart loads data instead.
        if (isInitView) {
            loadData();
        }
    }


}
