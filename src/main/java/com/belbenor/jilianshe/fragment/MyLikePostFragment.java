/*
 * Shows the entries that HttpUtil.getMyLikePosts returns as post cards, page by page, in a list
 * that grows only through load-more, with pull-to-refresh turned off. The root view is inflated
 * once and reused, and initView runs only on the first onStart. It binds the card renderer,
 * enables the load-more listener and asks for page one. Each card takes the author's avatar and
 * name from the entry's user, and the text, pictures, tags and counters from its userpost. The
 * two-column picture grid gets a new adapter and spacing decoration on every bind. Successful
 * responses are appended to itemList, dataPage advances, and load-more stays on while the current
 * page is below the last page.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.PostSheetDetailActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.UserHomePageActivity;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.component.LinearRecyclerView;
import com.belbenor.jilianshe.dialog.PreviewPicDialog;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.ListWrap;
import com.belbenor.jilianshe.http.entity.MyLikePost;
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

public class MyLikePostFragment extends Fragment {

    /**
     * 数据页码
     */
    private int dataPage = 1;
    /**
     * 接口返回数据列表
     */
    private ListWrap mListWrap;

    private LinearRecyclerView<MyLikePost> list_view;
    private CommonViewAdapter<MyLikePost> collectionAdapter;
    /**
     * Holds every entry fetched so far, page after page; the adapter is given this same list on
     * each success.
     */
    private List<MyLikePost> itemList;

    private Context mContext;
    /**
     * Kept across view recreations so that onCreateView hands back the hierarchy whose views
     * initView already looked up.
     */
    private View rootView;

    /**
     * Ensures that listeners are set up and page one is requested only once per fragment instance,
     * however often onStart runs.
     */
    private boolean isInitView = false;

    private SmartRefreshLayout smart_layout;
    private View empty_layout;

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
        if(!isInitView){
            // Runs only on the first onStart, after onCreateView has set rootView.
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
        // Each row uses the post card layout; the listener gets the adapter in init and binds each
        // entry in onConvert.
        list_view.init(8, R.layout.item_post_sheet_uninteractive, itemList,
                false,
                new LinearRecyclerView.Listener<MyLikePost>() {
                    @Override
                    public void init(CommonViewAdapter<MyLikePost> adapter) {
                        // Needed by loadData, whose success handler calls setList on it with the
                        // grown itemList.
                        collectionAdapter = adapter;
                    }

                    @Override
                    public void onConvert(BaseViewHolder holder, MyLikePost data, int position) {

                        // 用户头像
                        RoundedImageView user_avatar_img = holder.findView(R.id.user_avatar_img);
                        // Glide does not load an empty avatar string; the view is cleared instead.
                        if(!"".equals(data.getUser().getAvatar())){
                            Glide.with(mContext).load(data.getUser().getAvatar()).into(user_avatar_img);
                        }else {
                            // Clearing the Glide request first cancels an earlier load still
                            // pending for a recycled row, so it cannot fill the view after it is
                            // emptied.
                            Glide.with(mContext).clear(user_avatar_img);
                            user_avatar_img.setImageDrawable(null);
                        }
                        // The avatar opens the user's home page using the entry's user_id rather
                        // than an id from the nested user object.
                        user_avatar_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 跳转 -> 个人主页
                                UserHomePageActivity.forward(mContext, data.getUser_id());
                            }
                        });

                        // 用户名称
                        TextView user_name = holder.findView(R.id.user_name);
                        user_name.setText(data.getUser().getNickname());

                        // 发布时间
                        TextView publish_time = holder.findView(R.id.publish_time);
                        // The time is shown as the entity's createtime_text gives it; no date
                        // formatting happens here.
                        publish_time.setText(data.getUserpost().getCreatetime_text());

                        // 文章内容
                        TextView content = holder.findView(R.id.content);
                        content.setText(data.getUserpost().getContent());

                        // 配图
                        RecyclerView img_listview = holder.findView(R.id.img_listview);
                        // 列表RecyclerView的管理器，这里使用的是网格布局显示
                        GridLayoutManager layoutmanager = new GridLayoutManager(mContext, 2);
                        // The 8 dp gap is converted by CommonUtils.dip2px and used as pixel
                        // offsets by the decoration below.
                        final int space = CommonUtils.dip2px(mContext, 8);
                        // 设置RecyclerView列表呈现的布局类型
                        img_listview.setLayoutManager(layoutmanager);
                        // A recycled row keeps the decoration of its last bind, so it is removed
                        // before this bind adds its own.
                        while (img_listview.getItemDecorationCount() > 0) {
                            img_listview.removeItemDecorationAt(0);
                        }
                        img_listview.addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                                super.getItemOffsets(outRect, view, parent, state);
                                // In the two-column grid, adapter positions 1, 3 and 5 are
                                // right-hand cells and get a left gap; positions 0, 2 and 4 stay
                                // flush with the left edge.
                                if(parent.getChildAdapterPosition(view) % 2 != 0){
                                    outRect.left = space;
                                }

                                // Every cell, including those in the first row, gets the same top
                                // gap.
                                outRect.top = space;

                                // A cell's width is known only after layout, so its height is set
                                // in a posted task; getItemOffsets runs on each layout pass, so
                                // the task is posted again each time.
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 按 16:9 设置 Item 高度
                                        int width = view.getWidth();
                                        // A cell 320 px wide gets 320 * 9 / 16 = 180 px; integer
                                        // division drops the fraction, so a 330 px cell gets 185.
                                        int height = width * 9 / 16;
                                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                                        lp.height = height;
                                    }
                                });

                            }
                        });
                        // 设置RecyclerView适配器
                        CommonViewAdapter<String> mReCommentItemAdapter = new CommonViewAdapter<String>(R.layout.item_post_sheet_imgs, data.getUserpost().getImages(), new CommonViewAdapter.BindViewListener<String>() {
                            @Override
                            public void onConvert(BaseViewHolder holder, String path) {
                                ImageView img_box = holder.findView(R.id.img_box);
                                Glide.with(mContext).load(
                                        path
                                ).into(img_box);
                                img_box.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping a picture opens a preview dialog for that single
                                        // path.
                                        PreviewPicDialog dialog = new PreviewPicDialog(mContext, path);
                                        dialog.show();
                                    }
                                });
                            }
                        });
                        // A new picture adapter is built from this post's image paths on every
                        // bind, so a recycled card shows only its own pictures.
                        img_listview.setAdapter(mReCommentItemAdapter);

                        // 标签
                        LinearLayoutCompat tag_container = holder.findView(R.id.tag_container);
                        // Tags from the card's previous binding are removed before this entry's
                        // categories are added.
                        tag_container.removeAllViews();
                        // Categories come from the nested userpost, while the avatar and name come
                        // from the entry's user.
                        for (int i = 0 ; i < data.getUserpost().getCate().size() ; i++) {
                            NewsCateEntity cate = data.getUserpost().getCate().get(i);
                            MyTextView textView = new MyTextView(mContext);
                            textView.setText(cate.getName());
                            tag_container.addView(textView);
                            // Each tag is styled through TagUtils with its index i and the
                            // category's colour value.
                            TagUtils.fixTagParam(mContext, textView, cate.getColorvalue(), i);
                        }

                        // 收藏数量
                        TextView collection_text = holder.findView(R.id.collection_text);
                        // The counts arrive as ready strings, so no capping or formatting happens
                        // here.
                        collection_text.setText(data.getUserpost().getCollection_num_str());

                        // 点赞数量
                        TextView like_text = holder.findView(R.id.like_text);
                        like_text.setText(data.getUserpost().getLike_num_str());

                        // 评论数量
                        TextView comment_num_textview = holder.findView(R.id.comment_num_textview);
                        comment_num_textview.setText(data.getUserpost().getComment_num_str());

                        View root_view = holder.findView(R.id.root_view);
                        // A tap anywhere on the card opens the post detail screen for the
                        // userpost's id.
                        root_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 跳转 -> 投稿详细页
                                PostSheetDetailActivity.forward(mContext, data.getUserpost().getId());
                            }
                        });
                    }
                });

        // Only load-more fetches more pages, so entries are never cleared and reloaded here.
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
        // dataPage advances only in success, so a failed request is retried with the same page on
        // the next load-more.
        HttpUtil.getMyLikePosts(mContext, dataPage, new HttpCallBackImp<ListWrap<MyLikePost>>(){
            @Override
            public void success(ListWrap<MyLikePost> wrap) {
                super.success(wrap);
                mListWrap = wrap;
                // Pages are appended in arrival order: two pages of 10 leave 20 entries in
                // itemList.
                itemList.addAll(wrap.getData());
                collectionAdapter.setList(itemList);
                dataPage++;
                // Load-more stays on while current_page is below last_page, for example 1 of 4,
                // and is turned off at 4 of 4.
                smart_layout.setEnableLoadMore(wrap.getCurrent_page() < wrap.getLast_page());

                // The placeholder shows only while itemList is still empty after a response.
                if(itemList.size() == 0){
                    empty_layout.setVisibility(View.VISIBLE);
                }else {
                    empty_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void login() {
                super.login();
                // A login response opens the login screen and calls CommonUtils.finish on the
                // context.
                LoginActivity.forward(mContext);
                CommonUtils.finish(mContext);
            }

            @Override
            public void complete() {
                super.complete();
                // Ends the load-more indicator that SmartRefreshLayout shows while a page is being
                // fetched.
                smart_layout.finishLoadMore();
            }
        });
    }

}
