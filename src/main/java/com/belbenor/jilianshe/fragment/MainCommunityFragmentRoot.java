package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.belbenor.jilianshe.GameDetailActivity;
import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.PublishActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.SearchActivity;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.adpter.MainViewPagerAdapter;
import com.belbenor.jilianshe.dialog.CommonDialogFragment;
import com.belbenor.jilianshe.event.MainActivityChangPageToEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.AttentionItem;
import com.belbenor.jilianshe.http.entity.NewsCateEntity;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;
import com.belbenor.jilianshe.http.entity.UserIndex;
import com.belbenor.jilianshe.layoutmanager.MyFlexboxLayoutManager;
import com.belbenor.jilianshe.simpleinterface.SimpleTabListner;
import com.belbenor.jilianshe.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainCommunityFragmentRoot extends Fragment {
    public static boolean needFresh = false;
    private Context mContext;
    private View mRootView;
    private ViewPager2 viewPager2;
    private TextView msg_num_textview;
    private boolean isInitView = false;


    private List<Fragment> fragmentList = new ArrayList<>();
    private List<TabLayout.Tab> tabList = new ArrayList<>();
    private MainViewPagerAdapter mainViewPagerAdapter;

    private MainCommunityHotTopicFragment mMainCommunityHotTopicFragment;
    private MainCommunityAttentionFragment mMainCommunityAttentionFragment;
    private MainCommunityAttentionPageFragment mMainCommunityAttentionPageFragment;

    private List<MainCommunityOtherFragment> mMainCommunityOtherFragmentList;

    private List<PlatformCateEntity> mPlatformCateEntityList = new ArrayList<>();

    private Drawable commonDraw;
    private Drawable blueDraw;
    private int currentViewPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_main_community_root, container, false);
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isInitView) {
            initView();
            setUnreadNum(0);
        }
    }

    /**
     * 刷新当前页的fragment
     */
    public void refreshData() {
        if (!isInitView) return;

        needFresh = true;
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (i == currentViewPage && fragment != null && fragment.isVisible())
                fragment.onStart();
        }
    }

    private void initView() {
        isInitView = true;

        msg_num_textview = mRootView.findViewById(R.id.msg_num_textview);
        mRootView.findViewById(R.id.msg_num_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MainActivityChangPageToEvent(3));
            }
        });

        commonDraw = getResources().getDrawable(R.drawable.shape_tag_ghost);
        blueDraw = getResources().getDrawable(R.drawable.shape_tag_ghost_active_blue);

        mRootView.findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtil.getUserIndex(mContext, new HttpCallBackImp<UserIndex>() {
                    @Override
                    public void success(UserIndex result) {
                        super.success(result);
                        startActivity(new Intent(mContext, PublishActivity.class));
                    }

                    @Override
                    public void login() {
                        super.login();
                        LoginActivity.forward(mContext);
                    }
                });
            }
        });
        mRootView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.forward(mContext);
            }
        });
        PlatformCateEntity hotTopic = new PlatformCateEntity();
        hotTopic.setId(-1);
        hotTopic.setName("热议");

        PlatformCateEntity 关注人 = new PlatformCateEntity();
        关注人.setId(-2);
        关注人.setName("关注的人");

        PlatformCateEntity 关注版块 = new PlatformCateEntity();
        关注版块.setId(-3);
        关注版块.setName("关注的版块");
//        依次保存自定义的分类
        mPlatformCateEntityList.add(hotTopic);
        mPlatformCateEntityList.add(关注版块);
        mPlatformCateEntityList.add(关注人);
        loadCateData();
    }

    private void loadCateData() {
        HttpUtil.getPlatformCate(mContext, new HttpCallBackImp<List<PlatformCateEntity>>() {
            @Override
            public void success(List<PlatformCateEntity> result) {
                super.success(result);
                mPlatformCateEntityList.addAll(result);
                initPageData();

            }

            @Override
            public void fail(String msg) {
                super.fail(msg);
            }
        });
    }

    private void initPageData() {
        TabLayout tabLayout = mRootView.findViewById(R.id.tabLayout);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);

        for (int i = 0; i < mPlatformCateEntityList.size(); i++) {
            String name = mPlatformCateEntityList.get(i).getName();
            View tabItem = layoutInflater.inflate(R.layout.item_top_tabitem, tabLayout, false);
            ImageView tabImg = tabItem.findViewById(R.id.tabImg);
            tabImg.setVisibility(View.INVISIBLE);
            TextView tabText = tabItem.findViewById(R.id.tabText);
            tabText.setText(name);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(tabItem);

            if (i == 0) tabImg.setVisibility(View.VISIBLE);

            int finalI = i;
            tabItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager2.setCurrentItem(finalI, false);
                }
            });
            tabLayout.addTab(tab);
            tabList.add(tab);
        }
//        为选项卡布局设置监听器
        tabLayout.addOnTabSelectedListener(new SimpleTabListner() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                //选中了tab的逻辑
                for (int i = 0; i < tabList.size(); i++) {
                    tabList.get(i).getCustomView().findViewById(R.id.tabImg).setVisibility(View.INVISIBLE);
                }
                tab.getCustomView().findViewById(R.id.tabImg).setVisibility(View.VISIBLE);
            }

        });

        mMainCommunityHotTopicFragment = new MainCommunityHotTopicFragment();
        mMainCommunityAttentionFragment = new MainCommunityAttentionFragment();

        mMainCommunityAttentionPageFragment = new MainCommunityAttentionPageFragment();
        mMainCommunityAttentionPageFragment.setListener(new MainCommunityAttentionPageFragment.Listener() {
            @Override
            public void onItemClick(AttentionItem attentionItem) {
                if ("pcate".equals(attentionItem.getType())) {

                    int pos = 0;
                    for (int i = 0; i < mPlatformCateEntityList.size(); i++) {
                        if (attentionItem.getName().equals(mPlatformCateEntityList.get(i).getName())) {
                            pos = i;
                        }
                    }
                    viewPager2.setCurrentItem(pos, false);
                }

                if ("game".equals(attentionItem.getType())) {
                    GameDetailActivity.forward(mContext, attentionItem.getId());
                }
            }
        });

        mMainCommunityOtherFragmentList = new ArrayList<>();
        for (int i = 0; i < mPlatformCateEntityList.size(); i++) {
            if (i == 0) {
                fragmentList.add(mMainCommunityHotTopicFragment);
            } else if (i == 1) {
                fragmentList.add(mMainCommunityAttentionPageFragment);
            } else if (i == 2) {
                fragmentList.add(mMainCommunityAttentionFragment);
            } else {
                MainCommunityOtherFragment main = new MainCommunityOtherFragment(mPlatformCateEntityList.get(i));
                mMainCommunityOtherFragmentList.add(main);
                fragmentList.add(main);
            }
        }

//        实例化ViewPager2
        viewPager2 = mRootView.findViewById(R.id.viewPager2);
//        设置缓存页面数（防止切换回来的是，重新加载）
        viewPager2.setOffscreenPageLimit(4);
        mainViewPagerAdapter = new MainViewPagerAdapter(getChildFragmentManager(), getLifecycle(), fragmentList);
        viewPager2.setAdapter(mainViewPagerAdapter);

        //viewPager的页面切换监听 选中对应的tab
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentViewPage = position;
                tabLayout.selectTab(tabList.get(position));
            }
        });

//        更多
        mRootView.findViewById(R.id.more_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialogFragment commonDialogFragment = new CommonDialogFragment(R.layout.layout_all_category, 1, new CommonDialogFragment.Listener() {
                    @Override
                    public void onInit(@NonNull View dialogView, CommonDialogFragment commonDialogFragment) {
                        dialogView.findViewById(R.id.btn_off).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commonDialogFragment.dismiss();
                            }
                        });
                        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
                        FlexboxLayoutManager flexboxLayoutManager = MyFlexboxLayoutManager.getInstance(mContext);
//                        换行，两端对齐
                        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
                        flexboxLayoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
                        recyclerView.setLayoutManager(flexboxLayoutManager);

                        int spaceY = CommonUtils.dip2px(mContext, 16);
                        int spaceX = CommonUtils.dip2px(mContext, 8);
                        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                            @Override
                            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                                super.getItemOffsets(outRect, view, parent, state);
                                outRect.top = spaceY;
                                outRect.right = spaceX;
                            }
                        });
                        CommonViewAdapter<PlatformCateEntity> categoryAdapter = new CommonViewAdapter<>(R.layout.item_category_tag, mPlatformCateEntityList, new CommonViewAdapter.BindViewListener<PlatformCateEntity>() {
                            @Override
                            public void onConvert(BaseViewHolder holder, PlatformCateEntity platformCateEntity) {
                                int pos = 0;
                                for (int i = 0; i < mPlatformCateEntityList.size(); i++) {
                                    if (platformCateEntity == mPlatformCateEntityList.get(i))
                                        pos = i;
                                }
                                TextView text_view = holder.findView(R.id.text_view);
                                if (pos == currentViewPage) {
                                    text_view.setBackground(blueDraw);
                                } else {
                                    text_view.setBackground(commonDraw);
                                }
                                text_view.setText(platformCateEntity.getName());
                                int finalPos = pos;
                                text_view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        viewPager2.setCurrentItem(finalPos);

                                        commonDialogFragment.dismiss();
                                    }
                                });
                            }
                        });
                        recyclerView.setAdapter(categoryAdapter);
                    }
                });
                commonDialogFragment.show(getChildFragmentManager(), "CommonDialogFragment");
            }
        });
    }

    public void updateAttention() {
        if (mMainCommunityAttentionFragment != null)
            mMainCommunityAttentionFragment.onLoginChange();
        if (mMainCommunityAttentionPageFragment != null)
            mMainCommunityAttentionPageFragment.refreshData();
        if (mMainCommunityOtherFragmentList != null) {
            for (MainCommunityOtherFragment mainCommunityOtherFragment :
                    mMainCommunityOtherFragmentList) {
                mainCommunityOtherFragment.freshData();
            }
        }
    }

    public void changeViewPager(NewsCateEntity newsCateEntity) {
        int pos = 0;
        for (int i = 0; i < mPlatformCateEntityList.size(); i++) {
            if (mPlatformCateEntityList.get(i).getId() == newsCateEntity.getId())
                pos = i;
        }
        for (int i = 0; i < tabList.size(); i++) {
            tabList.get(i).getCustomView().findViewById(R.id.tabImg).setVisibility(View.INVISIBLE);
        }
        tabList.get(pos).getCustomView().findViewById(R.id.tabImg).setVisibility(View.VISIBLE);
        currentViewPage = pos;
        viewPager2.setCurrentItem(pos, false);
    }

    public void setUnreadNum(int num) {
        String text = "" + num;
        if (num > 99)
            text = "99+";
        if (msg_num_textview != null) {
            msg_num_textview.setText(text);
            if (num > 0)
                msg_num_textview.setVisibility(View.VISIBLE);
            else
                msg_num_textview.setVisibility(View.GONE);

        }
    }

    public void onLoginChange() {
        if (mMainCommunityHotTopicFragment != null) {
            mMainCommunityHotTopicFragment.onLoginChange();
        }

        if (mMainCommunityAttentionFragment != null) {
            mMainCommunityAttentionFragment.onLoginChange();
        }

        if (mMainCommunityAttentionPageFragment != null) {
            mMainCommunityAttentionPageFragment.onLoginChange();
        }

        // the category list only exists once the categories have loaded
        if (mMainCommunityOtherFragmentList != null) {
            for (MainCommunityOtherFragment mainCommunityOtherFragment :
                    mMainCommunityOtherFragmentList) {
                if (mainCommunityOtherFragment != null)
                    mainCommunityOtherFragment.onLoginChange();
            }
        }

    }
}
