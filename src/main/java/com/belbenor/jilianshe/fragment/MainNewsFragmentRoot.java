package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.tabs.TabLayout;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.SearchActivity;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.adpter.CommonViewPagerAdapter;
import com.belbenor.jilianshe.dialog.CommonDialogFragment;
import com.belbenor.jilianshe.event.MainActivityChangPageToEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;
import com.belbenor.jilianshe.layoutmanager.MyFlexboxLayoutManager;
import com.belbenor.jilianshe.simpleinterface.SimpleTabListner;
import com.belbenor.jilianshe.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：新闻页面顶层 fragment ,固定 3 个 tab ,其后为接口拉取的分类，同时支持弹出所有分类
 */
public class MainNewsFragmentRoot extends Fragment {

    //子页面在 onStart 时是否需要刷新数据，默认不需要
    public static boolean needFresh = false;

    private View mRootView;
    private boolean isInitView = false;

    private Context mContext;
    private TextView msg_num_textview;
    private ViewPager2 viewPager2;

    private CommonViewPagerAdapter commonViewPagerAdapter ;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<TabLayout.Tab> tabList = new ArrayList<>();

    private MainNewsAttentionFragment mainNewsAttentionFragment ;
    private List< MainNewsCateNewsFragment > cateNewsFragmentList;

    //最终分类集合
    private List< PlatformCateEntity > mPlatformCateEntityList = new ArrayList<>();


    private Drawable commonDraw ;
    private Drawable blueDraw ;


    private int currentViewPage = 0 ;

    public MainNewsFragmentRoot() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if( mRootView == null ){
            mRootView = inflater.inflate( R.layout.fragment_main_news_root, container, false);
        }
        return mRootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context ;
    }


    @Override
    public void onStart() {
        super.onStart();
        initView();
        // Hides the badge on every start.
        setUnreadNum( 0 );
    }


    /**
     * 关注发生变化时，刷新所有常规分类页面
     */
    public void updateAttention(){
        if( cateNewsFragmentList != null ){
            for(MainNewsCateNewsFragment cateNewsFragment : cateNewsFragmentList) {
                cateNewsFragment.freshData();
            }
        }
    }


    /**
     * 当再次回到此页面时，尝试刷新数据
     */
    public void refreshData() {
        //没有初始化之前，不能去刷新
        if( ! isInitView ){
            return ;
        }
        // 标记子页面需要刷新
        needFresh = true;

        //刷新当前 fragment
        for( int i = 0 ; i < fragmentList.size() ; i++ ){
            Fragment fragment = fragmentList.get( i ) ;
            // Only the currently selected page is restarted. Other pages rely on needFresh when
            // they next start.
            if( i == currentViewPage && fragment != null && fragment.isVisible() ){
                fragment.onStart();
            }
        }
    }


    /**
     * 切换到与指定分类同名的页面
     */
    public void setCurrentViewPage( PlatformCateEntity platformCateEntity ){
        if( viewPager2 != null ){
            int viewPageIndex = 0 ;
            // The loop does not stop at the first match, so when names repeat the last one wins.
            // If no name matches, the pager goes to page 0.
            for( int i = 0 ; i <  mPlatformCateEntityList.size() ; i++ ){
               if( platformCateEntity.getName().equals( mPlatformCateEntityList.get( i ).getName() ) ){
                   viewPageIndex = i ;
               }
            }
            viewPager2.setCurrentItem( viewPageIndex, false );
        }
    }


    private void initView() {
        //频繁切换导致此页面多次初始化
        if( isInitView ){
            return;
        }
        isInitView = true;

        msg_num_textview = mRootView.findViewById( R.id.msg_num_textview );
        mRootView.findViewById( R.id.msg_num_container ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击切换主页面
                EventBus.getDefault().post( new MainActivityChangPageToEvent( 3 ) );
            }
        });

        commonDraw = getResources().getDrawable( R.drawable.shape_tag_ghost );
        blueDraw =  getResources().getDrawable( R.drawable.shape_tag_ghost_active_blue );

        //搜索按钮
        mRootView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SearchActivity.forward( mContext );

            }
        });


        //固定的分类
        PlatformCateEntity platformCateEntity = new PlatformCateEntity();
        platformCateEntity.setId( -1 );
        platformCateEntity.setName( "热议" );

        PlatformCateEntity hotCateEntity = new PlatformCateEntity();
        hotCateEntity.setId( -2 );
        hotCateEntity.setName( "高热度专栏" );

        PlatformCateEntity enjoyCateEntity = new PlatformCateEntity();
        enjoyCateEntity.setId( -3 );
        enjoyCateEntity.setName( "关注" );

        mPlatformCateEntityList.add( platformCateEntity );
        mPlatformCateEntityList.add( hotCateEntity );
        mPlatformCateEntityList.add( enjoyCateEntity );

        loadCateData() ;

    }

    /**
     * 加载分类
     */
    private void loadCateData() {

        // API categories are appended after the three fixed ones. If the request fails, no tabs or
        // pages are built, and initView will not run again on this instance.
        HttpUtil.getPlatformCate( mContext, new HttpCallBackImp<List<PlatformCateEntity>>(){
            @Override
            public void success(List<PlatformCateEntity> data) {
                super.success(data);
                mPlatformCateEntityList.addAll( data );
                initPageData();
            }

            @Override
            public void fail(String message) {
                super.fail(message);
            }
        } );

    }


    /**
     * 导航分类数据渲染
     */
    private void initPageData() {

        //处理 tab
        TabLayout tabLayout = mRootView.findViewById(R.id.tabLayout);
        LayoutInflater inflater = LayoutInflater.from( mContext );
        for(int i = 0 ; i < mPlatformCateEntityList.size() ; i ++ ){
            String tabTitle = mPlatformCateEntityList.get( i ).getName() ;
            View tabView = inflater.inflate( R.layout.item_top_tabitem , tabLayout, false);
            ImageView tabImg = tabView.findViewById(R.id.tabImg);
            tabImg.setVisibility( View.INVISIBLE );
            TextView tabText = tabView.findViewById(R.id.tabText);
            tabText.setText(tabTitle);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(tabView);
            // Only the first tab starts with its indicator visible, to match the pager's initial
            // page 0.
            if( i == 0 ){
                tabImg.setVisibility( View.VISIBLE );
            }
            int finalI = i ;
            //此处自定义tab，需要自己增加点击事件 :）
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager2.setCurrentItem( finalI, false);
                }
            });
            tabLayout.addTab(tab);
            tabList.add( tab );
        }

        //tab 选中变换，刷新图标
        tabLayout.addOnTabSelectedListener(new SimpleTabListner(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // Hides every indicator first, so exactly one stays visible after a selection.
                for( int i = 0 ; i < tabList.size() ; i++ ){
                    tabList.get( i).getCustomView().findViewById(R.id.tabImg).setVisibility( View.INVISIBLE   );
                }
                TabLayout.Tab activeTab = tab ;
                activeTab.getCustomView().findViewById(R.id.tabImg).setVisibility( View.VISIBLE   );
            }
        });



        //热议,特殊页面
        fragmentList.add( new MainNewsHotTopicFragment() );

        //高热度专栏，特殊页面
        fragmentList.add( new MainNewsSpcialHotFragment() ) ;

        //关注页面，特殊页面
        mainNewsAttentionFragment = new MainNewsAttentionFragment();
        fragmentList.add( mainNewsAttentionFragment ) ;

        //常规分类数据，从接口拉取得到，同一种类型页面
        cateNewsFragmentList = new ArrayList<>() ;

        //从接口拉取得到，同一种类型页面
        for(int i = 0 ; i < mPlatformCateEntityList.size() ; i ++ ){
            // Indexes 0 to 2 already have their own page types above. Only API categories get a
            // generic category page.
            if( i == 0 ){
            }else if( i == 1 ){
            }else if( i == 2 ) {
            }else{
                MainNewsCateNewsFragment cateNewsFragment = new MainNewsCateNewsFragment( mPlatformCateEntityList.get( i ));
                cateNewsFragmentList.add(cateNewsFragment);
                fragmentList.add( cateNewsFragment );
            }
        }

        //ViewPager2
        viewPager2 = mRootView.findViewById(R.id.viewPager2);
        // A limit of 4 keeps pages up to 4 positions away alive. This lets the attention page at
        // index 2 load while page 0 is shown.
        viewPager2.setOffscreenPageLimit( 4 ) ;//关注页面能够预加载
        commonViewPagerAdapter = new CommonViewPagerAdapter( getChildFragmentManager(), getLifecycle() , fragmentList ) ;
        viewPager2.setAdapter( commonViewPagerAdapter );
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentViewPage = position ;
                // tabList.get(position) needs exactly one tab per page. Adding a page without a
                // tab, or a tab without a page, breaks this lookup.
                tabLayout.selectTab(tabList.get(position));

                //当滑动到关注页面，检查关注是否有改变
                if( position == 2 ){
                    mainNewsAttentionFragment.checkAttentionChange();
                }
            }
        });


        //弹出所有的分类
        mRootView.findViewById( R.id.more_box ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CommonDialogFragment allCateDialogFragment = new CommonDialogFragment(R.layout.layout_all_category, 1, new CommonDialogFragment.Listener() {
                    @Override
                    public void onInit(View layoutRoot, CommonDialogFragment dialogFragment) {

                        layoutRoot.findViewById( R.id.btn_off ).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogFragment.dismiss();
                            }
                        });

                        RecyclerView recyclerView = layoutRoot.findViewById(R.id.recyclerView);
                        FlexboxLayoutManager flexboxLayoutManager = MyFlexboxLayoutManager.getInstance( mContext );
                        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                        flexboxLayoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
                        recyclerView.setLayoutManager( flexboxLayoutManager );

                        //处理Margin
                        int topSpace = CommonUtils.dip2px( mContext , 16);
                        int rightSpace = CommonUtils.dip2px( mContext , 8);
                        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                                super.getItemOffsets(outRect, view, parent, state);
                                // Each chip gets 16dp above and 8dp to its right. SPACE_BETWEEN
                                // then spreads whatever room is left across each row.
                                outRect.top = topSpace ;
                                outRect.right = rightSpace ;
                            }
                        });

                        CommonViewAdapter<PlatformCateEntity> adpter  = new CommonViewAdapter<>( R.layout.item_category_tag , mPlatformCateEntityList , new CommonViewAdapter.BindViewListener<PlatformCateEntity>() {
                            @Override
                            public void onConvert(BaseViewHolder holder, PlatformCateEntity data) {
                                //适配器此处获取位置，功能易实现一些
                                int position = 0 ;
                                for(int i = 0 ; i < mPlatformCateEntityList.size() ; i++){
                                    if( data == mPlatformCateEntityList.get( i ) ){
                                        position = i ;
                                    }
                                }

                                TextView textView = holder.findView( R.id.text_view );

                                if (position == currentViewPage ) {
                                    //选中了蓝色
                                    textView.setBackground( blueDraw );
                                }else{
                                    textView.setBackground( commonDraw );
                                }
                                textView.setText( data.getName() );


                                int finalPosition = position;
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        viewPager2.setCurrentItem( finalPosition, false);
                                        dialogFragment.dismiss();
                                    }
                                });

                            }
                        });

                        recyclerView.setAdapter( adpter );


                    }
                });
                allCateDialogFragment.show( getChildFragmentManager() , "CommonDialogFragment");

            }
        });



    }

    /**
     * 设置新闻通知未读数
     */
    public void setUnreadNum( int unReadNum ){
            // Example: 150 shows "99+". A value of 0 or less hides the badge.
            String unReadNumStr = "" + unReadNum ;
            if( unReadNum > 99 ){
                unReadNumStr = "99+";
            }
            // The view is null until initView has run.
            if( msg_num_textview != null ){
                msg_num_textview.setText( unReadNumStr );
                if( unReadNum > 0 ){
                    msg_num_textview.setVisibility( View.VISIBLE );
                }else{
                    msg_num_textview.setVisibility( View.GONE );
                }
            }

    }




}
