/*
 * Wraps BaseQuickAdapter for a single row layout and hands every row's binding to a Listner
 * callback, so callers supply the binding logic without subclassing.
 */
package com.belbenor.jilianshe.adpter;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.entity.BaseEntity;

public class MyRecyclerViewAdapter extends BaseQuickAdapter<BaseEntity, BaseViewHolder> {
    public interface Listner {
        public void convert(BaseViewHolder helper, BaseEntity entity);
    }

    /**
     * Must be non-null, because convert calls it for every row without a check.
     */
    private Listner mListner;

    public MyRecyclerViewAdapter(int layoutResId, Listner listner) {
        super(layoutResId);
        this.mListner = listner;
    }

    public MyRecyclerViewAdapter(RecyclerView recyclerView, int spanCount, int layoutResId, Listner listner) {
        super(layoutResId);
        this.mListner = listner;
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseEntity item) {
        mListner.convert(helper, item);
    }
}
