/*
 * Shows another user's profile, looked up by the user id passed in the Intent. onCreate only
 * starts HttpUtil.getUserInfo. When that succeeds, the result is stored in mUserInfo, and the
 * header, counters and buttons, the blacklist menu and the two tab fragments are set up in that
 * order, since each reads mUserInfo. Follow and blacklist taps send requests and update mUserInfo
 * in place, while the tab bar swaps a profile fragment and a posts fragment into one container.
 * Data loads once per onCreate, not on resume.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.belbenor.jilianshe.dialog.ActionSheetDialogFragment;
import com.belbenor.jilianshe.fragment.PostItemFragment;
import com.belbenor.jilianshe.fragment.UserPsnFragment;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.UserInfo;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.layout.SwitchTag;
import com.belbenor.jilianshe.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class UserHomePageActivity extends BaseActivity {
    private Context mContext;

    /**
     * Taken from the "userId" extra and 0 when the extra is absent. It is used for the profile
     * request, the chat id and the list screens.
     */
    private int mUserId;

    /**
     * Null until the getUserInfo callback succeeds; every listener that reads it is attached only
     * after that.
     */
    private UserInfo mUserInfo;

    private View btn_more;
    private View post_item;

    /**
     * Selected tab: 0 shows psnFragment and 1 shows myPostItemFragment. It starts at 0 so the
     * profile tab shows first.
     */
    private int switchPosition = 0;
    private FragmentManager fragmentManager;
    private PostItemFragment myPostItemFragment;
    private UserPsnFragment psnFragment;


    public static void forward(Context context, int userId) {
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home_page);

        setStutaBarTextColorIsBlack(true);
        mContext = this;

        mUserId = getIntent().getIntExtra("userId", 0);

        initView();
    }

    /**
     * All view wiring waits for the user data, so this only starts the load.
     */
    private void initView() {
        loadData();
    }

    private void initBtnMore() {
        btn_more = findViewById(R.id.btn_more);
        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu holds one entry whose label follows the current blacklist flag, so the
                // tapped position is not needed.
                List<String> list = new ArrayList<>();
                list.add(mUserInfo.isIs_black() ? "取消黑名单" : "加入黑名单");

                ActionSheetDialogFragment actionSheetDialogFragment = new ActionSheetDialogFragment(list, new ActionSheetDialogFragment.Listener() {
                    @Override
                    public void onClickItem(int position) {
                        // The opt value mirrors the label: a user on the blacklist is removed with
                        // del, otherwise added with add.
                        String opt = mUserInfo.isIs_black() ? "del" : "add";

                        showLoading();
                        HttpUtil.setBlack(mContext, mUserInfo.getId() + "", opt, new HttpCallBackImp<BaseEntity>() {
                            @Override
                            public void success(BaseEntity data) {
                                super.success(data);
                                // Flips the local flag only after the server accepts, so the next
                                // menu shows the opposite action without a reload.
                                mUserInfo.setIs_black(!mUserInfo.isIs_black());
                                DialogUtils.showSuccess(mContext);
                            }

                            @Override
                            public void complete() {
                                super.complete();
                                UserHomePageActivity.this.hideLoading();
                            }

                            @Override
                            public void login() {
                                // Unlike loadData's handler, this one opens the login screen
                                // without finishing this page.
                                super.login();
                                LoginActivity.forward(mContext);
                            }
                        });
                    }
                });
                actionSheetDialogFragment.show(UserHomePageActivity.this.getSupportFragmentManager(), "ActionSheetDialogFragment");
            }
        });
    }

    private void initPageData() {
        ImageView avatar_img = findViewById(R.id.avatar_img);
        ImageView avatar_inner = findViewById(R.id.avatar_inner);

        String avatar = mUserInfo.getAvatar();
        if (!"".equals(avatar)) {
            Glide.with(mContext).load(avatar).into(avatar_img);
            Glide.with(mContext).load(avatar).into(avatar_inner);
        }

        TextView nickname_textview = findViewById(R.id.nickname_textview);
        nickname_textview.setText(mUserInfo.getNickname());

        TextView sign_textview = findViewById(R.id.sign_textview);
        sign_textview.setText(mUserInfo.getBio());

        TextView follow_num_textview = findViewById(R.id.follow_num_textview);
        follow_num_textview.setText(mUserInfo.getFollow_num() + "");

        TextView sift_num_textview = findViewById(R.id.sift_num_textview);
        sift_num_textview.setText(mUserInfo.getSift_num() + "");

        TextView post_num_textview = findViewById(R.id.post_num_textview);
        post_num_textview.setText(mUserInfo.getPosts_num() + "");

        // Final so the anonymous listener and its callback can change the label.
        final MyTextView btn_follow = findViewById(R.id.btn_follow);
        if (mUserInfo.isIs_follow()) {
            btn_follow.setText("已关注");
        } else {
            btn_follow.setText("关注");
        }
        btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();


                mUserInfo.isIs_follow();

                // Requests the opposite of the current follow state.
                HttpUtil.setUserFollowOrNot(mContext, mUserInfo.getId(), !mUserInfo.isIs_follow(), new HttpCallBackImp<BaseEntity>() {
                    @Override
                    public void success(BaseEntity data) {
                        super.success(data);
                        // The new follow state comes from the response code, not from what was
                        // requested: code 1 means following and any other code means not
                        // following.
                        boolean is_follow = data.getCode() == 1;
                        mUserInfo.setIs_follow(is_follow);

                        if (is_follow) {
                            btn_follow.setText("已关注");
                        } else {
                            btn_follow.setText("关注");
                        }
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        UserHomePageActivity.this.hideLoading();
                    }

                    @Override
                    public void login() {
                        super.login();
                        LoginActivity.forward(mContext);
                    }
                });
            }
        });

        findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chat id joins the id and a type with two bars; for example, user 42 gives
                // "42||user".
                String chatId = mUserId + "||" + "user";
                ChatDetailActivity.forward(mContext, chatId);
            }
        });

        findViewById(R.id.btn_go_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Literal-first equals treats a null flag as visible; only "Y" blocks the list and
                // shows a toast. The same check guards the post and selected-post buttons below.
                if ("Y".equals(mUserInfo.getIs_invisible())) {
                    Toast.makeText(mContext, "该用户不展示隐私数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                FollowListActivity.forward(mContext, mUserId);
            }
        });

        findViewById(R.id.btn_go_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("Y".equals(mUserInfo.getIs_invisible())) {
                    Toast.makeText(mContext, "该用户不展示隐私数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                UserPostSheetListActivity.forward(mContext, mUserId);
            }
        });

        findViewById(R.id.btn_go_sift_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("Y".equals(mUserInfo.getIs_invisible())) {
                    Toast.makeText(mContext, "该用户不展示隐私数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                UserPostSheetListActivity.forward(mContext, mUserId, "sift");
            }
        });
    }

    private void initPlatformData() {
        // Both fragments are built once with the same UserInfo object, so switching tabs reuses
        // them instead of rebuilding.
        myPostItemFragment = new PostItemFragment(mUserInfo);
        psnFragment = new UserPsnFragment(mUserInfo);
        fragmentManager = getSupportFragmentManager();

        SwitchTag switch_tag = findViewById(R.id.switch_tag);
        List<String> datas = new ArrayList<>();
        datas.add("平台");
        datas.add("贴子");
        switch_tag.initTitles(datas, new SwitchTag.Listener() {
            @Override
            public void onClickItem(int position) {
                UserHomePageActivity.this.switchPosition = position;
                changeTagPosition();
            }
        });
        // Shows the tab for the current switchPosition right away, before any tap.
        changeTagPosition();

    }

    private void loadData() {
        showLoading();
        // The id is sent as a string. On login, the page closes after opening LoginActivity.
        HttpUtil.getUserInfo(mContext, mUserId + "", new HttpCallBackImp<UserInfo>() {
            @Override
            public void success(UserInfo data) {
                super.success(data);
                mUserInfo = data;

                initPageData();
                initBtnMore();
                initPlatformData();
            }

            @Override
            public void complete() {
                super.complete();
                UserHomePageActivity.this.hideLoading();
            }

            @Override
            public void login() {
                super.login();
                LoginActivity.forward(mContext);
                finish();
            }
        });
    }


    /**
     * replace removes whatever is in fragment_container before adding the chosen fragment, and
     * positions other than 0 and 1 change nothing. commitAllowingStateLoss lets the commit go
     * through even after the activity state is saved, as can happen when this runs from the
     * network callback, at the cost of that change not being restored.
     */
    private void changeTagPosition() {
        if (switchPosition == 0) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, psnFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        if (switchPosition == 1) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, myPostItemFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
