/*
 * Shows a message with an optional title and a confirm button that closes the dialog and calls the
 * Listener. The type string only recolours the title.
 */
package com.belbenor.jilianshe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.layout.CommonBtn;

public class NoticeDialog extends Dialog {

    private Context mContext;
    private String mTitle,mContent;
    /**
     * Defaults to primary, which keeps the layout's title colour. Only success and warning change
     * it.
     */
    private String mType = "primary";
    private Listener mListener;
    private TextView content_textview;
    private TextView title_textview;
    private CommonBtn btn_confirm;
    private String mConfirmText;
    public static final String TYPE_SUCCESS = "success";
    public static final String TYPE_WARNING = "warning";

    public static final String TYPE_PRIMARY = "primary";

    public interface Listener{
        void onConfirm();
    }

    /**
     * Leaves mTitle null, so the layout's own title text stays in place.
     */
    public NoticeDialog(@NonNull Context context,String content,Listener listener) {
        super(context,R.style.DialogFragmentNoPaddingStyle);
        mContent = content;
        mListener = listener;
        mContext = context;
    }

    public NoticeDialog(@NonNull Context context,String title,String content,Listener listener) {
        super(context,R.style.DialogFragmentNoPaddingStyle);
        mContext = context;
        mTitle = title;
        mContent = content;
        mListener = listener;
    }

    public NoticeDialog(@NonNull Context context,String title,String content,String type,Listener listener) {
        super(context,R.style.DialogFragmentNoPaddingStyle);
        mContext = context;
        mTitle = title;
        mContent = content;
        mListener = listener;
        mType = type;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notice_dialog);
        content_textview = findViewById(R.id.content_textview);
        title_textview = findViewById(R.id.title_textview);
        btn_confirm = findViewById(R.id.btn_confirm);
        // Success turns the title green and warning turns it yellow. Any other type, null
        // included, leaves the colour as it is, because the constant is the receiver of equals.
        if(TYPE_SUCCESS.equals(mType)){
            title_textview.setTextColor(mContext.getResources().getColor(R.color.button_green));
        }
        if(TYPE_WARNING.equals(mType)){
            title_textview.setTextColor(mContext.getResources().getColor(R.color.button_yellow));
        }
        // A null title or null content keeps whatever text the layout defines.
        if(mTitle!=null){
            title_textview.setText(mTitle);
        }
        if(mContent!=null){
            content_textview.setText(mContent);
        }
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, then notifies. The listener is called without a null
                // check.
                dismiss();
                mListener.onConfirm();
            }
        });
    }

    /**
     * Works only after onCreate has run, because title_textview is looked up there. Before the
     * dialog is shown, the field is still null.
     */
    public void setTitle(String title){
        title_textview.setText(title);
    }
}
