/*
 * Decides where the app goes at launch: it applies the stored dark-theme and font-scale settings,
 * then either asks for privacy consent or forwards straight to MainActivity and closes itself.
 * Consent is recorded through LocalStorageUtils only when the dialog is confirmed, so a cancelled
 * dialog closes the screen and the dialog appears again on the next launch. A second flow fetches
 * a server splash image, shows it and runs a seconds countdown; when the countdown ends, or the
 * skip button is pressed, MainActivity opens.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.belbenor.jilianshe.config.PrivacyDialog;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.utils.FontSizeUtil;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.utils.UiManager;

public class SplashActivity extends BaseActivity {

    private Context mContext;
    private ImageView splash_img;
    private TextView timer_text;
    private View btn_off;
    /**
     * Countdown length in milliseconds; 5 seconds until a server response replaces it.
     */
    private long delayTime = 5*1000;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView, so these settings are in place when the layout is
        // inflated.
        UiManager.toggleDarkTheme(LocalStorageUtils.checkIsDarkTheme(this));
        FontSizeUtil.setFontScale(this,LocalStorageUtils.getFontScale(this));
        setContentView(R.layout.activity_splash);
        mContext = this;
        // A stored value of 0 means consent has not yet been given.
        if (LocalStorageUtils.getIsAllowPrivacy(this) == 0f) {
            new PrivacyDialog(mContext, new PrivacyDialog.Listener() {
                @Override
                public void onConfirm() {
                    MainActivity.forward(mContext);
                    LocalStorageUtils.setAllowPrivacy(mContext);
                    finish();
                }
                @Override
                public void onCancel() {
                    finish();
                }
            }).show();
        } else {
            MainActivity.forward(mContext);
            finish();
        }

    }





    private void initCustomSplash() {
        splash_img = (ImageView)findViewById(R.id.splash_img);
        timer_text = (TextView)findViewById(R.id.timer_text);
        btn_off = findViewById(R.id.btn_off);
        btn_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling the timer keeps onFinish from forwarding a second time after the
                // skip.
                if(countDownTimer != null){
                    countDownTimer.cancel();
                }
                MainActivity.forward(mContext);
                finish();
            }
        });
        getServerData();

    }

    private void countDown(){
        countDownTimer = new CountDownTimer(delayTime,1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates the remaining milliseconds, so 4,999 ms shows as
                // "4s".
                int value = (int) (l/1000);
                timer_text.setText(value+"s");
            }

            @Override
            public void onFinish() {
                MainActivity.forward(mContext);
                finish();
            }
        }.start();
    }

    private void getServerData() {
        HttpUtil.getSplashImg(mContext, new HttpCallBackImp<String>() {
            @Override
            public void success(String jsonString) {
                super.success(jsonString);
                JSONObject jsonObject = JSONObject.parseObject(jsonString);
                String image = jsonObject.getJSONObject("data").getString("image");
                // The server gives the duration in seconds, for example 3, which becomes 3,000 ms
                // before countDown reads it.
                delayTime = jsonObject.getJSONObject("data").getIntValue("time");
                delayTime = delayTime *1000;
                // The response can arrive after the screen has closed; in that case the image load
                // and the timer are skipped.
                if(!getActivity().isDestroyed()){
                    Glide.with(mContext).load(image).into(splash_img);
                    countDown();
                }

            }
        });
    }

}
