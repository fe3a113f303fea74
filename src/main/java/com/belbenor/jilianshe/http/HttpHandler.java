/*
 * Builds a Handler on the main looper that passes each message to a Listener, but only while the
 * weak reference to this HttpHandler still resolves. Every message is reported as handled, whether
 * or not the listener was called.
 */
package com.belbenor.jilianshe.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HttpHandler<T> {


    public Handler get(final Listener listener) {

        WeakReference<HttpHandler> weakReference = new WeakReference<>(HttpHandler.this);
        final WeakReference<HttpHandler> finalWRef = weakReference;

        return new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                HttpHandler obj = finalWRef.get();
                if (obj != null) {
                    listener.handleMsg(msg);
                }
                return true;
            }
        });
    }

    public interface Listener {
        void handleMsg(Message msg);
    }
}
