/*
 * Feeds a RecyclerView from a list of BaseEntity rows, where each entity's own view type picks the
 * layout inflated for its row. getItemViewType reads that type, and onCreateViewHolder maps it to
 * one of four layouts. setData swaps in a new list and redraws every row. Types outside 0 to 3
 * print a stack trace and fall back to the big-image layout instead of failing.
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
 * 主页Adapter
 */
public class MainCommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private List<BaseEntity> mList;
    /**
     * These values must match what BaseEntity.getViewType returns; any other number reaches the
     * fallback at the end of onCreateViewHolder.
     */
    public static final int VIEW_TYPE_FOCUS = 0;//焦点图
    public static final int VIEW_TYPE_SMALL = 1;//小图
    public static final int VIEW_TYPE_BIG = 2;//大图
    public static final int VIEW_TYPE_POST_SHEET = 3;//帖子列表
    boolean isFocusInit = false;
    boolean isRecommendInit = false;

    /**
     * The list is kept by reference, not copied, so later edits to it show only after a notify
     * call; it must not be null, since getItemCount calls size on it.
     */
    public MainCommunityAdapter(Context context, List<BaseEntity> list) {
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
        // Each layout is inflated with attachToRoot false because RecyclerView attaches the row
        // itself; the parent is still passed so the layout's params resolve against it.
        if (viewType == VIEW_TYPE_FOCUS)
            return new FocusViewHolder(inflater.inflate(R.layout.layout_main_news_focus, parent, false));
        if (viewType == VIEW_TYPE_SMALL)
            return new RecommendGameViewHolder(inflater.inflate(R.layout.layout_main_news_recommendgame, parent, false));
        if (viewType == VIEW_TYPE_BIG)
            return new GameListViewHolder(inflater.inflate(R.layout.layout_main_news_moregame, parent, false));
        // Post sheet rows inflate item_post_sheet but are held in the same GameListViewHolder
        // class as big-image rows.
        if (viewType == VIEW_TYPE_POST_SHEET)
            return new GameListViewHolder(inflater.inflate(R.layout.item_post_sheet, parent, false));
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
