/*
 * Drives the account flows through the real screens under Robolectric. Each test opens
 * MainActivity on its my page through TestServer and clicks through log-in, registration, password
 * reset, QQ and WeChat binding, and settings. SMS codes are read back from the shared SERVER.
 * Server-side results, such as followed categories or a password that no longer works, are checked
 * through direct HttpUtil calls wrapped by await. Log-in screens are built by startedLogin and
 * collected in loginScreens so that destroyLoginScreens can take them down after every test.
 */
package com.belbenor.jilianshe;

import static com.belbenor.jilianshe.TestServer.await;
import static com.belbenor.jilianshe.TestServer.dialogFragment;
import static com.belbenor.jilianshe.TestServer.fragment;
import static com.belbenor.jilianshe.TestServer.newNotice;
import static com.belbenor.jilianshe.TestServer.nextMobile;
import static com.belbenor.jilianshe.TestServer.nextStarted;
import static com.belbenor.jilianshe.TestServer.registerAccount;
import static com.belbenor.jilianshe.TestServer.settle;
import static com.belbenor.jilianshe.TestServer.startAppOnMyPage;
import static com.belbenor.jilianshe.TestServer.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.jilianshe.event.LoginSuccessEvent;
import com.belbenor.jilianshe.fragment.MainMyFragment;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackEntity;
import com.belbenor.jilianshe.http.entity.UserIndex;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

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
    /**
     * One server for all tests in the run; smsCode(mobile, purpose) reads back the code it sent,
     * with purpose "" for log-in and binding, "register", "resetpwd" or "changemobile".
     */
    private static final StubServer SERVER = TestServer.SERVER;
    /**
     * Every account here is registered with this password; resetPasswordBySmsCode changes only its
     * own account's to 654321.
     */
    private static final String PW = "123456";
    private static final String MOBILE_PREFIX = "135";

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Every log-in screen built by startedLogin, kept so it can be destroyed once the test ends.
     */
    private final List<ActivityController<LoginActivity>> loginScreens = new ArrayList<>();

    /**
     * A log-in screen stays subscribed to EventBus until it is destroyed, which Android does to a
     * finished screen and Robolectric leaves to the test; a left one would answer later tests'
     * registrations with its interests dialog.
     */
    @After
    public void destroyLoginScreens() {
        // A screen a test has already destroyed itself is skipped, so each is destroyed once.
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
        MainActivity main = startAppOnMyPage();
        View my = myPage(main);
        // Logged out, the my page shows its log-in entry; the end of the test checks it is GONE.
        assertEquals(View.VISIBLE, my.findViewById(R.id.login_container).getVisibility());
        my.findViewById(R.id.login_container).performClick();
        LoginActivity login = startedLogin().get();

        type(login, R.id.mobile_edit, mobile);
        login.findViewById(R.id.btn_sendmsg).performClick();
        // The code arrives asynchronously, so wait until the server holds one for this number
        // under the empty purpose log-in uses.
        TestServer.waitFor(() -> SERVER.smsCode(mobile, "") != null);
        type(login, R.id.captcha_edittext, SERVER.smsCode(mobile, ""));
        login.findViewById(R.id.agree_radio).performClick();
        TestServer.screenshot(login, "account_login_code");
        login.findViewById(R.id.btn_login).performClick();

        // A log-in answers with the interests dialog over the log-in screen; confirming it
        // finishes LoginActivity.
        DialogFragment interests = dialogFragment(login, "LoginCateDialogFragment");
        RecyclerView tags = interests.requireView().findViewById(R.id.list_view);
        TestServer.waitFor(() -> tags.getAdapter().getItemCount() > 0);
        tag(tags, "Xbox").performClick();
        TestServer.frame();
        TestServer.screenshot(interests.requireDialog().getWindow(), "account_login_interests");
        interests.requireView().findViewById(R.id.btn_confirm).performClick();
        TestServer.waitFor(login::isFinishing);

        TextView nickname = my.findViewById(R.id.nickname_textview);
        // The default nickname is 玩家 followed by the number's last four digits: for an 11-digit
        // number ending in 5678, substring(7) gives 5678.
        TestServer.waitFor(() -> nickname.getText().toString().equals("玩家" + mobile.substring(7)));
        assertEquals(View.GONE, my.findViewById(R.id.login_container).getVisibility());
        assertFalse(LocalStorageUtils.getToken(ctx).isEmpty());
        // One tag was picked before confirming, so the server must now report exactly one followed
        // category.
        assertEquals(1, await((HttpCallBackImp<UserIndex> cb) -> HttpUtil.getUserIndex(ctx, cb)).getFollow_cate_num());
        TestServer.screenshot(main, "account_logged_in");
    }

    @Test
    public void loginByPasswordAfterAnEmptyMobileIsRefused() {
        String mobile = newAccount();
        MainActivity main = startAppOnMyPage();
        View my = myPage(main);
        LoginActivity login = openLogin(main);
        // btn_login_type1 switches to the password form, whose fields carry the _1 suffix.
        login.findViewById(R.id.btn_login_type1).performClick();

        // With the mobile left empty the log-in is refused before any request: the error shows
        // under the field and no token is stored.
        login.findViewById(R.id.btn_login).performClick();
        TextView mobileWrong = login.findViewById(R.id.mobile_wrong_textview_1);
        assertEquals(View.VISIBLE, mobileWrong.getVisibility());
        assertEquals("请输入手机号码", mobileWrong.getText().toString());
        assertTrue(LocalStorageUtils.getToken(ctx).isEmpty());

        type(login, R.id.mobile_edit_1, mobile);
        type(login, R.id.password_edit_1, PW);
        login.findViewById(R.id.agree_radio).performClick();
        login.findViewById(R.id.btn_login).performClick();
        // Skip closes the interests dialog without following anything, and the log-in screen still
        // finishes.
        dialogFragment(login, "LoginCateDialogFragment").requireView().findViewById(R.id.btn_skip).performClick();
        TestServer.waitFor(login::isFinishing);
        TextView nickname = my.findViewById(R.id.nickname_textview);
        TestServer.waitFor(() -> nickname.getText().toString().equals("玩家" + mobile.substring(7)));
    }

    /** LoginActivity's two links opened each other's page; they must agree with RegActivity's. */
    @Test
    public void privacyAndAgreementLinksOpenTheirPages() throws Exception {
        LoginActivity login = openLogin(startAppOnMyPage());
        login.findViewById(R.id.btn_privacy).performClick();
        assertEquals("隐私政策", pageTitle(TestServer.started(SinglePageActivity.class)));
        login.findViewById(R.id.btn_policy).performClick();
        SinglePageActivity policy = TestServer.started(SinglePageActivity.class);
        assertEquals("用户协议", pageTitle(policy));
        TestServer.screenshot(policy, "account_policy_page");

        // The registration screen's privacy link must reach the same page as the log-in screen's.
        login.findViewById(R.id.btn_reg).performClick();
        RegActivity reg = TestServer.started(RegActivity.class);
        reg.findViewById(R.id.btn_privacy).performClick();
        assertEquals("隐私政策", pageTitle(TestServer.started(SinglePageActivity.class)));
    }

    @Test
    public void registerThenInterestsThenMainActivity() throws Exception {
        MainActivity main = startAppOnMyPage();
        View my = myPage(main);
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.btn_reg).performClick();
        // Going to registration finishes the log-in screen, so RegActivity itself shows the
        // interests dialog afterwards.
        assertTrue(login.isFinishing());
        RegActivity reg = TestServer.started(RegActivity.class);

        String mobile = nextMobile(MOBILE_PREFIX);
        type(reg, R.id.mobile_edit, mobile);
        type(reg, R.id.passsword_edit, PW);
        type(reg, R.id.repassword_edit, PW);
        reg.findViewById(R.id.btn_sendmsg).performClick();
        // Registration codes are kept under the "register" purpose, not the empty one log-in uses.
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
        // Confirming the interests after registration starts a fresh MainActivity.
        waitStarted(MainActivity.class);

        // The pages already open hear of the new session, as after a log-in.
        TextView nickname = my.findViewById(R.id.nickname_textview);
        TestServer.waitFor(() -> nickname.getText().toString().equals("玩家" + mobile.substring(7)));
        // The stored user must be the newly registered number, not a seed account.
        assertEquals(mobile, LocalStorageUtils.getMyUserInfo(ctx).getMobile());
        assertEquals(1, await((HttpCallBackImp<UserIndex> cb) -> HttpUtil.getUserIndex(ctx, cb)).getFollow_cate_num());
    }

    @Test
    public void resetPasswordBySmsCode() throws Exception {
        String mobile = newAccount();
        LoginActivity login = openLogin(startAppOnMyPage());
        login.findViewById(R.id.btn_resetpassword).performClick();
        ForgetPasswordActivity reset = TestServer.started(ForgetPasswordActivity.class);

        type(reset, R.id.edit_phone, mobile);
        // Reset codes are requested from this screen and stored under "resetpwd".
        reset.findViewById(R.id.btn_captcha).performClick();
        TestServer.waitFor(() -> SERVER.smsCode(mobile, "resetpwd") != null);
        type(reset, R.id.edit_captcha, SERVER.smsCode(mobile, "resetpwd"));
        type(reset, R.id.edit_password, "654321");
        type(reset, R.id.edit_repassword, "654321");
        TestServer.screenshot(reset, "account_reset_password");
        // The dialog shown before the click is kept so newNotice can find the notice this click
        // opens.
        Dialog before = ShadowDialog.getLatestDialog();
        reset.findViewById(R.id.btn_confirm).performClick();
        newNotice(before).findViewById(R.id.btn_confirm).performClick();
        TestServer.waitFor(reset::isFinishing);

        // The old password must now fail, which await reports as null.
        assertNull(await((HttpCallBackImp<RegMobileCallBackEntity> cb) -> HttpUtil.loginByPassword(ctx, mobile, PW, cb)));
        // The new password logs in and stores this number's user.
        TestServer.login(mobile, "654321");
        assertEquals(mobile, LocalStorageUtils.getMyUserInfo(ctx).getMobile());
    }

    @Test
    public void qqLoginOfANewAccountBindsAMobile() throws Exception {
        MainActivity main = startAppOnMyPage();
        View my = myPage(main);
        myPage(main).findViewById(R.id.login_container).performClick();
        ActivityController<LoginActivity> login = startedLogin();
        login.get().findViewById(R.id.agree_radio).performClick();
        // A QQ log-in of an account the server has not seen goes to BindQQRegActivity with an
        // openid starting "qq_".
        login.get().findViewById(R.id.img_qq).performClick();

        BindQQRegActivity bind = waitStarted(BindQQRegActivity.class);
        assertTrue(login.get().isFinishing());
        // Android destroys the finished log-in screen; Robolectric leaves that to the test.
        login.pause().stop().destroy();
        assertTrue(bind.getIntent().getStringExtra("openid").startsWith("qq_"));
        // The number to bind is new, so binding registers it.
        String mobile = nextMobile(MOBILE_PREFIX);
        fillBindForm(bind, mobile);
        TestServer.screenshot(bind, "account_bind_qq");
        Dialog before = ShadowDialog.getLatestDialog();
        bind.findViewById(R.id.btn_login).performClick();
        newNotice(before).findViewById(R.id.btn_confirm).performClick();
        // Confirming the success notice finishes the bind screen; the my page still open
        // underneath then shows the new account.
        assertTrue(bind.isFinishing());

        TextView nickname = my.findViewById(R.id.nickname_textview);
        TestServer.waitFor(() -> nickname.getText().toString().equals("玩家" + mobile.substring(7)));
        assertEquals(mobile, LocalStorageUtils.getMyUserInfo(ctx).getMobile());
    }

    @Test
    public void wechatLoginOfANewAccountBindsAMobileThenLogsInAgain() throws Exception {
        MainActivity main = startAppOnMyPage();
        View my = myPage(main);
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.agree_radio).performClick();
        // Preset to 1 so the next check shows the WeChat button puts it back to 0, log-in mode,
        // where results reach LoginActivity through events.
        WXEntryActivity.loginType = 1;
        login.findViewById(R.id.img_wx).performClick();
        assertEquals(0, WXEntryActivity.loginType);

        // WeChat's part: it opens the app's WXEntryActivity with the authorisation's answer.
        String code = "wx-code-" + nextMobile(MOBILE_PREFIX);
        // The code is built from nextMobile for this test, so the server treats the WeChat account
        // as new and WXEntryActivity passes its openid on to BindWxRegActivity.
        WXEntryActivity entry = wechatAnswers(code);
        BindWxRegActivity bind = waitStarted(BindWxRegActivity.class);
        assertTrue(entry.isFinishing());
        assertTrue(bind.getIntent().getStringExtra("openid").startsWith("wechat_"));
        // A second number from nextMobile, the one bound to the WeChat account.
        String mobile = nextMobile(MOBILE_PREFIX);
        fillBindForm(bind, mobile);
        bind.findViewById(R.id.btn_login).performClick();
        // The log-in screen under it answers the registration with the interests.
        dialogFragment(login, "LoginCateDialogFragment").requireView().findViewById(R.id.btn_skip).performClick();
        assertTrue(login.isFinishing());
        TextView nickname = my.findViewById(R.id.nickname_textview);
        TestServer.waitFor(() -> nickname.getText().toString().equals("玩家" + mobile.substring(7)));
        // Kept to show that the second WeChat log-in reaches the same account with a new token.
        int userId = LocalStorageUtils.getMyUserInfo(ctx).getUser_id();
        String firstToken = LocalStorageUtils.getToken(ctx);

        // The same WeChat account again: now bound, it logs straight in.
        LoginActivity.forward(main);
        LoginActivity again = startedLogin().get();
        again.findViewById(R.id.agree_radio).performClick();
        again.findViewById(R.id.img_wx).performClick();
        // The same code, so the same WeChat account; it is bound now, so WXEntryActivity stores
        // the session and this screen finishes without a bind step.
        wechatAnswers(code);
        TestServer.waitFor(again::isFinishing);
        assertEquals(userId, LocalStorageUtils.getMyUserInfo(ctx).getUser_id());
        assertFalse(firstToken.equals(LocalStorageUtils.getToken(ctx)));
    }

    @Test
    public void logOutThenDeleteTheAccount() throws Exception {
        // Logged in outside the UI before MainActivity starts, so the my page opens on the user.
        String mobile = newAccount();
        TestServer.login(mobile, PW);
        MainActivity main = startAppOnMyPage();
        View my = myPage(main);
        TextView nickname = my.findViewById(R.id.nickname_textview);
        // Wait for the my page to load the user before opening settings.
        TestServer.waitFor(() -> nickname.getText().length() > 0);

        my.findViewById(R.id.btn_setting).performClick();
        SettingActivity setting = TestServer.started(SettingActivity.class);
        setting.findViewById(R.id.btn_logout).performClick();
        // Log-out and account deletion both ask in a dialog whose confirm_textview carries out the
        // action.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_textview).performClick();
        TestServer.waitFor(setting::isFinishing);
        // Log-out clears the token to an empty string.
        assertEquals("", LocalStorageUtils.getToken(ctx));
        assertFalse(LocalStorageUtils.isLogin(ctx));
        TestServer.waitFor(() -> my.findViewById(R.id.login_container).getVisibility() == View.VISIBLE);
        // The user box hides as the log-in entry shows.
        assertEquals(View.GONE, my.findViewById(R.id.user_box).getVisibility());
        TestServer.screenshot(main, "account_logged_out");

        TestServer.login(mobile, PW);
        // TestServer.login stores the session without the UI, so the event the my page listens for
        // is posted by hand.
        EventBus.getDefault().post(new LoginSuccessEvent());
        TestServer.waitFor(() -> my.findViewById(R.id.user_box).getVisibility() == View.VISIBLE);
        my.findViewById(R.id.btn_setting).performClick();
        SettingActivity again = TestServer.started(SettingActivity.class);
        // btn_logoff deletes the account, unlike btn_logout.
        again.findViewById(R.id.btn_logoff).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_textview).performClick();
        TestServer.waitFor(again::isFinishing);
        // Deleting the account also clears the stored token.
        assertEquals("", LocalStorageUtils.getToken(ctx));
        TestServer.waitFor(() -> my.findViewById(R.id.login_container).getVisibility() == View.VISIBLE);
        // The account is gone on the server: its number and password no longer log in.
        assertNull(await((HttpCallBackImp<RegMobileCallBackEntity> cb) -> HttpUtil.loginByPassword(ctx, mobile, PW, cb)));
    }

    @Test
    public void bindANewPhoneThenLogInAgain() throws Exception {
        String mobile = newAccount();
        TestServer.login(mobile, PW);
        MainActivity main = startAppOnMyPage();
        View my = myPage(main);
        TestServer.waitFor(() -> my.findViewById(R.id.user_box).getVisibility() == View.VISIBLE);
        my.findViewById(R.id.btn_setting).performClick();
        SettingActivity setting = TestServer.started(SettingActivity.class);
        setting.findViewById(R.id.btn_bind_phone).performClick();
        BindNewsPhoneActivity bind = TestServer.started(BindNewsPhoneActivity.class);
        // The bind screen shows the number currently bound before it is changed.
        assertEquals(mobile, ((TextView) bind.findViewById(R.id.current_mobile_textview)).getText().toString());

        String newMobile = nextMobile(MOBILE_PREFIX);
        type(bind, R.id.edit_phone, newMobile);
        bind.findViewById(R.id.btn_captcha).performClick();
        // Codes for changing the number are stored under "changemobile".
        TestServer.waitFor(() -> SERVER.smsCode(newMobile, "changemobile") != null);
        type(bind, R.id.edit_captcha, SERVER.smsCode(newMobile, "changemobile"));
        TestServer.screenshot(bind, "account_bind_new_phone");
        Dialog before = ShadowDialog.getLatestDialog();
        bind.findViewById(R.id.btn_confirm).performClick();
        newNotice(before).findViewById(R.id.btn_confirm).performClick();
        TestServer.waitFor(bind::isFinishing);

        // Changing the number signs the user out and opens the log-in screen, built here so it is
        // destroyed after the test.
        startedLogin();
        assertFalse(LocalStorageUtils.isLogin(ctx));
        TestServer.waitFor(() -> my.findViewById(R.id.login_container).getVisibility() == View.VISIBLE);
        // The password stays PW; only the number changes.
        TestServer.login(newMobile, PW);
        assertEquals(newMobile, LocalStorageUtils.getMyUserInfo(ctx).getMobile());
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Registers an account through the app's calls, leaving the app logged out; returns its mobile. */
    private static String newAccount() {
        String mobile = nextMobile(MOBILE_PREFIX);
        // A registration that fails gives null and stops the test here.
        assertNotNull(registerAccount(mobile, PW));
        return mobile;
    }

    /** The log-in screen, from the logged-out my page's entry. */
    private LoginActivity openLogin(MainActivity main) {
        // Works only while logged out, when the entry is shown.
        myPage(main).findViewById(R.id.login_container).performClick();
        return startedLogin().get();
    }

    /** Builds the log-in screen the app has just started, to be destroyed after the test. */
    private ActivityController<LoginActivity> startedLogin() {
        // Built from the intent nextStarted gives for LoginActivity, so the screen gets what the
        // app put in it.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class,
                nextStarted(LoginActivity.class)).setup();
        loginScreens.add(screen);
        return screen;
    }

    /** The my page's view (its request for the logged-in user is sent when it is shown). */
    private static View myPage(FragmentActivity main) {
        MainMyFragment my = fragment(main, MainMyFragment.class);
        // settle lets the fragment's pending work run, so its view exists before it is read.
        settle();
        return my.requireView();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills BindWxRegActivity's form (also BindQQRegActivity's) with an SMS code the server sent. */
    private static void fillBindForm(Activity bind, String mobile) {
        // Binding codes use the empty purpose, like log-in.
        type(bind, R.id.mobile_edit, mobile);
        bind.findViewById(R.id.btn_sendmsg).performClick();
        TestServer.waitFor(() -> SERVER.smsCode(mobile, "") != null);
        type(bind, R.id.captcha_edittext, SERVER.smsCode(mobile, ""));
        type(bind, R.id.password_edit, PW);
        type(bind, R.id.repassword_edit, PW);
    }

    /** The interest tag cell that reads name. */
    private static View tag(RecyclerView tags, String name) {
        // Lets queued work run before the cells are read; only attached children are searched, so
        // the tag must be laid out.
        TestServer.waitFor(() -> true);
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView cell = tags.getChildAt(i).findViewById(R.id.text_view);
            if (name.equals(cell.getText().toString())) {
                return cell;
            }
        }
        // Fails the test when no visible cell reads that name.
        throw new AssertionError("no tag " + name);
    }

    private static String pageTitle(SinglePageActivity page) {
        TextView title = page.findViewById(R.id.header_title);
        // The title is filled in after the page loads, so wait for text before reading it.
        TestServer.waitFor(() -> title.getText().length() > 0);
        return title.getText().toString();
    }

    /**
     * Plays the WeChat app after the user agreed: it opens WXEntryActivity with a SendAuth answer
     * carrying code (see TestServer.wechatAnswers).
     */
    private static WXEntryActivity wechatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is BaseResp.ErrCode.ERR_OK, which sends WXEntryActivity on to exchange the
        // code with the server.
        resp.errCode = 0;
        resp.code = code;
        resp.state = "wechat_login";
        return TestServer.wechatAnswers(resp);
    }
}
