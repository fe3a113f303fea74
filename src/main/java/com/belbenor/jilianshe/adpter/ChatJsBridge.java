package com.belbenor.jilianshe.adpter;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

/**
 * Bridge between the chat screen and its input page, an HTML editor loaded in a WebView and
 * registered as "Android". The page calls Android.onInput(html) whenever its content changes. The
 * screen drives the editor through the page functions insertEmoji(url), focusEditor(),
 * blurEditor() and clearContent().
 */
public class ChatJsBridge {
    private Context mContext;
    private WebView mWebView;
    private ContentListner mListener;

    public ChatJsBridge(Context context, WebView webView, ContentListner listener) {
        this.mContext = context;
        this.mWebView = webView;
        this.mListener = listener;
    }

    /**
     * Called by the page with the editor's current HTML. It runs on the WebView's JavaBridge
     * thread, not the UI thread.
     */
    @JavascriptInterface
    public void onInput(String data) {
        mListener.onInput(data);
    }

    /**
     * Inserts the emoji image at the caret. The URL is passed as a quoted JS string.
     */
    public void insertEmoji(String url) {
        callJs("insertEmoji(" + JSON.toJSONString(url) + ")");
    }

    /**
     * Focuses the editor and opens the soft keyboard for it.
     */
    public void focus() {
        mWebView.requestFocus();
        callJs("focusEditor()");
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mWebView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Takes the focus away from the editor and closes the soft keyboard.
     */
    public void blur() {
        callJs("blurEditor()");
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mWebView.getWindowToken(), 0);
    }

    /**
     * Empties the editor. A scripted change fires no input event in the page, so the listener is
     * told about the empty content here.
     */
    public void clearContent() {
        callJs("clearContent()");
        mListener.onInput("");
    }

    private void callJs(String script) {
        mWebView.evaluateJavascript(script, null);
    }

    public interface ContentListner {
        void onInput(String data);
    }
}
