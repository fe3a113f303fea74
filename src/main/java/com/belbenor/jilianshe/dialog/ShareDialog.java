/*
 * Shows a share sheet anchored to the bottom of the screen, with two WeChat buttons and one QQ
 * button; each button hands off to ShareUtils and then closes the dialog. The constructors store
 * the context, the activity, the QQ callback and an optional link and description in fields that
 * the click handlers read later. onCreateView builds and styles the window once, and onStart
 * attaches the button listeners once, after that view exists.
 */
package com.belbenor.jilianshe.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.utils.ShareUtils;
import com.tencent.tauth.IUiListener;

public class ShareDialog extends DialogFragment {
    /**
     * Inflated once and kept, so a second onCreateView call returns the same view, and the
     * listeners set by initView stay attached.
     */
    private View mRootView;
    /**
     * onStart runs on every return to the foreground, so this flag makes initView attach the click
     * listeners only the first time.
     */
    private boolean isInitView;
    private Context mContext;
    private Activity mActivity;
    private Listener mListener;
    /**
     * Null when the three-argument constructor was used; the WeChat handlers then fall back to the
     * ShareUtils overloads that take no link or description.
     */
    private String mSharePath;
    private String mDesc;
    /**
     * Passed to ShareUtils.shareToQQ together with mActivity; the WeChat handlers do not use it.
     */
    private IUiListener mIUiListener;

    public interface Listener {
        void onQQClick();

        void shareSuccess();
    }

    /**
     * Leaves mSharePath and mDesc null, so both WeChat buttons share without a link or
     * description.
     */
    public ShareDialog(Context context, Activity activity, IUiListener iUiListener) {
        mIUiListener = iUiListener;
        mContext = context;
        mActivity = activity;
    }

    /**
     * 若用户点击分享为微信或朋友圈才需要传递
     */
    public ShareDialog(Context context, Activity activity, String path, String desc, IUiListener iUiListener) {
        mIUiListener = iUiListener;
        mContext = context;
        mActivity = activity;
        mSharePath = path;
        mDesc = desc;
    }

    /**
     * Leaves every field null, which onCreate detects through mActivity.
     */
    public ShareDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has effect only when called before the dialog is created, which is why it sits
        // in onCreate.
        setStyle(STYLE_NORMAL, R.style.DialogFragmentNoPaddingStyle);
        // Re-created by the system through the no-argument constructor, the dialog has lost what its
        // caller handed it (the activity, link and listener), so it closes.
        if (mActivity == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            if (mRootView == null) {
                mRootView = inflater.inflate(R.layout.dialog_share, container, false);

                // getDialog() is already set here because DialogFragment creates the dialog before
                // it calls onCreateView.
                Window window = getDialog().getWindow();
                // A colour value of 0 has alpha 0, so it is fully transparent and the theme's
                // window background does not show around the layout.
                window.setBackgroundDrawable(new ColorDrawable(0x0000000));

                //去除padding
                window.getDecorView().setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams lp = window.getAttributes();
                // Full width, height of the content, and gravity at the bottom edge make the
                // window a sheet along the bottom of the screen that slides with
                // BottomDialogAnimation.
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                lp.windowAnimations = R.style.BottomDialogAnimation;
                // The edited attributes take effect on the window only once they are passed back
                // through setAttributes.
                window.setAttributes(lp);
            }

        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isInitView) {
            isInitView = true;
            initView();

        }
    }

    private void initView() {
        // Only mSharePath is checked, so a non-null path is sent with whatever mDesc holds,
        // including null.
        mRootView.findViewById(R.id.btn_wexin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSharePath != null){
                    ShareUtils.shareToWx(mContext, mSharePath, mDesc);
                }else{
                    ShareUtils.shareToWx(mContext);
                }
                // The dialog is closed right after the hand-off; nothing here waits for a result
                // from ShareUtils.
                dismiss();
            }
        });
        // Chooses between the two overloads the same way as the WeChat button, but calls the
        // friend variant in ShareUtils.
        mRootView.findViewById(R.id.btn_wexin_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSharePath != null){
                    ShareUtils.shareToWxFriend(mContext, mSharePath, mDesc);
                }else{
                    ShareUtils.shareToWxFriend(mContext);
                }
                dismiss();

            }
        });
        mRootView.findViewById(R.id.btn_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ sharing takes the activity and the callback rather than mContext, and ignores
                // mSharePath and mDesc.
                ShareUtils.shareToQQ(mActivity, mIUiListener);
                dismiss();

            }
        });
    }
}
