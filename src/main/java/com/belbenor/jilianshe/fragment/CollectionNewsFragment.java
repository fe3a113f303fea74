/*
 * Shows the user's collected news items as a paged list that loads more when pulled up, where
 * tapping a row opens the news detail and confirming the delete button removes that collection.
 * initView runs once, from the first onStart, to wire the list, its spacing and row binding, then
 * requests page 1. Each load-more gesture requests the page held in dataPage. A successful
 * response appends to itemList, hands the list to the adapter, and sets load-more and the empty
 * view from the page numbers and list size. A successful removal resets the page and list, reloads
 * from page 1 and posts a CollectionEvent on the default EventBus.
 */
package com.belbenor.jilianshe.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.BaseActivity;
import com.belbenor.jilianshe.BaseApplication;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.NewsDetailActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.event.CollectionEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.CollectionNews;
import com.belbenor.jilianshe.http.entity.ListWrap;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;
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

public class CollectionNewsFragment extends Fragment {

    private Context mContext;

    private View rootView;

    private View empty_layout;
    private SmartRefreshLayout smart_layout;
    private SwipeRecyclerView list_view;

    /**
     * Page number for the next request: starts at 1, goes up by one after each successful load,
     * and goes back to 1 after a removal.
     */
    private int dataPage = 1;
    /**
     * Holds every page loaded so far, in load order; a removal replaces it with a new empty list
     * so the reload does not duplicate rows.
     */
    private List<CollectionNews> itemList;
    private CommonViewAdapter<CollectionNews> collectionAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and then reused, because initView runs only once per
        // instance and keeps references into this tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_collection_paper, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Keeps a later onStart, for example after returning from the detail screen, from building a
     * second adapter and reloading page 1.
     */
    private boolean isInitView = false;

    @Override
    public void onStart() {
        super.onStart();
        if (!isInitView) {
            initView();
        }
    }

    private int screenWidthPx = 0;
    @SuppressLint("SetTextI18n")
    public void initView() {
        isInitView = true;

        // Each row's width is the screen width less 16 dp, converted to pixels; a 360 dp screen
        // gives rows 344 dp wide.
        screenWidthPx = CommonUtils.dip2px(mContext, BaseApplication.screenWidthDp.intValue() - 16);

        smart_layout = rootView.findViewById(R.id.smart_layout);
        empty_layout = rootView.findViewById(R.id.empty_layout);

        itemList = new ArrayList<>();
        list_view = rootView.findViewById(R.id.list_view);
        list_view.setLayoutManager(new LinearLayoutManager(mContext));

        int space = CommonUtils.dip2px(mContext, 8.0F);

        list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Puts an 8 dp gap above every item, including the first.
                outRect.top = space;
            }
        });

        collectionAdapter = new CommonViewAdapter<>(R.layout.item_hot_news_collection, itemList, new CommonViewAdapter.BindViewListener<CollectionNews>() {
            @Override
            public void onConvert(BaseViewHolder holder, CollectionNews data) {
                LinearLayoutCompat container = holder.findView(R.id.container);
                // The width is set inside post, so it is applied once the holder's view has been
                // laid out and has layout params to edit.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                        layoutParams.width = screenWidthPx;
                        container.setLayoutParams(layoutParams);
                    }
                });

                RoundedImageView imageView = holder.findView(R.id.image_view);
                Glide.with(mContext).load(data.getImage()).into(imageView);

                TextView titleText = holder.findView(R.id.title_textview);
                titleText.setText(data.getNews().getTitle());
                TextView momentView = holder.findView(R.id.comment_num_textview);

                String commentNum = data.getNews().getComment_num() + "";
                // Any count over 100 shows as "100+"; exactly 100 still shows "100".
                momentView.setText(data.getNews().getComment_num() > 100 ? "100+" : commentNum);


                LinearLayoutCompat tag_container = holder.findView(R.id.tag_container);
                // Rows are recycled, so the previous item's tags must be cleared before this
                // item's tags are added.
                tag_container.removeAllViews();
                for (int i = 0; i < data.getCate().size(); i++) {
                    PlatformCateEntity entity = (PlatformCateEntity) data.getCate().get(i);
                    MyTextView textView = new MyTextView(CollectionNewsFragment.this.mContext);
                    textView.setText(entity.getName());

                    tag_container.addView(textView);
                    // The loop index is passed along so tag styling can vary by position in the
                    // row.
                    TagUtils.fixTagParam(mContext, textView, entity.getColorvalue(), i);
                }


                holder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsDetailActivity.forward(mContext, data.getNews().getId());
                    }
                });
                holder.findView(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only onConfirm acts; cancelling leaves the list unchanged.
                        DialogUtils.showDialog(getActivity(), "温馨提示", "确认取消？", "确认", new DialogUtils.Listener() {
                            @Override
                            public void onConfirm() {
                                delCollection("" + data.getNews().getId());
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                    }
                });
            }
        });

        list_view.setAdapter(collectionAdapter);
        // Pull-to-refresh is off, so after a removal the only path back to page 1 is the reset in
        // delCollection.
        smart_layout.setEnableRefresh(false);
        smart_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });

        loadData();
    }

    private void loadData() {
        // The loading indicator shown here is hidden in complete, which runs for both success and
        // failure.
        CommonUtils.showLoading(mContext);
        HttpUtil.getCollectionNews(mContext, dataPage, new HttpCallBackImp<ListWrap<CollectionNews>>() {
            @Override
            public void success(ListWrap<CollectionNews> data) {
                super.success(data);
                // New items are appended, so earlier pages stay visible above the new page.
                itemList.addAll(data.getData());
                collectionAdapter.setList(itemList);
                dataPage += 1;

                // Load-more stays on only while current_page is below last_page; for example,
                // current 3 of last 3 turns it off.
                smart_layout.setEnableLoadMore(!(data.getCurrent_page() >= data.getLast_page()));
                if (itemList.isEmpty()) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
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
                CommonUtils.hideLoading(mContext);
                // Ends the load-more animation whether or not the request succeeded, so the user
                // can pull again after a failure.
                smart_layout.finishLoadMore();
            }
        });
    }

    /**
     * The id arrives as a string and is parsed back to an int; the request uses the collection
     * type "zixun".
     */
    private void delCollection(String id) {
        ((BaseActivity) getActivity()).showLoading();
        HttpUtil.setUncollection(mContext, Integer.parseInt(id), "zixun", new HttpCallBackImp<BaseEntity>() {
            @Override
            public void success(BaseEntity data) {
                super.success(data);
                // The page and list are reset before loadData, so the reload starts at page 1 with
                // an empty list and the removed item is gone.
                dataPage = 1;
                itemList = new ArrayList<>();
                loadData();
                // The event is posted as soon as the reload is requested, not after the reload
                // finishes.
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
