/*
 * Shows the user's browsing history in two swipeable pages, MyHistoryNewsFragment first and
 * MyHistoryPostsFragment second, with two tab labels above them. Tapping a label moves the
 * ViewPager2, and the page-change callback recolours the labels and records the shown page in
 * currentPosition. The delete button reads currentPosition to decide which history to clear. After
 * a confirm dialog it calls HttpUtil.delMyHistory with "zixun" for page 0 or "tiezi" otherwise,
 * then refreshes the matching fragment. A login response from either request opens LoginActivity
 * and closes this screen.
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
import com.belbenor.jilianshe.fragment.MyHistoryNewsFragment;
import com.belbenor.jilianshe.fragment.MyHistoryPostsFragment;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyPageHistoryActivity extends BaseActivity {

    private Context mContext;
    private TextView nav_0;
    private TextView nav_1;
    private ViewPager2 view_pager2;
    private List<Fragment> fragmentList;
    private CommonViewPagerAdapter commonViewPagerAdapter;
    private MyHistoryNewsFragment myHistoryNewsFragment;
    private MyHistoryPostsFragment myHistoryPostsFragment;
    /**
     * Index of the page now shown. It starts at 0 to match the first page the ViewPager2 shows and
     * is changed only by the page-change callback. The delete button uses it to pick which history
     * to clear.
     */
    private int currentPosition = 0;

    public static void forward(Context context) {
        Intent intent = new Intent(context, MyPageHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_page_history);
        mContext = this;
        setStutaBarTextColorIsBlack(true);
        initView();
    }

    private void initView() {
        nav_0 = findViewById(R.id.nav_0);
        nav_1 = findViewById(R.id.nav_1);
        // The listener uses view_pager2, which is assigned further down in this method. That works
        // because a click can only arrive after initView has returned.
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
        // The order of this list sets the page indexes: 0 is the news history and 1 the posts
        // history. The tab labels, the colour callback and the delete branches all rely on that
        // order.
        fragmentList = new ArrayList<>();
        // Both fragments are kept in fields so that a successful delete can call refresh() on the
        // one whose history was cleared.
        myHistoryNewsFragment = new MyHistoryNewsFragment();
        myHistoryPostsFragment = new MyHistoryPostsFragment();
        fragmentList.add(myHistoryNewsFragment);
        fragmentList.add(myHistoryPostsFragment);
        view_pager2 = findViewById(R.id.view_pager2);
        commonViewPagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);
        view_pager2.setAdapter(commonViewPagerAdapter);
        view_pager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                // Two separate checks cover the only two pages. The selected page's label turns
                // button_blue and the other turns the content colour.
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
        findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any position other than 0 falls to the posts branch, and with two pages that can
                // only be position 1.
                if (currentPosition == 0) {
                    DialogUtils.showDialog(getActivity(), "温馨提示", "确定删除？", "确定", new DialogUtils.Listener() {
                        @Override
                        public void onConfirm() {
                            //删除资讯足迹
                            HttpUtil.delMyHistory(mContext, "zixun", new HttpCallBackImp<BaseEntity>() {
                                @Override
                                public void success(BaseEntity data) {
                                    super.success(data);
                                    // refresh runs only after the server reports success, so a
                                    // failed delete leaves the shown list as it was.
                                    if (myHistoryNewsFragment != null) {
                                        myHistoryNewsFragment.refresh();
                                    }
                                }

                                @Override
                                public void login() {
                                    super.login();
                                    // On a login response the screen opens LoginActivity and
                                    // finishes itself, so the user does not come back to this
                                    // history list.
                                    LoginActivity.forward(mContext);
                                    finish();
                                }
                            });
                        }

                        // Cancelling the dialog does nothing, so no delete request is sent.
                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    DialogUtils.showDialog(getActivity(), "温馨提示", "确定删除？", "确定", new DialogUtils.Listener() {
                        @Override
                        public void onConfirm() {
                            //删除帖子足迹
                            HttpUtil.delMyHistory(mContext, "tiezi", new HttpCallBackImp<BaseEntity>() {
                                @Override
                                public void success(BaseEntity data) {
                                    super.success(data);
                                    if (myHistoryPostsFragment != null) {
                                        myHistoryPostsFragment.refresh();
                                    }
                                }

                                @Override
                                public void login() {
                                    super.login();
                                    LoginActivity.forward(mContext);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });
    }
}
