package com.belbenor.jilianshe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stand-in server once and points the app at it (config/Config reads these properties),
 * and waits for the app's asynchronous calls by running the main looper.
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
}
