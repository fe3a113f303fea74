/*
 * A top navigation item with a title and an underline image. The XML constructor only inflates the
 * layout and binds the two views. The programmatic constructor stores the title, underline flag
 * and listener, then initView applies them and routes clicks on root_view to the listener.
 * showUnderImg and hideUnderImg switch the indicator between VISIBLE and INVISIBLE.
 */
package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenor.jilianshe.R;

public class TopNav extends RelativeLayout {

    private final String TAG = "TopNav";

    private Context mContext;
    private Listner mListner;
    private View rootView;

    private TextView title_textview;
    private ImageView tab_under_img;

    private String mTitle ;
    private boolean mShowUnderImg = false;

    public TopNav(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_top_nav, this, true);
        title_textview = rootView.findViewById(R.id.title_textview);
        tab_under_img = rootView.findViewById(R.id.tab_under_img);
    }

    public TopNav(Context context, String title, boolean showUnderImg, Listner listner) {
        super(context);
        mContext = context;
        mListner = listner;
        mTitle = title;
        mShowUnderImg = showUnderImg;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_top_nav, this, true);
        initView();
    }

    private void initView(){
        title_textview = rootView.findViewById(R.id.title_textview);
        tab_under_img = rootView.findViewById(R.id.tab_under_img);
       // A null title leaves whatever text the layout already holds.
       if(mTitle !=null){
           title_textview.setText(mTitle);
       }
       if(mShowUnderImg){
           tab_under_img.setVisibility(VISIBLE);
       }else{
           // INVISIBLE rather than GONE keeps the image's space reserved, so toggling the
           // underline does not shift the title.
           tab_under_img.setVisibility(INVISIBLE);
       }

        rootView.findViewById(R.id.root_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so the programmatic constructor
                // needs a non-null one.
                mListner.click();
            }
        });
    }

    public void showUnderImg() {
        tab_under_img.setVisibility(VISIBLE);
    }

    public void hideUnderImg() {
        tab_under_img.setVisibility(INVISIBLE);
    }


    public interface Listner{
        public void click();
    }
}
