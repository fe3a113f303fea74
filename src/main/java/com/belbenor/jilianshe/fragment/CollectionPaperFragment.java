/*
 * Shows the user's collected posts as a paged list. Each row has the author's avatar and name, the
 * time, the text, a two-column image grid, tags, counters, and actions to follow, like, collect,
 * open or remove the post. loadData fetches pages into itemList, which backs the adapter, and
 * dataPage holds the next page to request. Row actions call HttpUtil and, on success, change the
 * bound CollectionPost in place and refresh the adapter; removing a collection restarts the list
 * from page one. The views are built once in initView, which onStart runs only on the first start,
 * after onAttach has stored the context.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.BaseActivity;
import com.belbenor.jilianshe.BaseApplication;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.PostSheetDetailActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.UserHomePageActivity;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.dialog.PreviewPicDialog;
import com.belbenor.jilianshe.event.CollectionEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.CateEntity;
import com.belbenor.jilianshe.http.entity.CollectionPost;
import com.belbenor.jilianshe.http.entity.ListWrap;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.TagUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectionPaperFragment extends Fragment {
    private View rootView;
    private Context mContext;
    private SmartRefreshLayout smart_layout;
    private View empty_layout;
    //listview
    private List<CollectionPost> itemList;
    /**
     * Backed by itemList; each change to the list is pushed to it with setList or
     * notifyDataSetChanged.
     */
    private CommonViewAdapter<CollectionPost> collectionAdapter;
    private SwipeRecyclerView page_list_view;
    //分页参数
    private int dataPage = 1;
    //分页保存结果集
    private ListWrap mListWrap;
    //是否已经初始化页面
    private boolean isInitView = false;
    //屏幕宽度减去边距后的像素值
    private int screenWidthPx = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call and returned again later, so the references
        // taken in initView keep pointing at the layout on screen.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collection_paper, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for images, dialogs and requests; the click handlers cast it to BaseActivity, so
        // the host activity must be one.
        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible; the flag limits setup and the
        // first load to the first start, so the list and page counter are not reset on return.
        if (!isInitView) {
            initView();
        }
    }

    public void initView() {
        isInitView = true;
        // Row width is the screen width in dp minus 16 dp, turned into pixels by dip2px; for
        // example, a 360 dp screen gives 344 dp.
        this.screenWidthPx = CommonUtils.dip2px(mContext, BaseApplication.screenWidthDp.intValue() - 16);
        smart_layout = rootView.findViewById(R.id.smart_layout);
        empty_layout = rootView.findViewById(R.id.empty_layout);
        itemList = new ArrayList<>();
        page_list_view = rootView.findViewById(R.id.list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        page_list_view.setLayoutManager(linearLayoutManager);
        //列表项添加间距
        int space = CommonUtils.dip2px(mContext, 8);
        // Adds an 8 dp gap above every row, including the first.
        page_list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });
        // Binds one CollectionPost per row; onConvert runs each time a row is shown or rebound, so
        // every view state and listener is set again from the row's current data.
        collectionAdapter = new CommonViewAdapter<CollectionPost>(
                R.layout.item_post_sheet_collection,
                itemList, new CommonViewAdapter.BindViewListener<CollectionPost>() {
            @Override
            public void onConvert(BaseViewHolder holder, CollectionPost data) {
                LinearLayoutCompat root_view = holder.findView(R.id.root_view);
                // The width is applied in a posted task that runs after binding returns, forcing
                // each row to screenWidthPx.
                root_view.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = root_view.getLayoutParams();
                        layoutParams.width = screenWidthPx;
                        root_view.setLayoutParams(layoutParams);
                    }
                });
                //加载头像
                RoundedImageView avatarView = holder.findView(R.id.user_avatar_img);
                // An empty avatar string skips loading and clears the image view, so a recycled
                // row does not keep showing the previous author's picture.
                if (!"".equals(data.getUser().getAvatar())) {
                    //加载图片
                    Glide.with(mContext).load(data.getUser().getAvatar()).into(avatarView);
                } else {
                    Glide.with(mContext).clear(avatarView);
                    avatarView.setImageDrawable(null);
                }
                //点击头像跳转到个人详情
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the author's page using the user_id of the collection record.
                        UserHomePageActivity.forward(mContext, data.getUser_id());
                    }
                });
                TextView userNameView = holder.findView(R.id.user_name);
                userNameView.setText(data.getUser().getNickname());
                TextView publish_time = holder.findView(R.id.publish_time);
                publish_time.setText(data.getUserposts().getCreatetime_text());
                TextView content = holder.findView(R.id.content);
                content.setText(data.getUserposts().getContent());
                //加载图片
                RecyclerView imgListView = holder.findView(R.id.img_listview);
                // Images are laid out two per row in a nested grid that gets a fresh layout
                // manager on each bind.
                GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
                final int dip2px = CommonUtils.dip2px(mContext, 4);
                imgListView.setLayoutManager(mLayoutManager);
                // Drops the decoration added by an earlier bind of this recycled row; because each
                // bind adds exactly one, the grid carries a single spacing decoration at a time.
                for (int i = 0; i < imgListView.getItemDecorationCount(); i++) {
                    RecyclerView.ItemDecoration itemDecoration = imgListView.getItemDecorationAt(i);
                    imgListView.removeItemDecoration(itemDecoration);
                }
                imgListView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        //两列之间添加间距
                        int pos = parent.getChildAdapterPosition(view);
                        if (pos % 2 == 0) {
                            outRect.right = dip2px;
                        } else {
                            outRect.left = dip2px;
                        }

                        outRect.top = dip2px;
                    }
                });
                //提交绑定
                imgListView.setAdapter(new CommonViewAdapter<String>(R.layout.item_post_sheet_imgs,
                        data.getImage(), new CommonViewAdapter.BindViewListener<String>() {
                    @Override
                    public void onConvert(BaseViewHolder holder, String imgUrl) {
                        ImageView imageView = holder.findView(R.id.img_box);
                        Glide.with(mContext).load(imgUrl).into(imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new PreviewPicDialog(mContext, imgUrl).show();
                            }
                        });
                    }
                }));
                //绑定标签
                LinearLayoutCompat tag_container = holder.findView(R.id.tag_container);
                // Tags from the previous bind of this recycled row are removed before this post's
                // tags are added.
                tag_container.removeAllViews();
                //添加标签名
                int i = 0;
                for (CateEntity tagName : data.getCate()) {
                    MyTextView tagView = new MyTextView(mContext);
                    tagView.setText(tagName.getName());
                    tag_container.addView(tagView);
                    //设置颜色
                    TagUtils.fixTagParam(mContext, tagView, tagName.getColorvalue(), i);
                    i++;
                }
                //收藏数
                TextView collection_text = holder.findView(R.id.collection_text);
                // Appending "" turns the count into text; passing a bare int to setText would be
                // read as a string resource id.
                collection_text.setText(data.getUserposts().getCollection_num() + "");
                //点赞数
                TextView like_text = holder.findView(R.id.like_text);
                like_text.setText(data.getUserposts().getLike_num() + "");
                //评论数
                TextView comment_num = holder.findView(R.id.comment_num_textview);
                comment_num.setText(data.getUserposts().getComment_num() + "");
                //关注
                View attentionView = holder.findView(R.id.attention_container);
                View attentionViewActive = holder.findView(R.id.cancel_attention_container);
                // Exactly one of the follow and unfollow containers is visible, chosen by
                // is_follow.
                if (data.isIs_follow()) {
                    //已关注
                    attentionView.setVisibility(View.GONE);
                    attentionViewActive.setVisibility(View.VISIBLE);
                } else {
                    //未关注
                    attentionView.setVisibility(View.VISIBLE);
                    attentionViewActive.setVisibility(View.GONE);
                }
                attentionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) mContext).showLoading();
                        // Follows the author by the post's user id; on success, followChanged
                        // updates every loaded post by that author.
                        HttpUtil.setFollowUser(mContext, data.getUserposts().getUser_id(), new HttpCallBackImp<BaseEntity>() {
                            @Override
                            public void success(BaseEntity object) {
                                super.success(object);
                                //调整关注图标
                                data.setIs_follow(true);
                                followChanged(data);
                            }

                            @Override
                            public void complete() {
                                super.complete();
                                ((BaseActivity) mContext).hideLoading();
                            }

                            @Override
                            public void login() {
                                super.login();
                                // When the request reports that login is needed, the login screen
                                // is opened.
                                LoginActivity.forward(mContext);
                            }
                        });
                    }
                });
                attentionViewActive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) mContext).showLoading();
                        // Mirrors the follow action: unfollows the author and clears is_follow on
                        // all of that author's loaded posts.
                        HttpUtil.setUnfollowUser(mContext, data.getUserposts().getUser_id(), new HttpCallBackImp<BaseEntity>() {
                            @Override
                            public void success(BaseEntity object) {
                                super.success(object);
                                //调整关注图标
                                data.setIs_follow(false);
                                followChanged(data);
                            }

                            @Override
                            public void complete() {
                                super.complete();
                                ((BaseActivity) mContext).hideLoading();
                            }

                            @Override
                            public void login() {
                                super.login();
                                LoginActivity.forward(mContext);
                            }
                        });
                    }
                });
                //点赞
                ImageView heart = holder.findView(R.id.heart);
                ImageView heart_active = holder.findView(R.id.heart_active);
                if (data.isIs_like()) {
                    heart.setVisibility(View.GONE);
                    heart_active.setVisibility(View.VISIBLE);
                } else {
                    heart.setVisibility(View.VISIBLE);
                    heart_active.setVisibility(View.GONE);
                }
                holder.findView(R.id.btn_like).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target state is computed before the request: like when the post is
                        // not liked yet, unlike when it is.
                        final boolean isModeLike = !data.isIs_like();
                        ((BaseActivity) mContext).showLoading();
                        HttpUtil.changePaperLike(mContext,data.getUserposts().getId(), isModeLike, new HttpCallBackImp<BaseEntity>() {
                            @Override
                            public void success(BaseEntity object) {
                                super.success(object);
                                //修改数据 赋值到集合中
                                if (isModeLike) {
                                    data.setIs_like(true);
                                    // The local count follows the server change without a reload;
                                    // for example, like_num 5 becomes 6 on like, or 4 on unlike.
                                    data.getUserposts().setLike_num(data.getUserposts().getLike_num() + 1);

                                } else {
                                    data.setIs_like(false);
                                    data.getUserposts().setLike_num(data.getUserposts().getLike_num() - 1);
                                }
                                //刷新
                                collectionAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void complete() {
                                super.complete();
                                ((BaseActivity) mContext).hideLoading();
                            }

                            @Override
                            public void login() {
                                super.login();
                                LoginActivity.forward(mContext);
                            }
                        });
                    }
                });
                //收藏图标
                ImageView collection = holder.findView(R.id.collection);
                ImageView collection_active = holder.findView(R.id.collection_active);
                if (data.isIs_collection()) {
                    collection.setVisibility(View.GONE);
                    collection_active.setVisibility(View.VISIBLE);
                } else {
                    collection.setVisibility(View.VISIBLE);
                    collection_active.setVisibility(View.GONE);
                }
                holder.findView(R.id.btn_collection).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) mContext).showLoading();
                        // Same toggle pattern as the like button, applied to the collected flag
                        // and collection_num.
                        final boolean isModeCollection = !data.isIs_collection();
                        HttpUtil.changePaperCollection(mContext,data.getUserposts().getId(), !data.isIs_collection(), new HttpCallBackImp<BaseEntity>() {
                            @Override
                            public void success(BaseEntity object) {
                                super.success(object);
                                //修改数据 赋值到集合中
                                if (isModeCollection) {
                                    data.setIs_collection(true);
                                    data.getUserposts().setCollection_num(data.getUserposts().getCollection_num() + 1);
                                } else {
                                    data.setIs_collection(false);
                                    data.getUserposts().setCollection_num(data.getUserposts().getCollection_num() - 1);
                                }
                                // Rebinds every row so the icons and the counter show the updated
                                // data.
                                collectionAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void complete() {
                                super.complete();
                                ((BaseActivity) mContext).hideLoading();
                            }

                            @Override
                            public void login() {
                                super.login();
                                LoginActivity.forward(mContext);
                            }
                        });
                    }
                });
                //跳转到详情
                holder.findView(R.id.root_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the post's detail screen by its post id.
                        PostSheetDetailActivity.forward(mContext, data.getUserposts().getId());
                    }
                });
                //取消
                holder.findView(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //弹窗点击
                        DialogUtils.showDialog(CollectionPaperFragment.this.getActivity(),
                                "温馨提示", "确认取消？", "确认", new DialogUtils.Listener() {
                                    @Override
                                    public void onConfirm() {
                                        // The post id is turned into a string here and parsed back
                                        // to an int in delCollection.
                                        delCollection(data.getUserposts().getId()+"");
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                });
            }
        });

        page_list_view.setAdapter(collectionAdapter);
        //下拉刷新设置
        smart_layout.setEnableRefresh(false);
        // Only load-more is enabled; each load-more request asks for the page held in dataPage.
        smart_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        //加载数据
        loadData();
    }
    //同步同一用户所有帖子的关注状态
    private void followChanged(CollectionPost data) {
        // Every loaded post whose author id matches gets the same follow state; for example, with
        // three posts by one author, following from one row marks all three.
        for (CollectionPost item : itemList) {
            if (item.getUserposts().getUser_id() == data.getUserposts().getUser_id()) {
                item.setIs_follow(data.isIs_follow());
            }
        }
        // Resubmitting the list rebinds the rows so each shows the follow button that matches its
        // new state.
        collectionAdapter.setList(itemList);
    }
    /**
     * 加载数据
     */
    private void loadData() {
        // A loading indicator is shown for each request and hidden in complete, together with the
        // load-more spinner.
        CommonUtils.showLoading(mContext);
        // Requests page dataPage; on success the items are appended to itemList and dataPage
        // advances, so a failed request leaves the same page for the next attempt. Load-more stays
        // on while current_page is below last_page; page 2 of 3 allows more, and page 3 of 3 stops
        // it.
        HttpUtil.getCollectionPager(mContext, dataPage, new HttpCallBackImp<ListWrap<CollectionPost>>() {
            @Override
            public void success(ListWrap<CollectionPost> object) {
                super.success(object);
                //保存分页结果
                mListWrap = object;
                //合并数据集
                itemList.addAll(object.getData());
                //提交
                collectionAdapter.setList(itemList);
                //页数+1
                dataPage++;
                //是否能够继续加载更多
                smart_layout.setEnableLoadMore(object.getCurrent_page() < object.getLast_page());
                // The list is empty after merging only when no collected post has been loaded at
                // all, and then the empty view shows.
                if (itemList.size() == 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void login() {
                super.login();
                LoginActivity.forward(mContext);
                // Besides opening the login screen, the host is closed through CommonUtils.finish.
                CommonUtils.finish(mContext);
            }

            @Override
            public void complete() {
                super.complete();
                CommonUtils.hideLoading(mContext);
                // The load-more spinner is stopped in complete, so it ends on failure as well as
                // on success.
                smart_layout.finishLoadMore();
            }
        });
    }

    /**
     * 删除收藏
     */
    private void delCollection(String id) {
        ((BaseActivity) getActivity()).showLoading();
        // Removes the collection by post id with a fixed type string; the list is rebuilt only on
        // success.
        HttpUtil.setUncollection(mContext, Integer.parseInt(id), "tiezi", new HttpCallBackImp<BaseEntity>() {
            @Override
            public void success(BaseEntity object) {
                super.success(object);
                // Resets paging and replaces itemList with an empty list before reloading page 1;
                // loadData then hands the new list to the adapter.
                dataPage = 1;
                itemList = new ArrayList<>();
                loadData();
                // Posts a CollectionEvent so other EventBus subscribers learn that the collection
                // changed.
                EventBus.getDefault().post(new CollectionEvent());
            }

            @Override
            public void complete() {
                super.complete();
                ((BaseActivity) getActivity()).hideLoading();
            }
        });
    }

}
