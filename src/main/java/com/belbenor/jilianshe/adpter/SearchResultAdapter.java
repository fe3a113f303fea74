/*
 * Backs the search result list the same way as the other adapters here: each BaseEntity's view
 * type chooses one of four layouts in onCreateViewHolder, and setData replaces the list and
 * redraws all rows. Types outside 0 to 3 print a stack trace and use the big-image layout.
 */
package com.belbenor.jilianshe.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.entity.BaseEntity;

import java.util.List;

/**
 * 搜索结果页
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private List<BaseEntity> mList;
    /**
     * Must match BaseEntity.getViewType; type 3 rows inflate item_btn_attention but are wrapped in
     * GameListViewHolder like big-image rows.
     */
    public static final int VIEW_TYPE_FOCUS = 0;//焦点图
    public static final int VIEW_TYPE_SMALL = 1;//小图
    public static final int VIEW_TYPE_BIG = 2;//大图
    public static final int VIEW_TYPE_BTN_ATTENTION = 3;//按钮
    boolean isFocusInit = false;
    boolean isRecommendInit = false;

    /**
     * The list is held by reference and must be non-null, since getItemCount and getItemViewType
     * call into it directly.
     */
    public SearchResultAdapter(Context context, List<BaseEntity> list) {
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
        // attachToRoot is false so RecyclerView can add the row itself; passing parent lets the
        // layout's params resolve.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_FOCUS)
            return new FocusViewHolder(inflater.inflate(R.layout.layout_main_news_focus, parent, false));
        if (viewType == VIEW_TYPE_SMALL)
            return new RecommendGameViewHolder(inflater.inflate(R.layout.layout_main_news_recommendgame, parent, false));
        if (viewType == VIEW_TYPE_BIG)
            return new GameListViewHolder(inflater.inflate(R.layout.layout_main_news_moregame, parent, false));
        if (viewType == VIEW_TYPE_BTN_ATTENTION)
            return new GameListViewHolder(inflater.inflate(R.layout.item_btn_attention, parent, false));
        // Any other type ends here: the thrown exception is caught at once, so it only logs, and a
        // type of 5, for example, gets the big-image layout.
        try {
            throw new Exception("Viwe_Type 未定义");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new GameListViewHolder(inflater.inflate(R.layout.layout_main_news_moregame, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FocusViewHolder) {
        }
        if (holder instanceof RecommendGameViewHolder) {
        }
        if (holder instanceof GameListViewHolder) {
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return mList.size();
    }

    public class FocusViewHolder extends RecyclerView.ViewHolder {
        public FocusViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class RecommendGameViewHolder extends RecyclerView.ViewHolder {
        public RecommendGameViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class GameListViewHolder extends RecyclerView.ViewHolder {
        public GameListViewHolder(View itemView) {
            super(itemView);
        }
    }
}
