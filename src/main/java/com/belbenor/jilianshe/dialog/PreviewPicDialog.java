/*
 * Shows one image from a URL in a zoomable PhotoView, loaded with Glide, and closes on a tap on
 * the view, a tap outside the drawn photo, or the close button.
 */
package com.belbenor.jilianshe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.belbenor.jilianshe.R;

public class PreviewPicDialog extends Dialog {
    private String mPicUrl;
    private Context mContext;
    public PreviewPicDialog(@NonNull Context context,String picUrl) {
        super(context,R.style.DialogFragmentNoPaddingStyle);
        mPicUrl = picUrl;
        mContext = context;
    }

    /**
     * Runs after onCreate each time the dialog is shown. It removes the decor padding and makes
     * the window span the screen width, with its height fitting the content.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if(window!=null){
            window.getDecorView().setPadding(0,0,0,0);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_preview_pic);
        PhotoView photoView = findViewById(R.id.photo_view);
        // Glide loads the image asynchronously, so the view can appear before the picture arrives.
        Glide.with(mContext).load(mPicUrl).into(photoView);
        // Taps that land inside the view but outside the drawn image also close the dialog,
        // alongside the click listener below and the btn_off button.
        photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                dismiss();
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
