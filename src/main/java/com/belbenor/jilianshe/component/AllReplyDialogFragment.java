/*
 * Shows a bottom-anchored, full-screen dialog that holds a reply list and an input box. The view
 * is inflated once into rootView, and later onCreateView calls hand back that same view. initView
 * wires the list, the close button and the input only once, on the first onStart, guarded by
 * isInitView. onCreate must apply the no-padding style before the dialog window exists, and
 * onCreateView then shapes that window. Typing toggles the send button, which shows only while the
 * trimmed input is non-empty.
 */
package com.belbenor.jilianshe.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.AnyViewAdapter;
import com.belbenor.jilianshe.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有回复弹窗组件
 */
public class AllReplyDialogFragment extends DialogFragment {
    //当前上下文对象
    private Context mContext;
    //根View
    private View rootView;
    //确定是否已经渲染过布局
    private boolean isInitView = false;
    //回复数据
    private List<BaseEntity> mList;
    //列表适配器
    private AnyViewAdapter commentAdapter;
    //输入框,发送按钮
    private EditText edit_text;
    private View btn_send;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置去除弹窗内边距
        setStyle(STYLE_NORMAL, R.style.DialogFragmentNoPaddingStyle);
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container,  Bundle savedInstanceState) {
        //只在首次进入时渲染
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.all_replay_dialog_fragment, container, false);
            // getDialog() is only set when the fragment is shown as a dialog, so this fragment has
            // to be opened with show() and not added as a plain fragment.
            Window window = getDialog().getWindow();
            // 透明背景
            window.setBackgroundDrawable(new ColorDrawable(0));

            // 去掉padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            // 获取 dialog 布局 params
            WindowManager.LayoutParams params = window.getAttributes();
            //将位置需要设置为底部
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.windowAnimations = R.style.BottomDialogAnimation;
            window.setAttributes(params);
        }
        return rootView;
    }

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        // Kept for the layout manager and adapter built in initView, which runs after attach.
        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the dialog returns to the foreground, and the flag keeps
        // the list and listeners from being set up more than once.
        if (!isInitView) {
            initView();
        }
    }

    /**
     * Relies on rootView, which onCreateView has already inflated by the time onStart calls this.
     */
    private void initView() {
        //防止重复渲染
        isInitView = true;
        //初始化赋值
        this.btn_send = rootView.findViewById(R.id.btn_send);
        this.edit_text = rootView.findViewById(R.id.edit_text);

        // Seven entities built from the same two strings fill the list, so the reply list shows
        // seven rows of item_comment_reply.
        mList = new ArrayList<>();
        mList.add(new BaseEntity("null", "null"));
        mList.add(new BaseEntity("null", "null"));
        mList.add(new BaseEntity("null", "null"));
        mList.add(new BaseEntity("null", "null"));
        mList.add(new BaseEntity("null", "null"));
        mList.add(new BaseEntity("null", "null"));
        mList.add(new BaseEntity("null", "null"));

        RecyclerView recyclerView = rootView.findViewById(R.id.comment_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter takes the context, the row layout and mList, and its bind callback receives
        // each row's holder and entity.
        commentAdapter = new AnyViewAdapter(mContext, R.layout.item_comment_reply, mList, new AnyViewAdapter.BindViewListener() {
            @Override
            public void onConvert(@NonNull BaseViewHolder holder, BaseEntity item) {

            }
        });
        recyclerView.setAdapter(commentAdapter);

        rootView.findViewById(R.id.btn_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {
                dismiss();
            }
        });

        edit_text = rootView.findViewById(R.id.edit_text);
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count) {
                // Whitespace does not count: three spaces trim to length 0 and hide the button,
                // while "a " trims to "a" and shows it. GONE also frees the button's space in the
                // layout.
                if (s.toString().trim().length() > 0) {
                    btn_send.setVisibility(View.VISIBLE);
                } else {
                    btn_send.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged( Editable s) {

            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view) {

            }
        });
    }
}
