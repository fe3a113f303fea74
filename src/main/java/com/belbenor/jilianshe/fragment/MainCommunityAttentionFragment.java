/*
 * Shows the users being followed in a horizontal strip above a vertical list of the posts being
 * followed, both reloaded together. The first onStart builds both lists once; on later starts the
 * static MainCommunityFragmentRoot.needFresh flag, also read by
 * MainCommunityAttentionPageFragment, triggers one auto refresh and is cleared by whichever
 * fragment sees it first. loadData fires two independent requests, one per list, each replacing
 * its list wholesale and finishing the refresh indicator. A login callback on the user request
 * hides the whole refresh area, and onLoginChange reloads both lists once the view exists.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.FollowListActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.UserHomePageActivity;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperWrapEntity;
import com.belbenor.jilianshe.http.entity.MyAttentionUserEntity;
import com.belbenor.jilianshe.http.entity.MyAttentionUserWrapEntity;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题 - 关注模块
 */
public class MainCommunityAttentionFragment extends Fragment {
    private View rootView;
    private Context mContext;
    private boolean isInitView = false;//view有没有初始化好

    private SmartRefreshLayout smart_layout;
    private RecyclerView follow_user_list;//关注的人
    private List<MyAttentionUserEntity> followUserList;
    private CommonViewAdapter<MyAttentionUserEntity> attentionAdapter;
    /**
     * Keeps the last followed-users response; the adapter works from followUserList.
     */
    private MyAttentionUserWrapEntity mMyAttentionUserWrapEntity;

    private RecyclerView news_list;
    private List<HomeCommunityPaperEntity> newsList;
    private CommonViewAdapter<HomeCommunityPaperEntity> newsAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated once and reused, so the fields set by initView keep pointing at the views
            // being shown.
            rootView = inflater.inflate(R.layout.fragment_main_community_attention, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // First start builds the views and loads; later starts only refresh when the shared flag
        // is set.
        if (!isInitView) {
            initView();
        } else if (MainCommunityFragmentRoot.needFresh) {
            // Cleared before refreshing, so only the first fragment to start after the flag was
            // set consumes it.
            MainCommunityFragmentRoot.needFresh = false;
            //自动刷新
            smart_layout.autoRefresh();
        }
    }

    private void initView() {
        isInitView = true;

        rootView.findViewById(R.id.btn_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowListActivity.forward(mContext);
            }
        });
        followUserList = new ArrayList<>();
        //列表配置
        follow_user_list = rootView.findViewById(R.id.follow_user_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Horizontal strip, so the gap between users goes on each item's right side.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        follow_user_list.setLayoutManager(layoutManager);
        // 8dp converted to pixels, used as each avatar's right gap.
        int rightSpace = CommonUtils.dip2px(mContext, 8);
        follow_user_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = rightSpace;
            }
        });
        attentionAdapter = new CommonViewAdapter<>(R.layout.item_attention, followUserList, new CommonViewAdapter.BindViewListener<MyAttentionUserEntity>() {
            @Override
            public void onConvert(BaseViewHolder holder, MyAttentionUserEntity data) {
                RoundedImageView avatar_img = holder.findView(R.id.avatar_img);
                // With an empty avatar string the pending Glide load is cleared and the image
                // emptied, so a recycled holder does not keep showing another user's avatar.
                if (!"".equals(data.getUser().getAvatar())) {
                    Glide.with(mContext)
                            .load(data.getUser().getAvatar())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(avatar_img);
                } else {
                    Glide.with(mContext).clear(avatar_img);
                    avatar_img.setImageDrawable(null);
                }
                TextView name_textview = holder.findView(R.id.name_textview);
                name_textview.setText(data.getUser().getNickname());
                //跳转用户主页
                avatar_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the avatar opens that user's home page by user id.
                        UserHomePageActivity.forward(mContext, data.getUser().getId());
                    }
                });
            }
        });
        follow_user_list.setAdapter(attentionAdapter);

        //关注的帖子列表
        newsList = new ArrayList<>();
        news_list = rootView.findViewById(R.id.news_list);
        news_list.setLayoutManager(new LinearLayoutManager(mContext));
        int space = CommonUtils.dip2px(mContext, 8);
        news_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });
        //帖子列表配置
        newsAdapter = new CommonViewAdapter<>(R.layout.item_post_sheet, newsList, new CommonViewAdapter.BindViewListener<HomeCommunityPaperEntity>() {
            @Override
            public void onConvert(BaseViewHolder holder, HomeCommunityPaperEntity itemData) {
                // Post rows are bound by the shared helper; this listener supplies what happens on
                // delete and on follow.
                CommonViewAdapter.handlePostItem(newsAdapter, mContext, holder, itemData, new CommonViewAdapter.HandlerListener() {
                    @Override
                    public void onDel(HomeCommunityPaperEntity entity) {
                        // After a post is deleted both lists are reloaded from the server, not
                        // edited locally.
                        CommonViewAdapter.delPost(mContext, entity, () -> loadData());
                    }

                    @Override
                    public void onAttention(HomeCommunityPaperEntity entity) {
                        // The follow state of the tapped post is copied to every post by the same
                        // author, e.g. with posts by user 7 at positions 0 and 3, following from
                        // either updates both.
                        boolean is_follow = entity.isIs_follow();
                        //匹配相同用户id
                        int user_id = entity.getUser_id();
                        for (HomeCommunityPaperEntity paper : newsList) {
                            if (user_id == paper.getUser_id()) {
                                paper.setIs_follow(is_follow);
                            }
                        }
                        // The whole list is handed back to the adapter so every changed row
                        // redraws.
                        newsAdapter.setList(newsList);
                    }
                });
            }
        });
        news_list.setAdapter(newsAdapter);
        smart_layout = rootView.findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // No paging here: each load replaces both lists completely.
        smart_layout.setEnableLoadMore(false);
        loadData();
    }

    private void loadData() {
        // Both requests are sent at once and do not wait for each other; each complete callback
        // finishes the indicator, so it stops when the first of the two completes.
        HttpUtil.getCommunityAttention(mContext, new HttpCallBackImp<MyAttentionUserWrapEntity>() {
            @Override
            public void success(MyAttentionUserWrapEntity item) {
                super.success(item);
                mMyAttentionUserWrapEntity = item;
                // Shown again after a login prompt hid it.
                smart_layout.setVisibility(View.VISIBLE);
                // The list reference is replaced by the server's list rather than added to.
                followUserList = mMyAttentionUserWrapEntity.getData();
                attentionAdapter.setList(followUserList);
                //滚动到最顶部
                NestedScrollView nestedScrollView = rootView.findViewById(R.id.nestedScrollView);
                // Posted so the scroll runs after the pending layout of the new data, returning
                // the page to its top.
                nestedScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        nestedScrollView.scrollTo(0, 0);
                    }
                });
            }

            @Override
            public void complete() {
                super.complete();
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }

            // When this request's login() callback fires, the whole refresh area is hidden, along
            // with both lists, until a later load succeeds.
            @Override
            public void login() {
                super.login();
                smart_layout.setVisibility(View.GONE);
            }
        });
        // This request does not override login(), so only the user request above hides the refresh
        // area.
        HttpUtil.getCommunityFollowPaperList(mContext, new HttpCallBackImp<HomeCommunityPaperWrapEntity>() {
            @Override
            public void success(HomeCommunityPaperWrapEntity item) {
                super.success(item);
                // Replaced here; onAttention walks newsList, so it has to be the same list the
                // adapter was given.
                newsList = item.getData();
                newsAdapter.setList(newsList);
            }

            @Override
            public void complete() {
                super.complete();
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }
        });
    }


    /**
     * Called by the host when login state changes; ignored before initView, because the views and
     * adapters do not exist yet.
     */
    public void onLoginChange() {
        if (isInitView) {
            loadData();
        }

    }
}
