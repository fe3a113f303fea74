package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;

import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackEntity;

/**
 * After a QQ login with no phone bound, registers a mobile number (SMS code and password twice)
 * against that QQ openid, then logs the user in. The form and its flow are BindWxRegActivity's;
 * only the layout and the registration call differ.
 */
public class BindQQRegActivity extends BindWxRegActivity {

    public static void forward(Context context, String openid) {
        Intent intent = new Intent(context, BindQQRegActivity.class);
        intent.putExtra("openid", openid);
        // Callers pass the application context, which needs NEW_TASK to start an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_qq_reg;
    }

    @Override
    protected void register(String mobile, String password, String rePassword, String openid, String captcha,
                            HttpCallBackImp<RegMobileCallBackEntity> callBack) {
        HttpUtil.regByMobileWithQQ(this, mobile, password, rePassword, openid, captcha, callBack);
    }
}
