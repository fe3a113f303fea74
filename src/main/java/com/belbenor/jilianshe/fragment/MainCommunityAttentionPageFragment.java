/*
 * Shows a two-column grid of followed items with pull-to-refresh and reports taps to a Listener
 * supplied by the host. As in the other community fragments, the first onStart runs initView once,
 * and later starts auto-refresh when the shared MainCommunityFragmentRoot.needFresh flag is set,
 * clearing it. loadData fetches the whole list in one request, replaces the adapter's data and
 * shows the empty view when nothing comes back. refreshData and onLoginChange let the host reload,
 * but only after the views exist, and a login callback hides the empty view.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.AttentionItem;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题 - 关注页面
 */
public class MainCommunityAttentionPageFragment extends Fragment {
    private final String TAG = "MainCommunityAttentionPageFragment";
    private View rootView;
    private Context mContext;
    private boolean isInitView = false;//view有没有初始化好
    /**
     * May stay null; the item click checks before calling it.
     */
    private Listener mListener;

    private View empty_layout;//空view
    private SmartRefreshLayout smart_layout;
    private RecyclerView page_list_view;
    private List<AttentionItem> mAttentionPageEntityList;
    private CommonViewAdapter<AttentionItem> pageAdapter;

    /**
     * Read when a tap happens, so the listener can be set before or after the views are built.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_community_attention_page, container, false);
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
        if (!isInitView) {
            initView();
        } else if (MainCommunityFragmentRoot.needFresh) {
            // Cleared before refreshing so the flag triggers only one fragment's refresh.
            MainCommunityFragmentRoot.needFresh = false;
            //自动刷新
            smart_layout.autoRefresh();
        }
    }


    /**
     * Does nothing before initView, since the refresh layout, empty view and adapter are not
     * created yet.
     */
    public void refreshData() {
        if (!isInitView) {
            return;
        }
        loadData();
    }


    private void initView() {
        isInitView = true;
        empty_layout = rootView.findViewById(R.id.empty_layout);

        mAttentionPageEntityList = new ArrayList<>();

        //默认列表
        page_list_view = rootView.findViewById(R.id.page_list_view);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        page_list_view.setLayoutManager(layoutManager);
        final int space = CommonUtils.dip2px(mContext, 8);
        page_list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                outRect.top = space;
                // Only the right column gets a left gap: positions 1, 3, 5 pass the test, while 0,
                // 2, 4 sit flush on the left.
                if ((itemPosition + 1) % 2 == 0) {
                    outRect.left = space;
                }
            }
        });
        pageAdapter = new CommonViewAdapter<>(R.layout.item_attention_page2, mAttentionPageEntityList, new CommonViewAdapter.BindViewListener<AttentionItem>() {
            @Override
            public void onConvert(BaseViewHolder holder, AttentionItem data) {
                ImageView image_view = holder.findView(R.id.image_view);
                // With an empty image string no load is started.
                if (!"".equals(data.getImage())) {
                    Glide.with(mContext)
                            .load(data.getImage())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(image_view);
                }
                TextView cate_name_textview = holder.findView(R.id.cate_name_textview);
                cate_name_textview.setText(data.getName());
                TextView follow_num_textview = holder.findView(R.id.follow_num_textview);
                // The follow count is shown as the server formatted it.
                follow_num_textview.setText(data.getFollow_num_str());

                holder.findView(R.id.root_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mListener) {
                            // The tapped item goes to the host; this fragment does not navigate
                            // itself.
                            mListener.onItemClick(data);
                        }
                    }
                });
            }
        });
        page_list_view.setAdapter(pageAdapter);

        smart_layout = rootView.findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        // No paging: every load replaces the whole grid.
        smart_layout.setEnableLoadMore(false);
        loadData();
    }


    private void loadData() {
        //获取关注页面
        HttpUtil.getCommunityAttentionPage(mContext, new HttpCallBackImp<List<AttentionItem>>() {
            @Override
            public void success(List<AttentionItem> entityList) {
                super.success(entityList);
                // The list is replaced by the server's list, not appended to.
                mAttentionPageEntityList = entityList;
                //渲染分类
                pageAdapter.setList(mAttentionPageEntityList);
                if (mAttentionPageEntityList.isEmpty()) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void complete() {
                super.complete();
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }

            @Override
            public void login() {
                // When the request reports that login is needed, the empty message is hidden
                // rather than shown.
                super.login();
                empty_layout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Same guard as refreshData: reloads only once initView has run.
     */
    public void onLoginChange() {
        if (isInitView) {
            loadData();
        }

    }

    /**
     * Implemented by the host to receive the item tapped in the grid.
     */
    public interface Listener {
        void onItemClick(AttentionItem item);
    }
}
