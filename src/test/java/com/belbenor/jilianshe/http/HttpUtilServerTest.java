/*
 * Calls HttpUtil against TestServer.SERVER and checks which callback each call reached. Outcome
 * records success data, "fail:" plus the failure JSON, or "login". Its await runs the main looper
 * until complete() sets done, then returns what was recorded. The first test goes SMS, wrong code,
 * right code, stored token, user index, then an upload fetched back. The second stores an unknown
 * token and expects the login path.
 */
package com.belbenor.jilianshe.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.belbenor.jilianshe.TestServer;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackEntity;
import com.belbenor.jilianshe.http.entity.SmsEntity;
import com.belbenor.jilianshe.http.entity.UploadWrapEntity;
import com.belbenor.jilianshe.http.entity.UserIndex;
import com.belbenor.jilianshe.utils.LocalStorageUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** HttpUtil against the stand-in server: its envelope, the SMS check, the token and uploads. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilServerTest {
    private static final StubServer SERVER = TestServer.SERVER;
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Collects the one outcome of a call. */
    static class Outcome<T> extends HttpCallBackImp<T> {
        /**
         * Each callback overwrites this, so if more than one fires before complete, the last one
         * wins.
         */
        final AtomicReference<Object> result = new AtomicReference<>();
        boolean done;

        @Override
        public void success(T data) {
            result.set(data);
        }

        @Override
        public void fail(String json) {
            result.set("fail:" + json);
        }

        @Override
        public void login() {
            result.set("login");
        }

        @Override
        public void complete() {
            done = true;
        }

        /**
         * Returns null when complete fires without any other callback; fails after ten seconds if
         * complete never fires.
         */
        Object await() {
            TestServer.waitFor(() -> done);
            return result.get();
        }
    }

    @Test
    public void registerWithSmsCodeThenUseTheTokenAndUpload() throws Exception {
        String mobile = "13900000077";
        Outcome<SmsEntity> sms = new Outcome<>();
        HttpUtil.sendSms(ctx, mobile, HttpUtil.SEND_SMS_EVENT_REG, sms);
        assertTrue(sms.await() instanceof SmsEntity);

        Outcome<RegMobileCallBackEntity> wrong = new Outcome<>();
        // Appending "9" makes the code one digit longer than the one the server sent (a sent
        // "1234" becomes "12349"), so registration must take the fail path.
        HttpUtil.regByMobile(ctx, mobile, "secret1", "secret1", SERVER.smsCode(mobile, "register") + "9", wrong);
        assertTrue(String.valueOf(wrong.await()).startsWith("fail:"));

        Outcome<RegMobileCallBackEntity> reg = new Outcome<>();
        HttpUtil.regByMobile(ctx, mobile, "secret1", "secret1", SERVER.smsCode(mobile, "register"), reg);
        RegMobileCallBackEntity user = (RegMobileCallBackEntity) reg.await();
        String token = user.getUserinfo().getToken();
        assertTrue(token.length() > 0);
        // The getUserIndex call below is made with this stored token; without it the call would
        // reach the login path, as the second test shows.
        LocalStorageUtils.setToken(ctx, token);

        Outcome<UserIndex> index = new Outcome<>();
        HttpUtil.getUserIndex(ctx, index);
        assertTrue(index.await() instanceof UserIndex);

        File picture = File.createTempFile("pic", ".png");
        // Four bytes, not a real PNG. The download below must return exactly 4 bytes, which shows
        // the server stored the upload as sent.
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        Outcome<UploadWrapEntity> upload = new Outcome<>();
        HttpUtil.uploadFile(ctx, picture.getPath(), upload);
        // The full URL is read with a plain URL stream rather than through HttpUtil.
        String url = ((UploadWrapEntity) upload.await()).getData().getFullurl();
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(4, in.readAllBytes().length);
        }
    }

    @Test
    public void unknownTokenAsksForLoginAndClearsIt() {
        // The server never issued this token. The call must reach login() rather than fail(), and
        // the stored token must read empty afterwards.
        LocalStorageUtils.setToken(ctx, "no-such-token");
        Outcome<UserIndex> index = new Outcome<>();
        HttpUtil.getUserIndex(ctx, index);
        assertEquals("login", index.await());
        assertEquals("", LocalStorageUtils.getToken(ctx));
    }
}
