/*
 * Shows a banner, a two-column grid of news and a single-column list of hot news, all filled from
 * one HttpUtil.getSpecialHot response. Views, adapters and listeners are built once in initView on
 * the first onStart; later starts reload only when MainNewsFragmentRoot.needFresh is set. The
 * first load and every pull-to-refresh go through loadData. Its success callback swaps in the
 * response lists and posts a message to a main-looper Handler. That Handler runs initPageData,
 * which sets up the banner and hands the new lists to both adapters, so newsList, heatNewsList and
 * mHomeEntity are shared between the network callback and the Handler.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.NewsDetailActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.HomeEntity;
import com.belbenor.jilianshe.http.entity.HomeNewsEntity;
import com.belbenor.jilianshe.http.entity.NewsCateEntity;
import com.belbenor.jilianshe.layout.MyImgSwiper;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.TagUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainNewsSpcialHotFragment extends Fragment {
    private View rootView;
    private Context mContext;
    private CommonViewAdapter<HomeNewsEntity> newsAdapter;
    private CommonViewAdapter<HomeNewsEntity> hotNewsAdapter;
    private RecyclerView news_list, hotnews_list;
    /**
     * Replaced wholesale by each successful load; the adapter only sees the new list when
     * initPageData calls setList.
     */
    private List<HomeNewsEntity> newsList;
    private List<HomeNewsEntity> heatNewsList;
    /**
     * Last response; initPageData reads its banner list, so it must be assigned before the Handler
     * message is sent.
     */
    private HomeEntity mHomeEntity;
    private SmartRefreshLayout smart_layout;
    private MyImgSwiper myImgSwiper;
    private final String TAG = MainNewsSpcialHotFragment.class.getSimpleName();
    /**
     * Keeps initView to one run per fragment instance, even though onStart runs on every start.
     */
    private boolean isInitView = false;
    /**
     * Created in initView on the main looper; loadData's success callback sends it the message
     * that triggers initPageData.
     */
    private Handler mHandler;
    private final int WHAT_LOAD_DATA_SUCCESS = 0;//加载数据成功


    /**
     * Read by the Handler callback, which skips initPageData when the reference has been cleared.
     */
    private final WeakReference<MainNewsSpcialHotFragment> weakReference = new WeakReference<>(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only once per fragment instance; later calls return the same view, so the views
        // found by initView stay the ones shown.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_news, container, false);
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Used by Glide, the layout managers and HttpUtil; onAttach runs before onStart, so
        // initView can rely on it being set.
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start builds everything and loads; later starts reload only if the flag is
        // set, clearing it first so one request causes one refresh. autoRefresh fires the refresh
        // listener from initView, which calls loadData.
        if (!isInitView) {
            initView();
        } else {
            if (MainNewsFragmentRoot.needFresh) {
                MainNewsFragmentRoot.needFresh = false;
                smart_layout.autoRefresh();
            }
        }
    }

    public void initView() {
        isInitView = true;
        myImgSwiper = rootView.findViewById(R.id.banner);
        //推荐新闻
        newsList = new ArrayList<>();
        news_list = rootView.findViewById(R.id.news_list);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        news_list.setLayoutManager(layoutManager);
        int space = CommonUtils.dip2px(mContext, 4);
        news_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Even positions sit in the left column and odd ones in the right: position 0 gets
                // right = 4dp and position 1 gets left = 4dp, giving an 8dp gutter, plus 4dp above
                // every cell.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.right = space;
                } else {
                    outRect.left = space;
                }
                outRect.top = space;
            }
        });
        // Binds one grid cell: Glide image with full disk caching, title, capped comment count, a
        // tag for the first category and a click that opens the detail page by news id.
        newsAdapter = new CommonViewAdapter<>(R.layout.item_news, newsList, new CommonViewAdapter.BindViewListener<HomeNewsEntity>() {
            @Override
            public void onConvert(BaseViewHolder viewHolder, HomeNewsEntity entity) {
                viewHolder.findView(R.id.item_box);
                RoundedImageView image_view = viewHolder.findView(R.id.image_view);
                Glide.with(mContext).load(entity.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image_view);
                TextView title_textview = viewHolder.findView(R.id.title_textview);
                title_textview.setText(entity.getTitle());
                TextView comment_num_textview = viewHolder.findView(R.id.comment_num_textview);
                String commentNum = entity.getComment_num() + "";
                // Counts above 100 are capped in the text, e.g. 101 shows "100+" while exactly 100
                // still shows "100".
                if (entity.getComment_num() > 100) {
                    commentNum = "100+";
                }
                comment_num_textview.setText(commentNum);
                // Only the first category becomes the tag. With no categories, tag_view is
                // hidden.
                MyTextView tag_view = viewHolder.findView(R.id.tag_view);
                tag_view.setVisibility(entity.getCate().size() > 0 ? View.VISIBLE : View.INVISIBLE);
                if (entity.getCate().size() > 0) {
                    String colorString = entity.getCate().get(0).getColorvalue();
                    // 0 stands for "no colour" in two cases: parsing failed, or the colour itself
                    // is #00000000. Either way the layout's own colour is set again.
                    int colorValue = 0;
                    try {
                        // trim lets a value with surrounding spaces, such as " #FF3366 ", parse
                        // the same as "#FF3366".
                        colorValue = Color.parseColor(colorString.trim());
                    } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    if (colorValue != 0)
                        tag_view.setBackgroundColor(colorValue);
                    else
                        tag_view.setBackgroundColor(getResources().getColor(R.color.text_blue));
                    tag_view.setText(entity.getCate().get(0).getName());
                }
                // The listener is set on every bind, replacing the one a recycled holder carried,
                // so the click always uses the entity now shown.
                viewHolder.findView(R.id.item_box).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsDetailActivity.forward(mContext, entity.getId());
                    }
                });
            }
        });
        news_list.setAdapter(newsAdapter);
        //热播新闻
        heatNewsList = new ArrayList<>();
        hotnews_list = rootView.findViewById(R.id.hotnews_list);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        hotnews_list.setLayoutManager(layoutManager2);
        // 8dp gap above each hot-news row; this single-column list needs no side offsets.
        int space2 = CommonUtils.dip2px(mContext, 8);
        hotnews_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space2;
            }
        });
        // Hot-news rows use the same image, title and capped count as the grid, but show a tag for
        // every category rather than only the first.
        hotNewsAdapter = new CommonViewAdapter<>(R.layout.item_hot_news, heatNewsList, new CommonViewAdapter.BindViewListener<HomeNewsEntity>() {
            @Override
            public void onConvert(BaseViewHolder viewHolder, HomeNewsEntity entity) {
                RoundedImageView image_view = viewHolder.findView(R.id.image_view);
                Glide.with(mContext).load(entity.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image_view);
                TextView title_textview = viewHolder.findView(R.id.title_textview);
                title_textview.setText(entity.getTitle());
                TextView comment_num_textview = viewHolder.findView(R.id.comment_num_textview);
                String commentNum = entity.getComment_num() + "";
                if (entity.getComment_num() > 100) {
                    commentNum = "100+";
                }
                comment_num_textview.setText(commentNum);
                LinearLayoutCompat tag_container = viewHolder.findView(R.id.tag_container);
                // Rows are recycled, so tags left from the previous entity are removed before the
                // current categories are added; without this they would pile up.
                tag_container.removeAllViews();
                for (int i = 0; i < entity.getCate().size(); i++) {
                    NewsCateEntity cateEntity = entity.getCate().get(i);
                    MyTextView myTextView = new MyTextView(mContext);
                    myTextView.setText(cateEntity.getName());
                    tag_container.addView(myTextView);
                    // Called after the tag is added to the container, passing the category's
                    // colour string and the tag's position i.
                    TagUtils.fixTagParam(mContext, myTextView, cateEntity.getColorvalue(), i);
                }
                viewHolder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsDetailActivity.forward(mContext, entity.getId());
                    }
                });
            }
        });
        hotnews_list.setAdapter(hotNewsAdapter);
        // Running on the main looper keeps initPageData on the UI thread, whatever thread delivers
        // the success callback. Only WHAT_LOAD_DATA_SUCCESS is acted on, and every message is
        // reported as handled.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                MainNewsSpcialHotFragment fragment = weakReference.get();
                if (fragment != null) {
                    if (msg.what == WHAT_LOAD_DATA_SUCCESS) {
                        initPageData();
                    }
                }
                return true;
            }
        });
        smart_layout = rootView.findViewById(R.id.smart_layout);
        // Pull-to-refresh reloads the whole page; load-more is turned off because loadData always
        // fetches everything with no page number.
        smart_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        smart_layout.setEnableLoadMore(false);
        // The first load starts right away, without waiting for a pull.
        loadData();
    }

    /**
     * Needs mHomeEntity, so it runs only after a successful load. An empty banner list hides the
     * swiper instead of initialising it with nothing.
     */
    private void initPageData() {
        if (mHomeEntity.getBanner().isEmpty()) {
            myImgSwiper.setVisibility(View.GONE);
        } else {
            myImgSwiper.initView(getChildFragmentManager(), getLifecycle(), mHomeEntity.getBanner(), false);
            myImgSwiper.setVisibility(View.VISIBLE);
        }
        //新闻数据刷新
        newsAdapter.setList(newsList);
        //热播新闻
        hotNewsAdapter.setList(heatNewsList);
    }

    /**
     * complete stops the refresh spinner, and success stores the response and leaves the UI update
     * to the Handler.
     */
    private void loadData() {
        HttpUtil.getSpecialHot(mContext, new HttpCallBackImp<HomeEntity>() {
            @Override
            public void complete() {
                super.complete();
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }

            @Override
            public void success(HomeEntity homeEntity) {
                super.success(homeEntity);
                // The fields are assigned before the message is sent, because initPageData reads
                // mHomeEntity, newsList and heatNewsList.
                mHomeEntity = homeEntity;
                newsList = mHomeEntity.getNews();
                heatNewsList = mHomeEntity.getHeat_news();
                mHandler.sendEmptyMessage(WHAT_LOAD_DATA_SUCCESS);
                NestedScrollView nestedScrollView = rootView.findViewById(R.id.nestedScrollView);
                // The scroll is posted so it runs after the pending layout, returning the page to
                // the top after each reload.
                nestedScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        nestedScrollView.scrollTo(0, 0);//滑动到顶部
                    }
                });
            }
        });
    }
}
