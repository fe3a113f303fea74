/*
 * Shows a horizontal strip of followed users, each drawn from item_attention, and hides its whole
 * container when there are none. The constructor inflates layout_header_attention. initView wires
 * a RecyclerView with a horizontal LinearLayoutManager, a spacing decoration and a
 * CommonViewAdapter bound to a seeded list. setData later replaces the adapter contents and
 * switches the container's visibility based on the new list's size.
 */
package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.entity.MyAttentionUserEntity;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.MyLog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class HeaderAttentionLayout extends RelativeLayout {
    private final String TAG = "MainTabLayout";

    private Context mContext;
    private View rootView;

    private RecyclerView list_view;
    private View container;
    private CommonViewAdapter<MyAttentionUserEntity> commonViewAdapter;

    /**
     * The list last handed to the adapter: initView seeds it with placeholders and setData
     * replaces it with the caller's list.
     */
    private List<MyAttentionUserEntity> myAttentionUserEntityList;

    public HeaderAttentionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_header_attention, this, true);
        initView();
    }

    /**
     * The adapter takes the caller's list directly. A size of 0 sets the container to GONE, so it
     * also gives up its space; any other size makes it visible.
     */
    public void setData(List<MyAttentionUserEntity> myAttentionUserEntityList) {
        this.myAttentionUserEntityList = myAttentionUserEntityList;
        commonViewAdapter.setList(this.myAttentionUserEntityList);
        if (this.myAttentionUserEntityList.size() == 0) {
            container.setVisibility(GONE);
        } else {
            container.setVisibility(VISIBLE);
        }
    }

    private void initView() {
        // Two blank entities give the strip two placeholder items until setData supplies real
        // data.
        myAttentionUserEntityList = new ArrayList<MyAttentionUserEntity>();
        myAttentionUserEntityList.add(new MyAttentionUserEntity());
        myAttentionUserEntityList.add(new MyAttentionUserEntity());
        container = rootView.findViewById(R.id.container);
        list_view = rootView.findViewById(R.id.list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        list_view.setLayoutManager(linearLayoutManager);
        // 8dp is converted to pixels once and then used as the right gap after every item,
        // including the last one.
        int space = CommonUtils.dip2px(mContext, 8);
        list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = space;
            }
        });
        // Each item is inflated from item_attention; the bind callback receives the holder
        // together with that position's entity.
        commonViewAdapter = new CommonViewAdapter<MyAttentionUserEntity>(R.layout.item_attention, myAttentionUserEntityList, new CommonViewAdapter.BindViewListener<MyAttentionUserEntity>() {
            @Override
            public void onConvert(BaseViewHolder holder, MyAttentionUserEntity s) {
                RoundedImageView roundedImageView = holder.findView(R.id.avatar_img);
                MyLog.h("onConvert avatar_img:" + roundedImageView);
            }
        });
        list_view.setAdapter(commonViewAdapter);
    }
}
