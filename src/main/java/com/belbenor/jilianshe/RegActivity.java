/*
 * Registers an account from a mobile number, password, repeated password and SMS code. Text
 * watchers copy each edit box into a post* field, and the send-code and register handlers read
 * only those fields. Sending a code starts a countdown, and while it exists further send taps are
 * ignored; it is cleared when it finishes or the activity is destroyed. A successful registration
 * saves the token and user info, posts LoginSuccessEvent, then shows a category dialog. Confirming
 * the dialog submits the chosen names and opens MainActivity, while skipping it only closes this
 * screen.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belbenor.jilianshe.dialog.LoginCateDialogFragment;
import com.belbenor.jilianshe.event.LoginSuccessEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackEntity;
import com.belbenor.jilianshe.http.entity.SmsEntity;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.utils.MyTextWatcher;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RegActivity extends BaseActivity {
    private View rootview;
    private Context mContext;

    private AppCompatEditText mobile_edit;
    private AppCompatEditText passsword_edit;
    private AppCompatEditText repassword_edit;
    private TextView mobile_wrong_textview;
    private TextView password_wrong_textview;
    private TextView repassword_wrong_textview;


    private TextView btn_sendmsg;
    private RadioButton agree_radio;
    private AppCompatEditText captcha_edittext;
    private TextView captcha_wrong_textview;

    /**
     * Latest text of each input, updated by the watchers in initView; each stays null until its
     * box is first edited, which the null-or-empty checks below treat as empty.
     */
    private String postMobile;
    private String postPassword;
    private String postRepassword;
    private String postCaptcha;

    private TextView btn_reg;
    private SmsEntity mSmsEntity;
    private String callBackErrorStr = "";
    private TextView callbackerror;
    /**
     * Non-null only while a resend countdown runs; the send handler returns early while it is set,
     * and onFinish and onDestroy reset it to null.
     */
    private CountDownTimer countDownTimer;
    private View btn_login;
    /**
     * Number passed through forward(Context, String); it stays null when the screen is opened with
     * the one-argument forward, and initView then skips the prefill.
     */
    private String forwardMobile;
    private RegMobileCallBackEntity mRegMobileCallBackEntity;


    public static void forward(Context context) {
        Intent intent = new Intent(context, RegActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as forward(Context), but adds the number as the "mobile" extra, which onCreate reads to
     * prefill the mobile box.
     */
    public static void forward(Context context, String mobile) {
        Intent intent = new Intent(context, RegActivity.class);
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        setStutaBarTextColorIsBlack(true);
        mContext = this;
        // Only a non-null extra is copied, so forwardMobile keeps its default null when the extra
        // is absent.
        if (getIntent().getStringExtra("mobile") != null) {
            forwardMobile = getIntent().getStringExtra("mobile");
        }

        initView();
    }

    private void initView() {

        mobile_edit = findViewById(R.id.mobile_edit);
        passsword_edit = findViewById(R.id.passsword_edit);
        repassword_edit = findViewById(R.id.repassword_edit);
        mobile_wrong_textview = findViewById(R.id.mobile_wrong_textview);
        password_wrong_textview = findViewById(R.id.password_wrong_textview);
        repassword_wrong_textview = findViewById(R.id.repassword_wrong_textview);
        captcha_wrong_textview = findViewById(R.id.captcha_wrong_textview);

        captcha_edittext = findViewById(R.id.captcha_edittext);
        btn_sendmsg = findViewById(R.id.btn_sendmsg);
        btn_reg = findViewById(R.id.btn_reg);
        callbackerror = findViewById(R.id.callbackerror);
        rootview = findViewById(R.id.rootview);
        agree_radio = findViewById(R.id.agree_radio);
        btn_login = findViewById(R.id.btn_login);

        // Tapping outside the focused view clears focus and hides the keyboard
        rootview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    View v2 = getCurrentFocus();
                    if (v2 != null) {
                        // Only a press that lands outside the focused view drops focus and hides
                        // the keyboard; a press inside it leaves both alone.
                        if (!CommonUtils.isViewContainsLocation(v2, (int) ev.getX(), (int) ev.getY())) {
                            v2.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v2.getWindowToken(), 0);
                        }
                    }
                }
                // Returning true consumes every touch event on the root view, not just the
                // ACTION_DOWN events checked above.
                return true;
            }
        });

        mobile_edit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postMobile = s.toString();
            }
        });

        passsword_edit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postPassword = s.toString();
            }
        });

        repassword_edit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postRepassword = s.toString();
            }
        });


        captcha_edittext.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postCaptcha = s.toString();
            }
        });


        btn_sendmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running countdown means a code was requested recently, so the tap does nothing
                // instead of asking for another SMS.
                if (countDownTimer != null) {
                    return;
                }
                // Only emptiness is checked here; the number's format is left to the server, whose
                // error text shows through fail.
                if (postMobile == null || postMobile.equals("")) {
                    mobile_wrong_textview.setText("请输入手机号码");
                    mobile_wrong_textview.setVisibility(View.VISIBLE);
                    return;
                }
                mobile_wrong_textview.setVisibility(View.GONE);
                showLoading();
                HttpUtil.sendSms(mContext, postMobile, "register", new HttpCallBackImp<SmsEntity>() {
                    @Override
                    public void success(SmsEntity entity) {
                        super.success(entity);
                        mSmsEntity = entity;

                        // rest_time is treated as seconds and scaled to milliseconds, e.g. 60
                        // becomes 60000 ms, counted down with one tick per 1000 ms.
                        long milliseconds =  mSmsEntity.getData().getRest_time() * 1000;
                        countDownTimer = new CountDownTimer(milliseconds,1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Integer division drops the fraction, so 5999 ms left shows as
                                // 5秒.
                                int miao = (int) (millisUntilFinished/1000);
                                btn_sendmsg.setText(miao + "秒");
                            }
                            @Override
                            public void onFinish() {
                                // Clearing the field lets the next send tap pass the guard at the
                                // top of the handler again.
                                countDownTimer = null;
                                btn_sendmsg.setText("重新获取验证码");
                            }
                        }.start();

                    }

                    @Override
                    public void complete() {
                        super.complete();
                        hideLoading();
                    }

                    @Override
                    public void fail(String msg) {
                        super.fail(msg);
                        // Server failures share the callbackerror view with the register handler,
                        // so whichever request failed last sets its text.
                        callbackerror.setText(msg);
                        callbackerror.setVisibility(View.VISIBLE);
                    }
                });
            }
        });


        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in form order and stop at the first empty field, so one tap shows at
                // most one new error; labels shown by earlier taps stay visible until a tap passes
                // every check.
                if (postMobile == null || postMobile.equals("")) {
                    mobile_wrong_textview.setText("请输入手机号码");
                    mobile_wrong_textview.setVisibility(View.VISIBLE);
                    return;
                }

                // The two passwords are not compared here; both are sent to regByMobile as
                // entered.
                if (postPassword == null || postPassword.equals("")) {
                    password_wrong_textview.setText("请输入密码");
                    password_wrong_textview.setVisibility(View.VISIBLE);
                    return;
                }

                if (postRepassword == null || postRepassword.equals("")) {
                    repassword_wrong_textview.setText("请再次输入密码");
                    repassword_wrong_textview.setVisibility(View.VISIBLE);
                    return;
                }
                if (postCaptcha == null || postCaptcha.equals("")) {
                    captcha_wrong_textview.setText("请输入验证码");
                    captcha_wrong_textview.setVisibility(View.VISIBLE);
                    return;
                }

                // The agreement box is checked last, only after all four fields are non-empty.
                if (!agree_radio.isChecked()) {
                    callbackerror.setText("请确认同意用户协议和隐私策略");
                    callbackerror.setVisibility(View.VISIBLE);
                    return;
                }

                // All error views are hidden together, and only once every check has passed, just
                // before the request starts.
                mobile_wrong_textview.setVisibility(View.GONE);
                password_wrong_textview.setVisibility(View.GONE);
                repassword_wrong_textview.setVisibility(View.GONE);
                captcha_wrong_textview.setVisibility(View.GONE);
                callbackerror.setVisibility(View.GONE);
                showLoading();
                HttpUtil.regByMobile(mContext, postMobile, postPassword, postRepassword, postCaptcha, new HttpCallBackImp<RegMobileCallBackEntity>() {
                    @Override
                    public void success(RegMobileCallBackEntity entity) {
                        super.success(entity);
                        // Kept in a field because regSuccess reads the user info from it rather
                        // than taking a parameter.
                        mRegMobileCallBackEntity = entity;
                        regSuccess();

                    }

                    @Override
                    public void fail(String msg) {
                        super.fail(msg);
                        callbackerror.setText(msg);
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
                LoginActivity.forward(mContext);
                // Finishing here keeps the registration screen from staying under the login
                // screen.
                finish();
            }
        });

        findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐私策略
                SinglePageActivity.forward(mContext, 2);
            }
        });

        findViewById(R.id.btn_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户协议
                SinglePageActivity.forward(mContext, 3);
            }
        });

        // The watchers are already attached, so setText also updates postMobile through the mobile
        // watcher; the direct assignment sets the same value.
        if (forwardMobile != null) {
            postMobile = forwardMobile;
            mobile_edit.setText(forwardMobile);
        }
    }

    /**
     * Needs getUserinfo() to be non-null; the token and user info are saved before
     * LoginSuccessEvent is posted, and the category dialog is shown last.
     */
    private void regSuccess() {
        LocalStorageUtils.setToken(mContext, mRegMobileCallBackEntity.getUserinfo().getToken());
        LocalStorageUtils.setMyUserInfo(mContext, mRegMobileCallBackEntity.getUserinfo());
        EventBus.getDefault().post(new LoginSuccessEvent());

        showCateSelector();
    }

    /**
     * onConfirm sends the chosen names and opens MainActivity from complete rather than success,
     * so navigation does not depend on that call succeeding; onSkip only finishes this screen.
     */
    private void showCateSelector() {
        LoginCateDialogFragment loginCateDialogFragment = new LoginCateDialogFragment(new LoginCateDialogFragment.Listener() {
            @Override
            public void onConfirm(List<JSONObject> list) {
                JSONArray selectJsonArray = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject item = list.get(i);
                    // Only items whose isSelect flag is true are kept, e.g.
                    // [{name:A,isSelect:true},{name:B,isSelect:false}] produces the array ["A"].
                    if (item.getBoolean("isSelect")) {
                        selectJsonArray.add(item.getString("name"));
                    }
                }

                HttpUtil.addLoginWord(mContext, selectJsonArray.toJSONString(), new HttpCallBackImp<BaseEntity>() {
                    @Override
                    public void complete() {
                        super.complete();
                        MainActivity.forward(mContext);
                    }
                });
            }

            @Override
            public void onSkip() {
                finish();
            }
        });
        loginCateDialogFragment.show(getSupportFragmentManager(), "LoginCateDialogFragment");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to btn_sendmsg once the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
