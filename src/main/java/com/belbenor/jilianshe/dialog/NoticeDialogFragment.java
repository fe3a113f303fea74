/*
 * Shows a message in a full-width, centred dialog and calls back when the user confirms. The
 * message and listener come only through the two-argument constructor, so a dialog re-created by
 * the system has neither. onCreate catches that case, and onCreateView builds the view and sets up
 * the window once.
 */
package com.belbenor.jilianshe.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belbenor.jilianshe.R;

/**
 * Centred message dialog with one confirm button (CommonUtils.notice). Confirm dismisses it and
 * then calls the listener.
 */
public class NoticeDialogFragment extends DialogFragment {
    private View mRootView;
    private String mMessage;
    private Listener mListener;

    public NoticeDialogFragment(String message, Listener listener) {
        mMessage = message;
        mListener = listener;
    }

    /**
     * Needed for the system to re-create the fragment; a dialog made this way closes in onCreate.
     */
    public NoticeDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because the style must be chosen before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.DialogFragmentNoPaddingStyle);
        // Re-created by the system through the no-argument constructor, the dialog has lost what its
        // caller handed it (its message and listener), so it closes.
        if (mListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and the window set up only once; a later onCreateView returns the
        // same view.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.dialog_notice, container, false);
            Window window = getDialog().getWindow();
            // 透明背景，去掉窗口默认内边距
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Applied after the decor padding is cleared, so the layout spans the whole window
            // width.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);

            TextView text_content = mRootView.findViewById(R.id.text_content);
            text_content.setText(mMessage);
            mRootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the listener runs, so the listener acts with this dialog
                    // already closing.
                    dismiss();
                    mListener.onComfirm();
                }
            });
        }
        return mRootView;
    }

    public interface Listener {
        void onComfirm();
    }
}
