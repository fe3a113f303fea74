/*
 * Shows one community category, given as a PlatformCateEntity: a carousel and a follow button fed
 * by a category request, and the category's posts fed by a separate list request. The category is
 * passed to the constructor and carried across recreation as a JSON string in the saved state, and
 * its id goes into every request. initView runs on the first onStart, wiring the list, refresh
 * layout and follow button, then calls loadData and loadCate; later starts refresh only when
 * MainCommunityFragmentRoot.needFresh is set. The follow button follows or unfollows based on the
 * last loaded category state and reloads that state afterwards.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.BaseActivity;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.entity.PostCateWrapEntity;
import com.belbenor.jilianshe.event.FollowEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.HomeBannerEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperWrapEntity;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;
import com.belbenor.jilianshe.layout.MyImgSwiper;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainCommunityOtherFragment extends Fragment {
    private final String TAG = "MainCommunityOtherFragment";
    private View rootView;
    private Context mContext;
    private boolean isInitView = false;
    /**
     * Must be set before initView, by the one-argument constructor or from the saved state, since
     * loadData, loadCate and the follow button all read its id.
     */
    private PlatformCateEntity mPlatformCateEntity;

    /**
     * Last category response; null until loadCate first succeeds, and the follow button does
     * nothing while it is null.
     */
    private PostCateWrapEntity mPostCateWrapEntity;

    //轮播图
    private List<HomeBannerEntity> bannerEntityList;
    private MyImgSwiper myImgSwiper;

    //动态列表
    private CommonViewAdapter<HomeCommunityPaperEntity> pageAdapter;
    private List<HomeCommunityPaperEntity> listData;

    //刷新加载
    private RecyclerView list_view;
    private SmartRefreshLayout smart_layout;

    /**
     * Used when the tab is created for a category; the system recreates the fragment through the
     * no-argument constructor, which is why the category is also written to the saved state.
     */
    public MainCommunityOtherFragment(PlatformCateEntity platformCateEntity) {
        mPlatformCateEntity = platformCateEntity;
    }

    public MainCommunityOtherFragment() {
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
        // Stored under the same "cate" key that onCreate reads back with fastjson; renaming one
        // side without the other leaves the category null after recreation.
        outState.putString("cate", JSON.toJSONString(mPlatformCateEntity));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and returned again on later calls, so the widgets found in
        // initView stay the ones on screen.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_community_other, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isInitView) {
            initView();
        } else {
            // Clearing the shared flag before refreshing means any later onStart that reads it
            // sees false until something sets it again.
            if (MainCommunityFragmentRoot.needFresh) {
                MainCommunityFragmentRoot.needFresh = false;
                smart_layout.autoRefresh();
            }
        }
    }

    private View btn_follow;

    /**
     * Public entry that reloads only the category part (carousel, follow text and follow state),
     * not the post list; calls before initView are ignored because the views do not yet exist.
     */
    public void freshData() {
        if (!isInitView) {
            return;
        }

        loadCate();
    }

    private TextView follow_textview;

    private void initView() {
        isInitView = true;

        //banner
        myImgSwiper = rootView.findViewById(R.id.banner);

        //列表
        listData = new ArrayList<>();
        list_view = rootView.findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        list_view.setLayoutManager(layoutManager);

        //item_space 头部加间距
        final int space = CommonUtils.dip2px(mContext, 8);
        // 8 dp is converted to pixels for the screen density and placed above every item, the
        // first one included.
        list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });
        list_view.setAdapter(pageAdapter = new CommonViewAdapter<>(R.layout.item_post_sheet, listData, new CommonViewAdapter.BindViewListener<HomeCommunityPaperEntity>() {
            @Override
            public void onConvert(@NotNull BaseViewHolder holder, HomeCommunityPaperEntity homePaperEntity) {
                // Each row is bound through the shared helper, with this listener passed in so
                // follow and delete actions come back here.
                CommonViewAdapter.handlePostItem(pageAdapter, mContext, holder, homePaperEntity, new CommonViewAdapter.HandlerListener() {
                    @Override
                    public void onAttention(HomeCommunityPaperEntity paperEntity) {
                        // The follow state of the returned entity is copied to every post with the
                        // same user_id, so all posts by that user show it, and setList redraws
                        // them.
                        boolean isAttention = paperEntity.isIs_follow();
                        int user_id = paperEntity.getUser_id();
                        //改变全部列表中的所有一样得用户
                        for (HomeCommunityPaperEntity commonPaperEntity : listData) {
                            if (user_id == commonPaperEntity.getUser_id()) {
                                commonPaperEntity.setIs_follow(isAttention);
                            }
                        }
                        pageAdapter.setList(listData);
                    }

                    @Override
                    public void onDel(HomeCommunityPaperEntity paperEntity) {
                        // After a deletion only the post list is reloaded, not the category part.
                        CommonViewAdapter.delPost(mContext, paperEntity, () -> loadData());
                    }
                });
            }
        }));

        //刷新加载
        smart_layout = rootView.findViewById(R.id.smart_layout);
        // A pull reloads both the posts and the category; only loadData's callback ends the
        // refresh animation, since loadCate has no complete() handler.
        smart_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
                loadCate();
            }
        });
        smart_layout.setEnableLoadMore(false);

        follow_textview = rootView.findViewById(R.id.follow_textview);
        btn_follow = rootView.findViewById(R.id.btn_follow);
        btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPostCateWrapEntity == null) {
                    return;
                }
                // A follow_cate of 0 sends a follow request for this category with the type
                // "pcate"; any other value sends an unfollow. The cast requires the host to be a
                // BaseActivity, whose loading indicator is shown here and hidden in complete().
                if (mPostCateWrapEntity.getFollow_cate() == 0) {
                    //则去关注
                    ((BaseActivity) mContext).showLoading();
                    HttpUtil.addFollow(mContext, mPlatformCateEntity.getId(), "pcate", new HttpCallBackImp<BaseEntity>() {
                        @Override
                        public void success(BaseEntity entity) {
                            super.success(entity);
                            // On success a FollowEvent goes out on the EventBus, a notice is
                            // shown, and loadCate fetches the new follow state and count so the
                            // button text matches.
                            EventBus.getDefault().post(new FollowEvent());
                            DialogUtils.showNoticeDialog(mContext, "关注成功", new DialogUtils.NoticeListener() {
                                @Override
                                public void onConfirm() {

                                }
                            });
                            loadCate();
                        }

                        @Override
                        public void complete() {
                            // Hides the loading indicator shown before the request and sets
                            // MainNewsAttentionFragment.isAttentionChange from complete() rather
                            // than success().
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
                } else {
                    ((BaseActivity) mContext).showLoading();
                    // Mirrors the follow branch with the unfollow request; success, completion and
                    // login handling are the same.
                    HttpUtil.delCateFollow(mContext, mPlatformCateEntity.getId(), new HttpCallBackImp<BaseEntity>() {
                        @Override
                        public void success(BaseEntity entity) {
                            super.success(entity);
                            EventBus.getDefault().post(new FollowEvent());
                            DialogUtils.showNoticeDialog(mContext, "取消成功", new DialogUtils.NoticeListener() {
                                @Override
                                public void onConfirm() {

                                }
                            });
                            loadCate();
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

        // First load of both parts, run once from initView.
        loadData();
        loadCate();
    }

    private HomeCommunityPaperWrapEntity mHomeCommunityPaperWrapEntity;

    private void loadData() {
        HttpUtil.getCommunityPaperListByCate(mContext, mPlatformCateEntity.getId(), new HttpCallBackImp<HomeCommunityPaperWrapEntity>() {
            @Override
            public void success(HomeCommunityPaperWrapEntity entity) {
                super.success(entity);
                mHomeCommunityPaperWrapEntity = entity;
                // The field is replaced by the server list so follow updates loop over the rows
                // currently shown.
                listData = entity.getData();
                pageAdapter.setList(listData);
            }

            @Override
            public void complete() {
                super.complete();
                // Ends the refresh animation from complete(), after the post list request.
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }
        });
    }

    private void loadCate() {
        HttpUtil.getCommunityCate(mContext, mPlatformCateEntity.getId(), new HttpCallBackImp<PostCateWrapEntity>() {
            @Override
            public void success(PostCateWrapEntity entity) {
                super.success(entity);
                mPostCateWrapEntity = entity;

                bannerEntityList = entity.getBanner();
                // An empty banner list hides the carousel; otherwise it is filled only while the
                // fragment is added, because getChildFragmentManager needs an attached fragment.
                if (bannerEntityList.isEmpty()) {
                    myImgSwiper.setVisibility(View.GONE);
                } else {
                    if (isAdded()){
                        myImgSwiper.initView(getChildFragmentManager(), getLifecycle(), bannerEntityList, false);
                        myImgSwiper.setVisibility(View.VISIBLE);
                    }
                }

                // A follow_cate of 1 shows the follower count followed by the fixed suffix, so a
                // count of 25 gives "25" and that suffix; any other value shows the prompt text.
                if (mPostCateWrapEntity.getFollow_cate() == 1) {
                    follow_textview.setText(mPostCateWrapEntity.getFollow_cate_num() + "人已关注");
                } else {
                    follow_textview.setText("关注该分类");
                }

                //nestedScrollView
                NestedScrollView nestedScrollView = rootView.findViewById(R.id.nestedScrollView);
                // Posting the scroll defers it until after the layout pass caused by the new
                // content, so the page ends at the top.
                nestedScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        nestedScrollView.scrollTo(0, 0);
                    }
                });

            }
        });
    }

    /**
     * 登陆状态改变
     */
    public void onLoginChange() {
        // Reloads the post list and the section's follow state, which differ per user.
        if (isInitView) {
            loadData();
            loadCate();
        }
    }
}
