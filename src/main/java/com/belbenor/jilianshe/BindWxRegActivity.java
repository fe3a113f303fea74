/*
 * Registers a phone-number account, binds it to the openid passed in by the launching intent, and
 * then logs the user in. Text watchers copy each of the four inputs into the post* fields. The
 * send-code and register click handlers validate those fields and send them through HttpUtil. A
 * successful code request starts a CountDownTimer, and while that field is non-null no further
 * codes can be requested. A successful registration stores the returned token and user info, posts
 * login and registration events on EventBus, and closes the screen once the success dialog is
 * confirmed.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.belbenor.jilianshe.event.LoginSuccessEvent;
import com.belbenor.jilianshe.event.RegSuccessEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackEntity;
import com.belbenor.jilianshe.http.entity.SmsEntity;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.utils.MyTextWatcher;

import org.greenrobot.eventbus.EventBus;

public class BindWxRegActivity extends BaseActivity {

	private Context mContext;

	public static void forward(Context context, String openid) {
		Intent intent = new Intent(context, BindWxRegActivity.class);
		intent.putExtra("openid", openid);
		// FLAG_ACTIVITY_NEW_TASK lets the caller pass a non-Activity context, such as the
		// application context, to startActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private RegMobileCallBackEntity mRegMobileCallBackEntity;

	private String mOpenid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());

		setStutaBarTextColorIsBlack(true);

		mContext = this;

		// This is null when the intent carries no openid extra; it is passed unchanged to
		// register.
		mOpenid = getIntent().getStringExtra("openid");
		initView();
	}

	private CountDownTimer countDownTimer;
	private View rootview;
	private TextView btn_login;

	private TextView callbackerror;

	private TextView mobile_wrong_textview;
	private TextView btn_sendmsg;

	private AppCompatEditText mobile_edit;
	private AppCompatEditText captcha_edittext;
	private AppCompatEditText password_edit;
	private AppCompatEditText repassword_edit;
	private TextView password_wrong_textview;
	private TextView repassword_wrong_textview;
	private TextView captcha_wrong_textview;

	private void initView() {
		btn_login = findViewById(R.id.btn_login);
		callbackerror = findViewById(R.id.callbackerror);

		mobile_wrong_textview = findViewById(R.id.mobile_wrong_textview);
		btn_sendmsg = findViewById(R.id.btn_sendmsg);
		password_wrong_textview = findViewById(R.id.password_wrong_textview);
		repassword_wrong_textview = findViewById(R.id.repassword_wrong_textview);
		captcha_wrong_textview = findViewById(R.id.captcha_wrong_textview);

		mobile_edit = findViewById(R.id.mobile_edit);
		captcha_edittext = findViewById(R.id.captcha_edittext);
		password_edit = findViewById(R.id.password_edit);
		repassword_edit = findViewById(R.id.repassword_edit);



		rootview = findViewById(R.id.rootview);
		// On each ACTION_DOWN outside the focused view, focus is cleared and the soft keyboard is
		// hidden, so tapping the background dismisses it. Returning true consumes the touch on the
		// root view.
		rootview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					View view = getCurrentFocus();
					//如果不是落在EditText区域，则需要关闭输入法
					if (view != null && !CommonUtils.isViewContainsLocation(view, (int) event.getX(),
							(int) event.getY())) {
						view.clearFocus();
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				}
				return true;
			}
		});

		// These watchers keep the post* fields in step with the inputs. The handlers below read
		// only those fields, so each field stays null until its input is first edited.
		mobile_edit.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				postMobile = s.toString();
			}
		});
		captcha_edittext.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				postCaptcha = s.toString();
			}
		});
		password_edit.addTextChangedListener(new MyTextWatcher() {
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
				postRePassword = s.toString();
			}
		});

		btn_sendmsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A running countdown means a code was already sent, so taps are ignored until
				// onFinish clears the field.
				if (countDownTimer != null) {
					return;
				}

				if (postMobile == null || postMobile.equals("")) {
					mobile_wrong_textview.setText("请输入手机号码");
					mobile_wrong_textview.setVisibility(View.VISIBLE);
					return;
				}

				mobile_wrong_textview.setVisibility(View.GONE);


				showLoading();
				sendSms();
			}
		});


		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regWithWx();
			}
		});
	}

	/**
	 * This needs postMobile to be non-empty, which the send button checks before calling it; the
	 * empty string is passed as the second argument as it stands.
	 */
	private void sendSms() {
		HttpUtil.sendSms(mContext, postMobile, "", new HttpCallBackImp<SmsEntity>() {
			@Override
			public void success(SmsEntity data) {
				super.success(data);
				// Rest_time is in seconds. For 60, the timer runs 60000 ms with a tick every 1000
				// ms, and each tick shows the whole seconds left by integer division, so 59400 ms
				// shows 59秒.
				countDownTimer = new CountDownTimer(data.getData().getRest_time() * 1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						int s = (int) (millisUntilFinished / 1000);
						btn_sendmsg.setText(s + "秒");
					}

					@Override
					public void onFinish() {
						// Setting the field back to null lets the send button's guard accept the
						// next tap.
						countDownTimer = null;
						btn_sendmsg.setText("重新获取验证码");
					}
				}.start();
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
				// hideLoading runs in complete rather than in success or fail, which closes the
				// spinner opened by the click handler.
				hideLoading();
			}
		});
	}

	/**
	 * These hold the latest text of each input, written by the watchers in initView.
	 */
	private String postMobile;
	private String postCaptcha;
	private String postPassword;
	private String postRePassword;

	/**
	 * Checks mobile, captcha, password and repeat password in that order and stops at the first
	 * empty one, showing only that error. Earlier error labels keep their state until all four
	 * checks pass, and then every label is hidden. The two passwords are not compared here; both
	 * are passed to register.
	 */
	private void regWithWx() {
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

		if (postPassword == null || postPassword.equals("")) {
			password_wrong_textview.setText("请输入密码");
			password_wrong_textview.setVisibility(View.VISIBLE);
			return;
		}

		if (postRePassword == null || postRePassword.equals("")) {
			repassword_wrong_textview.setText("请输入重复密码");
			repassword_wrong_textview.setVisibility(View.VISIBLE);
			return;
		}

		callbackerror.setVisibility(View.GONE);

		mobile_wrong_textview.setVisibility(View.GONE);
		captcha_wrong_textview.setVisibility(View.GONE);
		password_wrong_textview.setVisibility(View.GONE);
		repassword_wrong_textview.setVisibility(View.GONE);

		showLoading();

		register(postMobile, postPassword, postRePassword,mOpenid,postCaptcha,new HttpCallBackImp<RegMobileCallBackEntity>() {
			@Override
			public void success(RegMobileCallBackEntity data) {
				super.success(data);
				// This must be stored before loginSuccess runs, because loginSuccess reads the
				// token and user info from this field.
				mRegMobileCallBackEntity = data;
				loginSuccess();
				EventBus.getDefault().post(new RegSuccessEvent());
				DialogUtils.showSuccess(mContext, new DialogUtils.NoticeListener() {
					@Override
					public void onConfirm() {
						finish();
					}
				});
			}

			@Override
			public void complete() {
				super.complete();

				hideLoading();
			}

			@Override
			public void fail(String msg) {
				super.fail(msg);

				callbackerror.setText(msg);
				callbackerror.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The screen's layout. BindQQRegActivity gives its own.
	 */
	protected int getLayoutId() {
		return R.layout.activity_bind_wx_reg;
	}

	/**
	 * Registers the mobile against the WeChat openid. BindQQRegActivity sends it for a QQ openid.
	 */
	protected void register(String mobile, String password, String rePassword, String openid, String captcha,
			HttpCallBackImp<RegMobileCallBackEntity> callBack) {
		HttpUtil.regByMobileWithWx(mContext, mobile, password, rePassword, openid, captcha, callBack);
	}

	/**
	 * The token and user info are saved before LoginSuccessEvent is posted, so subscribers
	 * reacting to the event can read them from LocalStorageUtils.
	 */
	private void loginSuccess() {
		LocalStorageUtils.setToken(mContext, mRegMobileCallBackEntity.getUserinfo().getToken());
		LocalStorageUtils.setMyUserInfo(mContext, mRegMobileCallBackEntity.getUserinfo());
		EventBus.getDefault().post(new LoginSuccessEvent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelling the timer stops further ticks from writing to btn_sendmsg after the activity
		// is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
}
