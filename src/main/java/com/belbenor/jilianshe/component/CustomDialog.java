/*
 * Shows a confirm/cancel dialog from layout_dialog with a caller-supplied title, body and confirm
 * label, and reports which button was tapped through Listener. Each button dismisses the dialog
 * and then calls the matching listener method.
 */
package com.belbenor.jilianshe.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belbenor.jilianshe.R;

/**
 * 自定义弹窗
 */
public class CustomDialog extends Dialog {

    /**
     * The texts are only stored here and applied in onCreate, and any of them may be null. The
     * listener must not be null, since both button handlers call it without a check.
     */
    public CustomDialog( Context mContext,String title,String content,String confirmText,Listener mListener) {
        super(mContext, R.style.DialogFragmentNoPaddingStyle);
        this.mTitle = title;
        this.mContent = content;
        this.mConfirmText = confirmText;
        this.mListener = mListener;
    }
    //标题
    private String mTitle;
    //内容
    private String mContent;
    //确认文字
    private String mConfirmText;

    //回调
    private Listener mListener;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog);

        TextView content_textview = findViewById(R.id.content_textview);
        TextView title_textview = findViewById(R.id.title_textview);
        TextView cancel_textview = findViewById(R.id.cancel_textview);
        TextView confirm_textview = findViewById(R.id.confirm_textview);

        // A null text leaves whatever the layout already shows in that view, so passing null for
        // the title keeps the layout's own title.
        if (mTitle != null){
            title_textview.setText(mTitle);
        }
        if (mContent != null){
            content_textview.setText(mContent);
        }
        if (mConfirmText != null){
            confirm_textview.setText(mConfirmText);
        }

        cancel_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                // The dialog is dismissed before the callback runs, so the callback fires after
                // the dialog has begun closing.
                dismiss();
                mListener.onCancel();
            }
        });

        confirm_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                dismiss();
                mListener.onConfirm();
            }
        });
    }

    /**
     * 回调方法
     */
    public interface Listener {
        /**
         * 取消
         */
        void onCancel();

        /**
         * 确定
         */
        void onConfirm();
    }
}
