package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewPagerAdapter;
import com.belbenor.jilianshe.fragment.SwiperFragment;
import com.belbenor.jilianshe.http.entity.HomeBannerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a ViewPager2 with one SwiperFragment page (image and caption) per banner entity.
 */
public class MyImgSwiper extends RelativeLayout {
    private Context mContext;
    private View rootView;
    private ViewPager2 viewPager2;

    public MyImgSwiper(Context context) {
        super(context);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.my_img_swiper, this, true);
    }

    public MyImgSwiper(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.my_img_swiper, this, true);
    }

    public MyImgSwiper(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.my_img_swiper, this, true);
    }

    /**
     * Builds the pages. The fragment manager and lifecycle are the host fragment's child fragment
     * manager and lifecycle. isGoQuestion makes a tap on a page open QuestionActivity. Each call
     * sets a new adapter, so a reload replaces the old pages.
     */
    public void initView(FragmentManager fragmentManager, Lifecycle lifecycle, List<HomeBannerEntity> bannerList, boolean isGoQuestion) {
        viewPager2 = rootView.findViewById(R.id.viewPager2);
        List<Fragment> fragmentList = new ArrayList<>();
        for (HomeBannerEntity homeBannerEntity : bannerList) {
            fragmentList.add(new SwiperFragment(mContext, homeBannerEntity, isGoQuestion));
        }
        viewPager2.setAdapter(new CommonViewPagerAdapter(fragmentManager, lifecycle, fragmentList));
    }
}
