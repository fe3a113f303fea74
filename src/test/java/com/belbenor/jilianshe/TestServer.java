package com.belbenor.jilianshe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackEntity;
import com.belbenor.jilianshe.utils.LocalStorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the stand-in server once and points the app at it (config/Config reads these properties),
 * waits for the app's asynchronous calls by running the main looper, opens the screen the app has
 * just started, logs a seed user in as LoginActivity does, and saves a screen as a PNG.
 */
public final class TestServer {
    public static final StubServer SERVER = new StubServer();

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

    /** Creates, starts and resumes the activity that the app has just started with startActivity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs a user in by password through HttpUtil and stores the session as LoginActivity does. */
    public static void login(String mobile, String password) {
        Context ctx = RuntimeEnvironment.getApplication();
        RegMobileCallBackEntity[] user = new RegMobileCallBackEntity[1];
        HttpUtil.loginByPassword(ctx, mobile, password, new HttpCallBackImp<RegMobileCallBackEntity>() {
            @Override
            public void success(RegMobileCallBackEntity data) {
                user[0] = data;
            }
        });
        waitFor(() -> user[0] != null);
        LocalStorageUtils.setToken(ctx, user[0].getUserinfo().getToken());
        LocalStorageUtils.setMyUserInfo(ctx, user[0].getUserinfo());
    }

    /** Draws the activity's window into target/screens/NAME.png (tests run with native graphics). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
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
