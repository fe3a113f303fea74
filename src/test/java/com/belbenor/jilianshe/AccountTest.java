package com.belbenor.jilianshe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.jilianshe.dialog.NoticeDialog;
import com.belbenor.jilianshe.event.LoginSuccessEvent;
import com.belbenor.jilianshe.fragment.MainMyFragment;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackEntity;
import com.belbenor.jilianshe.http.entity.SmsEntity;
import com.belbenor.jilianshe.http.entity.UserIndex;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.wxapi.WXEntryActivity;
import com.google.android.material.tabs.TabLayout;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The account jobs from the program's start: the launcher, the privacy dialog and MainActivity's my
 * page, whose log-in entry and settings lead to the account screens, against the stand-in server.
 * Each test registers its own accounts through the app's calls, so the seed users stay as they are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.tencent.mm.opensdk")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    private static final StubServer SERVER = TestServer.SERVER;
    private static final String PW = "123456";
    private static int nextMobile = 10000000 + (int) (System.nanoTime() % 80000000L);

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<ActivityController<LoginActivity>> loginScreens = new ArrayList<>();

    /**
     * A log-in screen stays subscribed to EventBus until it is destroyed, which Android does to a
     * finished screen and Robolectric leaves to the test; a left one would answer later tests'
     * registrations with its interests dialog.
     */
    @After
    public void destroyLoginScreens() {
        for (ActivityController<LoginActivity> screen : loginScreens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    // ---- jobs -------------------------------------------------------------------------------

    @Test
    public void loginBySmsCodeThenInterestsRefreshesThePages() throws Exception {
        String mobile = newAccount();
        MainActivity main = startApp();
        View my = myPage(main);
        assertEquals(View.VISIBLE, my.findViewById(R.id.login_container).getVisibility());
        my.findViewById(R.id.login_container).performClick();
        LoginActivity login = startedLogin().get();

        type(login, R.id.mobile_edit, mobile);
        login.findViewById(R.id.btn_sendmsg).performClick();
        TestServer.waitFor(() -> SERVER.smsCode(mobile, "") != null);
        type(login, R.id.captcha_edittext, SERVER.smsCode(mobile, ""));
        login.findViewById(R.id.agree_radio).performClick();
        TestServer.screenshot(login, "account_login_code");
        login.findViewById(R.id.btn_login).performClick();

        DialogFragment interests = dialogFragment(login, "LoginCateDialogFragment");
        RecyclerView tags = interests.requireView().findViewById(R.id.list_view);
        TestServer.waitFor(() -> tags.getAdapter().getItemCount() > 0);
        tag(tags, "Xbox").performClick();
        shot(interests.requireDialog(), "account_login_interests");
        interests.requireView().findViewById(R.id.btn_confirm).performClick();
        TestServer.waitFor(login::isFinishing);

        TextView nickname = my.findViewById(R.id.nickname_textview);
        TestServer.waitFor(() -> nickname.getText().toString().equals("玩家" + mobile.substring(7)));
        assertEquals(View.GONE, my.findViewById(R.id.login_container).getVisibility());
        assertFalse(LocalStorageUtils.getToken(ctx).isEmpty());
        assertEquals(1, await((HttpCallBackImp<UserIndex> cb) -> HttpUtil.getUserIndex(ctx, cb)).getFollow_cate_num());
        TestServer.screenshot(main, "account_logged_in");
    }

    @Test
    public void loginByPasswordAfterAnEmptyMobileIsRefused() {
        String mobile = newAccount();
        MainActivity main = startApp();
        View my = myPage(main);
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.btn_login_type1).performClick();

        login.findViewById(R.id.btn_login).performClick();
        TextView mobileWrong = login.findViewById(R.id.mobile_wrong_textview_1);
        assertEquals(View.VISIBLE, mobileWrong.getVisibility());
        assertEquals("请输入手机号码", mobileWrong.getText().toString());
        assertTrue(LocalStorageUtils.getToken(ctx).isEmpty());

        type(login, R.id.mobile_edit_1, mobile);
        type(login, R.id.password_edit_1, PW);
        login.findViewById(R.id.agree_radio).performClick();
        login.findViewById(R.id.btn_login).performClick();
        dialogFragment(login, "LoginCateDialogFragment").requireView().findViewById(R.id.btn_skip).performClick();
        TestServer.waitFor(login::isFinishing);
        TextView nickname = my.findViewById(R.id.nickname_textview);
        TestServer.waitFor(() -> nickname.getText().toString().equals("玩家" + mobile.substring(7)));
    }

    /** LoginActivity's two links opened each other's page; they must agree with RegActivity's. */
    @Test
    public void privacyAndAgreementLinksOpenTheirPages() throws Exception {
        LoginActivity login = openLogin(startApp());
        login.findViewById(R.id.btn_privacy).performClick();
        assertEquals("隐私政策", pageTitle(TestServer.started(SinglePageActivity.class)));
        login.findViewById(R.id.btn_policy).performClick();
        SinglePageActivity policy = TestServer.started(SinglePageActivity.class);
        assertEquals("用户协议", pageTitle(policy));
        TestServer.screenshot(policy, "account_policy_page");

        login.findViewById(R.id.btn_reg).performClick();
        RegActivity reg = TestServer.started(RegActivity.class);
        reg.findViewById(R.id.btn_privacy).performClick();
        assertEquals("隐私政策", pageTitle(TestServer.started(SinglePageActivity.class)));
    }

    @Test
    public void registerThenInterestsThenMainActivity() throws Exception {
        MainActivity main = startApp();
        View my = myPage(main);
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.btn_reg).performClick();
        assertTrue(login.isFinishing());
        RegActivity reg = TestServer.started(RegActivity.class);

        String mobile = nextMobile();
        type(reg, R.id.mobile_edit, mobile);
        type(reg, R.id.passsword_edit, PW);
        type(reg, R.id.repassword_edit, PW);
        reg.findViewById(R.id.btn_sendmsg).performClick();
        TestServer.waitFor(() -> SERVER.smsCode(mobile, "register") != null);
        type(reg, R.id.captcha_edittext, SERVER.smsCode(mobile, "register"));
        reg.findViewById(R.id.agree_radio).performClick();
        TestServer.screenshot(reg, "account_register");
        reg.findViewById(R.id.btn_reg).performClick();

        DialogFragment interests = dialogFragment(reg, "LoginCateDialogFragment");
        RecyclerView tags = interests.requireView().findViewById(R.id.list_view);
        TestServer.waitFor(() -> tags.getAdapter().getItemCount() > 0);
        tag(tags, "PC").performClick();
        interests.requireView().findViewById(R.id.btn_confirm).performClick();
        TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        TestServer.started(MainActivity.class);

        // The pages already open hear of the new session, as after a log-in.
        TextView nickname = my.findViewById(R.id.nickname_textview);
        TestServer.waitFor(() -> nickname.getText().toString().equals("玩家" + mobile.substring(7)));
        assertEquals(mobile, LocalStorageUtils.getMyUserInfo(ctx).getMobile());
        assertEquals(1, await((HttpCallBackImp<UserIndex> cb) -> HttpUtil.getUserIndex(ctx, cb)).getFollow_cate_num());
    }

    @Test
    public void resetPasswordBySmsCode() throws Exception {
        String mobile = newAccount();
        LoginActivity login = openLogin(startApp());
        login.findViewById(R.id.btn_resetpassword).performClick();
        ForgetPasswordActivity reset = TestServer.started(ForgetPasswordActivity.class);

        type(reset, R.id.edit_phone, mobile);
        reset.findViewById(R.id.btn_captcha).performClick();
        TestServer.waitFor(() -> SERVER.smsCode(mobile, "resetpwd") != null);
        type(reset, R.id.edit_captcha, SERVER.smsCode(mobile, "resetpwd"));
        type(reset, R.id.edit_password, "654321");
        type(reset, R.id.edit_repassword, "654321");
        TestServer.screenshot(reset, "account_reset_password");
        Dialog before = ShadowDialog.getLatestDialog();
        reset.findViewById(R.id.btn_confirm).performClick();
        newDialog(before).findViewById(R.id.btn_confirm).performClick();
        TestServer.waitFor(reset::isFinishing);

        assertNull(await((HttpCallBackImp<RegMobileCallBackEntity> cb) -> HttpUtil.loginByPassword(ctx, mobile, PW, cb)));
        TestServer.login(mobile, "654321");
        assertEquals(mobile, LocalStorageUtils.getMyUserInfo(ctx).getMobile());
    }

    @Test
    public void qqLoginOfANewAccountBindsAMobile() throws Exception {
        MainActivity main = startApp();
        View my = myPage(main);
        myPage(main).findViewById(R.id.login_container).performClick();
        ActivityController<LoginActivity> login = startedLogin();
        login.get().findViewById(R.id.agree_radio).performClick();
        login.get().findViewById(R.id.img_qq).performClick();

        BindQQRegActivity bind = waitStarted(BindQQRegActivity.class);
        assertTrue(login.get().isFinishing());
        // Android destroys the finished log-in screen; Robolectric leaves that to the test.
        login.pause().stop().destroy();
        assertTrue(bind.getIntent().getStringExtra("openid").startsWith("qq_"));
        String mobile = nextMobile();
        fillBindForm(bind, mobile);
        TestServer.screenshot(bind, "account_bind_qq");
        Dialog before = ShadowDialog.getLatestDialog();
        bind.findViewById(R.id.btn_login).performClick();
        newDialog(before).findViewById(R.id.btn_confirm).performClick();
        assertTrue(bind.isFinishing());

        TextView nickname = my.findViewById(R.id.nickname_textview);
        TestServer.waitFor(() -> nickname.getText().toString().equals("玩家" + mobile.substring(7)));
        assertEquals(mobile, LocalStorageUtils.getMyUserInfo(ctx).getMobile());
    }

    @Test
    public void wechatLoginOfANewAccountBindsAMobileThenLogsInAgain() throws Exception {
        MainActivity main = startApp();
        View my = myPage(main);
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.agree_radio).performClick();
        WXEntryActivity.loginType = 1;
        login.findViewById(R.id.img_wx).performClick();
        assertEquals(0, WXEntryActivity.loginType);

        // WeChat's part: it opens the app's WXEntryActivity with the authorisation's answer.
        String code = "wx-code-" + nextMobile();
        WXEntryActivity entry = wechatAnswers(code);
        BindWxRegActivity bind = waitStarted(BindWxRegActivity.class);
        assertTrue(entry.isFinishing());
        assertTrue(bind.getIntent().getStringExtra("openid").startsWith("wechat_"));
        String mobile = nextMobile();
        fillBindForm(bind, mobile);
        bind.findViewById(R.id.btn_login).performClick();
        // The log-in screen under it answers the registration with the interests.
        dialogFragment(login, "LoginCateDialogFragment").requireView().findViewById(R.id.btn_skip).performClick();
        assertTrue(login.isFinishing());
        TextView nickname = my.findViewById(R.id.nickname_textview);
        TestServer.waitFor(() -> nickname.getText().toString().equals("玩家" + mobile.substring(7)));
        int userId = LocalStorageUtils.getMyUserInfo(ctx).getUser_id();
        String firstToken = LocalStorageUtils.getToken(ctx);

        // The same WeChat account again: now bound, it logs straight in.
        LoginActivity.forward(main);
        LoginActivity again = startedLogin().get();
        again.findViewById(R.id.agree_radio).performClick();
        again.findViewById(R.id.img_wx).performClick();
        wechatAnswers(code);
        TestServer.waitFor(again::isFinishing);
        assertEquals(userId, LocalStorageUtils.getMyUserInfo(ctx).getUser_id());
        assertFalse(firstToken.equals(LocalStorageUtils.getToken(ctx)));
    }

    @Test
    public void logOutThenDeleteTheAccount() throws Exception {
        String mobile = newAccount();
        TestServer.login(mobile, PW);
        MainActivity main = startApp();
        View my = myPage(main);
        TextView nickname = my.findViewById(R.id.nickname_textview);
        TestServer.waitFor(() -> nickname.getText().length() > 0);

        my.findViewById(R.id.btn_setting).performClick();
        SettingActivity setting = TestServer.started(SettingActivity.class);
        setting.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_textview).performClick();
        TestServer.waitFor(setting::isFinishing);
        assertEquals("", LocalStorageUtils.getToken(ctx));
        assertFalse(LocalStorageUtils.isLogin(ctx));
        TestServer.waitFor(() -> my.findViewById(R.id.login_container).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, my.findViewById(R.id.user_box).getVisibility());
        TestServer.screenshot(main, "account_logged_out");

        TestServer.login(mobile, PW);
        EventBus.getDefault().post(new LoginSuccessEvent());
        TestServer.waitFor(() -> my.findViewById(R.id.user_box).getVisibility() == View.VISIBLE);
        my.findViewById(R.id.btn_setting).performClick();
        SettingActivity again = TestServer.started(SettingActivity.class);
        again.findViewById(R.id.btn_logoff).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_textview).performClick();
        TestServer.waitFor(again::isFinishing);
        assertEquals("", LocalStorageUtils.getToken(ctx));
        TestServer.waitFor(() -> my.findViewById(R.id.login_container).getVisibility() == View.VISIBLE);
        // The account is gone on the server: its number and password no longer log in.
        assertNull(await((HttpCallBackImp<RegMobileCallBackEntity> cb) -> HttpUtil.loginByPassword(ctx, mobile, PW, cb)));
    }

    @Test
    public void bindANewPhoneThenLogInAgain() throws Exception {
        String mobile = newAccount();
        TestServer.login(mobile, PW);
        MainActivity main = startApp();
        View my = myPage(main);
        TestServer.waitFor(() -> my.findViewById(R.id.user_box).getVisibility() == View.VISIBLE);
        my.findViewById(R.id.btn_setting).performClick();
        SettingActivity setting = TestServer.started(SettingActivity.class);
        setting.findViewById(R.id.btn_bind_phone).performClick();
        BindNewsPhoneActivity bind = TestServer.started(BindNewsPhoneActivity.class);
        assertEquals(mobile, ((TextView) bind.findViewById(R.id.current_mobile_textview)).getText().toString());

        String newMobile = nextMobile();
        type(bind, R.id.edit_phone, newMobile);
        bind.findViewById(R.id.btn_captcha).performClick();
        TestServer.waitFor(() -> SERVER.smsCode(newMobile, "changemobile") != null);
        type(bind, R.id.edit_captcha, SERVER.smsCode(newMobile, "changemobile"));
        TestServer.screenshot(bind, "account_bind_new_phone");
        Dialog before = ShadowDialog.getLatestDialog();
        bind.findViewById(R.id.btn_confirm).performClick();
        newDialog(before).findViewById(R.id.btn_confirm).performClick();
        TestServer.waitFor(bind::isFinishing);

        startedLogin();
        assertFalse(LocalStorageUtils.isLogin(ctx));
        TestServer.waitFor(() -> my.findViewById(R.id.login_container).getVisibility() == View.VISIBLE);
        TestServer.login(newMobile, PW);
        assertEquals(newMobile, LocalStorageUtils.getMyUserInfo(ctx).getMobile());
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static String nextMobile() {
        return "135" + (nextMobile++);
    }

    /** Registers an account through the app's calls, leaving the app logged out; returns its mobile. */
    private String newAccount() {
        String mobile = nextMobile();
        await((HttpCallBackImp<SmsEntity> cb) -> HttpUtil.sendSms(ctx, mobile, "register", cb));
        String code = SERVER.smsCode(mobile, "register");
        assertNotNull(await((HttpCallBackImp<RegMobileCallBackEntity> cb) -> HttpUtil.regByMobile(ctx, mobile, PW, PW, code, cb)));
        return mobile;
    }

    /** The launcher, the privacy dialog confirmed, then MainActivity with its my page shown. */
    private MainActivity startApp() {
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_textview).performClick();
        MainActivity main = TestServer.started(MainActivity.class);
        bottomTabs(main).getTabAt(4).select();
        settle();
        return main;
    }

    /** MainActivity's bottom tab bar (the news and community pages hold tab bars with the same id). */
    private static TabLayout bottomTabs(MainActivity main) {
        ViewGroup column = (ViewGroup) main.findViewById(R.id.view_pager2).getParent();
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i) instanceof TabLayout) {
                return (TabLayout) column.getChildAt(i);
            }
        }
        throw new AssertionError("no tab bar");
    }

    /** The log-in screen, from the logged-out my page's entry. */
    private LoginActivity openLogin(MainActivity main) {
        myPage(main).findViewById(R.id.login_container).performClick();
        return startedLogin().get();
    }

    /** Builds the log-in screen the app has just started, to be destroyed after the test. */
    private ActivityController<LoginActivity> startedLogin() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        loginScreens.add(screen);
        return screen;
    }

    /** The my page's view (its request for the logged-in user is sent when it is shown). */
    private static View myPage(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainMyFragment) {
                settle();
                return f.requireView();
            }
        }
        throw new AssertionError("no my page");
    }

    /** Lets posted work, animations and layout passes run. */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The notice dialog the app shows after before, once it is up. */
    private static Dialog newDialog(Dialog before) {
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills BindWxRegActivity's form (also BindQQRegActivity's) with an SMS code the server sent. */
    private static void fillBindForm(Activity bind, String mobile) {
        type(bind, R.id.mobile_edit, mobile);
        bind.findViewById(R.id.btn_sendmsg).performClick();
        TestServer.waitFor(() -> SERVER.smsCode(mobile, "") != null);
        type(bind, R.id.captcha_edittext, SERVER.smsCode(mobile, ""));
        type(bind, R.id.password_edit, PW);
        type(bind, R.id.repassword_edit, PW);
    }

    /** The dialog fragment shown under tag, once it is on screen. */
    private static DialogFragment dialogFragment(FragmentActivity activity, String tag) {
        DialogFragment[] found = new DialogFragment[1];
        TestServer.waitFor(() -> {
            found[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return found[0] != null && found[0].getView() != null;
        });
        return found[0];
    }

    /** The interest tag cell that reads name. */
    private static View tag(RecyclerView tags, String name) {
        TestServer.waitFor(() -> true);
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView cell = tags.getChildAt(i).findViewById(R.id.text_view);
            if (name.equals(cell.getText().toString())) {
                return cell;
            }
        }
        throw new AssertionError("no tag " + name);
    }

    private static String pageTitle(SinglePageActivity page) {
        TextView title = page.findViewById(R.id.header_title);
        TestServer.waitFor(() -> title.getText().length() > 0);
        return title.getText().toString();
    }

    /** Waits for the app to start an activity of this type, then builds it. */
    private static <T extends Activity> T waitStarted(Class<T> type) {
        TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return TestServer.started(type);
    }

    /**
     * Plays the WeChat app after the user agreed: it opens WXEntryActivity with a SendAuth answer
     * carrying code, marked as coming from WeChat the way the SDK's handleIntent checks it.
     */
    private WXEntryActivity wechatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "wechat_login";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(ctx, WXEntryActivity.class);
        intent.putExtras(extras);
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        intent.putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT);
        intent.putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm");
        intent.putExtra(ConstantsAPI.CHECK_SUM,
                com.tencent.mm.opensdk.channel.a.b.a(null, Build.SDK_INT, "com.tencent.mm"));
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /** Runs one HttpUtil request to its end; returns what success got, or null. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Consumer<HttpCallBackImp<T>> request) {
        Object[] got = new Object[1];
        boolean[] done = new boolean[1];
        request.accept(new HttpCallBackImp<T>() {
            @Override
            public void success(T data) {
                got[0] = data;
            }

            @Override
            public void complete() {
                done[0] = true;
            }
        });
        TestServer.waitFor(() -> done[0]);
        return (T) got[0];
    }

    /** Draws a dialog's window into target/screens/NAME.png. */
    private static void shot(Dialog dialog, String name) throws Exception {
        View root = dialog.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
