/*
 * Settings screen. It links to the about, privacy and policy pages and to the suggestion and
 * phone-binding screens. It has a dark-mode switch and a font-size picker, both saved locally and
 * followed by an offer to restart the app. Its logout and logoOff calls post a LogoutEvent and
 * close the screen, and it also offers a profile visibility toggle and WeChat and QQ binding.
 * loadData fetches the profile at start and after each visibility change, and it sends the user to
 * login when the request asks for it. A QQ login result goes from BaseUiListener as a message to
 * mHandler, whose server call either asks for a phone binding by openid or stores the returned
 * user.
 */
package com.belbenor.jilianshe;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belbenor.jilianshe.dialog.ActionSheetDialogFragment;
import com.belbenor.jilianshe.event.LogoutEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackUserInfoEntity;
import com.belbenor.jilianshe.http.entity.UserProfile;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {

    private View btn_about;
    private View btn_privacy;
    private View btn_policy;
    private View btn_suggestion;
    private View btn_bind_phone;
    private Context mContext;
    private SwitchCompat dark_switch;
    // false until the switch has been set to the stored state, so that no restart prompt shows then
    private boolean isSwitchInit = false;
    private View btn_logout;
    private View bind_wx;
    private IWXAPI mIWXAPI;
    private Tencent mTencent;
    private View btn_logoff;
    private TextView visiable_textview;
    /**
     * Set from the profile's is_invisible field. toggleVisiable sends the opposite of this value
     * to the server.
     */
    private boolean isVisiable = false;




    public static void forward(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mContext = this;
        setStutaBarTextColorIsBlack(true);
        initView();
    }

    private void initView() {
        btn_about = findViewById(R.id.btn_about);
        btn_privacy = findViewById(R.id.btn_privacy);
        btn_policy = findViewById(R.id.btn_policy);
        btn_suggestion = findViewById(R.id.btn_suggestion);
        btn_bind_phone = findViewById(R.id.btn_bind_phone);
        dark_switch = findViewById(R.id.dark_switch);
        btn_logout = findViewById(R.id.btn_logout);
        bind_wx = findViewById(R.id.bind_wx);
        btn_logoff = findViewById(R.id.btn_logoff);
        visiable_textview = findViewById(R.id.visiable_textview);

                // Set before the stored state is applied below, so that setChecked(true) also runs
                // this listener. That first run only sets isSwitchInit. Later user toggles store
                // the choice and show the restart dialog.
                dark_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                if (isSwitchInit) {
                    LocalStorageUtils.setIsDark(mContext, b);
                    DialogUtils.showDialog(getActivity(), "温馨提示", "切换深浅模式需要重启，现在就重启?", "立即重启", new DialogUtils.Listener() {
                        @Override
                        public void onConfirm() {
                            reLaunch();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                isSwitchInit = true;
            }
        });

        // For a stored dark theme, setChecked(true) changes the switch and fires the listener
        // once, which sets the flag. Otherwise the switch stays off, no callback comes, and the
        // flag must be set here.
        if (LocalStorageUtils.checkIsDarkTheme(this)) {
            dark_switch.setChecked(true);
        } else {
            isSwitchInit = true;
        }


        btn_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SinglePageActivity.forward(mContext, SinglePageActivity.SINGLE_PAGE_ABOUT);
            }
        });
        btn_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SinglePageActivity.forward(mContext, SinglePageActivity.SINGLE_PAGE_PRIVACY);
            }
        });
        btn_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SinglePageActivity.forward(mContext, SinglePageActivity.SINGLE_PAGE_POLICY);
            }
        });
        btn_suggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubSuggestionActivity.forward(mContext);
            }
        });
        btn_bind_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BindNewsPhoneActivity.forward(mContext);
            }
        });
        btn_logoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same confirm, loader and request flow as logout below. Only success posts
                // LogoutEvent and closes the screen, while hideLoading sits in complete.
                DialogUtils.showDialog((Activity) mContext, "温馨提示", "确认注销？注销后将删除您的所有相关数据", "确认", new DialogUtils.Listener() {
                    @Override
                    public void onConfirm() {
                        showLoading();
                        HttpUtil.logoOff(mContext, new HttpCallBackImp<BaseEntity>() {
                            @Override
                            public void success(BaseEntity baseEntity) {
                                super.success(baseEntity);
                                EventBus.getDefault().post(new LogoutEvent());
                                finish();
                            }

                            @Override
                            public void complete() {
                                super.complete();
                                hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showDialog((Activity) mContext, "温馨提示", "确认登出", "确认", new DialogUtils.Listener() {
                    @Override
                    public void onConfirm() {
                        showLoading();
                        // Other subscribers to LogoutEvent on the default EventBus are told of the
                        // logout before this screen finishes.
                        HttpUtil.logout(mContext, new HttpCallBackImp<BaseEntity>() {
                            @Override
                            public void success(BaseEntity baseEntity) {
                                super.success(baseEntity);
                                EventBus.getDefault().post(new LogoutEvent());
                                finish();
                            }

                            @Override
                            public void complete() {
                                super.complete();
                                hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });

        // Maps the stored scale to a label by exact float comparison: 1.0 gives "中", 1.5 gives "大"
        // and 0.8 gives "小". Any other stored value leaves the label as the layout set it.
        float fontScale = LocalStorageUtils.getFontScale(this);
        TextView font_textView = findViewById(R.id.font_textview);
        if (fontScale == 1.0f) {
            font_textView.setText("中");
        }
        if (fontScale == 1.5f) {
            font_textView.setText("大");
        }
        if (fontScale == 0.8f) {
            font_textView.setText("小");
        }
        // The order here decides the scale in onClickItem below.
        final List<String> actionTextList = new ArrayList<>();
        actionTextList.add("大");
        actionTextList.add("中");
        actionTextList.add("小");
        findViewById(R.id.font_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionSheetDialogFragment actionSheetDialogFragment = new ActionSheetDialogFragment(actionTextList, new ActionSheetDialogFragment.Listener() {
                    @Override
                    public void onClickItem(int position) {
                        // Position 0 ("大") gives 1.5 and position 2 ("小") gives 0.8. Position 1,
                        // or any other position, keeps the default of 1.0.
                        float k = 1f;
                        if (position == 2) {
                            k = 0.8f;
                        }
                        if (position == 0) {
                            k = 1.5f;
                        }
                        // Stored before the dialog appears, so the choice stays saved whether or
                        // not the restart is confirmed. The dark-mode switch stores its value the
                        // same way.
                        LocalStorageUtils.setFontScale(mContext, k);

                        DialogUtils.showDialog(getActivity(), "温馨提示", "切换字体大小需要重启，现在就重启?", "立即重启", new DialogUtils.Listener() {
                            @Override
                            public void onConfirm() {
                                reLaunch();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                });
                actionSheetDialogFragment.show(getSupportFragmentManager(), "ActionSheetDialogFragment");
            }
        });

        bind_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The API object is created on the first click and reused after that, while
                // registerApp runs on every click.
                if (mIWXAPI == null) {
                    mIWXAPI = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
                }
                mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
                // A static field on WXEntryActivity, set before sendReq so that it already holds 1
                // when the request goes out.
                WXEntryActivity.loginType = 1;
                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks WeChat for the user's profile. The state string is returned
                // with the response.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_login";
                mIWXAPI.sendReq(req);
            }
        });
        findViewById(R.id.btn_visiable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleVisiable();
            }
        });

        // Set once here, before any createInstance call in the QQ click handler below.
        Tencent.setIsPermissionGranted(true);
        findViewById(R.id.btn_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // A new Tencent instance is created on each click. The login result comes back
               // through onActivityResult.
               mTencent= Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
                mTencent.login(getActivity(), "all", new BaseUiListener());
            }
        });

        loadData();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the login result to the Tencent SDK, which reports it to a fresh BaseUiListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
    }

    /**
     * Shows the loader while the profile loads and fills isVisiable and the label from it. It also
     * runs again after each visibility change.
     */
    private void loadData() {
        showLoading();
        HttpUtil.getMyProfile(mContext, new HttpCallBackImp<UserProfile>() {
            @Override
            public void success(UserProfile userProfile) {
                super.success(userProfile);
                // Only an is_invisible of exactly "N" gives isVisiable false and the label "展示".
                // Any other value, null included, gives true and "不展示".
                if ("N".equals(userProfile.getIs_invisible())) {
                    isVisiable = false;
                    visiable_textview.setText("展示");
                } else {
                    isVisiable = true;
                    visiable_textview.setText("不展示");
                }
            }

            // When the request calls for login, the login screen opens and this screen closes.
            @Override
            public void login() {
                super.login();
                LoginActivity.forward(mContext);
                finish();
            }

            @Override
            public void complete() {
                super.complete();
                hideLoading();
            }
        });
    }

    private void toggleVisiable() {
        // Sends the negated flag without flipping it locally. On success loadData refetches the
        // profile, so the flag and label are taken from the server's reply. The loader comes only
        // from that reload.
        HttpUtil.setUserVisiable(mContext, !isVisiable, new HttpCallBackImp<String>() {
            @Override
            public void success(String s) {
                super.success(s);
                loadData();
            }
        });
    }

    /**
     * Builds an ACTION_MAIN intent for the package's launch activity in a new task, starts it,
     * then ends the process with status 0 so the app starts from scratch. If the package has no
     * launch intent, nothing happens.
     */
    private void reLaunch() {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        if (i != null) {
            ComponentName mainActivity = i.getComponent();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN).setComponent(mainActivity);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
            Runtime.getRuntime().exit(0);
        }
    }

    /**
     * onComplete parses the SDK result's string form as JSON and posts it to mHandler with what
     * set to 0. Errors, cancels and warnings are ignored.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(final Object o) {
            JSONObject jsonObject = JSONObject.parseObject(o.toString());
            Message msg = new Message();
            msg.what = 0;
            msg.obj = jsonObject;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onError(final UiError uiError) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWarning(final int i) {

        }
    }

    /**
     * Built with no-argument Handler, so it uses the looper of the thread that constructs the
     * activity. BaseUiListener results are therefore handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 0) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                // The QQ access token is sent to the server in exchange for the app's own login
                // result.
                String access_token = jsonObject.getString("access_token");
                HttpUtil.loginByQQ(mContext, access_token, new HttpCallBackImp<JSONObject>() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        super.success(jsonObject);
                        // A bind_mobile of 0 means no phone is linked yet, so the QQ openid from
                        // data.thirdinfo goes to BindQQRegActivity. Any other value means
                        // data.userinfo holds a user, whose token and info are stored before this
                        // screen closes.
                        int bind_mobile = (int) jsonObject.getJSONObject("data").get("bind_mobile");
                        if (bind_mobile == 0) {
                            String openid = (String) jsonObject.getJSONObject("data").getJSONObject("thirdinfo").get("openid");
                            BindQQRegActivity.forward(getApplicationContext(), openid);
                        } else {
                            // userinfo is serialised back to a JSON string and then parsed into
                            // RegMobileCallBackUserInfoEntity.
                            RegMobileCallBackUserInfoEntity userInfoEntity = JSON.parseObject(JSONObject.toJSONString(jsonObject.getJSONObject("data").get("userinfo")), RegMobileCallBackUserInfoEntity.class);
                            LocalStorageUtils.setToken(getApplicationContext(), userInfoEntity.getToken());
                            LocalStorageUtils.setMyUserInfo(getApplicationContext(), userInfoEntity);
                            finish();
                        }
                    }
                });
            }
        }
    };
}
