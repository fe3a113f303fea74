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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.belbenor.jilianshe.BaseActivity;
import com.belbenor.jilianshe.GameAllActivity;
import com.belbenor.jilianshe.GameDetailActivity;
import com.belbenor.jilianshe.GameHotActivity;
import com.belbenor.jilianshe.GameLowPriceActivity;
import com.belbenor.jilianshe.GameNewArrivalActivity;
import com.belbenor.jilianshe.GameVipLimitActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.SearchActivity;
import com.belbenor.jilianshe.adpter.AnyViewAdapter;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.entity.BaseEntity;
import com.belbenor.jilianshe.event.MainActivityChangPageToEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.GameCateItem;
import com.belbenor.jilianshe.http.entity.GameItem;
import com.belbenor.jilianshe.http.entity.GameListWrap;
import com.belbenor.jilianshe.http.entity.HomeBannerEntity;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;
import com.belbenor.jilianshe.layout.GameTag;
import com.belbenor.jilianshe.layout.MyImgSwiper;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.TagUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainGameFragment extends Fragment {
    private final String TAG=MainGameFragment.class.getSimpleName();
    private Context mContext;
    private MyImgSwiper myImgSwiper;
    private List<HomeBannerEntity> bannerList;
    private List<BaseEntity> categoryList;
    private AnyViewAdapter categoryAdapter;
    private List<GameItem> gameItemList;
    private CommonViewAdapter<GameItem> gameAdapter;
    private BaseActivity baseActivity;
    private View rootView;
    private SmartRefreshLayout fresh_box;
    private TextView msg_num_textview;



    public MainGameFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(rootView==null){
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView=inflater.inflate(R.layout.fragment_main_game, container, false);
        }
        return rootView;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext=context;
    }

    private boolean isInitView=false;
    @Override
    public void onStart() {
        super.onStart();
        // initView runs only on the first onStart, since rootView is reused and its adapters and
        // listeners are already in place.
        if(!isInitView){
            initView();
            // The badge starts hidden until a real count arrives.
            setUnreadNum(0); //默认设置为0
        }
    }

    private void initView(){
        isInitView=true;
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        baseActivity=(BaseActivity)getActivity();
        msg_num_textview=rootView.findViewById(R.id.msg_num_textview);
        //容器的点击事件
        rootView.findViewById(R.id.msg_num_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page switching is left to whatever subscribes to this event.
                EventBus.getDefault().post(new MainActivityChangPageToEvent(3));
            }
        });
        rootView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.forward(mContext);
            }
        });
        bannerList=new ArrayList<>();
        myImgSwiper=rootView.findViewById(R.id.banner);
        categoryList=new ArrayList<>();
        categoryList.add(new BaseEntity("热门游戏",mContext.getDrawable(R.drawable.test_game_nav_0)));
        categoryList.add(new BaseEntity("限免会免",mContext.getDrawable(R.drawable.test_game_nav_1)));
        categoryList.add(new BaseEntity("新游发售",mContext.getDrawable(R.drawable.test_game_nav_2)));
        categoryList.add(new BaseEntity("折扣史低",mContext.getDrawable(R.drawable.test_game_nav_3)));
        categoryList.add(new BaseEntity("全部游戏",mContext.getDrawable(R.drawable.test_game_nav_4)));
        RecyclerView categoryRecyclerView=rootView.findViewById(R.id.category_recyclerview);
        FlexboxLayoutManager flexboxLayoutManager=new FlexboxLayoutManager(mContext);
        //实现平均分布，两端对齐
        flexboxLayoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        categoryRecyclerView.setLayoutManager(flexboxLayoutManager);
        categoryAdapter =new AnyViewAdapter(mContext, R.layout.item_category, categoryList, new AnyViewAdapter.BindViewListener() {
            @Override
            public void onConvert(BaseViewHolder holder, BaseEntity base) {
                //展示图片
                ImageView imageView=holder.findView(R.id.image_view);
                Glide.with(mContext).asDrawable().load(base.getDrawable())
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                //展示文字
                TextView textView=holder.findView(R.id.text_view);
                textView.setText(base.getName());
                holder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation matches on the display names, so these strings must stay
                        // identical to the ones added to categoryList.
                        if("热门游戏".equals(base.getName())){
                            GameHotActivity.forward(mContext);
                        }
                        if("限免会免".equals(base.getName())){
                            GameVipLimitActivity.forward(mContext);
                        }
                        if("新游发售".equals(base.getName())){
                            GameNewArrivalActivity.forward(mContext);
                        }
                        if("折扣史低".equals(base.getName())){
                            GameLowPriceActivity.forward(mContext);
                        }
                        if("全部游戏".equals(base.getName())){
                            GameAllActivity.forward(mContext);
                        }
                    }
                });
            }
        });
        categoryRecyclerView.setAdapter(categoryAdapter);
        gameItemList=new ArrayList<>();
        //展示推荐游戏列表
        RecyclerView gameRecyclerView=rootView.findViewById(R.id.game_recyclerview);
        gameRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        int dp16px=CommonUtils.dip2px(mContext, 16);
        gameRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Even adapter positions form the left column of the two-column grid and odd ones
                // the right. Each cell gets a 16dp outer margin and a quarter of that on the inner
                // side, so the gap between columns is 8dp. For example, at density 3.0 dp16px is
                // 48, giving outer 48px, inner 12px and a 24px gap.
                if(parent.getChildAdapterPosition(view) %2 ==0){
                    outRect.left=dp16px;
                    outRect.right=dp16px/4;
                }
                else{
                    outRect.left=dp16px/4;
                    outRect.right=dp16px;
                }
                // Every item gets the top margin, including the first row.
                outRect.top=dp16px;
            }
        });
        gameAdapter =new CommonViewAdapter<GameItem>(R.layout.item_geme_small_without_price, gameItemList, new CommonViewAdapter.BindViewListener<GameItem>() {
            @Override
            public void onConvert(BaseViewHolder holder, GameItem data) {
                //评分
                TextView rate_textview=holder.findView(R.id.rate_textview);
                rate_textview.setText(data.getScore()+"分");
                //标签
                GameTag gameTag=holder.findView(R.id.game_tag);
                gameTag.setTagType(data.getTag_name());
                // Both branches set visibility because holders are recycled and would otherwise
                // keep the previous item's state.
                if("会免".equals(data.getTag_name())){
                    holder.findView(R.id.vip_free_textview).setVisibility(View.VISIBLE);
                }
                else{
                    holder.findView(R.id.vip_free_textview).setVisibility(View.GONE);
                }
                //分类
                LinearLayoutCompat container=holder.findView(R.id.tag_container);
                // Recycled rows still hold the tag views from an earlier bind, so they are cleared
                // before adding the new one.
                container.removeAllViews();
                // Only the first category is shown as a tag. An empty list adds none.
                if(data.getCate().size()>0){
                    PlatformCateEntity platformCateEntity=data.getCate().get(0);
                    MyTextView textView=new MyTextView(mContext);
                    textView.setText(platformCateEntity.getName());
                    textView.setTag(0);
                    container.addView(textView);
                    TagUtils.fixTagParam(mContext, textView, platformCateEntity.getColorvalue(), 0);
                }
                //游戏名称
                TextView name_textview=holder.findView(R.id.name_textview);
                name_textview.setText(data.getName());
                //跳转游戏详情页
                holder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameDetailActivity.forward(mContext, data.getId());
                    }
                });
                //展示游戏截图信息
                ImageView imageView=holder.findView(R.id.image_view);
                // Only the first screenshot is displayed, and no load is started when the list is
                // empty.
                if(!data.getImage().isEmpty()){
                    Glide.with(mContext).load(data.getImage().get(0)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                }
                else{
                    Glide.with(mContext).clear(imageView);
                }
            }
        });
        gameRecyclerView.setAdapter(gameAdapter);
        smart_layout=rootView.findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadGameList();
            }
        });
        smart_layout.setEnableLoadMore(false); //关闭上拉加载
    }

    public void fresh(){
        // Before initView runs, smart_layout is null and this call does nothing.
        if(smart_layout !=null){
            // autoRefresh fires the refresh listener, which reloads the game list.
            smart_layout.autoRefresh(); //自动刷新
        }
    }

    private void initBannerData(){
        // An empty banner list hides the swiper instead of showing an empty carousel.
        if(bannerList.isEmpty()){
            myImgSwiper.setVisibility(View.GONE);
        }
        else{
            // The child fragment manager and this fragment's lifecycle tie the banner pages to
            // this fragment.
            myImgSwiper.initView(getChildFragmentManager(), getLifecycle(), bannerList, true);
            myImgSwiper.setVisibility(View.VISIBLE);
        }
    }



    private class MyImgLoader extends ImageLoader{
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }

    private boolean isInitData=false;
    /**
     * The first load runs only once. Later reloads go through pull-to-refresh instead.
     */
    public void initData(){
        if(isInitData){
            return;
        }
        isInitData=true;
        loadData();
    }

    private void loadData(){
        //首页轮播图
        HttpUtil.getHomeGameFocus(mContext, new HttpCallBackImp<List<HomeBannerEntity>>(){
            @Override
            public void success(List<HomeBannerEntity> data) {
                super.success(data);
                // The server list replaces the placeholder list before the banner is built from
                // it.
                bannerList=data;
                initBannerData();
            }

            @Override
            public void complete() {
                super.complete();
            }
        });
        //首页分类
        HttpUtil.getHomeGameCate(mContext, new HttpCallBackImp<List<GameCateItem>>(){
            @Override
            public void success(List<GameCateItem> data) {
                super.success(data);
            }
        });
        //游戏列表
        loadGameList();
    }

    /**
     * page is never changed, so every request asks for page 1.
     */
    private int page=1; //当前游戏列表页数
    private  SmartRefreshLayout smart_layout;
    private boolean isLoadFinish=false; //标记是否已经加载完毕

    private void loadGameList(){
        HttpUtil.getGameList(mContext, "recomm", "", "",
                "", "desc", "", "", "",
                page, new HttpCallBackImp<GameListWrap>(){
            @Override
            public void success(GameListWrap data) {
                super.success(data);
                // The result replaces the list rather than appending to it, which fits load-more
                // being turned off.
                gameItemList=data.getData();
                gameAdapter.setList(gameItemList);
            }

            @Override
            public void complete() {
                super.complete();
                // The refresh indicator is stopped here once the request completes.
                smart_layout.finishRefresh();
            }
        });
    }

    /**
     * A count of 100 or more is shown as "99+". Zero or a negative count hides the badge. The null
     * check lets this be called before initView has found the view, in which case nothing is
     * shown.
     */
    public void setUnreadNum(int unreadNum){
        String unreadNumStr=""+unreadNum;
        if(unreadNum>99){
            unreadNumStr="99+";
        }
        if(msg_num_textview !=null){
            msg_num_textview.setText(unreadNumStr);
            if(unreadNum>0){
                msg_num_textview.setVisibility(View.VISIBLE);
            }
            else{
                msg_num_textview.setVisibility(View.GONE);
            }
        }
    }
}
