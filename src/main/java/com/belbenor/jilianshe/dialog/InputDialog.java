/*
 * Shows an edit box prefilled with the given text. On confirm it closes and passes the current
 * text to the Listener.
 */
package com.belbenor.jilianshe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.layout.CommonBtn;
import com.belbenor.jilianshe.utils.MyTextWatcher;

public class InputDialog extends Dialog {
    private Listener mListener;
    private String mContent;
    private EditText input_edit;
    private CommonBtn btn_confirm;
    private Context mContext;
    public InputDialog(@NonNull Context context,String content,Listener listener) {
        super(context,R.style.DialogFragmentNoPaddingStyle);
        mContent = content;
        mListener = listener;
        mContext = context;
    }

    public interface Listener{
        void onConfirm(String content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        btn_confirm = findViewById(R.id.btn_confirm);
        input_edit = findViewById(R.id.input_edit);

        input_edit.requestFocus();
        input_edit.setText(mContent);
        // Puts the cursor after the prefilled text, so typing extends it.
        input_edit.setSelection(input_edit.getText().length());

        // The watcher is added after setText, so prefilling does not fire it. mContent therefore
        // keeps the constructor's value until the user edits, and confirming without edits returns
        // that value unchanged.
        input_edit.addTextChangedListener(new MyTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                mContent = s.toString();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the callback runs. The value passed is whatever
                // mContent held after the last text change.
                dismiss();
                mListener.onConfirm(mContent);
            }
        });
    }
}
