// Stand-in for the QQ SDK (com.tencent.tauth), which no registry here serves: only the members the app calls.
package com.tencent.tauth;

/** Receives the outcome of a QQ login or share. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();

    void onWarning(int code);
}
