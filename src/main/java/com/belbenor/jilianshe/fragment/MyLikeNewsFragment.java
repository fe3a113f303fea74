/*
 * Shows the news entries that HttpUtil.getMyLikeNews returns as a list that grows page by page
 * through load-more, with pull-to-refresh turned off. The root view is inflated once and reused,
 * and initView runs only on the first onStart. It wires the row binder and the load-more listener,
 * then asks for page one. Each successful response is appended to itemList, handed back to the
 * adapter, and dataPage moves on so the next request asks for the following page. A login response
 * opens the login screen and calls CommonUtils.finish on the context.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.NewsDetailActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.component.LinearRecyclerView;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.ListWrap;
import com.belbenor.jilianshe.http.entity.MyLikeNews;
import com.belbenor.jilianshe.http.entity.NewsCateEntity;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.TagUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyLikeNewsFragment extends Fragment {

    /**
     * 数据页码
     */
    private int dataPage = 1;
    /**
     * 接口返回数据列表
     */
    private ListWrap mListWrap;
    /**
     * Set in onAttach and used for Glide, screen launches and HTTP calls; it stays null until the
     * fragment is attached.
     */
    private Context mContext;
    /**
     * Kept across view recreations so that onCreateView returns the same inflated hierarchy, and
     * the views found in initView stay valid.
     */
    private View rootView;

    /**
     * Limits setup to once per fragment instance, so listeners are not added again and page one is
     * not requested again on later onStart calls.
     */
    private boolean isInitView = false;

    private SmartRefreshLayout smart_layout;
    private View empty_layout;

    private LinearRecyclerView<MyLikeNews> list_view;
    private CommonViewAdapter<MyLikeNews> collectionAdapter;
    /**
     * Backing list for the adapter; each loaded page is appended, so it holds every page fetched
     * so far in order.
     */
    private List<MyLikeNews> itemList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_list_nofresh, container, false);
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
        // onStart runs on every return to the foreground; by the first call, onCreateView has
        // already set rootView, which initView needs.
        if(!isInitView){
            initView();
        }
    }

    /**
     * 初始化页面数据
     */
    private void initView(){
        // 标记已初始化页面
        isInitView = true;

        smart_layout = rootView.findViewById(R.id.smart_layout);
        empty_layout = rootView.findViewById(R.id.empty_layout);

        itemList = new ArrayList<>();
        list_view = rootView.findViewById(R.id.list_view);
        list_view.init(8, R.layout.item_hot_news, itemList,
                false,
                new LinearRecyclerView.Listener<MyLikeNews>() {
                    @Override
                    public void init(CommonViewAdapter<MyLikeNews> adapter) {
                        // Stored for loadData, whose success handler pushes the grown itemList
                        // through setList.
                        collectionAdapter = adapter;
                    }

                    @Override
                    public void onConvert(BaseViewHolder holder, MyLikeNews data, int position) {
                        // The whole row container takes the click and opens the detail screen for
                        // this row's news id.
                        View container = holder.findView(R.id.container);

                        // 图片
                        RoundedImageView image_view = holder.findView(R.id.image_view);
                        Glide.with(mContext).load(
                                data.getImage()
                        ).into(image_view);

                        // 标题
                        TextView title_textview = holder.findView(R.id.title_textview);
                        title_textview.setText(data.getNews().getTitle());

                        // 评论数
                        TextView comment_num_textview = holder.findView(R.id.comment_num_textview);
                        // Counts above 100 are shown capped: 150 shows "100+", while 100 shows
                        // "100" and 7 shows "7".
                        comment_num_textview.setText(data.getNews().getComment_num() > 100 ? "100+" : data.getNews().getComment_num() + "");

                        // 标签
                        LinearLayoutCompat tag_container = holder.findView(R.id.tag_container);
                        // Rows are recycled, so tags left from an earlier binding are removed
                        // before this row's categories are added.
                        tag_container.removeAllViews();
                        for (int i = 0 ; i < data.getCate().size() ; i++) {
                            NewsCateEntity cate = data.getCate().get(i);
                            MyTextView textView = new MyTextView(mContext);
                            textView.setText(cate.getName());
                            tag_container.addView(textView);
                            // Each tag is styled through TagUtils with its position i and the
                            // category's colour value.
                            TagUtils.fixTagParam(mContext, textView, cate.getColorvalue(), i);
                        }

                        container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 跳转 -> 资讯详细页
                                NewsDetailActivity.forward(mContext, data.getNews().getId());
                            }
                        });

                    }
                });

        // Only load-more triggers further requests, so the list only grows and is never reset
        // here.
        smart_layout.setEnableRefresh(false);
        smart_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });

        loadData();

    }

    /**
     * 加载数据
     */
    private void loadData(){
        // dataPage is read when the request starts and advanced only in success, so a failed page
        // is asked for again on the next load-more.
        HttpUtil.getMyLikeNews(mContext, dataPage, new HttpCallBackImp<ListWrap<MyLikeNews>>(){
            @Override
            public void success(ListWrap<MyLikeNews> wrap) {
                super.success(wrap);
                mListWrap = wrap;
                // Appends rather than replaces: after pages 1 and 2 of 10 items each, itemList
                // holds 20 items in page order.
                itemList.addAll(wrap.getData());
                collectionAdapter.setList(itemList);
                dataPage++;
                // Load-more stays on only while pages remain: current_page 2 of last_page 3 keeps
                // it on, and 3 of 3 turns it off.
                smart_layout.setEnableLoadMore(wrap.getCurrent_page() < wrap.getLast_page());

                // The placeholder shows only while no page has yielded any item; once one arrives,
                // it is hidden.
                if(itemList.size() == 0){
                    empty_layout.setVisibility(View.VISIBLE);
                }else {
                    empty_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void login() {
                super.login();
                LoginActivity.forward(mContext);
                CommonUtils.finish(mContext);
            }

            @Override
            public void complete() {
                super.complete();
                // Stops the load-more indicator that SmartRefreshLayout shows while a page is
                // being fetched.
                smart_layout.finishLoadMore();
            }
        });
    }

}
