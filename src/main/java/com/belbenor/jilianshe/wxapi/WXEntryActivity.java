package com.belbenor.jilianshe.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belbenor.jilianshe.BaseActivity;
import com.belbenor.jilianshe.BindWxRegActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.config.Config;
import com.belbenor.jilianshe.event.LoginSuccessEvent;
import com.belbenor.jilianshe.event.WXLoginEvent;
import com.belbenor.jilianshe.event.WxLoginFailEntity;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.WXLoginBackEntity;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.utils.ShareUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat opens this screen with its reply. An authorisation reply has its code exchanged with the
 * server: an account with a phone is stored as logged in, a new WeChat account goes on to
 * BindWxRegActivity. A completed share is reported to the server. The screen then closes.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Set just before the authorisation request: 0 by LoginActivity (log in), 1 by SettingActivity
     * (bind WeChat to the signed-in account). Login mode reports back through WXLoginEvent and
     * WxLoginFailEntity, which LoginActivity subscribes to; bind mode shows a toast.
     */
    public static int loginType = 0;

    private Context mContext;

    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        mContext = this;
        mIWXAPI = WXAPIFactory.createWXAPI(this, Config.WX_APPID, false);
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                // finish() comes in the request's complete().
                loginByCode(((SendAuth.Resp) baseResp).code);
                return;
            }
            // A cancel by the user is not an error worth showing.
            if (baseResp.errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
                showFail("微信授权失败");
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                ShareUtils.handShareSuccess(getApplicationContext());
            }
        }
        finish();
    }

    /**
     * The server's reply says whether a phone is bound to this WeChat account. bind_mobile 0 means
     * not yet, so the openid goes to the registration screen. LoginActivity stays open under it in
     * login mode, because it answers that screen's RegSuccessEvent.
     */
    private void loginByCode(String code) {
        showLoading();
        HttpUtil.loginByWxCode(mContext, code, new HttpCallBackImp<WXLoginBackEntity>() {
            @Override
            public void success(WXLoginBackEntity entity) {
                super.success(entity);
                if (entity.getData().getBind_mobile() == 0) {
                    BindWxRegActivity.forward(getApplicationContext(), entity.getData().getThirdinfo().getOpenid());
                    return;
                }
                // Stored before the events are posted, so subscribers find the new token.
                LocalStorageUtils.setToken(getApplicationContext(), entity.getData().getUserinfo().getToken());
                LocalStorageUtils.setMyUserInfo(getApplicationContext(), entity.getData().getUserinfo());
                EventBus.getDefault().post(new LoginSuccessEvent());
                if (loginType == 0) {
                    EventBus.getDefault().post(new WXLoginEvent());
                } else {
                    Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(String msg) {
                super.fail(msg);
                showFail(msg);
            }

            @Override
            public void complete() {
                super.complete();
                hideLoading();
                finish();
            }
        });
    }

    private void showFail(String msg) {
        if (loginType == 0) {
            EventBus.getDefault().post(new WxLoginFailEntity(msg));
        } else {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
