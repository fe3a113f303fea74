package com.belbenor.jilianshe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.jilianshe.dialog.NoticeDialog;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackEntity;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackUserInfoEntity;
import com.belbenor.jilianshe.http.entity.SmsEntity;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.belbenor.jilianshe.wxapi.WXEntryActivity;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Starts the stand-in server once and points the app at it (config/Config reads these properties),
 * waits for the app's asynchronous calls by running the main looper, opens the screen the app has
 * just started, logs a seed user in as LoginActivity does, and saves a screen as a PNG. Also the
 * helpers the test classes share: HttpUtil requests run to their end, new accounts, MainActivity's
 * pages and bottom bar, list rows, dialogs, the picture picker and WeChat's answers.
 */
public final class TestServer {
    public static final StubServer SERVER = new StubServer();

    /** The counter behind nextMobile, from a random start. */
    private static int nextMobile = 10000000 + (int) (System.nanoTime() % 80000000L);

    static {
        try {
            SERVER.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("jilianshe.base_url", SERVER.baseUrl());
        System.setProperty("jilianshe.wss_url", SERVER.wsUrl());
    }

    private TestServer() {
    }

    // ---- waiting --------------------------------------------------------------------------------

    /** Runs the main looper until cond holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * As waitFor, moving the main looper's clock on by tick each round, so that delayed work (the
     * lists' refresh animations that start their loads, other animations) runs too.
     */
    public static void waitFor(Duration tick, BooleanSupplier cond) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(tick);
            return cond.getAsBoolean();
        });
    }

    /**
     * waitFor with the main looper's clock moving 10 ms a round. Tests pull for more with
     * until(smart::autoLoadMore): the layout starts no load while a finish animation still runs.
     */
    public static void until(BooleanSupplier cond) {
        waitFor(Duration.ofMillis(10), cond);
    }

    /** Lets posted work, animations and layout passes run (half a second on the main looper's clock). */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets a frame pass so that lists lay out their rows. */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the last answers (and the pictures still loading) arrive and be laid out, in real time. */
    public static void letAnswersArrive(Activity activity) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            waitFor(() -> true);
            Thread.sleep(25);
        }
        assertTrue(activity.getWindow().getDecorView().getWidth() > 0);
    }

    // ---- screens --------------------------------------------------------------------------------

    /** Creates, starts and resumes the activity that the app has just started with startActivity. */
    public static <T extends Activity> T started(Class<T> type) {
        return startedController(type).get();
    }

    /** As started, keeping the controller to take the screen through its lifecycle. */
    public static <T extends Activity> ActivityController<T> startedController(Class<T> type) {
        return Robolectric.buildActivity(type, nextStarted(type)).setup();
    }

    /** The screen the app has just asked for, without building it. */
    public static Intent nextStarted(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Waits for the app to start an activity of this type, then builds it. Screens of other apps
     * (WeChat's own, opened by its SDK for a SendAuth) are passed over.
     */
    public static <T extends Activity> T waitStarted(Class<T> type) {
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && !BuildConfig.APPLICATION_ID.equals(next.getComponent().getPackageName())) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return started(type);
    }

    /** The launcher, the privacy dialog confirmed, then MainActivity with its my page shown. */
    public static MainActivity startAppOnMyPage() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_textview).performClick();
        MainActivity main = started(MainActivity.class);
        bottomTabs(main).getTabAt(4).select();
        settle();
        return main;
    }

    /** MainActivity's bottom tab bar, beside its pager (the news and community pages hold tab bars with the same id). */
    public static TabLayout bottomTabs(Activity main) {
        ViewGroup column = (ViewGroup) main.findViewById(R.id.view_pager2).getParent();
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i) instanceof TabLayout) {
                return (TabLayout) column.getChildAt(i);
            }
        }
        throw new AssertionError("no tab bar");
    }

    /** The activity's fragment of this type (a page of MainActivity, a tab of a detail screen). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The dialog fragment shown under tag, once it is on screen. */
    public static DialogFragment dialogFragment(FragmentActivity activity, String tag) {
        return dialogFragment(activity.getSupportFragmentManager(), tag);
    }

    /** The dialog fragment that fm shows under tag, once it is on screen. */
    public static DialogFragment dialogFragment(FragmentManager fm, String tag) {
        DialogFragment[] found = new DialogFragment[1];
        waitFor(() -> {
            found[0] = (DialogFragment) fm.findFragmentByTag(tag);
            return found[0] != null && found[0].getView() != null;
        });
        return found[0];
    }

    /** The notice dialog the app shows after before, once it is up. */
    public static Dialog newNotice(Dialog before) {
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        return ShadowDialog.getLatestDialog();
    }

    // ---- views ----------------------------------------------------------------------------------

    /** The number of rows the list's adapter holds, 0 while it has none. */
    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at position, after a frame has passed to lay it out. */
    public static View row(RecyclerView list, int position) {
        frame();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The shown row whose text view textId reads text, once the list has settled. */
    public static View rowWith(RecyclerView list, int textId, String text) {
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The text of the text view id under parent. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the activity's text view id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---- the server -----------------------------------------------------------------------------

    /** Runs one HttpUtil request to its end; returns what success got, or null. */
    public static <T> T await(Consumer<HttpCallBackImp<T>> request) {
        return await(request, TestServer::waitFor);
    }

    /** As await, waiting with until: the main looper's clock moves meanwhile, so the screens' delayed work goes on. */
    public static <T> T awaitTicking(Consumer<HttpCallBackImp<T>> request) {
        return await(request, TestServer::until);
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Consumer<HttpCallBackImp<T>> request, Consumer<BooleanSupplier> waiting) {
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
        waiting.accept(() -> done[0]);
        return (T) got[0];
    }

    /**
     * A mobile number that no account on this server has yet: prefix (three digits; each test class
     * keeps its own) and eight digits counted on.
     */
    public static String nextMobile(String prefix) {
        return prefix + (nextMobile++);
    }

    /**
     * Registers an account for mobile through the app's calls, with the SMS code the server sent;
     * returns the server's answer (null if it refused). The app's own session stays as it was.
     */
    public static RegMobileCallBackEntity registerAccount(String mobile, String password) {
        Context ctx = RuntimeEnvironment.getApplication();
        await((HttpCallBackImp<SmsEntity> cb) -> HttpUtil.sendSms(ctx, mobile, "register", cb));
        String code = SERVER.smsCode(mobile, "register");
        return await((HttpCallBackImp<RegMobileCallBackEntity> cb) -> HttpUtil.regByMobile(ctx, mobile, password, password, code, cb));
    }

    /** Logs a user in by password through HttpUtil and returns the session, without storing it as the app's. */
    public static RegMobileCallBackUserInfoEntity session(String mobile, String password) {
        RegMobileCallBackUserInfoEntity[] user = new RegMobileCallBackUserInfoEntity[1];
        HttpUtil.loginByPassword(RuntimeEnvironment.getApplication(), mobile, password, new HttpCallBackImp<RegMobileCallBackEntity>() {
            @Override
            public void success(RegMobileCallBackEntity data) {
                user[0] = data.getUserinfo();
            }
        });
        waitFor(() -> user[0] != null);
        return user[0];
    }

    /** Logs a user in by password through HttpUtil and stores the session as LoginActivity does. */
    public static void login(String mobile, String password) {
        Context ctx = RuntimeEnvironment.getApplication();
        RegMobileCallBackUserInfoEntity user = session(mobile, password);
        LocalStorageUtils.setToken(ctx, user.getToken());
        LocalStorageUtils.setMyUserInfo(ctx, user);
    }

    // ---- other apps -----------------------------------------------------------------------------

    /**
     * Lets the picture picker open: the storage permission granted, and the picker's static time
     * stamp of its last open forgotten (it ignores an open within 600 ms of the last one, and the
     * stamp outlives the clock that each test starts again).
     */
    public static void allowPicker() throws ReflectiveOperationException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        forgetPickerTaps();
    }

    /** Forgets the picture picker's static time stamp of its last open (see allowPicker). */
    public static void forgetPickerTaps() throws ReflectiveOperationException {
        Field lastOpen = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastOpen.setAccessible(true);
        lastOpen.setLong(null, -1000L);
    }

    /** A new PNG file of one colour, for the album to hand over. */
    public static File picture(int width, int height, int color) throws IOException {
        File png = File.createTempFile("pick", ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /**
     * Plays the album the app has just opened: hands these pictures, as picked, to the result
     * listener the app gave PictureSelector (the picker's own screen is not run).
     */
    public static void pickInAlbum(File... pictures) {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File png : pictures) {
            LocalMedia media = new LocalMedia();
            media.setRealPath(png.getPath());
            media.setPath(png.getPath());
            picked.add(media);
        }
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
    }

    /**
     * Plays the WeChat app answering a request: it opens WXEntryActivity with the answer, marked as
     * coming from WeChat the way the SDK's handleIntent checks it.
     */
    public static WXEntryActivity wechatAnswers(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtras(extras);
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        intent.putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT);
        intent.putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm");
        intent.putExtra(ConstantsAPI.CHECK_SUM,
                com.tencent.mm.opensdk.channel.a.b.a(null, Build.SDK_INT, "com.tencent.mm"));
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    // ---- screenshots ----------------------------------------------------------------------------

    /** Draws the activity's window into target/screens/NAME.png (tests run with native graphics). */
    public static File screenshot(Activity activity, String name) throws IOException {
        return screenshot(activity.getWindow(), name);
    }

    /** Draws a window (an activity's or a dialog's) into target/screens/NAME.png. */
    public static File screenshot(Window window, String name) throws IOException {
        View root = window.getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
