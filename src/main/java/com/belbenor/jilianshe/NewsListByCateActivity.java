/*
 * Shows the news of one category, with the category's name as the title. A single
 * MainNewsCateNewsFragment is hosted as the only page of a ViewPager2. The fragment is built from
 * a PlatformCateEntity that carries only the category id taken from the intent.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.belbenor.jilianshe.adpter.CommonViewPagerAdapter;
import com.belbenor.jilianshe.fragment.MainNewsCateNewsFragment;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;

import java.util.ArrayList;
import java.util.List;

public class NewsListByCateActivity extends BaseActivity {

    /**
     * Initialised here and created again in onCreate. Only the list made in onCreate reaches the
     * adapter.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPager2 viewPager2;
    private CommonViewPagerAdapter commonViewPagerAdapter;

    public static void forward(Context context, int cateId, String cateName) {
        Intent intent = new Intent(context, NewsListByCateActivity.class);
        intent.putExtra("cateId", cateId);
        intent.putExtra("cateName", cateName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list_by_cate);
        // cateId falls back to 0 when the intent lacks it.
        int cateId = getIntent().getIntExtra("cateId", 0);
        String cateName = getIntent().getStringExtra("cateName");
        TextView title_textview = findViewById(R.id.title_textview);
        title_textview.setText(cateName);
        viewPager2 = findViewById(R.id.viewPager2);
        fragmentList = new ArrayList<>();
        // The entity built here has only its id set and keeps every other field at its default. So
        // the id is all the fragment gets from this screen.
        PlatformCateEntity platformCateEntity = new PlatformCateEntity();
        platformCateEntity.setId(cateId);
        fragmentList.add(new MainNewsCateNewsFragment(platformCateEntity));
        commonViewPagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);
        viewPager2.setAdapter(commonViewPagerAdapter);
    }
}
