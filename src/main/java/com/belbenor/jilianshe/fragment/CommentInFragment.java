/*
 * Shows a paged list of comments fetched by HttpUtil.getCommentMe, each row with the commenter's
 * avatar, nickname, time and text. initView runs once, from the first onStart, to build the list
 * and adapter and load page one. After that, pull-to-refresh starts again from page one and
 * load-more asks for the next page. Both paths share dataPage and listData, and loadData's success
 * handler appends to listData and pushes it to the adapter.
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
import com.belbenor.jilianshe.LoginActivity;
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

public class CommentInFragment extends Fragment {
    private final String TAG = "CommentInFragment";
    private View rootView;
    private Context mContext;
    private RecyclerView list_view;
    private List<CommentOut> listData;
    private SmartRefreshLayout smart_layout;
    private CommonViewAdapter<CommentOut> listViewAdapter;
    //空布局
    private View empty_layout;

    //分页参数
    private int dataPage = 1;
    //分页保存结果集
    private CommentOutWrap mCommentOutWrap;
    //是否已经初始化页面
    private boolean isInitView = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once and reused, so the references found in initView remain those of the
        // layout on screen.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_comment_out, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Limits setup and the first load to the first onStart, so returning to the fragment keeps
        // the list and its current page.
        if (!isInitView) {
            initView();
        }
    }

    private void initView() {
        //标记初始化完毕
        isInitView = true;
        //初始化
        empty_layout = rootView.findViewById(R.id.empty_layout);
        listData = new ArrayList<CommentOut>();
        list_view = rootView.findViewById(R.id.list_view);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        //设置布局管理器
        list_view.setLayoutManager(manager);
        //列表项添加间距
        int space = CommonUtils.dip2px(mContext, 8);
        // Adds an 8 dp gap above each row.
        list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });
        // onConvert sets every field again on each bind because rows are recycled.
        listViewAdapter = new CommonViewAdapter<CommentOut>(R.layout.item_related_comment,
                listData,
                new CommonViewAdapter.BindViewListener<CommentOut>() {
                    @Override
                    public void onConvert(BaseViewHolder holder, CommentOut out) {
                        ImageView avatar_img = holder.findView(R.id.avatar_img);
                        String avatar = out.getUser().getAvatar();
                        // An empty avatar string skips loading and clears the image view.
                        if (!"".equals(avatar)) {
                            Glide.with(mContext).load(avatar).into(avatar_img);
                        } else {
                            Glide.with(mContext).clear(avatar_img);
                        }
                        TextView nickname_textview = holder.findView(R.id.nickname_textview);
                        nickname_textview.setText(out.getUser().getNickname());
                        TextView time_texview = holder.findView(R.id.time_texview);
                        time_texview.setText(out.getCreatetime());
                        TextView content_textview = holder.findView(R.id.content_textview);
                        content_textview.setText(out.getContent());
                    }
                });
        list_view.setAdapter(listViewAdapter);
        smart_layout = rootView.findViewById(R.id.smart_layout);
        // One listener handles both gestures, and both go through loadData.
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh drops the loaded rows by replacing listData with a new list and requests
                // page 1; the adapter receives the new list in loadData's success handler.
                dataPage = 1;
                listData = new ArrayList<CommentOut>();
                loadData();
            }
        });
        //加载数据
        loadData();
    }


    /**
     * 加载数据
     */
    private void loadData() {
        // On success the page's items are appended and dataPage advances. Load-more stays on while
        // current_page is below last_page; page 1 of 2 allows more, and page 2 of 2 stops it.
        HttpUtil.getCommentMe(mContext, dataPage, new HttpCallBackImp<CommentOutWrap>() {
            @Override
            public void success(CommentOutWrap object) {
                super.success(object);
                //合并列表
                listData.addAll(object.getData());
                //保存分页结果
                mCommentOutWrap = object;
                //提交
                listViewAdapter.setList(listData);
                //页数+1
                dataPage++;
                //是否能够继续加载更多
                smart_layout.setEnableLoadMore(mCommentOutWrap.getCurrent_page() < mCommentOutWrap.getLast_page());
                // The empty view shows only when no comment has been loaded at all.
                if (listData.size() == 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void complete() {
                super.complete();
                //停止刷新或者加载
                smart_layout.finishLoadMore();
                // Both indicators are stopped because either gesture may have started this
                // request; complete runs after success or failure.
                smart_layout.finishRefresh();
            }

            @Override
            public void login() {
                super.login();
                // Opens the login screen when the request reports that login is needed; the
                // fragment itself stays open.
                LoginActivity.forward(mContext);
            }
        });
    }

}
