/*
 * Wraps a RecyclerView from layout_recyclerview in a vertical list with an even top gap before
 * each row, and binds rows through CommonViewAdapter. init stores the gap, row layout, data,
 * first-row rule and Listener, then builds the layout manager, the spacing decoration and the
 * adapter. Nothing shows before init runs. Each row is bound with its index in the data list, and
 * the listener receives the finished adapter.
 */
package com.belbenor.jilianshe.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.utils.CommonUtils;

import java.util.List;

/**
 * 线性 RecyclerView
 * 是与列表框的封装
 */
public class LinearRecyclerView<T> extends LinearLayoutCompat {

    private Context mContext;
    private View rootView;

    /**
     * 每条数据顶部间隔 DP
     */
    private int mTopDP = 0;
    /**
     * 是否第一条数据就要设置间隔
     */
    private boolean mIsSpaceFirst = true;
    /**
     * 数据源
     */
    private List<T> mListData;
    /**
     * 列表布局
     */
    private int mLayoutId;
    /**
     * 回调
     */
    private Listener<T> mListener;

    public LinearRecyclerView(Context context) {
        super(context);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_recyclerview, this, true);
    }

    public LinearRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_recyclerview, this, true);
    }

    /**
     * topDP：每条数据顶部间隔 DP
     * isSpaceFirst:是否第一条数据就设置间隔
     */
    public void init( int topDP,int layoutId, List<T> listData,boolean isSpaceFirst, Listener<T> listener) {
        // Each call builds a new adapter and adds another decoration, and RecyclerView sums the
        // offsets of all decorations.
        this.mTopDP = topDP;
        this.mIsSpaceFirst = isSpaceFirst;
        this.mListData = listData;
        this.mLayoutId = layoutId;
        this.mListener = listener;
        initView();
    }

    private void initView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // 设置间隔
        final int space = CommonUtils.dip2px(mContext, mTopDP);
        // The gap is converted once, before the decoration exists, so the decoration only ever
        // uses the value computed here.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                // With isSpaceFirst true, every row, the first included, gets the gap on top. With
                // false, position 0 gets none and positions 1, 2, ... get it, and a view at
                // NO_POSITION (-1) also gets none. For example, three rows and a gap of 16 px give
                // tops of 0, 16 and 16.
                if (mIsSpaceFirst) {
                    outRect.top = space;
                }else{
                    if (itemPosition > 0) {
                        outRect.top = space;
                    }
                }
            }
        });

        CommonViewAdapter testGridViewAdapter = new CommonViewAdapter(mLayoutId, mListData,new CommonViewAdapter.BindViewListener(){

            @Override
            public void onConvert(@NonNull BaseViewHolder holder, Object item) {
                // Looked up by identity: a row whose object is not in mListData, or is an equal
                // copy, gets -1, and one stored twice gets its first index.
                int position = getPosition((T)item);
                if (mListener != null){
                    mListener.onConvert(holder,(T)item,position);
                }
            }
        });
        recyclerView.setAdapter(testGridViewAdapter);

        if (mListener != null){
            // Runs after setAdapter, so the adapter handed over is already attached.
            mListener.init(testGridViewAdapter);
        }
    }

    /**
     * 获取 Item 坐标，找不到时返回 -1
     */
    private int getPosition(T item) {
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i) == item){
                return i;
            }
        }
        return -1;
    }

    /**
     * 回调方法
     */
    public interface Listener<T> {
        /**
         * 初始化回调适配器
         */
        void init(CommonViewAdapter<T> adapter);
        /**
         * 列表监听
         */
        void onConvert(BaseViewHolder holder, T item, int position);

    }
}
