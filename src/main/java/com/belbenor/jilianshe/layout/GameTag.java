/*
 * Shows one badge image for a game, picked by an integer tag type, in the ImageView inflated from
 * layout_game_tag. Every constructor inflates the layout and then runs initView. initView fills
 * the shared drawable list once, reads the type from XML attributes and calls changeImage. Callers
 * can later switch the badge with setType, passing a TAG_TYPE constant, or with setTagType,
 * passing a label string. changeImage looks up the drawable by the current type, so the list order
 * must match the constants 0 to 4, while type 5 hides the image instead.
 */
package com.belbenor.jilianshe.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belbenor.jilianshe.R;

import java.util.ArrayList;
import java.util.List;

public class GameTag extends RelativeLayout {
    private View rootView;

    private ImageView img_box;
    private Context mContext;
    /**
     * Static, so every instance shares the five drawables loaded by the first initView; index i
     * holds the image for tag type i.
     */
    private static List<Drawable> gameTagDrawableList;
    /**
     * Current type: starts at TAG_TYPE_VIP and is then overwritten by the XML attribute, setType
     * or setTagType.
     */
    private int mTagType = 0;

    /**
     * Inflates, then sets up img_box and the drawable list through initView with no attributes,
     * so the default type applies.
     */
    public GameTag(Context context) {
        super(context);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_game_tag, this, true);
        initView(null);
    }

    public GameTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_game_tag, this, true);
        initView(attrs);
    }

    public GameTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_game_tag, this, true);
        initView(attrs);
    }

    /**
     * Values 0 to 4 double as indexes into gameTagDrawableList; TAG_TYPE_NONE has no drawable and
     * makes changeImage hide the view.
     */
    public static final int TAG_TYPE_VIP = 0;
    public static final int TAG_TYPE_FREE_LIMIT = 1;
    public static final int TAG_TYPE_HOT = 2;
    public static final int TAG_TYPE_DISCOUNT = 3;
    public static final int TAG_TYPE_LOWEST_PRICE = 4;
    public static final int TAG_TYPE_NONE = 5;

    /**
     * Stores the type and redraws at once; the value has to be one of the constants below, so that
     * changeImage either finds a drawable or hides the view.
     */
    public void setType(int tagType) {
        this.mTagType = tagType;
        changeImage();
    }

    private void initView(AttributeSet attrs) {
        // Only the first instance fills the list. The order of these adds fixes the type-to-image
        // mapping, so a new type needs its drawable appended at the matching index.
        if (gameTagDrawableList == null) {
            gameTagDrawableList = new ArrayList<>();
            gameTagDrawableList.add(getResources().getDrawable(R.drawable.tag_game_vip));
            gameTagDrawableList.add(getResources().getDrawable(R.drawable.tag_game_free_limit));
            gameTagDrawableList.add(getResources().getDrawable(R.drawable.tag_game_hot));
            gameTagDrawableList.add(getResources().getDrawable(R.drawable.tag_game_discount));
            gameTagDrawableList.add(getResources().getDrawable(R.drawable.tag_game_lowest_price));

        }
        img_box = rootView.findViewById(R.id.img_box);
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.GameTag);
        if (typedArray != null) {
            // The GameTagType attribute falls back to TAG_TYPE_VIP when absent; recycle releases
            // the array after the type is read and drawn.
            mTagType = typedArray.getInt(R.styleable.GameTag_GameTagType, TAG_TYPE_VIP);
            changeImage();
            typedArray.recycle();
        }
    }

    /**
     * Maps five label strings to their constants and the empty string to TAG_TYPE_NONE. Any other
     * value, including null, matches nothing and keeps the previous type before the redraw.
     */
    public void setTagType(String tagType) {
        if ("热门".equals(tagType)) {
            mTagType = TAG_TYPE_HOT;
        }
        if ("史低".equals(tagType)) {
            mTagType = TAG_TYPE_LOWEST_PRICE;
        }
        if ("折扣".equals(tagType)) {
            mTagType = TAG_TYPE_DISCOUNT;
        }
        if ("限免".equals(tagType)) {
            mTagType = TAG_TYPE_FREE_LIMIT;
        }
        if ("会免".equals(tagType)) {
            mTagType = TAG_TYPE_VIP;
        }
        if ("".equals(tagType)) {
            mTagType = TAG_TYPE_NONE;
        }
        changeImage();
    }

    /**
     * Hides the image for TAG_TYPE_NONE. Otherwise it first makes the image visible again, since
     * an earlier NONE may have hidden it, and then loads the drawable at index mTagType through
     * Glide.
     */
    private void changeImage() {
        if (mTagType == TAG_TYPE_NONE) {
            img_box.setVisibility(View.GONE);
        } else {
            img_box.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(gameTagDrawableList.get(mTagType)).into(img_box);
        }
    }
}
