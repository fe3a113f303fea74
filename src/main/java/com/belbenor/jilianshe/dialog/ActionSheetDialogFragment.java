/*
 * Shows a bottom sheet listing caller-supplied strings and reports which one was tapped. The
 * constructor stores the texts and listener, and onCreateView inflates dialog_action_sheet once
 * and pins the window to full width at the bottom. onStart builds the list the first time only.
 * Tapping a row passes its position to Listener.onClickItem and then dismisses, while the cancel
 * button dismisses without any callback.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.component.LinearRecyclerView;

import java.util.List;

public class ActionSheetDialogFragment extends DialogFragment {


    /**
     * Cached so onCreateView returns the same view and styles the window only on the first call.
     */
    private View mRootView;
    /**
     * Never changed in this class, so the bottom-gravity branch with the slide animation is the
     * one that runs.
     */
    private int mInsideType = 0;
    /**
     * onStart runs each time the dialog becomes visible again, and this flag keeps the listeners
     * and list from being set up twice.
     */
    private boolean isInitView = false;
    private TextView cancel_textview;
    private List<String> mTextList;
    private Listener mListener;
    private CommonViewAdapter<String> mAdapter; // 底部弹窗列表适配器

    public ActionSheetDialogFragment(List<String> texts, Listener listener) {
        mTextList = texts;
        mListener = listener;
    }

    public ActionSheetDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentNoPaddingStyle);
        // Re-created by the system through the no-argument constructor, the dialog has lost what its
        // caller handed it (its texts and listener), so it closes.
        if (mListener == null) {
            dismiss();
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.dialog_action_sheet, container, false);
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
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
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isInitView) {
            initView();
        }
    }

    /**
     * Needs mRootView from onCreateView, which the fragment lifecycle runs before onStart.
     */
    private void initView() {
        isInitView = true;
        cancel_textview = mRootView.findViewById(R.id.cancel_textview);
        // Closes without calling the listener, so the caller sees a cancel only as the absence of
        // onClickItem.
        cancel_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearRecyclerView list_view = mRootView.findViewById(R.id.list_view);
        // The init callback hands back the adapter the list built, which is kept in mAdapter, and
        // onConvert fills one row per string.
        list_view.init(0, R.layout.item_action_dialog, mTextList, false, new LinearRecyclerView.Listener<String>() {
            @Override
            public void init(CommonViewAdapter<String> adapter) {
                mAdapter = adapter;
            }

            @Override
            public void onConvert(BaseViewHolder holder, String data, int position) {
                TextView text_view = holder.findView(R.id.text_view);
                text_view.setText(data);
                holder.findView(R.id.root_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Notifies first and then closes, using the position onConvert received
                        // for this row.
                        mListener.onClickItem(position);
                        dismiss();
                    }
                });
            }
        });
    }

    public interface Listener {
        void onClickItem(int position);
    }
}
