/*
 * Shows a list of post cards that pages forward only. Pull-to-refresh is off, and each load-more
 * call appends the next page to one shared list. The LinearRecyclerView builds the adapter and
 * passes it back through the listener's init callback; loadData later pushes the grown list into
 * that stored adapter. Each card binds the author, text, counters and category tags, and a nested
 * two-column grid of 16:9 images that opens a preview on tap. A login callback from the request
 * sends the user to the login screen and closes this one.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.component.LinearRecyclerView;
import com.belbenor.jilianshe.dialog.PreviewPicDialog;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.ListWrap;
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

public class HandPickPostsActivity extends BaseActivity {


    public static void forward(Context context) {
        Intent intent = new Intent(context, HandPickPostsActivity.class);
        context.startActivity(intent);
    }

    private Context mContext;

    private List<HomeCommunityPaperEntity> listData;

    /**
     * Next page to request; it only grows, incremented after each successful response.
     */
    private int dataPage = 1;

    private CommonViewAdapter<HomeCommunityPaperEntity> mAdapter;

    private SmartRefreshLayout smart_layout;

    private View empty_layout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_pick_posts);
        setStutaBarTextColorIsBlack(true);
        mContext = this;
        initView();
    }

    private void initView() {
        empty_layout = findViewById(R.id.empty_layout);
        smart_layout = findViewById(R.id.smart_layout);
        listData = new ArrayList<>();
        LinearRecyclerView listView = findViewById(R.id.list_view);
        // The init callback is the only place mAdapter is assigned, and loadData's success path
        // relies on it having run.
        listView.init(8, R.layout.item_post_sheet_uninteractive, listData, true, new LinearRecyclerView.Listener<HomeCommunityPaperEntity>() {
            @Override
            public void init(CommonViewAdapter<HomeCommunityPaperEntity> adapter) {
                mAdapter = adapter;
            }

            @Override
            public void onConvert(BaseViewHolder viewHolder, HomeCommunityPaperEntity item, int index) {
                RoundedImageView imageView= viewHolder.findView(R.id.user_avatar_img);

                // An empty avatar string clears the view instead of loading, so a recycled holder
                // does not show the previous author's image.
                if (!"".equals(item.getUser().getAvatar())) {
                    Glide.with(mContext).load(item.getUser().getAvatar()).into(imageView);
                } else {
                    Glide.with(mContext).clear(imageView);
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click listener is rebound each time so that it opens the profile of
                        // the user now shown.
                        UserHomePageActivity.forward(mContext,item.getUser_id());
                    }
                });

                ((TextView)viewHolder.findView(R.id.user_name)).setText(item.getUser().getNickname());

                ((TextView)viewHolder.findView(R.id.publish_time)).setText(item.getCreatetime_text());

                ((TextView)viewHolder.findView(R.id.content)).setText(item.getContent());

                // 图片网格
                RecyclerView img_listview = viewHolder.findView(R.id.img_listview);
                // A new layout manager is set on every bind; the nested grid always has two
                // columns.
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
                int space = CommonUtils.dip2px(mContext, 8);
                img_listview.setLayoutManager(layoutManager);
                // 复用的列表项已有间距装饰，避免重复添加
                if (img_listview.getItemDecorationCount() == 0) {
                    img_listview.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            // Only the right column gets a left offset, so the space appears
                            // between the two images and not at the outer edges.
                            int column = parent.getChildAdapterPosition(view) % 2;
                            if (column != 0) {
                                outRect.left = space;
                            }
                           outRect.top = space;

                           // The height is set after layout via post, because the width is not
                           // known while offsets are computed.
                           view.post(new Runnable() {
                               @Override
                               public void run() {
                                   int width = view.getWidth();
                                   ViewGroup.LayoutParams params = view.getLayoutParams();
                                   // For a cell 320 px wide the height becomes 320 * 9 / 16 = 180
                                   // px.
                                   int height = width * 9 / 16;
                                   // Layout params are only reset when the height differs. This
                                   // stops a new layout pass from posting the same change again.
                                   if (params.height != height) {
                                       params.height = height;
                                       view.setLayoutParams(params);
                                   }
                               }
                           });
                        }
                    });
                }
                // A new adapter is built on each bind over the item's image list, so the grid
                // always reflects the bound post.
                CommonViewAdapter<String> imgsAdapter = new CommonViewAdapter<>(R.layout.item_post_sheet_imgs, item.getImage(), new CommonViewAdapter.BindViewListener<String>() {
                    @Override
                    public void onConvert(BaseViewHolder holder, String item) {
                        ImageView img = holder.findView(R.id.img_box);
                        Glide.with(mContext).load(item).into(img);
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping an image opens a preview of that image's URL.
                                new PreviewPicDialog(mContext,item).show();
                            }
                        });
                    }
                });
                img_listview.setAdapter(imgsAdapter);

                LinearLayoutCompat tagContainer = viewHolder.findView(R.id.tag_container);
                // Tags from an earlier bind are removed before the current post's categories are
                // added.
                tagContainer.removeAllViews();
                for (int i = 0; i < item.getCate().size(); i++) {
                    NewsCateEntity cate = item.getCate().get(i);
                    MyTextView tagView = new MyTextView(mContext);
                    tagView.setText(cate.getName());
                    tagContainer.addView(tagView);
                    // Unlike the game grid, every category is shown, and its index is passed so
                    // each tag can be styled by position.
                    TagUtils.fixTagParam(mContext,tagView,cate.getColorvalue(),i);
                }
                ((TextView)viewHolder.findView(R.id.collection_text)).setText(item.getCollection_num_str());
                ((TextView)viewHolder.findView(R.id.like_text)).setText(item.getLike_num_str());
                ((TextView)viewHolder.findView(R.id.comment_num_textview)).setText(item.getComment_num_str());

                viewHolder.findView(R.id.root_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PostSheetDetailActivity.forward(mContext,item.getId());
                    }
                });
            }
        });

        // Only load-more is enabled; the list and page are never reset here, so new posts appear
        // only when the screen is reopened.
        smart_layout.setEnableRefresh(false);
        smart_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });

        // The first page is requested directly, since there is no refresh to trigger it.
        loadData();

    }

    private void loadData() {
        // Paired with hideLoading in complete, so the loading indicator covers each page request.
        showLoading();
        HttpUtil.getHandPickPost(mContext, dataPage, new HttpCallBackImp<ListWrap<HomeCommunityPaperEntity>>() {
            @Override
            public void success(ListWrap<HomeCommunityPaperEntity> wrap) {
                super.success(wrap);
                listData.addAll(wrap.getData());
                mAdapter.setList(listData);
                dataPage ++;
                // Load-more stays on while the server reports more pages, for example current page
                // 2 of 5. It is turned off on the last page.
                smart_layout.setEnableLoadMore(wrap.getCurrent_page() < wrap.getLast_page());
                if (listData.size() == 0) {
                   empty_layout.setVisibility(View.VISIBLE);
                }else {
                    empty_layout.setVisibility(View.GONE);
                }

            }

            @Override
            public void login() {
                super.login();
                LoginActivity.forward(mContext);
                finish();
            }

            @Override
            public void complete() {
                // Hides the loading view and ends any load-more animation started by the scroll.
                super.complete();
                hideLoading();
                smart_layout.finishLoadMore();
            }
        });
    }
}
