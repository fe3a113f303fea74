/*
 * Drives the app through Robolectric, from its launcher or its my page, to check the settings
 * screen, the feedback and report forms, the task centre, the earnings ledgers and sharing.
 * Expectations are checked against what the screens show and, where it matters, against the server
 * through direct HttpUtil calls. Tests that change an account first call newAccount, which
 * registers and logs in a fresh mobile, while read-only tests log in a seeded user. Helpers such
 * as myPage and openSettings wait for the loads a screen needs before returning it. Process-wide
 * state, the night mode and TaskCenterActivity's static share flag, is reset around the tests that
 * touch it.
 */
package com.belbenor.jilianshe;

import static com.belbenor.jilianshe.TestServer.allowPicker;
import static com.belbenor.jilianshe.TestServer.await;
import static com.belbenor.jilianshe.TestServer.bottomTabs;
import static com.belbenor.jilianshe.TestServer.dialogFragment;
import static com.belbenor.jilianshe.TestServer.fragment;
import static com.belbenor.jilianshe.TestServer.newNotice;
import static com.belbenor.jilianshe.TestServer.nextMobile;
import static com.belbenor.jilianshe.TestServer.nextStarted;
import static com.belbenor.jilianshe.TestServer.pickInAlbum;
import static com.belbenor.jilianshe.TestServer.picture;
import static com.belbenor.jilianshe.TestServer.registerAccount;
import static com.belbenor.jilianshe.TestServer.rowWith;
import static com.belbenor.jilianshe.TestServer.settle;
import static com.belbenor.jilianshe.TestServer.startAppOnMyPage;
import static com.belbenor.jilianshe.TestServer.startedController;
import static com.belbenor.jilianshe.TestServer.text;
import static com.belbenor.jilianshe.TestServer.until;
import static com.belbenor.jilianshe.TestServer.wechatAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.jilianshe.fragment.MainMyFragment;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.UserIndex;
import com.belbenor.jilianshe.http.entity.UserProfile;
import com.belbenor.jilianshe.http.entity.WXLoginBackEntity;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.wxapi.WXEntryActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Settings, feedback, reports, the task centre, earnings and sharing, from the program's start
 * (launcher, privacy dialog, MainActivity's my page) against the stand-in server. Tests that change
 * an account register their own; the seed user 13800000002 is only read (its ledgers and its
 * answered feedback come from the seed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.tencent.mm.opensdk")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private static final StubServer SERVER = TestServer.SERVER;
    /**
     * One password shared by every account these tests register and by the seeded login.
     */
    private static final String PW = "123456";
    /**
     * Prefix handed to nextMobile so each call yields a new mobile for registration; the WeChat
     * binding code reuses it to get a value not bound before.
     */
    private static final String MOBILE_PREFIX = "136";

    /**
     * Application context, used for the direct HttpUtil calls and for reading the stored user.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Read when JUnit 4 builds the instance, which it does once per test method, so it holds the
     * mode in force before the current test.
     */
    private final int nightModeBefore = AppCompatDelegate.getDefaultNightMode();

    /** The night mode is held for the whole process; later tests start in the day theme. */
    @After
    public void dayTheme() {
        // Restoring the saved mode matters because darkModeAndFontSizeAreAppliedAtTheNextStart
        // leaves the default at MODE_NIGHT_YES.
        AppCompatDelegate.setDefaultNightMode(nightModeBefore);
    }

    // ---- settings ---------------------------------------------------------------------------

    /**
     * Runs in a sandbox of its own (the extra instrumented package only sets it apart): changing the
     * night mode recreates every AppCompat screen still alive in the process, and Robolectric keeps
     * earlier tests' screens alive.
     */
    @Test
    @Config(instrumentedPackages = {"com.tencent.mm.opensdk", "com.belbenor.jilianshe.simpleinterface"})
    public void darkModeAndFontSizeAreAppliedAtTheNextStart() throws Exception {
        // A fresh account is logged in so the my page and the settings screen show a user of this
        // test's own.
        newAccount();
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // Starting from the launcher intent runs the same start-up path the app takes on a real
        // launch, including its privacy dialog.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Confirming the privacy dialog lets the start-up go on to MainActivity, picked up on the
        // next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_textview).performClick();
        ActivityController<MainActivity> main = startedController(MainActivity.class);
        // Tab index 4 holds MainMyFragment, the page that myPage reads.
        bottomTabs(main.get()).getTabAt(4).select();
        settle();
        myPage(main.get()).findViewById(R.id.btn_setting).performClick();
        ActivityController<SettingActivity> settingScreen = startedController(SettingActivity.class);
        SettingActivity setting = settingScreen.get();
        CompoundButton dark = setting.findViewById(R.id.dark_switch);
        // A new install starts in the day theme, so the switch must be off before the tap.
        assertFalse(dark.isChecked());
        dark.performClick();
        // The restart it offers would end the process; it is declined, the choice is kept.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_textview).performClick();

        setting.findViewById(R.id.font_view).performClick();
        DialogFragment sizes = dialogFragment(setting, "ActionSheetDialogFragment");
        RecyclerView items = sizes.requireView().findViewById(R.id.recyclerView);
        // The sheet's rows bind after layout, so the test waits until all three size choices exist
        // before reading them.
        TestServer.waitFor(() -> items.getChildCount() == 3);
        // The first of the three rows is "大", the size later checked as a font scale of 1.5.
        assertEquals("大", ((TextView) items.getChildAt(0).findViewById(R.id.text_view)).getText().toString());
        items.getChildAt(0).findViewById(R.id.root_view).performClick();
        // The size change offers the same restart dialog as the theme did; declining it leaves the
        // running process in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_textview).performClick();
        // The running default is still MODE_NIGHT_NO: the new mode has only been stored, and takes
        // effect at the next start.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        // The app is closed; its next start reads both back before it lays out a screen.
        settingScreen.pause().stop().destroy();
        // Every screen of this run is destroyed so the next SplashActivity begins with nothing
        // alive but the stored choices.
        main.pause().stop().destroy();
        splash.pause().stop().destroy();
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The new start has read both stored choices: the night mode is MODE_NIGHT_YES and the "大"
        // size shows as fontScale 1.5 in the splash's configuration.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(1.5f, next.getResources().getConfiguration().fontScale, 0.001f);
        // The restarted run reaches a new MainActivity, whose my page opens the settings again.
        MainActivity restarted = TestServer.started(MainActivity.class);
        bottomTabs(restarted).getTabAt(4).select();
        settle();
        SettingActivity again = openSettings(restarted);
        // The settings screen reads the same stored values back into its switch and its size
        // label.
        assertTrue(((CompoundButton) again.findViewById(R.id.dark_switch)).isChecked());
        assertEquals("大", ((TextView) again.findViewById(R.id.font_textview)).getText().toString());
        TestServer.screenshot(again, "settings_dark_large");
    }

    @Test
    public void hidingTheProfile() throws Exception {
        newAccount();
        SettingActivity setting = openSettings(startAppOnMyPage());
        TextView label = setting.findViewById(R.id.visiable_textview);
        // The label stays empty until the profile arrives, so it is awaited before the first value
        // is compared.
        TestServer.waitFor(() -> label.getText().length() > 0);
        assertEquals("展示", label.getText().toString());
        TestServer.screenshot(setting, "settings");

        setting.findViewById(R.id.btn_visiable).performClick();
        TestServer.waitFor(() -> "不展示".equals(label.getText().toString()));
        // Each toggle is checked on the server too: after the first tap the profile's is_invisible
        // is "Y", after the second "N", so a label change alone cannot pass.
        assertEquals("Y", await((HttpCallBackImp<UserProfile> cb) -> HttpUtil.getMyProfile(ctx, cb)).getIs_invisible());
        setting.findViewById(R.id.btn_visiable).performClick();
        TestServer.waitFor(() -> "展示".equals(label.getText().toString()));
        assertEquals("N", await((HttpCallBackImp<UserProfile> cb) -> HttpUtil.getMyProfile(ctx, cb)).getIs_invisible());
    }

    @Test
    public void pagesFeedbackAndBindingEntries() throws Exception {
        newAccount();
        // The user id stored at login is kept to prove later that both bindings attach to this
        // same account.
        int me = LocalStorageUtils.getMyUserInfo(ctx).getUser_id();
        SettingActivity setting = openSettings(startAppOnMyPage());
        // The arrays run in parallel: each entry button opens a SinglePageActivity whose header
        // must show the title at the same index.
        int[] pages = {R.id.btn_about, R.id.btn_privacy, R.id.btn_policy};
        String[] titles = {"关于我们", "隐私政策", "用户协议"};
        for (int i = 0; i < pages.length; i++) {
            setting.findViewById(pages[i]).performClick();
            TextView title = TestServer.started(SinglePageActivity.class).findViewById(R.id.header_title);
            // The header title is filled after the page's content loads, hence the wait before
            // comparing it.
            TestServer.waitFor(() -> title.getText().length() > 0);
            assertEquals(titles[i], title.getText().toString());
        }
        setting.findViewById(R.id.btn_suggestion).performClick();
        nextStarted(SubSuggestionActivity.class);
        setting.findViewById(R.id.btn_bind_phone).performClick();
        nextStarted(BindNewsPhoneActivity.class);

        // WeChat: the SDK's request goes out, the test plays WeChat answering with a code.
        setting.findViewById(R.id.bind_wx).performClick();
        // The bind entry has set WXEntryActivity.loginType to 1 before the SDK request goes out;
        // the answer below is handled under that type.
        assertEquals(1, WXEntryActivity.loginType);
        String code = "wx-bind-" + nextMobile(MOBILE_PREFIX);
        SendAuth.Resp auth = new SendAuth.Resp();
        // An errCode of 0 is a successful authorisation, so the entry screen goes on to send the
        // code to the server.
        auth.errCode = 0;
        auth.code = code;
        WXEntryActivity entry = wechatAnswers(auth);
        TestServer.waitFor(entry::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the same code must return this account's user id, which shows the server
        // stored the binding under it.
        WXLoginBackEntity wx = await((HttpCallBackImp<WXLoginBackEntity> cb) -> HttpUtil.loginByWxCode(ctx, code, cb));
        assertEquals(me, wx.getData().getUserinfo().getUser_id());

        // QQ: the stand-in answers at once; the server binds the QQ account to this one.
        setting.findViewById(R.id.btn_qq).performClick();
        // The QQ binding ends by closing the settings screen; the stored user afterwards still has
        // the same id.
        TestServer.waitFor(setting::isFinishing);
        assertEquals(me, LocalStorageUtils.getMyUserInfo(ctx).getUser_id());
    }

    // ---- feedback and reports ---------------------------------------------------------------

    @Test
    public void feedbackWithAPictureIsListedAndOpened() throws Exception {
        newAccount();
        MainActivity main = startAppOnMyPage();
        myPage(main).findViewById(R.id.box_1).performClick();
        // The controller is kept so the list can be paused and resumed after the new feedback is
        // published.
        ActivityController<SugguestionListActivity> listScreen = startedController(SugguestionListActivity.class);
        SugguestionListActivity list = listScreen.get();
        RecyclerView rows = list.findViewById(R.id.list_view);
        list.findViewById(R.id.btn_add).performClick();
        SubSuggestionActivity sub = TestServer.started(SubSuggestionActivity.class);

        ((EditText) sub.findViewById(R.id.title_edit)).setText("闪退问题");
        ((EditText) sub.findViewById(R.id.edit_text)).setText("打开资讯详情时偶尔闪退。");
        // Attaches one picture through the album, so the detail later must show exactly one.
        pickPicture(sub);
        TestServer.screenshot(sub, "feedback_new");
        sub.findViewById(R.id.btn_publish).performClick();
        // The result notice is the DialogFragment tagged "dd"; its confirm button closes the form.
        DialogFragment notice = dialogFragment(sub, "dd");
        assertEquals("发布成功", ((TextView) notice.requireView().findViewById(R.id.text_content)).getText().toString());
        notice.requireView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(sub.isFinishing());

        // After a pause and resume the list must show the new entry; the test waits for that
        // single row.
        listScreen.pause().resume();
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // settle lets the RecyclerView lay out its child view before getChildAt(0) reads it.
        settle();
        View row = rows.getChildAt(0);
        assertEquals("闪退问题", ((TextView) row.findViewById(R.id.title_textview)).getText().toString());
        TestServer.screenshot(list, "feedback_list");
        row.findViewById(R.id.root_view).performClick();
        FeedbackDetailActivity detail = TestServer.started(FeedbackDetailActivity.class);
        TextView title = detail.findViewById(R.id.title_textview);
        TestServer.waitFor(() -> title.getText().length() > 0);
        assertEquals("打开资讯详情时偶尔闪退。", ((TextView) detail.findViewById(R.id.content_textview)).getText().toString());
        assertPicturesShown(detail, 1);
        // A new entry has no answer yet, so the reply area stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.reply_view).getVisibility());
    }

    @Test
    public void answeredFeedbackShowsItsPicturesAndTheReply() throws Exception {
        // Logs in the seeded user, whose first feedback entry already has an answer and two
        // pictures.
        TestServer.login("13800000002", PW);
        myPage(startAppOnMyPage()).findViewById(R.id.box_1).performClick();
        SugguestionListActivity list = TestServer.started(SugguestionListActivity.class);
        RecyclerView rows = list.findViewById(R.id.list_view);
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        settle();
        rows.getChildAt(0).findViewById(R.id.root_view).performClick();
        FeedbackDetailActivity detail = TestServer.started(FeedbackDetailActivity.class);
        TextView remark = detail.findViewById(R.id.check_remark_textview);
        // Waiting for the reply remark means the answered detail has loaded before its title and
        // pictures are compared.
        TestServer.waitFor(() -> remark.getText().length() > 0);
        assertEquals("希望增加深色模式", ((TextView) detail.findViewById(R.id.title_textview)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.reply_view).getVisibility());
        assertPicturesShown(detail, 2);
        TestServer.screenshot(detail, "feedback_detail");
    }

    /** Load-more asked for page 1 again and appended its rows a second time. */
    @Test
    public void feedbackListLoadsItsSecondPage() {
        newAccount();
        // Eleven entries are one more than a page of ten, so the list needs exactly one load-more
        // to show them all.
        for (int i = 0; i < 11; i++) {
            int n = i;
            // n copies the loop counter because the lambda can only capture an effectively final
            // value.
            await((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.subFeedback(ctx, "", "内容" + n, "反馈" + n, cb));
        }
        myPage(startAppOnMyPage()).findViewById(R.id.box_1).performClick();
        SugguestionListActivity list = TestServer.started(SugguestionListActivity.class);
        RecyclerView rows = list.findViewById(R.id.list_view);
        // The first page holds ten rows.
        until(() -> rows.getAdapter().getItemCount() == 10);
        SmartRefreshLayout smart = list.findViewById(R.id.smart_layout);
        until(smart::autoLoadMore);
        // Waits only for the count to pass ten; the exact value is asserted after settle.
        until(() -> rows.getAdapter().getItemCount() > 10);
        settle();
        // Exactly eleven: a second load that repeated the first page's ten rows would give twenty.
        assertEquals(11, rows.getAdapter().getItemCount());
        // With all eleven loaded, autoLoadMore must now return false, as no page is left to load.
        assertFalse(smart.autoLoadMore());
    }

    @Test
    public void reportAPostAndAUser() throws Exception {
        newAccount();
        MainActivity main = startAppOnMyPage();
        // The form opens with the given name in its title field, checked next.
        SubReportActivity.forward(main, 1, "一篇帖子");
        SubReportActivity post = TestServer.started(SubReportActivity.class);
        assertEquals("一篇帖子", ((TextView) post.findViewById(R.id.title_edit)).getText().toString());
        ((EditText) post.findViewById(R.id.edit_text)).setText("广告内容");
        post.findViewById(R.id.btn_publish).performClick();
        DialogFragment notice = dialogFragment(post, "dd");
        assertEquals("发布成功", ((TextView) notice.requireView().findViewById(R.id.text_content)).getText().toString());
        notice.requireView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(post.isFinishing());

        // The user report has a form of its own but shows the same "dd" notice.
        SubReportForUserActivity.forward(main, 2, "游戏老司机");
        SubReportForUserActivity user = TestServer.started(SubReportForUserActivity.class);
        assertEquals("游戏老司机", ((TextView) user.findViewById(R.id.title_edit)).getText().toString());
        ((EditText) user.findViewById(R.id.edit_text)).setText("私信骚扰");
        TestServer.screenshot(user, "report_user");
        user.findViewById(R.id.btn_publish).performClick();
        DialogFragment userNotice = dialogFragment(user, "dd");
        userNotice.requireView().findViewById(R.id.btn_confirm).performClick();
        assertTrue(user.isFinishing());
    }

    /** The notice after a report, open at a rotation, closes: its listener belonged to the old screen. */
    @Test
    public void reportNoticeOpenAtARotationCloses() throws Exception {
        newAccount();
        SubReportForUserActivity.forward(startAppOnMyPage(), 2, "游戏老司机");
        ActivityController<SubReportForUserActivity> user = startedController(SubReportForUserActivity.class);
        ((EditText) user.get().findViewById(R.id.edit_text)).setText("私信骚扰");
        user.get().findViewById(R.id.btn_publish).performClick();
        // The notice is shown before the recreate, which stands for a rotation while it is open.
        dialogFragment(user.get(), "dd");
        SubReportForUserActivity rotated = user.recreate().get();
        // One frame lets the recreated screen restore its fragments and drop the notice.
        TestServer.frame();
        // No fragment tagged "dd" may survive in the new screen.
        assertNull(rotated.getSupportFragmentManager().findFragmentByTag("dd"));
    }

    // ---- task centre, earnings, sharing -----------------------------------------------------

    @Test
    public void taskCentreSignInDoneStatesAndShortcuts() throws Exception {
        newAccount();
        MainActivity main = startAppOnMyPage();
        myPage(main).findViewById(R.id.btn_task).performClick();
        TaskCenterActivity tasks = TestServer.started(TaskCenterActivity.class);
        TextView sign = tasks.findViewById(R.id.btn_sign);
        // The sign button shows "去签到" once the new account's tasks are loaded, and its score
        // starts at 0.
        TestServer.waitFor(() -> "去签到".equals(sign.getText().toString()));
        assertEquals("0", text(tasks, R.id.score_textview));

        // The latest dialog is kept so newNotice can tell the reward notice apart from any dialog
        // already shown.
        Dialog before = ShadowDialog.getLatestDialog();
        sign.performClick();
        Dialog reward = newNotice(before);
        // Signing in pays 1 token and 10 points, so after confirming, the score reads 10 and the
        // token count 1.
        assertEquals("签到成功：代币+1,积分+10", ((TextView) reward.findViewById(R.id.content_textview)).getText().toString());
        reward.findViewById(R.id.btn_confirm).performClick();
        TestServer.waitFor(() -> "已签到".equals(sign.getText().toString()));
        assertEquals("10", text(tasks, R.id.score_textview));
        assertEquals("1", text(tasks, R.id.virtual_money_textview));
        // The comment and share tasks are still open for a new account.
        assertEquals("去评论", text(tasks, R.id.btn_comment));
        assertEquals("去分享", text(tasks, R.id.btn_share));
        TestServer.screenshot(tasks, "task_centre");

        // Each shortcut starts the screen for its task; nextStarted checks the activity that was
        // launched.
        tasks.findViewById(R.id.btn_pubquestion).performClick();
        nextStarted(PubQuestionActivity.class);
        tasks.findViewById(R.id.btn_question).performClick();
        nextStarted(QuestionActivity.class);
        tasks.findViewById(R.id.btn_publish).performClick();
        nextStarted(PublishActivity.class);
        tasks.findViewById(R.id.textview_point).performClick();
        nextStarted(ProfitActivity.class);
        // Comment: back to the main screen on its community page, opened once.
        tasks.findViewById(R.id.btn_comment).performClick();
        nextStarted(MainActivity.class);
        // No further activity was started, so the comment shortcut opens MainActivity only once.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The main screen has switched to tab index 1, its community page.
        assertEquals(1, bottomTabs(main).getSelectedTabPosition());
    }

    @Test
    public void earningsTotalsAndBothLedgers() throws Exception {
        TestServer.login("13800000002", PW);
        // The totals are read from the server first, so the earnings screen is compared with
        // server values rather than fixed numbers.
        UserIndex index = await((HttpCallBackImp<UserIndex> cb) -> HttpUtil.getUserIndex(ctx, cb));
        MainActivity main = startAppOnMyPage();
        myPage(main).findViewById(R.id.point_group).performClick();
        ProfitActivity profit = TestServer.started(ProfitActivity.class);
        TextView points = profit.findViewById(R.id.textview_point);
        TestServer.waitFor(() -> points.getText().length() > 0);
        assertEquals("" + index.getScore(), points.getText().toString());
        assertEquals("" + index.getVirtual_money(), text(profit, R.id.textview_money));
        TestServer.screenshot(profit, "profit");

        profit.findViewById(R.id.container_point).performClick();
        ProfitPointActivity pointLog = TestServer.started(ProfitPointActivity.class);
        // The recycler sits inside the list_view container, hence the nested lookup.
        RecyclerView pointRows = pointLog.findViewById(R.id.list_view).findViewById(R.id.recyclerView);
        // Ten rows are the first page of the points ledger.
        until(() -> pointRows.getAdapter().getItemCount() == 10);
        until(((SmartRefreshLayout) pointLog.findViewById(R.id.smart_layout))::autoLoadMore);
        // Twelve seeded lines, and any that other tests' tasks paid this account since.
        until(() -> pointRows.getAdapter().getItemCount() >= 12);
        int total = pointRows.getAdapter().getItemCount();
        // Scrolling down and back makes the rows bind again in recycled views.
        pointRows.scrollToPosition(total - 1);
        settle();
        pointRows.scrollToPosition(0);
        settle();
        TestServer.screenshot(pointLog, "profit_points");
        int red = pointLog.getResources().getColor(R.color.text_error);
        // Only bound children are checked; for each, a leading "-" and the error colour must go
        // together, and the amount text is the failure message.
        for (int i = 0; i < pointRows.getChildCount(); i++) {
            TextView amount = pointRows.getChildAt(i).findViewById(R.id.text_money);
            assertEquals(amount.getText().toString(), amount.getText().toString().startsWith("-"), amount.getCurrentTextColor() == red);
        }

        profit.findViewById(R.id.container_money).performClick();
        ProfitMoneyActivity moneyLog = TestServer.started(ProfitMoneyActivity.class);
        RecyclerView moneyRows = moneyLog.findViewById(R.id.list_view).findViewById(R.id.recyclerView);
        // The token ledger needs at least four rows before the exchange row is looked up by its
        // memo.
        until(() -> moneyRows.getAdapter().getItemCount() >= 4);
        View exchange = rowWith(moneyRows, R.id.text_memo, "兑换会员");
        // The membership exchange is a spend of 10, shown as "-10".
        assertEquals("-10", ((TextView) exchange.findViewById(R.id.text_money)).getText().toString());
        assertTrue(((TextView) exchange.findViewById(R.id.text_time)).getText().length() > 0);
    }

    @Test
    public void qqShareFromTheTaskCentreReportsTheReward() throws Exception {
        ActivityController<TaskCenterActivity> screen = taskCentreWithShareSheetOpen();
        DialogFragment sheet = dialogFragment(screen.get(), "ShareDialog");
        // The share sheet lives in its own dialog window, so the screenshot takes that window.
        TestServer.screenshot(sheet.requireDialog().getWindow(), "share_dialog");
        sheet.requireView().findViewById(R.id.btn_qq).performClick();
        // The static flag turns on once the QQ share is reported back; backFromAnotherApp then
        // checks the reward and that the flag was cleared.
        TestServer.waitFor(() -> TaskCenterActivity.isShowShareSuccessDialog);
        backFromAnotherApp(screen);
    }

    @Test
    public void wechatShareFromTheTaskCentreReportsTheReward() throws Exception {
        ActivityController<TaskCenterActivity> screen = taskCentreWithShareSheetOpen();
        DialogFragment sheet = dialogFragment(screen.get(), "ShareDialog");
        sheet.requireView().findViewById(R.id.btn_wexin).performClick();
        // Tapping the WeChat button dismisses the sheet before the SDK request goes out.
        TestServer.waitFor(() -> sheet.getDialog() == null);
        settle();
        // WeChat's part: the message was sent, it opens WXEntryActivity with the answer.
        SendMessageToWX.Resp sent = new SendMessageToWX.Resp();
        sent.errCode = BaseResp.ErrCode.ERR_OK;
        // Plays the successful reply that WeChat delivers through WXEntryActivity.
        wechatAnswers(sent);
        TestServer.waitFor(() -> TaskCenterActivity.isShowShareSuccessDialog);
        backFromAnotherApp(screen);
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** The task centre comes to the front again: it shows the reward and the share as done. */
    private static void backFromAnotherApp(ActivityController<TaskCenterActivity> screen) {
        Dialog before = ShadowDialog.getLatestDialog();
        // Pausing and resuming stands for leaving for the other app and coming back; the reward
        // notice is expected on that resume.
        screen.pause().resume();
        Dialog reward = newNotice(before);
        // A share pays 1 token and 5 points, half the points of the sign-in's 10.
        assertEquals("分享成功：代币+1,积分+5", ((TextView) reward.findViewById(R.id.content_textview)).getText().toString());
        TextView share = screen.get().findViewById(R.id.btn_share);
        TestServer.waitFor(() -> "已分享".equals(share.getText().toString()));
        // Once the notice is shown the flag is cleared, so a later resume shows no second reward.
        assertFalse(TaskCenterActivity.isShowShareSuccessDialog);
    }

    /** Registers an account through the app's calls and logs it in; returns its mobile. */
    private static String newAccount() {
        String mobile = nextMobile(MOBILE_PREFIX);
        // A null result from registration fails the test here, before the login is tried.
        assertNotNull(registerAccount(mobile, PW));
        TestServer.login(mobile, PW);
        return mobile;
    }

    /** The my page's view, once it shows the logged-in user. */
    private static View myPage(FragmentActivity main) {
        View my = fragment(main, MainMyFragment.class).requireView();
        // The user box becomes visible only once the logged-in user is shown, so callers can click
        // its entries straight away.
        TestServer.waitFor(() -> my.findViewById(R.id.user_box).getVisibility() == View.VISIBLE);
        return my;
    }

    private static SettingActivity openSettings(MainActivity main) {
        myPage(main).findViewById(R.id.btn_setting).performClick();
        SettingActivity setting = TestServer.started(SettingActivity.class);
        TextView label = setting.findViewById(R.id.visiable_textview);
        // The visibility label fills in from the profile, so the returned screen has its profile
        // loaded.
        TestServer.waitFor(() -> label.getText().length() > 0);
        return setting;
    }

    /** Waits until the detail's picture grid holds count loaded pictures. */
    private static void assertPicturesShown(FeedbackDetailActivity detail, int count) {
        RecyclerView grid = detail.findViewById(R.id.img_listview);
        // Pictures load asynchronously; the check passes only when the grid has exactly count
        // children and each one's image view holds a drawable.
        TestServer.waitFor(Duration.ofMillis(50), () -> {
            if (grid.getChildCount() != count) {
                return false;
            }
            for (int i = 0; i < count; i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.img_box)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Taps the add tile and the album button, then plays the album: one new picture is picked. */
    private static void pickPicture(FragmentActivity activity) throws Exception {
        allowPicker();
        // The picker ignores an open within 600 ms of the last one on the system clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        ViewGroup tiles = activity.findViewById(R.id.upload_container);
        // The last tile is the add tile; picked pictures go before it.
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        DialogFragment sheet = dialogFragment(activity, "CameraDialogFragment");
        sheet.requireView().findViewById(R.id.btn_photo).performClick();
        // The album must have been launched as an activity before the pick is played.
        assertNotNull("picker not opened", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        pickInAlbum(picture(60, 60, Color.rgb(240, 160, 40)));
        // Two tiles: the picked picture and the add tile after it.
        TestServer.waitFor(() -> tiles.getChildCount() == 2);
    }

    /** A new user's task centre, opened from the my page, with 去分享 tapped. */
    private static ActivityController<TaskCenterActivity> taskCentreWithShareSheetOpen() {
        newAccount();
        MainActivity main = startAppOnMyPage();
        myPage(main).findViewById(R.id.btn_task).performClick();
        ActivityController<TaskCenterActivity> screen = startedController(TaskCenterActivity.class);
        TextView share = screen.get().findViewById(R.id.btn_share);
        // Waiting for "去分享" means the task list has loaded and the share task is still open.
        TestServer.waitFor(() -> "去分享".equals(share.getText().toString()));
        // The flag is static and survives earlier tests in the same process, so it is cleared
        // before the share starts.
        TaskCenterActivity.isShowShareSuccessDialog = false;
        share.performClick();
        return screen;
    }
}
