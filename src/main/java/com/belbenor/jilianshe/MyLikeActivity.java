package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.belbenor.jilianshe.adpter.CommonViewPagerAdapter;
import com.belbenor.jilianshe.fragment.MyLikeNewsFragment;
import com.belbenor.jilianshe.fragment.MyLikePostFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows what the user liked, news then posts, in a ViewPager2 switched by the two header buttons.
 */
public class MyLikeActivity extends BaseActivity {

    private Context mContext;
    private ViewPager2 view_pager2;
    private TextView btn_0, btn_1;
    private List<Fragment> fragmentList;
    private CommonViewPagerAdapter commonViewPagerAdapter;

    public static void forward(Context context) {
        Intent intent = new Intent(context, MyLikeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like);
        mContext = this;
        setStutaBarTextColorIsBlack(true);

        initView();
    }

    private void initView() {
        final int colorBlue = mContext.getResources().getColor(R.color.button_blue);
        final int colorCommon = mContext.getResources().getColor(R.color.content);

        view_pager2 = findViewById(R.id.view_pager2);
        btn_0 = findViewById(R.id.btn_0);
        btn_1 = findViewById(R.id.btn_1);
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

        fragmentList = new ArrayList<>();
        fragmentList.add(new MyLikeNewsFragment());
        fragmentList.add(new MyLikePostFragment());

        commonViewPagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);
        view_pager2.setAdapter(commonViewPagerAdapter);
        view_pager2.setUserInputEnabled(false);
        view_pager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                btn_0.setTextColor(position == 0 ? colorBlue : colorCommon);
                btn_1.setTextColor(position == 1 ? colorBlue : colorCommon);
            }
        });
    }

}
