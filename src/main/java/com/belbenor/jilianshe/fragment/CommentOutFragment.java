/*
 * Shows the signed-in user's own comments as a paged, pull-to-refresh list. The views are wired
 * once, from onStart through initView, and initView then loads the first page. loadData requests
 * page dataPage, appends the rows to listData, hands the list to the adapter and advances
 * dataPage. A refresh resets the page and the list before loading again. Tapping a row opens a
 * post, news or game detail screen, chosen by the comment's type.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.GameDetailActivity;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.NewsDetailActivity;
import com.belbenor.jilianshe.PostSheetDetailActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.CommentOut;
import com.belbenor.jilianshe.http.entity.CommentOutWrap;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论列表
 */
public class CommentOutFragment extends Fragment {

    private final String TAG = "CommentOutFragment";

    /**
     * Inflated once and returned by every onCreateView, so the widgets and adapter wired in
     * initView stay attached to the view tree that is actually shown.
     */
    private View rootView;

    /**
     * Set in onAttach and used for the layout manager, Glide, the HTTP calls and navigation.
     * initView and loadData therefore must run after attach, which starting from onStart ensures.
     */
    private Context mContext;

    private RecyclerView list_view;

    private CommonViewAdapter<CommentOut> listViewAdapter;

    private SmartRefreshLayout smart_layout;

    private View empty_layout;

    /**
     * Holds the latest page wrapper. Only its current_page and last_page are read, to decide
     * whether another page exists.
     */
    private CommentOutWrap mCommentOutWrap;


    /**
     * The next page to request, starting at 1. It advances only after a page arrives and is reset
     * to 1 on refresh.
     */
    private int dataPage = 1;

    /**
     * Accumulates every loaded row across pages. On refresh it is replaced by a new list rather
     * than cleared.
     */
    private List<CommentOut> listData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached tree keeps the references found in initView valid if the fragment's
        // view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_comment_out, container, false);
        }
        return rootView;
    }

    /**
     * Set at the start of initView. Without it, every onStart would add another item decoration
     * (stacking the top offsets), register the listeners again and restart loading.
     */
    private boolean isInitView = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    /**
     * 保证方法只会执行一次
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isInitView) {
            initView();
        }
    }

    private void initView() {

        isInitView = true;

        empty_layout = rootView.findViewById(R.id.empty_layout);

        listData = new ArrayList<>();

        list_view = rootView.findViewById(R.id.list_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        list_view.setLayoutManager(linearLayoutManager);

        // Converts 8 dp to pixels once. The result is applied as the top gap of every row,
        // including the first.
        final int space = CommonUtils.dip2px(mContext, 8);
        list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });
        // Binds each comment row from listData. data.getUser() must be non-null, because the
        // avatar and nickname are read from it.
        listViewAdapter = new CommonViewAdapter<>(R.layout.item_related_comment, listData, new CommonViewAdapter.BindViewListener<CommentOut>() {
            @Override
            public void onConvert(BaseViewHolder holder, final CommentOut data) {
                ImageView imageView = holder.findView(R.id.avatar_img);
                String avatar = data.getUser().getAvatar();
                // Only the empty string is skipped. In that case the recycled image view is
                // cleared.
                if (!"".equals(avatar)) {
                    Glide.with(mContext).load(avatar).into(imageView);
                } else {
                    Glide.with(mContext).clear(imageView);
                    imageView.setImageDrawable(null);
                }


                TextView nicknameTextList = holder.findView(R.id.nickname_textview);
                nicknameTextList.setText(data.getUser().getNickname());

                TextView replytimeTextList = holder.findView(R.id.time_texview);
                replytimeTextList.setText(data.getCreatetime());


                TextView contenTextList = holder.findView(R.id.content_textview);
                contenTextList.setText(data.getContent());


                // The type selects the detail screen and data_id is passed to it. A type other
                // than the three compared makes the tap do nothing.
                holder.findView(R.id.root_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("tiezi".equals(data.getType())) {
                            PostSheetDetailActivity.forward(mContext, data.getData_id());
                        }
                        if ("zixun".equals(data.getType())) {
                            NewsDetailActivity.forward(mContext, data.getData_id());
                        }
                        if ("game".equals(data.getType())) {
                            GameDetailActivity.forward(mContext, data.getData_id());
                        }
                    }
                });
            }
        });
        list_view.setAdapter(listViewAdapter);


        smart_layout = rootView.findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starting again from page 1 with an empty list makes the next success show only
                // fresh rows.
                dataPage = 1;
                listData = new ArrayList<>();
                loadData();
            }
        });

        loadData();
    }


    /**
     * Requests page dataPage of the user's comments. The callbacks update the rows, the paging
     * state and the refresh indicators.
     */
    private void loadData() {
        HttpUtil.getMyComment(mContext, dataPage, new HttpCallBackImp<CommentOutWrap>() {
            @Override
            public void success(CommentOutWrap entity) {
                super.success(entity);
                // Appends, then advances the page. For example, after two pages of 10 rows,
                // listData holds 20 and dataPage is 3.
                listData.addAll(entity.getData());
                mCommentOutWrap = entity;
                listViewAdapter.setList(listData);
                dataPage++;

                // Load more stays enabled only before the last page. With current_page 2 and
                // last_page 3 it is enabled; with 3 and 3 it is disabled.
                smart_layout.setEnableLoadMore(mCommentOutWrap.getCurrent_page() < mCommentOutWrap.getLast_page());

                // The empty view depends on the whole accumulated list, not just this page.
                if (listData.size() == 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void complete() {
                super.complete();
                smart_layout.finishLoadMore();
                smart_layout.finishRefresh();
            }

            @Override
            public void login() {
                super.login();
                LoginActivity.forward(mContext);
            }
        });
    }


}
