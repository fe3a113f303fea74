/*
 * Shows the privacy prompt from layout_privacy_dialog and reports the user's choice through
 * Listener. Two links open SinglePageActivity pages 3 and 2. The cancel and confirm buttons each
 * close the dialog before calling the listener, so the caller's handler runs with the dialog
 * already dismissed.
 */
package com.belbenor.jilianshe.config;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.SinglePageActivity;

/**
 * 隐私政策弹窗
 */
public class PrivacyDialog extends Dialog {

    /**
     * Set once in the constructor and called without a null check, so with a null listener either
     * button throws.
     */
    private Listener mListener;

    public PrivacyDialog(Context context, Listener listener) {
        super(context, R.style.DialogFragmentNoPaddingStyle);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_privacy_dialog);
        TextView cancelTextView = findViewById(R.id.cancel_textview);
        TextView confirmTextView = findViewById(R.id.confirm_textview);
        TextView textviewUser = findViewById(R.id.textview_user);
        TextView textviewPrivacy = findViewById(R.id.textview_privacy);
        textviewUser.setOnClickListener(view -> {
            // The link only opens the page and does not dismiss, so the dialog is still there when
            // the user comes back to choose.
            SinglePageActivity.forward(getContext(), 3);
        });
        textviewPrivacy.setOnClickListener(view -> {
            SinglePageActivity.forward(getContext(), 2);
        });
        cancelTextView.setOnClickListener(view -> {
            dismiss();
            mListener.onCancel();
        });
        confirmTextView.setOnClickListener(view -> {
            dismiss();
            mListener.onConfirm();
        });

    }

    public interface Listener {
        void onConfirm();

        void onCancel();
    }
}
