/*
 * Wraps a RecyclerView from layout_recyclerview in a grid with a caller-chosen column count, and
 * binds rows through CommonViewAdapter. Nothing is shown until init is called. init stores the
 * span, row layout, data and Listener, then builds the layout manager, an item decoration and the
 * adapter. The Listener supplies the spacing for each item and binds each row together with its
 * index in the data list. It also receives the adapter once it is built.
 */
package com.belbenor.jilianshe.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;

import java.util.List;

/**
 * 网格 RecyclerView
 * 是与列表框的封装
 */
public class GridRecyclerView<T> extends LinearLayoutCompat {

    private Context mContext;
    private View rootView;

    /**
     * 每行个数
     */
    private int mSpan = 0;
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

    public GridRecyclerView(Context context) {
        super(context);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_recyclerview, this, true);

    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_recyclerview, this, true);
    }

    /**
     * span：每行展示数量
     */
    public void init( int span, int layoutId,List<T> listData, Listener<T> listener) {
        // span must be at least 1, since GridLayoutManager rejects smaller counts. Each call
        // builds a new adapter and adds another decoration, and RecyclerView sums the offsets of
        // all added decorations.
        this.mSpan = span;
        this.mListData = listData;
        this.mLayoutId = layoutId;
        this.mListener = listener;
        initView();
    }

    private void initView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, mSpan));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets( Rect outRect,  View view,  RecyclerView parent,  RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view no
                // longer tied to an adapter position, so setSpace can receive -1. The offsets come
                // wholly from the listener, and with no listener every item keeps zero offsets.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (mListener != null){
                    mListener.setSpace(itemPosition,outRect);
                }
            }
        });

        CommonViewAdapter testGridViewAdapter = new CommonViewAdapter(mLayoutId, mListData,new CommonViewAdapter.BindViewListener(){

            @Override
            public void onConvert(@NonNull BaseViewHolder holder, Object item) {
                // The row index is looked up by identity in mListData, not taken from the holder.
                int position = getPosition((T)item);
                if (mListener != null){
                    mListener.onConvert(holder,(T)item,position);
                }
            }
        });
        recyclerView.setAdapter(testGridViewAdapter);

        if (mListener != null){
            // Called after setAdapter, so the listener receives an adapter already attached to the
            // list.
            mListener.init(testGridViewAdapter);
        }
    }

    /**
     * 获取 Item 坐标，找不到时返回 -1
     */
    private int getPosition(T item) {
        // Compares references, so an equal but distinct object gives -1, and an object stored
        // twice gives its first index: for the list [a, b, a], item a gives 0. Each lookup scans
        // the list, so one bind costs up to n comparisons.
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i) == item){
                return i;
            }
        }
        return -1;
    }

    /**
     * A Listener whose methods do nothing. As an inner class, it can only be created through an
     * existing GridRecyclerView instance.
     */
    public class HandListener implements Listener{

        @Override
        public void init( CommonViewAdapter adapter) {

        }

        @Override
        public void onConvert( BaseViewHolder holder, Object object, int position) {

        }

        @Override
        public void setSpace( int itemPosition,  Rect outRect) {

        }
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

        /**
         * 设置间隔
         */
        void setSpace(int itemPosition, Rect outRect);
    }
}
