/*
 * Lets a user reset a forgotten password by phone. Four text watchers copy the trimmed contents of
 * the phone, captcha, password and repeat fields into string fields, and the two click handlers
 * read those fields. The captcha button requests an SMS code; on success it starts a countdown,
 * and while the countdown exists further requests are blocked until it finishes or the screen is
 * destroyed. The confirm button checks the fields, submits the reset and, after the success dialog
 * is confirmed, logs out, posts a LogoutEvent if the logout succeeds and closes the screen when
 * the logout call completes.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belbenor.jilianshe.event.LogoutEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.SmsEntity;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.MyTextWatcher;

import org.greenrobot.eventbus.EventBus;

public class ForgetPasswordActivity extends BaseActivity {

    private Context mContext;
    /**
     * Starts this screen with no extras; nothing is read back from the intent.
     */
    public static void forward(Context context){
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    /**
     * These start empty so the empty-string checks treat untouched fields as missing; the watchers
     * keep them current on every edit.
     */
    private String postMobile = "";
    private String postCaptcha = "";
    private String postPassword = "";
    private String postRePassword = "";
    private TextView btn_captcha;
    private EditText edit_phone;
    private EditText edit_password;
    private EditText edit_repassword;
    private EditText edit_captcha;

    /**
     * Non-null only while a captcha countdown runs, which makes it the "code already sent" guard
     * for the captcha button.
     */
    private CountDownTimer countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        mContext =  this;
        setStutaBarTextColorIsBlack(true);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to the button after the activity is gone;
        // nulling it matches the idle state.
        if(null!= countDownTimer){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
    private boolean isInitView = false;
    private void initView(){
        isInitView = true;
        btn_captcha = findViewById(R.id.btn_captcha);
        edit_phone = findViewById(R.id.edit_phone);
        edit_phone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postMobile = s.toString();
                // Trimming means a field holding only spaces becomes "" and fails the same empty
                // checks as a blank field.
                postMobile = postMobile.trim();
            }
        });

        edit_captcha = findViewById(R.id.edit_captcha);
        edit_captcha.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postCaptcha = s.toString();
                postCaptcha = postCaptcha.trim();

            }
        });

        edit_password = findViewById(R.id.edit_password);
        edit_password.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postPassword = s.toString();
                postPassword = postPassword.trim();

            }
        });

        edit_repassword = findViewById(R.id.edit_repassword);
        edit_repassword.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postRePassword = s.toString();
                postRePassword = postRePassword.trim();
            }
        });


        findViewById(R.id.btn_captcha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A countdown is still running, so the tap is ignored instead of sending another
                // SMS.
                if(null!= countDownTimer){
                    return;
                }
                if("".equals(postMobile)){
                    DialogUtils.showWaring(mContext, "请输入手机号码", new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                    return;
                }
                // The countdown starts only in success, so a failed request leaves the button
                // ready to try again.
                HttpUtil.sendSms(mContext, postMobile, "resetpwd", new HttpCallBackImp<SmsEntity>(){

                    @Override
                    public void success(SmsEntity data) {
                        super.success(data);
                        // The server's rest_time is in seconds and is multiplied by 1000 for
                        // milliseconds, with a tick every second; for example, rest_time 60 gives
                        // a 60000 ms timer.
                        countDownTimer = new CountDownTimer(data.getData().getRest_time()*1000, 1000) {
                            @Override
                            public void onTick(long l) {

                                // The division truncates, so 4500 ms remaining shows as 4秒.
                                int seconds = (int)(l/1000);
                                btn_captcha.setText(seconds+ "秒");
                            }

                            @Override
                            public void onFinish() {
                                // Clearing the field is what lets the next captcha tap through the
                                // guard at the top of the click handler.
                                ForgetPasswordActivity.this.countDownTimer = null;
                                btn_captcha.setText("重新获取验证码");
                            }
                        }.start();
                    }

                    @Override
                    public void fail(String error) {
                        super.fail(error);
                        DialogUtils.showWaring(mContext, error, new DialogUtils.NoticeListener() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                    }
                });
            }
        });

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order (mobile, password, repeat, captcha) and stop at
                // the first empty field, so only one warning appears at a time.
                if("".equals(postMobile)){
                    DialogUtils.showWaring(mContext, "请输入手机号码", new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                    return;
                }

                if("".equals(postPassword)){
                    DialogUtils.showWaring(mContext, "请输入密码", new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                    return;
                }

                if("".equals(postRePassword)){
                    DialogUtils.showWaring(mContext, "请输入重复密码", new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                    return;
                }

                if("".equals(postCaptcha)){
                    DialogUtils.showWaring(mContext, "请输入验证码", new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                    return;
                }

                // No local comparison of password and repeat is made; both are sent, along with
                // the trimmed mobile and captcha.
                HttpUtil.resetPassword(mContext, postMobile, postPassword, postRePassword, postCaptcha, new HttpCallBackImp<String>(){

                    @Override
                    public void success(String data) {
                        super.success(data);
                        DialogUtils.showSuccess(mContext, new DialogUtils.NoticeListener() {
                            @Override
                            public void onConfirm() {
                                // A successful reset is followed by logging out the current
                                // session before leaving the screen.
                                HttpUtil.logout(mContext, new HttpCallBackImp<BaseEntity>(){
                                    @Override
                                    public void success(BaseEntity data) {
                                        super.success(data);
                                        // Posted only when the logout call succeeds; subscribers
                                        // on the default bus receive it.
                                        EventBus.getDefault().post(new LogoutEvent());
                                    }

                                    @Override
                                    public void complete() {
                                        super.complete();
                                        // Closes the screen from the completion hook of the logout
                                        // call.
                                        ForgetPasswordActivity.this.finish();
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void fail(String error) {
                        super.fail(error);
                        // Reset failures use a toast, while the validation and SMS errors above
                        // use warning dialogs.
                        Toast.makeText(mContext, error,  Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
