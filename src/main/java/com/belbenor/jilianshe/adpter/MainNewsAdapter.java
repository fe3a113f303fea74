/*
 * Builds the news list rows: each BaseEntity names its own view type, onCreateViewHolder turns
 * that into one of seven layouts and holder classes, and onBindViewHolder wires up the ones that
 * need it. Post sheet, small-image and big-image rows get click listeners that start
 * PostSheetDetailActivity or NewsDetailActivity through mContext; big-image rows also show the
 * entity's drawable and background shape. setData replaces the list and redraws everything. Types
 * outside 0 to 6 print a stack trace and become big-image rows.
 */
package com.belbenor.jilianshe.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.jilianshe.NewsDetailActivity;
import com.belbenor.jilianshe.PostSheetDetailActivity;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.entity.BaseEntity;
import com.belbenor.jilianshe.utils.MyLog;

import java.util.List;

/**
 * 新闻列表
 */
public class MainNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private List<BaseEntity> mList;
    /**
     * The numbers 0 to 6 must match BaseEntity.getViewType; a row's holder class, and so what
     * onBindViewHolder does for it, follows from this value alone.
     */
    public static final int VIEW_TYPE_FOCUS = 0;//焦点图
    public static final int VIEW_TYPE_SMALL = 1;//小图
    public static final int VIEW_TYPE_BIG = 2;//大图
    public static final int VIEW_TYPE_BTN_ATTENTION = 3;//按钮
    public static final int VIEW_TYPE_POST_SHEET = 4;
    public static final int VIEW_TYPE_ATTENTION_LIST = 5;//更多热点滚动
    public static final int VIEW_TYPE_ATTENTION_BLOCK = 6;

    /**
     * mContext starts activities without a new-task flag, so it should be an Activity context; the
     * list is held by reference and must not be null.
     */
    public MainNewsAdapter(Context context, List<BaseEntity> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        BaseEntity entity = mList.get(position);
        return entity.getViewType();
    }

    /**
     * 更新适配器数据
     *
     * @param list
     */
    public void setData(List<BaseEntity> list) {
        this.mList = list;
        // No per-item change is known, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_FOCUS)
            return new FocusViewHolder(inflater.inflate(R.layout.layout_main_news_focus, parent, false));
        if (viewType == VIEW_TYPE_SMALL)
            return new RecommendGameViewHolder(inflater.inflate(R.layout.layout_main_news_recommendgame, parent, false));
        if (viewType == VIEW_TYPE_BIG)
            return new GameListViewHolder(inflater.inflate(R.layout.layout_main_news_moregame, parent, false));
        if (viewType == VIEW_TYPE_BTN_ATTENTION)
            return new AttentionBtnViewHolder(inflater.inflate(R.layout.item_btn_attention, parent, false));
        if (viewType == VIEW_TYPE_POST_SHEET)
            return new PostSheetViewHolder(inflater.inflate(R.layout.item_post_sheet, parent, false));
        if (viewType == VIEW_TYPE_ATTENTION_LIST)
            return new AttentionListViewHolder(inflater.inflate(R.layout.item_attention_list_scroll, parent, false));
        if (viewType == VIEW_TYPE_ATTENTION_BLOCK)
            return new AttentionBlockViewHolder(inflater.inflate(R.layout.item_attention_block, parent, false));
        // Reached for any type not matched above; the exception is caught at once and only logs
        // its stack trace, then a GameListViewHolder with the big-image layout is returned, so
        // such rows bind exactly like VIEW_TYPE_BIG; a type of 7, for example, shows the entity's
        // drawable and shape.
        try {
            throw new Exception("Viwe_Type 未定义");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new GameListViewHolder(inflater.inflate(R.layout.layout_main_news_moregame, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entity is read once per bind; only the GameListViewHolder branch uses it.
        BaseEntity entity = mList.get(position);
        // The holder classes are unrelated, so at most one of these branches runs for a row.
        if (holder instanceof PostSheetViewHolder) {
            PostSheetViewHolder postSheetViewHolder = (PostSheetViewHolder) holder;
            // Listeners are set on every bind because recycled holders move between positions, and
            // a new listener replaces the old one. The intent carries no extras.
            postSheetViewHolder.root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PostSheetDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
        if (holder instanceof RecommendGameViewHolder) {
            RecommendGameViewHolder recommendGameViewHolder = (RecommendGameViewHolder) holder;
            // left_box and right_box are looked up under root_view on each bind, and both open
            // NewsDetailActivity.
            recommendGameViewHolder.root_view.findViewById(R.id.left_box).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
            recommendGameViewHolder.root_view.findViewById(R.id.right_box).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
        if (holder instanceof GameListViewHolder) {
            MyLog.d("bindview");
            GameListViewHolder gameListViewHolder = (GameListViewHolder) holder;
            // Both values come straight from the entity, so a null drawable clears the image and a
            // null shape clears the text background.
            gameListViewHolder.image_view.setImageDrawable(entity.getDrawable());
            gameListViewHolder.name_textview.setBackground(entity.getShape());

            gameListViewHolder.root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class FocusViewHolder extends RecyclerView.ViewHolder {
        public FocusViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class RecommendGameViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once in the constructor; the layout must contain root_view or the bind step
         * hits a null reference.
         */
        private View root_view;

        public RecommendGameViewHolder(View itemView) {
            super(itemView);
            root_view = itemView.findViewById(R.id.root_view);
        }
    }

    /**
     * Used for big-image rows and for unknown types, both inflated from layout_main_news_moregame,
     * so that layout must hold all three ids, since onBindViewHolder uses them without null
     * checks.
     */
    public class GameListViewHolder extends RecyclerView.ViewHolder {
        private View root_view;
        private TextView name_textview;
        private ImageView image_view;

        public GameListViewHolder(View itemView) {
            super(itemView);
            root_view = itemView.findViewById(R.id.root_view);
            image_view = itemView.findViewById(R.id.image_view);
            name_textview = itemView.findViewById(R.id.name_textview);
        }
    }

    public class AttentionBtnViewHolder extends RecyclerView.ViewHolder {
        public AttentionBtnViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class PostSheetViewHolder extends RecyclerView.ViewHolder {
        /**
         * The whole row is the click target that opens PostSheetDetailActivity.
         */
        View root_view;

        public PostSheetViewHolder(View itemView) {
            super(itemView);
            root_view = itemView.findViewById(R.id.root_view);
        }
    }

    public class AttentionListViewHolder extends RecyclerView.ViewHolder {
        public AttentionListViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class AttentionBlockViewHolder extends RecyclerView.ViewHolder {
        public AttentionBlockViewHolder(View itemView) {
            super(itemView);
        }
    }
}
