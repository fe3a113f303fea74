package com.belbenor.jilianshe.adpter;

import android.content.Context;

import com.belbenor.jilianshe.entity.BaseEntity;

import java.util.List;

/**
 * CommonViewAdapter over entity.BaseEntity rows: each bind is handed to the BindViewListener. The
 * context is not kept, because BaseQuickAdapter takes its own from the RecyclerView.
 */
public class AnyViewAdapter extends CommonViewAdapter<BaseEntity> {

    public AnyViewAdapter(Context context, int layoutResId, List<BaseEntity> data, BindViewListener bindViewListener) {
        super(layoutResId, data, bindViewListener);
    }

    /**
     * onConvert(BaseViewHolder, BaseEntity), called once per bound row.
     */
    public interface BindViewListener extends CommonViewAdapter.BindViewListener<BaseEntity> {
    }
}
