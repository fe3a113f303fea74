/*
 * A title bar that inflates layout_common_white_back_header into itself and reads the
 * CommonWhiteBackHeader attributes for title text, title color and whether to show the add button.
 * Attributes are read once, in initView, which each constructor calls after inflating; later title
 * changes go through setText. The add button keeps the layout's default state unless the ShowAdd
 * attribute is true.
 */
package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenor.jilianshe.R;

/**
 * 标题头部（白色-黑字背景）
 */

public class CommonWhiteBackHeader extends RelativeLayout {
    private Context mContext;
    private View rootView;
    private final String TAG = "BtnBack";
    private TextView header_title;
    private View btn_add;
    private AddClickListener mAddClickListener;

    public CommonWhiteBackHeader(Context context) {
        super(context);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_white_back_header, this,true);
        // Passing null attributes makes obtainStyledAttributes return defaults, so the title and
        // the add button stay as the layout defines them.
        initView(null);
    }

    public CommonWhiteBackHeader(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_white_back_header, this,true);
        initView(attributeSet);
    }

    public CommonWhiteBackHeader(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context,attributeSet,defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_white_back_header, this,true);
        initView(attributeSet);
    }

    /**
     * Stores the listener in mAddClickListener; a later call replaces the previous one.
     */
    public void setAddClickListener(AddClickListener listener){
        mAddClickListener = listener;
    }

    /**
     * Works after any constructor, because each one runs initView, which assigns header_title.
     */
    public void setText(String content){
        header_title.setText(content);
    }

    private void initView(AttributeSet attrs){
        btn_add =  rootView.findViewById(R.id.btn_add);
        header_title =  rootView.findViewById(R.id.header_title);

        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CommonWhiteBackHeader);
        if(typedArray != null){
            // 文字
            String text = typedArray.getString(R.styleable.CommonWhiteBackHeader_CommonWhiteBackHeaderTitle);
            if(text != null){
                header_title.setText(text);
            }
            // 文字颜色
            int textColor = typedArray.getColor(R.styleable.CommonWhiteBackHeader_CommonWhiteBackHeaderTitleColor, -100);
            if(textColor != -100){
                header_title.setTextColor(textColor);
            }
            // 右上角添加按钮
            boolean hasAdd = typedArray.getBoolean(R.styleable.CommonWhiteBackHeader_CommonWhiteBackHeaderShowAdd,false);
            if(hasAdd){
                // VISIBLE is inherited from View, and setting it here overrides whatever
                // visibility the layout gives btn_add.
                btn_add.setVisibility(VISIBLE);
                btn_add.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            typedArray.recycle();
        }
    }

    /**
     * 右上角按钮监听接口
     */
    public interface AddClickListener{
        public void click();
    }
}
