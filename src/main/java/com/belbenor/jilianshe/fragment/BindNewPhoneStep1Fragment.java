/*
 * Lets a logged-in user move the account to a new mobile number. It shows the current number,
 * requests an SMS code for the new one, submits the number with the code, and on success logs out
 * and opens the login screen. Text watchers keep postMobile and postCaptcha trimmed and current,
 * and both click handlers read those fields rather than the views. The countDownTimer field drives
 * the resend countdown on the code button, and while it is non-null it blocks another code
 * request. initView runs once from onStart, after onCreateView has inflated rootView.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.event.LogoutEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.SmsEntity;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.utils.MyTextWatcher;

import org.greenrobot.eventbus.EventBus;

public class BindNewPhoneStep1Fragment extends Fragment {
    private final String TAG = "BindNewPhoneStep1Fragment";
    private Context mContext;
    /**
     * Inflated once and reused, so the listeners attached by initView stay on the view that is
     * returned.
     */
    private View rootView;

    /**
     * Trimmed copy of the phone field, updated on every edit; the empty string (not null) means
     * nothing was entered, and both handlers test for it.
     */
    private String postMobile = "";
    private String postCaptcha = "";

    private EditText edit_phone;
    private EditText edit_captcha;
    private TextView btn_captcha;
    /**
     * Non-null exactly while a countdown runs: set when the SMS request succeeds, cleared in
     * onFinish and onDestroy, and used as the lock against repeated requests.
     */
    private CountDownTimer countDownTimer;

    public BindNewPhoneStep1Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bind_new_phone_step1, container, false);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from touching btn_captcha after the
        // fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the dialogs, HTTP calls and storage lookups that the click handlers and
        // callbacks make later.
        mContext = context;
    }

    /**
     * Set at the start of initView, so a later onStart does not add a second set of text watchers
     * and click listeners.
     */
    private boolean isInitView = false;

    @Override
    public void onStart() {
        super.onStart();
        if (!isInitView) {
            initView();
        }
    }

    /**
     * 初始化各view
     */
    private void initView() {
        isInitView = true;

        btn_captcha = rootView.findViewById(R.id.btn_captcha);
        TextView current_mobile_textview = rootView.findViewById(R.id.current_mobile_textview);
        // getMyUserInfo must return a user here, because its result is dereferenced without a
        // check.
        current_mobile_textview.setText(LocalStorageUtils.getMyUserInfo(mContext).getMobile());

        edit_phone = rootView.findViewById(R.id.edit_phone);
        edit_phone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Trimming makes input of only spaces count as empty, so the checks below reject
                // it; for example, "  " becomes "".
                postMobile = s.toString();
                postMobile = postMobile.trim();
            }
        });

        edit_captcha = rootView.findViewById(R.id.edit_captcha);
        edit_captcha.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postCaptcha = s.toString();
                postCaptcha = postCaptcha.trim();
            }
        });

        //获取验证码
        rootView.findViewById(R.id.btn_captcha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running countdown means a code was sent recently, so taps are ignored until
                // onFinish clears the timer.
                if (countDownTimer != null) return;
                if ("".equals(postMobile)) {
                    DialogUtils.showWaring(mContext, "请输入手机号码", new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                    return;
                }
                // Requests a code for the new number; the reply's rest_time sets how long the
                // button counts down before another request is allowed.
                HttpUtil.sendSms(mContext, postMobile, "changemobile", new HttpCallBackImp<SmsEntity>() {
                    @Override
                    public void success(SmsEntity result) {
                        super.success(result);
                        // rest_time is scaled by 1000 into milliseconds for CountDownTimer: 60
                        // gives 60000 ms, with a tick every 1000 ms. getData() must be non-null on
                        // success.
                        countDownTimer = new CountDownTimer(result.getData().getRest_time() * 1000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Integer division drops the fraction, so 59400 ms left shows as
                                // 59 seconds.
                                int timeLeftSecond = (int) (millisUntilFinished / 1000);
                                btn_captcha.setText(timeLeftSecond + "秒");
                            }

                            @Override
                            public void onFinish() {
                                // Clearing the field here lets the code button's handler send a
                                // request again.
                                countDownTimer = null;
                                btn_captcha.setText("重新获取验证码");
                            }
                        }.start();
                    }

                    @Override
                    public void fail(String errorMsg) {
                        super.fail(errorMsg);
                        // Shows the server's error text; the timer is not started, so the user can
                        // tap again at once.
                        DialogUtils.showWaring(mContext, errorMsg, new DialogUtils.NoticeListener() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                    }
                });
            }
        });


        //下一步按钮
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is checked before the code, so when both are empty only the phone
                // prompt appears.
                if ("".equals(postMobile)) {
                    DialogUtils.showWaring(mContext, "请输入手机号码", new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                    return;
                }
                if ("".equals(postCaptcha)) {
                    DialogUtils.showWaring(mContext, "请输入验证码", new DialogUtils.NoticeListener() {
                        @Override
                        public void onConfirm() {
                        }
                    });
                    return;
                }
                // Sends the new number with the code typed by the user; only success is overridden
                // here.
                HttpUtil.changeMobile(mContext, postMobile, postCaptcha, new HttpCallBackImp<String>() {
                    @Override
                    public void success(String result) {
                        super.success(result);
                        // The logout request waits until the user confirms the success dialog.
                        DialogUtils.showSuccess(mContext, new DialogUtils.NoticeListener() {
                            @Override
                            public void onConfirm() {
                                //退出登录
                                HttpUtil.logout(mContext, new HttpCallBackImp<BaseEntity>() {
                                    @Override
                                    public void success(BaseEntity result) {
                                        super.success(result);
                                        // Subscribers are told of the logout first, then the login
                                        // screen opens, then the current activity finishes.
                                        EventBus.getDefault().post(new LogoutEvent());
                                        LoginActivity.forward(mContext);
                                        // Finishing the host activity takes the binding screens
                                        // off the back stack, so Back from the login screen does
                                        // not return here.
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void complete() {
                                        super.complete();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });

    }
}
