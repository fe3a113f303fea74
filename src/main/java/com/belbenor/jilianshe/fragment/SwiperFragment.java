/*
 * Displays one banner slide: its image, its name when present, and an optional tap that opens the
 * question screen. The banner and the tap flag come from the constructor and are used once, when
 * initView runs on the first onStart. With no banner, the inflated layout is left as it is.
 */
package com.belbenor.jilianshe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.belbenor.jilianshe.QuestionActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.http.entity.HomeBannerEntity;

/**
 * 轮播图单页
 */
public class SwiperFragment extends Fragment {


    private View rootView;
    private Context mContext;
    /**
     * Banner to show; when it is null, initView leaves the layout unfilled and sets no tap.
     */
    private HomeBannerEntity mHomeBannerEntity;
    /**
     * When true, tapping the image opens the question screen.
     */
    private boolean mIsGoQuestion = false;
    private boolean isInitView = false;

    public SwiperFragment() {
    }

    /**
     * The context passed here is replaced by the one onAttach receives.
     */
    public SwiperFragment(Context context, HomeBannerEntity homeBannerEntity,boolean isGoQuestion) {
        mContext = context;
        mIsGoQuestion = isGoQuestion;
        mHomeBannerEntity = homeBannerEntity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment whose view is re-created gets back its earlier tree instead of a new
        // inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.item_img_swiper, container, false);
        }
        return rootView;
    }



    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The slide is filled only once, so a later onStart does not reload the image or add the
        // listener again.
        if (!isInitView){
            initView();
        }
    }






    /**
     * Must run after onCreateView because it looks views up in rootView.
     */
    private void initView(){
        isInitView =true;
        if (mHomeBannerEntity != null){
            ImageView imageView = rootView.findViewById(R.id.image_view);
            Glide.with(mContext).load(mHomeBannerEntity.getImage()).into(imageView);
            TextView textView = rootView.findViewById(R.id.textView);
            // A null name and an empty name both end up as empty text.
            if (mHomeBannerEntity.getName() !=null && !mHomeBannerEntity.getName().isEmpty()){
                textView.setText(mHomeBannerEntity.getName());
            }else{
                textView.setText("");
            }

            if (mIsGoQuestion){
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext != null){
                            QuestionActivity.forward(mContext);
                        }
                    }
                });

            }
        }
    }


}
