/*
 * Shows two swipeable pages of comments, CommentInFragment first and CommentOutFragment second,
 * under two tab labels. Tapping a label moves the ViewPager2 to that page. The page-change
 * callback recolours the labels to match, whether the page changed by tap or by swipe.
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
import com.belbenor.jilianshe.fragment.CommentInFragment;
import com.belbenor.jilianshe.fragment.CommentOutFragment;

import java.util.ArrayList;
import java.util.List;

public class MyRelatedCommentActivity extends BaseActivity {

    private Context mContext;
    private TextView nav_0;
    private TextView nav_1;
    private ViewPager2 view_pager2;
    private List<Fragment> fragmentList;
    private CommonViewPagerAdapter commonViewPagerAdapter;

    public static void forward(Context context) {
        Intent intent = new Intent(context, MyRelatedCommentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_related_comment);
        setStutaBarTextColorIsBlack(true);
        initView();
    }

    private void initView() {
        nav_0 = findViewById(R.id.nav_0);
        nav_1 = findViewById(R.id.nav_1);
        // view_pager2 is assigned further down. Clicks can only arrive after initView returns, so
        // it is set by then.
        nav_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_pager2.setCurrentItem(0);
            }
        });
        nav_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_pager2.setCurrentItem(1);
            }
        });
        // The list order fixes the page indexes: 0 is CommentInFragment and 1 is
        // CommentOutFragment, matching nav_0 and nav_1.
        fragmentList = new ArrayList<>();
        fragmentList.add(new CommentInFragment());
        fragmentList.add(new CommentOutFragment());
        view_pager2 = findViewById(R.id.view_pager2);
        commonViewPagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);
        view_pager2.setAdapter(commonViewPagerAdapter);
        view_pager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The selected page's label turns button_blue and the other turns the content
                // colour. Only these two positions exist.
                if (position == 0) {
                    nav_0.setTextColor(getResources().getColor(R.color.button_blue));
                    nav_1.setTextColor(getResources().getColor(R.color.content));
                }
                if (position == 1) {
                    nav_0.setTextColor(getResources().getColor(R.color.content));
                    nav_1.setTextColor(getResources().getColor(R.color.button_blue));
                }
            }
        });
    }
}
