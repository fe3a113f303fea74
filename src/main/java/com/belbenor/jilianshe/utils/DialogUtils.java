/*
 * Builds and shows dialogs in one call, forwarding each dialog's button callbacks to a small
 * listener interface. showDialog wraps a CustomDialog with confirm and cancel; the other methods
 * wrap a NoticeDialog that has confirm only. Only showNoticeDialog checks its listener for null;
 * the other listener methods call theirs directly, so they need a non-null listener. Each dialog
 * is shown right away and no reference is returned, so callers cannot dismiss it from outside.
 */
package com.belbenor.jilianshe.utils;

import android.app.Activity;
import android.content.Context;

import com.belbenor.jilianshe.component.CustomDialog;
import com.belbenor.jilianshe.dialog.NoticeDialog;

public class DialogUtils {
    public static void showDialog(Activity activity, String title, String msg, String type, final Listener listener) {
        final CustomDialog customDialog = new CustomDialog(activity, title, msg, type, new CustomDialog.Listener() {
            @Override
            public void onConfirm() {
                listener.onConfirm();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
        customDialog.show();
    }

    public static void showNoticeDialog(Context context, String msg, final NoticeListener listener) {
        final NoticeDialog customDialog = new NoticeDialog(context, msg, new NoticeDialog.Listener() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        customDialog.show();
    }

    public static void showSuccess(Context context, final NoticeListener listener) {
        // Uses a fixed success message, and this overload passes no title.
        final NoticeDialog customDialog = new NoticeDialog(context, "操作成功", new NoticeDialog.Listener() {
            @Override
            public void onConfirm() {
                listener.onConfirm();
            }
        });
        customDialog.show();
    }


    public static void showSuccess(Context context, String title, String msg, final NoticeListener listener) {
        final NoticeDialog customDialog = new NoticeDialog(context, title, msg, new NoticeDialog.Listener() {
            @Override
            public void onConfirm() {
                listener.onConfirm();
            }
        });
        customDialog.show();
    }

    /**
     * Confirm does nothing here, so use this overload when no follow-up action is needed.
     */
    public static void showSuccess(Context context) {
        final NoticeDialog customDialog = new NoticeDialog(context, "操作成功", new NoticeDialog.Listener() {
            @Override
            public void onConfirm() {

            }
        });
        customDialog.show();
    }

    public static void showWaring(Context context, String msg, final NoticeListener listener) {
        // Uses a fixed failure title with the warning type, and msg supplies the body.
        final NoticeDialog customDialog = new NoticeDialog(context, "操作失败", msg, "warning", new NoticeDialog.Listener() {
            @Override
            public void onConfirm() {
                listener.onConfirm();
            }
        });
        customDialog.show();
    }

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public interface NoticeListener {
        void onConfirm();
    }
}
