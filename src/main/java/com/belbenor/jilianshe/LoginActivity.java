/*
 * Runs the login screen, offering an SMS-code login and a mobile-plus-password login on two
 * swappable panels, plus QQ and WeChat sign-in. Text watchers copy each input into a String field,
 * and the submit buttons validate those fields before calling HttpUtil. On a phone login success,
 * loginSuccess stores the token and user info and posts LoginSuccessEvent, then a category dialog
 * closes the screen. QQ results arrive through onActivityResult, pass through BaseUiListener to
 * mHandler, and end in a backend call that either opens phone binding or stores the user. EventBus
 * is registered in initView and unregistered in onDestroy, so the subscribers only run while the
 * activity exists.
 */
package com.belbenor.jilianshe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belbenor.jilianshe.dialog.LoginCateDialogFragment;
import com.belbenor.jilianshe.event.LoginSuccessEvent;
import com.belbenor.jilianshe.event.RegSuccessEvent;
import com.belbenor.jilianshe.event.WXLoginEvent;
import com.belbenor.jilianshe.event.WxLoginFailEntity;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackEntity;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackUserInfoEntity;
import com.belbenor.jilianshe.http.entity.SmsEntity;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.utils.MyTextWatcher;
import com.belbenor.jilianshe.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    //微信接口
    private IWXAPI mIWXAPI;
    /**
     * Set to this in onCreate before initView, because every listener and HTTP call below uses it.
     */
    private Context mContext;
    private AppCompatEditText mobile_edit_1, password_edit_1;
    private View login_type_0_container, login_type_1_container, btn_login_type0, btn_login_type1;
    private TextView third_login_err, callbackerror_1, password_wrong_textview_1, mobile_wrong_textview_1, captcha_wrong_textview, callbackerror, btn_reg, mobile_wrong_textview;
    private AppCompatEditText mobile_edit, captcha_edittext;
    private TextView btn_sendmsg, btn_login;
    private CheckBox agree_radio;
    private View rootview;
    /**
     * Each is written only by a text watcher and stays null until its field is first edited, so
     * the checks test for both null and "".
     */
    private String postMobile, postCaptcha, openidString, postMobile1, postPassword;
    /**
     * Non-null while the SMS resend cooldown is running; btn_sendmsg returns early in that state,
     * and onFinish or onDestroy resets it to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Written by the password and captcha success callbacks just before loginSuccess reads it, so
     * it must be assigned first.
     */
    private RegMobileCallBackEntity mRegMobileCallBackEntity;
    /**
     * Toggled by btn_login_type0 and btn_login_type1, and read by btn_login to pick the submit
     * path.
     */
    private int loginType = 0;   //0 验证码登录   1密码登录
    private Tencent mTencent;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Helper for other screens that need a logged-in user: confirming opens this activity and
     * cancelling does nothing.
     */
    public static void showLoginDialog(final Activity activity) {
        DialogUtils.showDialog(activity, "温馨提示", "该功能需要登录", "前往登录", new DialogUtils.Listener() {
            @Override
            public void onConfirm() {
                LoginActivity.forward(activity);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    //QQ登录
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // The QQ SDK result is turned into a string and parsed as JSON, then sent to mHandler
            // as message 0, so the backend call happens in handleMessage.
            JSONObject response = JSONObject.parseObject(o.toString());
            Message message = new Message();
            message.what = 0;
            message.obj = response;
            mHandler.sendMessage(message);
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int i) {

        }
    }

    //QQ登录结果处理
    private Handler mHandler = new Handler() {
        // Only what == 0 is handled; any other message code falls through and does nothing.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //登录成功的消息处理
                case 0:
                    JSONObject loginResponse = (JSONObject) msg.obj;
                    // The QQ access_token is sent to the backend, which answers whether the
                    // account already has a phone bound.
                    String accessToken = loginResponse.getString("access_token");
                    //判断是否绑定过，取出openid
                    HttpUtil.loginByQQ(mContext, accessToken, new HttpCallBackImp<com.alibaba.fastjson.JSONObject>() {
                        @Override
                        public void success(com.alibaba.fastjson.JSONObject jsonObject) {
                            super.success(jsonObject);
                            // A bind_mobile of 0 means no phone is bound; any other value is taken
                            // as bound and logs the user straight in.
                            int bindMobile = (int) jsonObject.getJSONObject("data").get("bind_mobile");
                            if (bindMobile == 0) {  //后台没绑定手机号，跳转绑定页面
                                // The openid from thirdinfo is handed to the binding screen, and
                                // this screen closes, so the login finishes there.
                                String openid = (String) jsonObject.getJSONObject("data").getJSONObject("thirdinfo").get("openid");
                                BindQQRegActivity.forward(getApplicationContext(), openid);
                                LoginActivity.this.finish();
                            } else {
                                // The userinfo object is written back to a JSON string and parsed
                                // into the entity; unlike the phone logins, this path finishes
                                // without showing the category dialog.
                                RegMobileCallBackUserInfoEntity regMobileCallBackUserInfoEntity = com.alibaba.fastjson.JSON.parseObject(JSONObject.toJSONString(jsonObject.getJSONObject("data").get("userinfo")), RegMobileCallBackUserInfoEntity.class);
                                LocalStorageUtils.setToken(getApplicationContext(), regMobileCallBackUserInfoEntity.getToken());
                                LocalStorageUtils.setMyUserInfo(getApplicationContext(), regMobileCallBackUserInfoEntity);
                                EventBus.getDefault().post(new LoginSuccessEvent());
                                LoginActivity.this.finish();
                            }
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IUiListener loginListener = new BaseUiListener();
        // Passes the returned activity result to the QQ SDK with a new BaseUiListener, which is
        // how a QQ login started from img_qq reports back.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStutaBarTextColorIsBlack(true);
        mContext = this;
        initView();
    }

    private void initView() {

        //密码登录输入控件
        third_login_err = (TextView) findViewById(R.id.third_login_err);
        callbackerror_1 = (TextView) findViewById(R.id.callbackerror_1);
        password_wrong_textview_1 = (TextView) findViewById(R.id.password_wrong_textview_1);
        mobile_wrong_textview_1 = (TextView) findViewById(R.id.mobile_wrong_textview_1);
        password_edit_1 = (AppCompatEditText) findViewById(R.id.password_edit_1);
        mobile_edit_1 = (AppCompatEditText) findViewById(R.id.mobile_edit_1);
        login_type_0_container = findViewById(R.id.login_type_0_container);
        login_type_1_container = findViewById(R.id.login_type_1_container);
        btn_login_type0 = findViewById(R.id.btn_login_type0);
        btn_login_type1 = findViewById(R.id.btn_login_type1);

        captcha_wrong_textview = (TextView) findViewById(R.id.captcha_wrong_textview);
        mobile_edit = (AppCompatEditText) findViewById(R.id.mobile_edit);
        mobile_wrong_textview = (TextView) findViewById(R.id.mobile_wrong_textview);
        captcha_edittext = (AppCompatEditText) findViewById(R.id.captcha_edittext);
        btn_sendmsg = (TextView) findViewById(R.id.btn_sendmsg);
        btn_login = (TextView) findViewById(R.id.btn_login);
        callbackerror = (TextView) findViewById(R.id.callbackerror);
        agree_radio = (CheckBox) findViewById(R.id.agree_radio);
        btn_reg = (TextView) findViewById(R.id.btn_reg);

        findViewById(R.id.btn_resetpassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordActivity.forward(mContext);
            }
        });


        //键盘外触摸自动隐藏
        rootview = findViewById(R.id.rootview);

        // Switching panels only changes visibility and loginType; text already typed on the hidden
        // panel stays in its fields.
        btn_login_type0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginType = 0;
                login_type_0_container.setVisibility(View.VISIBLE);
                login_type_1_container.setVisibility(View.GONE);
            }
        });
        btn_login_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginType = 1;
                login_type_0_container.setVisibility(View.GONE);
                login_type_1_container.setVisibility(View.VISIBLE);
            }
        });


        // On ACTION_DOWN outside the focused view's bounds, focus is cleared and the keyboard
        // hidden; for example, a tap below mobile_edit while it has focus closes the keyboard.
        // Returning true consumes every touch on the root view.
        rootview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View v1 = getCurrentFocus();
                    if (v1 != null && !CommonUtils.isViewContainsLocation(v1, (int) event.getX(), (int) event.getY())) {
                        v1.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v1.getWindowToken(), 0);
                    }
                }
                return true;
            }
        });


        // Each watcher mirrors its field into a String so the click handlers read plain fields
        // instead of the views.
        mobile_edit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                postMobile = charSequence.toString();
            }
        });

        captcha_edittext.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                postCaptcha = charSequence.toString();
            }
        });

        mobile_edit_1.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                postMobile1 = charSequence.toString();
            }
        });

        password_edit_1.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                postPassword = charSequence.toString();
            }
        });

        btn_sendmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running countdown blocks new SMS requests until onFinish clears the timer.
                if (countDownTimer != null) {
                    return;
                }
                //手机号码
                if (postMobile == null || postMobile.equals("")) {
                    mobile_wrong_textview.setText("请输入手机号码");
                    mobile_wrong_textview.setVisibility(View.VISIBLE);
                    return;
                }
                //进行短信发送请求
                mobile_wrong_textview.setVisibility(View.GONE);
                showLoading();
                // Only the phone number is checked before sending; the agreement checkbox is not
                // consulted here, and the loading indicator is hidden in complete.
                HttpUtil.sendSms(mContext, postMobile, "", new HttpCallBackImp<SmsEntity>() {
                    @Override
                    public void success(SmsEntity entity) {
                        super.success(entity);
                        //开启计时
                        countDownTimer = new CountDownTimer(entity.getData().getRest_time() * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                int second = (int) (millisUntilFinished / 1000);
                                btn_sendmsg.setText(second + "秒");
                            }

                            @Override
                            public void onFinish() {
                                // Clearing the field here re-enables the send button through the
                                // guard at the top of the click handler.
                                countDownTimer = null;
                                btn_sendmsg.setText("重新获取验证码");
                            }
                        }.start();
                    }

                    @Override
                    public void fail(String errmsg) {
                        super.fail(errmsg);
                        // SMS errors appear in the captcha panel's shared error view,
                        // callbackerror.
                        callbackerror.setText(errmsg);
                        callbackerror.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        hideLoading();
                    }
                });
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value of loginType chooses one method; a value other than 0 or 1 would make
                // the button do nothing.
                if (loginType == 0) {
                    loginByCaptcha();
                }
                if (loginType == 1) {
                    loginByPassword();
                }
            }
        });

        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening registration closes this screen, so returning from registration does not
                // come back here.
                RegActivity.forward(mContext);
                LoginActivity.this.finish();
            }
        });

        findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SinglePageActivity.forward(mContext, SinglePageActivity.SINGLE_PAGE_PRIVACY);
            }
        });
        findViewById(R.id.btn_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SinglePageActivity.forward(mContext, SinglePageActivity.SINGLE_PAGE_POLICY);
            }
        });


        //QQ登录
        Tencent.setIsPermissionGranted(true);
        findViewById(R.id.img_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The warning is written to both panels' error views, since either panel may be
                // showing.
                if (!agree_radio.isChecked()) {
                    callbackerror_1.setText("请确认同意用户协议和隐私策略");
                    callbackerror_1.setVisibility(View.VISIBLE);
                    callbackerror.setText("请确认同意用户协议和隐私策略");
                    callbackerror.setVisibility(View.VISIBLE);
                    return;
                }
                // Earlier third-party errors are hidden before a new attempt starts.
                third_login_err.setVisibility(View.GONE);
                callbackerror_1.setVisibility(View.GONE);
                // A new Tencent instance is created on each tap; the login result comes back
                // through onActivityResult, not through the listener passed here.
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
                mTencent.login(LoginActivity.this.getActivity(), "all", new BaseUiListener());
            }
        });

        //微信登录
        findViewById(R.id.img_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same agreement gate as QQ login, showing the warning in both error
                // views.
                if (!agree_radio.isChecked()) {
                    callbackerror_1.setText("请确认同意用户协议和隐私策略");
                    callbackerror_1.setVisibility(View.VISIBLE);
                    callbackerror.setText("请确认同意用户协议和隐私策略");
                    callbackerror.setVisibility(View.VISIBLE);
                    return;
                }
                third_login_err.setVisibility(View.GONE);
                callbackerror_1.setVisibility(View.GONE);
                //前去登录
                if (mIWXAPI == null)
                    mIWXAPI = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", false);
                WXEntryActivity.loginType = 0;
                mIWXAPI.registerApp("YOUR_WX_APP_ID");
                // The auth request asks for the snsapi_userinfo scope with state wechat_login;
                // sendReq only dispatches it, and no reply is handled in this method.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_login";
                mIWXAPI.sendReq(req);
            }
        });

        // Must be paired with the unregister in onDestroy; the @Subscribe methods below run on the
        // main thread because of ThreadMode.MAIN.
        EventBus.getDefault().register(this);
    }


    /**
     * A RegSuccessEvent opens the same category dialog that the phone logins show, and that dialog
     * then closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReg(RegSuccessEvent registEvent) {
        showCateSelector();
    }

    /**
     * Despite the method name, this subscribes to WXLoginEvent, and it only closes the screen
     * without storing anything itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(WXLoginEvent loginEvent) {
        LoginActivity.this.finish();
    }

    /**
     * The error text is shown in callbackerror, which sits on the captcha panel, even when the
     * password panel is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxLoginFail(WxLoginFailEntity wxLoginFailEntity) {
        Log.d("TAG111", "onWxLoginFail: ");
        callbackerror.setText(wxLoginFailEntity.getError());
        callbackerror.setVisibility(View.VISIBLE);
    }

    private int addFollowTimes = 0;

    /**
     * Reset to zero each time the dialog is built.
     */
    private void showCateSelector() {
        addFollowTimes = 0;
        // On confirm, the names of entries whose isSelect is true become a JSON array; for
        // example, A selected and B unselected sends ["A"]. That array string is then posted with
        // addLoginWord.
        final LoginCateDialogFragment loginCateDialogFragment = new LoginCateDialogFragment(new LoginCateDialogFragment.Listener() {
            @Override
            public void onConfirm(List<JSONObject> followList) {
                //批量添加领域
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < followList.size(); i++) {
                    JSONObject jsonObject = followList.get(i);
                    if (jsonObject.getBoolean("isSelect")) {
                        jsonArray.add(jsonObject.getString("name"));
                    }
                }
                HttpUtil.addLoginWord(mContext, jsonArray.toJSONString(), new HttpCallBackImp<BaseEntity>() {
                    @Override
                    public void complete() {
                        super.complete();
                        // Finishing is tied to complete rather than success, so the screen closes
                        // without waiting for a success result.
                        LoginActivity.this.finish();
                    }
                });
            }

            @Override
            public void onSkip() {
                // Skipping closes the screen without sending any categories; login data was
                // already stored by then.
                LoginActivity.this.finish();
            }
        });
        // The tag "LoginCateDialogFragment" identifies the dialog in the support fragment manager.
        loginCateDialogFragment.show(getSupportFragmentManager(), "LoginCateDialogFragment");
    }


    /**
     * 密码登录
     */
    private void loginByPassword() {
        // Checks run in the order mobile, then password, then agreement, and the first failure
        // returns. Earlier error labels stay visible until every check passes and the three lines
        // below hide them.
        if (postMobile1 == null || postMobile1.equals("")) {
            mobile_wrong_textview_1.setText("请输入手机号码");
            mobile_wrong_textview_1.setVisibility(View.VISIBLE);
            return;
        }
        if (postPassword == null || postPassword.equals("")) {
            password_wrong_textview_1.setText("请输入密码");
            password_wrong_textview_1.setVisibility(View.VISIBLE);
            return;
        }
        if (!agree_radio.isChecked()) {
            callbackerror_1.setText("请确认同意用户协议和隐私策略");
            callbackerror_1.setVisibility(View.VISIBLE);
            return;
        }
        callbackerror_1.setVisibility(View.GONE);
        mobile_wrong_textview_1.setVisibility(View.GONE);
        password_wrong_textview_1.setVisibility(View.GONE);
        //进行登录请求
        showLoading();
        // The network request starts only after all three checks pass, with the loading indicator
        // shown just before it and hidden in complete.
        HttpUtil.loginByPassword(mContext, postMobile1, postPassword, new HttpCallBackImp<RegMobileCallBackEntity>() {
            @Override
            public void success(RegMobileCallBackEntity entity) {
                super.success(entity);
                // The response is kept in a field because loginSuccess reads it from there rather
                // than taking a parameter.
                mRegMobileCallBackEntity = entity;
                loginSuccess();
                // The screen stays open after login until the category dialog is confirmed or
                // skipped.
                showCateSelector();
            }

            @Override
            public void complete() {
                super.complete();
                hideLoading();
            }

            @Override
            public void fail(String errmsg) {
                super.fail(errmsg);
                // Server error text goes to the password panel's error view.
                callbackerror_1.setText(errmsg);
                callbackerror_1.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * 验证码登录
     */
    private void loginByCaptcha() {
        // Uses the same check order as password login, but for the captcha panel's fields and
        // error views.
        if (postMobile == null || postMobile.equals("")) {
            mobile_wrong_textview.setText("请输入手机号码");
            mobile_wrong_textview.setVisibility(View.VISIBLE);
            return;
        }
        if (postCaptcha == null || postCaptcha.equals("")) {
            captcha_wrong_textview.setText("请输入验证码");
            captcha_wrong_textview.setVisibility(View.VISIBLE);
            return;
        }
        if (!agree_radio.isChecked()) {
            callbackerror.setText("请确认同意用户协议和隐私策略");
            callbackerror.setVisibility(View.VISIBLE);
            return;
        }

        callbackerror.setVisibility(View.GONE);
        mobile_wrong_textview.setVisibility(View.GONE);
        captcha_wrong_textview.setVisibility(View.GONE);
        //进行登录请求
        showLoading();
        // Uses the same success path as password login: store the user, post LoginSuccessEvent,
        // then show the category dialog.
        HttpUtil.loginByCaptcha(mContext, postMobile, postCaptcha, new HttpCallBackImp<RegMobileCallBackEntity>() {
            @Override
            public void success(RegMobileCallBackEntity entity) {
                super.success(entity);
                mRegMobileCallBackEntity = entity;
                loginSuccess();
                showCateSelector();
            }

            @Override
            public void complete() {
                super.complete();
                hideLoading();
            }

            @Override
            public void fail(String errmsg) {
                super.fail(errmsg);
                // An errmsg of exactly "-1" is taken to mean the number is not registered, and the
                // dialog offers registration with postMobile passed along; any other message is
                // shown as text.
                if ("-1".equals(errmsg)) {
                    DialogUtils.showDialog(getActivity(), "温馨提示", "请先注册", "确定", new DialogUtils.Listener() {
                        @Override
                        public void onConfirm() {
                            RegActivity.forward(mContext, postMobile);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    return;
                }
                callbackerror.setText(errmsg);
                callbackerror.setVisibility(View.VISIBLE);
            }
        });
    }


    private void loginSuccess() {
        // Depends on mRegMobileCallBackEntity having been set by the caller, and stores the token
        // and the full user info before announcing the login.
        LocalStorageUtils.setToken(mContext, mRegMobileCallBackEntity.getUserinfo().getToken());
        LocalStorageUtils.setMyUserInfo(mContext, mRegMobileCallBackEntity.getUserinfo());
        EventBus.getDefault().post(new LoginSuccessEvent());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops tick callbacks from writing to btn_sendmsg after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Unregistering here matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
