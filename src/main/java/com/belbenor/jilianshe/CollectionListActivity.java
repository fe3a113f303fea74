/*
 * Hosts two fragment pages in a ViewPager2 with swiping turned off, so the two text buttons are
 * the only way to switch pages. The button for the selected page is tinted with the blue colour
 * and the other gets the content colour. onCreate inflates whatever getLayoutId returns, then
 * initView wires the buttons, builds the pages through createPages and attaches the adapter.
 * Subclasses can swap the layout or the pages by overriding those two protected methods.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.belbenor.jilianshe.adpter.CommonViewPagerAdapter;
import com.belbenor.jilianshe.fragment.CollectionNewsFragment;
import com.belbenor.jilianshe.fragment.CollectionPaperFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectionListActivity extends BaseActivity {

    private Context mContext;
    private ViewPager2 view_pager2;
    private TextView btn_0, btn_1;
    private List<Fragment> fragmentList;
    private CommonViewPagerAdapter commonViewPagerAdapter;

    public static void forward(Context mContext) {
        Intent intent = new Intent(mContext, CollectionListActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the overridable getLayoutId, so every view id looked up in
        // initView must exist in any layout a subclass returns.
        setContentView(getLayoutId());
        mContext = this;
        setStutaBarTextColorIsBlack(true);

        initView();
    }

    private void initView() {
        final int colorBlue = mContext.getResources().getColor(R.color.button_blue);
        final int colorCommon = mContext.getResources().getColor(R.color.content);

        // 按钮事件
        btn_0 = findViewById(R.id.btn_0);
        btn_1 = findViewById(R.id.btn_1);
        // These listeners read view_pager2, which is assigned only further down; this works
        // because no click can arrive before initView has returned.
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_pager2.setCurrentItem(0);
            }
        });
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_pager2.setCurrentItem(1);
            }
        });

        // 初始化列表
        view_pager2 = findViewById(R.id.view_pager2);
        fragmentList = createPages();

        commonViewPagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);
        view_pager2.setAdapter(commonViewPagerAdapter);
        // Swiping is disabled, so page changes come only from the button listeners calling
        // setCurrentItem.
        view_pager2.setUserInputEnabled(false);
        view_pager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only position 0 is handled on its own; any other index tints btn_1, which
                // matches the two-page list built by createPages.
                if (position == 0) {
                    btn_0.setTextColor(colorBlue);
                    btn_1.setTextColor(colorCommon);
                } else {
                    btn_0.setTextColor(colorCommon);
                    btn_1.setTextColor(colorBlue);
                }
            }
        });
    }

    /**
     * The screen's layout; MyLikeActivity and MyFollowPlatformCateActivity give their own.
     */
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    /**
     * The two pages, in the order of the two buttons.
     */
    protected List<Fragment> createPages() {
        List<Fragment> pages = new ArrayList<>();
        pages.add(new CollectionNewsFragment());
        pages.add(new CollectionPaperFragment());
        return pages;
    }

}
