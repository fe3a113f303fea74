/*
 * Shows a growing, paged list of posts fetched with HttpUtil.getLikeMyPostList, one row per item
 * with the user's avatar, nickname, post content and creation time. The listData and dataPage
 * fields are shared across calls: each successful response appends its items to listData and
 * advances dataPage, so every load-more request asks for the next page. Tapping a row opens
 * PostSheetDetailActivity with that post's id. A login callback sends the user to LoginActivity
 * and closes this screen.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.component.LinearRecyclerView;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.LikeMyItem;
import com.belbenor.jilianshe.http.entity.ListWrap;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class LikeMyPaperListActivity extends BaseActivity {

    private LinearRecyclerView<LikeMyItem> list_view;
    private CommonViewAdapter<LikeMyItem> listViewAdapter;
    private List<LikeMyItem> listData;
    private SmartRefreshLayout smart_layout;
    /**
     * Pages are 1-based, and the page number advances only in success. A request that doesn't
     * succeed is repeated for the same page on the next load-more.
     */
    private int dataPage = 1;
    private View empty_layout;
    private Context mContext;

    /**
     * Starts the screen with no extras, since the list needs no arguments.
     */
    public static void forward(Context context){
        Intent intent=new Intent(context,LikeMyPaperListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_my_paper_list);
        // Set before initView, because row binding and the requests both use it as their context.
        mContext=this;
        setStutaBarTextColorIsBlack(true);
        initView();
    }

    private void initView() {
        empty_layout=findViewById(R.id.empty_layout);
        smart_layout=findViewById(R.id.smart_layout);
        // Pull-to-refresh is off and nothing clears listData or resets dataPage, so the list only
        // grows for the life of the screen.
        smart_layout.setEnableRefresh(false);
        smart_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData();
            }
        });
        listData=new ArrayList<LikeMyItem>();
        list_view=findViewById(R.id.list_view);
        list_view.init(8, R.layout.item_like_my_paper, listData, false, new LinearRecyclerView.Listener<LikeMyItem>() {
            @Override
            public void init(CommonViewAdapter<LikeMyItem> adapter) {
                // listViewAdapter is assigned only here, and success relies on it being set when a
                // response arrives.
                listViewAdapter=adapter;
            }

            @Override
            public void onConvert(BaseViewHolder holder, final LikeMyItem data, int position) {
                ImageView imageView=holder.findView(R.id.avatar_img);
                // An empty avatar string skips the image request for this row and clears the view.
                if(!"".equals(data.getUser().getAvatar())) {
                    Glide.with(mContext).load(data.getUser().getAvatar()).into(imageView);
                } else {
                    Glide.with(mContext).clear(imageView);
                }
                TextView nickname_textview=holder.findView(R.id.nickname_textview);
                nickname_textview.setText(data.getUser().getNickname());
                TextView content_textview=holder.findView(R.id.content_textview);
                content_textview.setText(data.getUserpost().getContent());
                TextView time_texview=holder.findView(R.id.time_texview);
                time_texview.setText(data.getPosts_createtime());
                // A new listener is set on every bind and captures this row's data, so a recycled
                // view opens the post it currently shows.
                holder.findView(R.id.root_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PostSheetDetailActivity.forward(mContext,data.getUserpost().getId());
                    }
                });
            }
        });
        // Requests the first page; later pages come only from load-more.
        loadData();
    }

    private void loadData() {
        HttpUtil.getLikeMyPostList(mContext, dataPage, new HttpCallBackImp<ListWrap<LikeMyItem>>() {
            @Override
            public void success(ListWrap<LikeMyItem> data) {
                super.success(data);
                // Appends rather than replaces. For example, two pages of 10 give 20 rows and
                // leave dataPage at 3.
                listData.addAll(data.getData());
                listViewAdapter.setList(listData);
                dataPage++;
                // Load-more stays on only while pages remain.
                smart_layout.setEnableLoadMore(data.getCurrent_page() < data.getLast_page());
                // The empty view appears only when no page has returned any item so far.
                if(listData.size()==0){
                    empty_layout.setVisibility(View.VISIBLE);
                }else{
                    empty_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // Stops the load-more footer animation whenever the request reports completion.
                smart_layout.finishLoadMore();
            }

            @Override
            public void login() {
                super.login();
                LoginActivity.forward(mContext);
                // Closes this screen so that returning from login doesn't land on a list that
                // failed to load.
                finish();
            }
        });
    }
}
