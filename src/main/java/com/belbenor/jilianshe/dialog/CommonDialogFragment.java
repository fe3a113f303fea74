/*
 * Wraps any layout in a full-width dialog whose content the caller wires up. The constructor takes
 * the layout id, a placement type and a Listener. onCreateView inflates that layout once and sets
 * up the window. On the first onStart the listener receives the root view and the fragment itself,
 * so it can bind views and dismiss the dialog.
 */
package com.belbenor.jilianshe.dialog;

import android.content.Context;
import android.graphics.Color;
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

/*
*  封装ViewDialog
* */
public class CommonDialogFragment extends DialogFragment {

    private Context mContext;
    private View mRootView;
    private int mLayoutId;
    /**
     * 0 places the dialog at the bottom with BottomDialogAnimation and 1 places it at the top; any
     * other value leaves the window's own gravity untouched.
     */
    private int mInsideType;
    private Listener mListener;
    /**
     * Makes onInit run once per instance, even though onStart repeats whenever the dialog is shown
     * again.
     */
    private boolean isInitView = false;


    public CommonDialogFragment(int layoutId, int insideType, Listener listener) {
        mLayoutId = layoutId;
        mInsideType = insideType;
        mListener = listener;
    }

    public CommonDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentNoPaddingStyle);
        // Re-created by the system through the no-argument constructor, the dialog has lost what its
        // caller handed it (its layout and listener), so it closes.
        if (mListener == null) {
            dismiss();
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == mRootView) {
            mRootView = inflater.inflate(mLayoutId, container, false);
            // getDialog is available here because DialogFragment creates its dialog before
            // onCreateView.
            Window window = getDialog().getWindow();
            // 为了绕开用户主题的影响，主动把背景颜色设置为透明色
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 去掉窗口默认内边距
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // 设置宽度为满屏
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            //设置高度为自适应
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (mInsideType == 0) {
                // 针对底部弹窗
                lp.gravity = Gravity.BOTTOM;
                // 动画
                lp.windowAnimations = R.style.BottomDialogAnimation;
            }
            if (mInsideType == 1) {
                lp.gravity = Gravity.TOP;

            }

            window.setAttributes(lp);
        }
        return mRootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isInitView) {
            initView();
        }
    }

    /**
     * Passes the cached root view and this fragment, so the callback can find child views and call
     * dismiss.
     */
    private void initView() {
        isInitView = true;
        if (mListener != null) {
            mListener.onInit(mRootView, this);
        }
    }

    public interface Listener {
        void onInit(View view, CommonDialogFragment self);
    }
}
