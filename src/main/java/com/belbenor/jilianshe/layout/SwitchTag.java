/*
 * A segmented tab switch: initTitles fills a row with one equal-width TextView per title, colours
 * the first one active, and after layout measures that first tab to size a highlight box to one
 * tab's width. Click handlers are attached only after that measurement, because each tab's target
 * offset is its index times the measured width. A click slides the highlight from its last x to
 * that tab's offset with a 200 ms translate animation, recolours the tabs and reports the index to
 * the listener.
 */
package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.component.RoundCornerLinearLayout;
import com.belbenor.jilianshe.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SwitchTag extends RelativeLayout {

    private View rootView;

    private List<String> mTitleList;
    private RoundCornerLinearLayout switch_box;


    private List<TextView> tagViewList = new ArrayList<>();
    private RoundCornerLinearLayout bg_box;
    /**
     * Stays 0 until the posted measurement in initTitle runs, and the click offsets are computed
     * from it.
     */
    private int itemWidth = 0;
    /**
     * The x the next highlight animation starts from: first the first tab's x, then the offset of
     * each clicked tab.
     */
    private float startX = 0;
    private float startY = 0;
    private Context mContext;

    private Listener mListener;

    public SwitchTag(Context context) {
        super(context);
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_switch_tag, this, true);
        initView(null);
    }

    public interface Listener {
        void onClickItem(int index);
    }

    public SwitchTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_switch_tag, this, true);
        initView(attrs);
    }

    public SwitchTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_switch_tag, this, true);
        initView(attrs);
    }

    /**
     * titleList needs at least one entry, since the first tab is coloured active without a size
     * check, and listener must be non-null because every click calls it.
     */
    public void initTitles(List<String> titleList, Listener listener) {
        mListener = listener;
        mTitleList = titleList;
        initTitle();
    }

    private void initView(AttributeSet attrs) {
        switch_box = findViewById(R.id.switch_box);
        bg_box = findViewById(R.id.bg_box);
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.CommonBtn);
        if (ta != null) {
            ta.recycle();
        }

    }

    /**
     * One TextView per title. Each gets width 0 and weight 1 so the row's width is split evenly, and
     * each has a fixed height of 40dp.
     */
    private void initTitle() {
        // Clearing the old views and the list lets initTitles be called again with a new set of
        // titles.
        switch_box.removeAllViews();
        tagViewList.clear();
        for(String text: mTitleList){
            TextView title = new TextView(mContext);
            title.setText(text);
            title.setTextColor(getResources().getColor(R.color.text_my_switch_unactive));
            tagViewList.add(title);
            switch_box.addView(title);
        }

        tagViewList.get(0).setTextColor(getResources().getColor(R.color.text_my_switch_active));
        int height = CommonUtils.dip2px(mContext, 40);


        for(TextView tagView: tagViewList){
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(0, height, 1);
            tagView.setLayoutParams(layoutParams);
            tagView.setGravity(Gravity.CENTER);
        }
        if (tagViewList.size()>0) {
            TextView firestTextview = tagViewList.get(0);
            // Posting defers the reads until after layout; read straight away, getX and getWidth
            // would still be 0.
            firestTextview.post(new Runnable() {
                @Override
                public void run() {
                    startX = firestTextview.getX();
                    startY = firestTextview.getY();
                    itemWidth = firestTextview.getWidth();
                    ViewGroup.LayoutParams layoutParams = bg_box.getLayoutParams();
                    // The highlight takes exactly one tab's width, e.g. three tabs in a 300 px row
                    // give itemWidth 100.
                    layoutParams.width = itemWidth;
                    bg_box.setLayoutParams(layoutParams);
                    initClickEvent();
                }
            });
        }

    }

    private void initClickEvent() {
        for(int i =0;i<tagViewList.size();i++){
            TextView tagView = tagViewList.get(i);
            // Each tab's target is its index times the tab width, e.g. with itemWidth 100 the
            // third tab (i = 2) gets toX 200.
            int toX = i*itemWidth;
            int clickPosition = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // x moves from startX to toX in absolute pixels while y stays at startY, so
                    // the highlight only slides sideways.
                    TranslateAnimation animation=new TranslateAnimation(Animation.ABSOLUTE,
                            startX,Animation.ABSOLUTE,toX,Animation.ABSOLUTE,startY,
                            Animation.ABSOLUTE,startY);
                    // Fill-after keeps the highlight drawn at its end point, because the animation
                    // does not move the view's layout position.
                    animation.setFillAfter(true);
                    animation.setDuration(200);
                    bg_box.startAnimation(animation);
                    // Recording the target makes the next click animate from where this one ended.
                    startX=toX;
                    for(TextView tagView : tagViewList){
                        tagView.setTextColor(getResources().getColor(R.color.text_my_switch_unactive));
                    }
                    tagViewList.get(clickPosition).setTextColor(getResources().getColor(R.color.text_my_switch_active));
                    mListener.onClickItem(clickPosition);
                }
            });
        }
    }
}
