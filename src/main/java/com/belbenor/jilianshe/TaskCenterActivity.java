/*
 * Shows the user's score and virtual money, plus six tasks whose buttons change look and label
 * with status flags from the server. onResume fetches the task state with HttpUtil.getTaskCenter
 * every time the page comes to the front, stores it in mTaskCenter and repaints all buttons in
 * handleData. Most task buttons open other screens. Signing in posts to the server and then
 * reloads. Sharing opens a ShareDialog, and its Tencent result comes back through onActivityResult
 * to mIUiListener. Sign and share taps do nothing until the first load has filled mTaskCenter.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belbenor.jilianshe.dialog.ShareDialog;
import com.belbenor.jilianshe.event.MainActivityChangPageToEvent;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.SignBackEntity;
import com.belbenor.jilianshe.http.entity.TaskCenter;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.DialogUtils;
import com.belbenor.jilianshe.utils.ShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;

public class TaskCenterActivity extends BaseActivity {
	private Context mContext;
	private MyTextView btn_pubquestion;
	private MyTextView btn_question;
	private MyTextView btn_publish;
	private MyTextView btn_comment;
	private MyTextView btn_sign;
	private MyTextView btn_share;
	private TextView score_textview;
	private TextView virtual_money_textview;

	/**
	 * Text colours for a pending task and for a done task, read from resources at the end of
	 * initView and applied in handleData.
	 */
	private int commonBtnCorlor;
	private int unableBtnCorlor;
	private Drawable commonDraw;
	private Drawable unableDraw;

	/**
	 * Last task state from the server. It is null until the first getTaskCenter call succeeds,
	 * which is why sign and share return early on null.
	 */
	private TaskCenter mTaskCenter;

	/**
	 * Static, so it outlives this instance. onResume reads it, shows one dialog with shareMoney
	 * and shareScore, then resets it to false so the dialog appears only once.
	 */
	public static boolean isShowShareSuccessDialog;
	public static String shareMoney;
	public static String shareScore;

	public static void forward(Context context) {
		Intent intent = new Intent(context, TaskCenterActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_center);
		mContext = this;

		setStutaBarTextColorIsBlack(false);

		initView();
	}

	private void initView() {
		score_textview = findViewById(R.id.score_textview);
		virtual_money_textview = findViewById(R.id.virtual_money_textview);

		findViewById(R.id.textview_point).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ProfitActivity.forward(mContext);
			}
		});

		findViewById(R.id.textview_money).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ProfitActivity.forward(mContext);
			}
		});

		btn_pubquestion = findViewById(R.id.btn_pubquestion);
		btn_pubquestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PubQuestionActivity.forward(mContext);
			}
		});

		btn_question = findViewById(R.id.btn_question);
		btn_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				QuestionActivity.forward(mContext);
			}
		});

		btn_publish = findViewById(R.id.btn_publish);
		btn_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PublishActivity.forward(mContext);
			}
		});

		btn_comment = findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A plain EventBus post reaches only subscribers registered at this moment. Page
				// index 1 is posted before MainActivity is started.
				EventBus.getDefault().post(new MainActivityChangPageToEvent(1));
				MainActivity.forward(mContext);
			}
		});

		btn_sign = findViewById(R.id.btn_sign);
		btn_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TaskCenterActivity.this.sign();
			}
		});


		// Built before the share button's listener so that ShareDialog and onActivityResult use
		// the same instance. Only onComplete acts, handing control to ShareUtils.handShareSuccess.
		mIUiListener = new IUiListener() {
			@Override
			public void onComplete(Object o) {
				Log.e("TAG111", "onComplete: o:" + o);
				ShareUtils.handShareSuccess(mContext);
			}

			@Override
			public void onError(UiError uiError) {
				Log.e("TAG111", "onComplete: uiError:" + uiError);
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onWarning(int i) {

			}
		};

		btn_share = findViewById(R.id.btn_share);
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No dialog opens before the first load or once the server reports the share as
				// done.
				if (mTaskCenter == null) return;
				if (mTaskCenter.isShare_status()) return;

				new ShareDialog(mContext, getActivity(), mIUiListener).show(TaskCenterActivity.this.getSupportFragmentManager(), "ShareDialog");
			}
		});


		// Each button gets its own copy of these Drawables as its background.
		commonDraw = getResources().getDrawable(R.drawable.shape_task_center_btn);
		// These four resources must be loaded before handleData runs. onCreate calls initView
		// before onResume starts loadData, so they are set by the time a response arrives.
		unableDraw = getResources().getDrawable(R.drawable.shape_task_center_btn_unable);
		commonBtnCorlor = getResources().getColor(R.color.task_center_text);
		unableBtnCorlor = getResources().getColor(R.color.task_center_text_unable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume. The flag is cleared right after the dialog is shown, so later
		// resumes skip it.
		if (isShowShareSuccessDialog) {
			DialogUtils.showSuccess(mContext, "温馨提示", "分享成功：" + "代币+" + shareMoney + "," + "积分+" + shareScore, new DialogUtils.NoticeListener() {
				@Override
				public void onConfirm() {

				}
			});
			isShowShareSuccessDialog = false;
		}

		// Reloads on every resume, so status changes made on screens opened from here show when
		// the user comes back.
		loadData();
	}

	/**
	 * Assumes mTaskCenter is non-null; it is only called from loadData's success callback. Each of
	 * the six blocks maps one status flag: false gives the common background, colour and an action
	 * label, and true gives the unable background, colour and a done label.
	 */
	private void handleData() {
		score_textview.setText("" + mTaskCenter.getScore());
		virtual_money_textview.setText("" + mTaskCenter.getVirtual_money());

		if (!mTaskCenter.isQd_status()) {
			btn_sign.setBackgroundDrawable(commonDraw.getConstantState().newDrawable());
			btn_sign.setTextColor(commonBtnCorlor);
			btn_sign.setText("去签到");
		} else {
			btn_sign.setBackgroundDrawable(unableDraw.getConstantState().newDrawable());
			btn_sign.setTextColor(unableBtnCorlor);
			btn_sign.setText("已签到");
		}

		if (!mTaskCenter.isComment_status()) {
			btn_comment.setBackgroundDrawable(commonDraw.getConstantState().newDrawable());
			btn_comment.setTextColor(commonBtnCorlor);
			btn_comment.setText("去评论");
		} else {
			btn_comment.setBackgroundDrawable(unableDraw.getConstantState().newDrawable());
			btn_comment.setTextColor(unableBtnCorlor);
			btn_comment.setText("已评论");
		}

		if (!mTaskCenter.isSubposts_status()) {
			btn_publish.setBackgroundDrawable(commonDraw.getConstantState().newDrawable());
			btn_publish.setTextColor(commonBtnCorlor);
			btn_publish.setText("去发布");
		} else {
			btn_publish.setBackgroundDrawable(unableDraw.getConstantState().newDrawable());
			btn_publish.setTextColor(unableBtnCorlor);
			btn_publish.setText("已发布");
		}

		if (!mTaskCenter.isQuestion_status()) {
			btn_question.setBackgroundDrawable(commonDraw.getConstantState().newDrawable());
			btn_question.setTextColor(commonBtnCorlor);
			btn_question.setText("去答题");
		} else {
			btn_question.setBackgroundDrawable(unableDraw.getConstantState().newDrawable());
			btn_question.setTextColor(unableBtnCorlor);
			btn_question.setText("已答题");
		}

		if (!mTaskCenter.isGxdt_status()) {
			btn_pubquestion.setBackgroundDrawable(commonDraw.getConstantState().newDrawable());
			btn_pubquestion.setTextColor(commonBtnCorlor);
			btn_pubquestion.setText("去发布");
		} else {
			btn_pubquestion.setBackgroundDrawable(unableDraw.getConstantState().newDrawable());
			btn_pubquestion.setTextColor(unableBtnCorlor);
			btn_pubquestion.setText("已发布");
		}

		if (!mTaskCenter.isShare_status()) {
			btn_share.setBackgroundDrawable(commonDraw.getConstantState().newDrawable());
			btn_share.setTextColor(commonBtnCorlor);
			btn_share.setText("去分享");
		} else {
			btn_share.setBackgroundDrawable(unableDraw.getConstantState().newDrawable());
			btn_share.setTextColor(unableBtnCorlor);
			btn_share.setText("已分享");
		}
	}

	/**
	 * The guards make a tap do nothing while data is missing or the sign flag is already true. On
	 * success the page reloads and a dialog reports the money and score from the sign response.
	 * complete hides the loading view opened here.
	 */
	private void sign() {
		if (mTaskCenter == null) return;
		if (mTaskCenter.isQd_status()) return;

		showLoading();
		HttpUtil.sign(mContext, new HttpCallBackImp<SignBackEntity>() {
			@Override
			public void success(SignBackEntity data) {
				super.success(data);
				TaskCenterActivity.this.loadData();

				DialogUtils.showSuccess(mContext, "签到", "签到成功：" + "代币+" + data.getMoney() + "," + "积分+" + data.getScore(), new DialogUtils.NoticeListener() {
					@Override
					public void onConfirm() {

					}
				});
			}

			@Override
			public void complete() {
				super.complete();
				TaskCenterActivity.this.hideLoading();
			}

			@Override
			public void login() {
				super.login();
				// A login callback sends the user to LoginActivity and closes this page.
				LoginActivity.forward(mContext);
				finish();
			}
		});
	}

	/**
	 * Each request pairs showLoading here with hideLoading in the complete callback.
	 */
	private void loadData() {
		showLoading();
		HttpUtil.getTaskCenter(mContext, new HttpCallBackImp<TaskCenter>() {
			@Override
			public void success(TaskCenter data) {
				super.success(data);
				mTaskCenter = data;
				handleData();
			}

			@Override
			public void complete() {
				super.complete();
				TaskCenterActivity.this.hideLoading();
			}

			@Override
			public void login() {
				super.login();
				LoginActivity.forward(mContext);
				finish();
			}
		});
	}

	private IUiListener mIUiListener;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Hands the result of the Tencent share activity to the SDK with mIUiListener, which is
		// how onComplete gets called after a share.
		Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
	}
}
