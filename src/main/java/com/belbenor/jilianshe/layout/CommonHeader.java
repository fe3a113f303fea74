/*
 * A title bar that inflates layout_common_header and sets its title from XML or through setText.
 * It can show an add button in the right corner. That button is made visible and wired only when
 * CommonHeaderShowAdd is true, and its taps go to whichever AddClickListener was last registered.
 * The listener is read at tap time, so setAddClickListener may be called before or after the
 * header is built.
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
 * 标题头部
 */

public class CommonHeader extends RelativeLayout {
    private Context mContext;
    private View rootView;
    private final String TAG = "BtnBack";
    private TextView header_title;
    private View btn_add;
    private AddClickListener mAddClickListener;

    public CommonHeader(Context context) {
        super(context);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_header, this,true);
        // With null attributes, obtainStyledAttributes still returns defaults, so a header built
        // in code keeps the add button in the layout's default state.
        initView(null);
    }

    public CommonHeader(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_header, this,true);
        initView(attributeSet);
    }

    public CommonHeader(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context,attributeSet,defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_header, this,true);
        initView(attributeSet);
    }

    public void setAddClickListener(AddClickListener listener){
        mAddClickListener = listener;
    }

    public void setText(String content){
        header_title.setText(content);
    }

    private void initView(AttributeSet attrs){
        // Both views are looked up before the attributes are read, because the branches below act
        // on them.
        btn_add =  rootView.findViewById(R.id.btn_add);
        header_title =  rootView.findViewById(R.id.header_title);

        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CommonHeader);
        if(typedArray != null){
            // 文字
            String text = typedArray.getString(R.styleable.CommonHeader_CommonHeaderTitle);
            if(text != null){
                header_title.setText(text);
            }
            // 文字颜色
            int textColor = typedArray.getColor(R.styleable.CommonHeader_CommonHeaderTitleColor, -100);
            if(textColor != -100){
                header_title.setTextColor(textColor);
            }
            // 右上角添加按钮
            boolean hasAdd = typedArray.getBoolean(R.styleable.CommonHeader_CommonHeaderShowAdd,false);
            if(hasAdd){
                btn_add.setVisibility(VISIBLE);
                btn_add.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The null check lets the button be tapped before any listener is set; the
                        // tap then does nothing.
                        if(mAddClickListener != null){
                            mAddClickListener.click();
                        }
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
