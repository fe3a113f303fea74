/*
 * Shows a four-column grid of game categories in a dialog and passes the tapped category to the
 * caller's Listener before closing. The grid's data lives in a static list, so once a load
 * succeeds, later instances in the same process show the cached categories without another
 * request. onCreateView inflates the view once and sets the window's width, gravity and animation.
 * onStart then runs initView a single time, which builds the grid and calls loadCateData only
 * while the cached list is empty. A successful load replaces the static list with a leading
 * all-categories entry followed by the server items, then pushes that list into the adapter.
 */
package com.belbenor.jilianshe.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.GameCateItem;
import com.belbenor.jilianshe.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型对话框
 */
public class GameCateDialogFragment extends DialogFragment {
    /**
     * Keeps initView to one run per instance, although onStart repeats each time the dialog
     * becomes visible again.
     */
    private boolean isInitView = false;
    /**
     * Once set, onCreateView returns this same view and skips the window setup.
     */
    private View mRootView;
    private Listener mListener;
    private Context mContext;
    private RecyclerView list_view;
    /**
     * Any value other than 0 or 1 leaves gravity and animation as the style sets them.
     */
    private int mInsideType;//0底部弹出，1顶部下滑
    private CommonViewAdapter<GameCateItem> listAdapter;

    /**
     * Static, so it outlives each dialog and is shared by all instances. It is both the adapter's
     * starting data and the cache that decides whether initView fetches.
     */
    private static List<GameCateItem> gameCateItemList ;

    public interface Listener {
        void onClick(GameCateItem entity);
    }

    public GameCateDialogFragment(int insideType ,Listener listener) {
        mListener = listener;
        mInsideType = insideType;
    }

    public GameCateDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentNoPaddingStyle);
        // Re-created by the system through the no-argument constructor, the dialog has lost what its
        // caller handed it (its listener), so it closes.
        if (mListener == null) {
            dismiss();
        }
    }


    /**
     * The window is taken from getDialog() here, so the dialog must already exist when the view is
     * created. It is made transparent and padding-free so the layout spans the full width.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView==null) {
            mRootView = inflater.inflate(R.layout.dialog_game_cate, container, false);
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.argb(0,0,0,0)));
            window.getDecorView().setPadding(0,0,0,0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if(mInsideType==0){
                layoutParams.gravity= Gravity.BOTTOM;
                layoutParams.windowAnimations = R.style.BottomDialogAnimation;
            }
            if(mInsideType==1){
                layoutParams.gravity=Gravity.TOP;
            }

            window.setAttributes(layoutParams);
        }
        return mRootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isInitView){
            initView();
        }
    }

    /**
     * Sets up the grid, its spacing and its adapter, and starts the network load only if the
     * shared cache is still empty.
     */
    private void initView(){
        isInitView = true;
        // On the first instance in the process the cache is null, and the adapter needs a non-null
        // list to start with.
        if(gameCateItemList==null){
            gameCateItemList = new ArrayList<>();
        }
        list_view = mRootView.findViewById(R.id.list_view);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,4);
        list_view.setLayoutManager(layoutManager);

        int space = CommonUtils.dip2px(mContext,16);
        // Every cell gets space on top, and each cell except the last in a row of four gets
        // space/2 on its right. For example, positions 0 to 2 get the right gap, while position 3
        // does not, because (3+1)%4 == 0.
        list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                outRect.top = space;
                if ((position+1) % 4!=0){
                    outRect.right = space/2;
                }
            }
        });

        // Each cell shows the category name. Tapping it reports that item to the listener first
        // and only then dismisses the dialog.
        listAdapter = new CommonViewAdapter<>(R.layout.item_platformcate,gameCateItemList, new CommonViewAdapter.BindViewListener<GameCateItem>() {
            @Override
            public void onConvert(BaseViewHolder holder, GameCateItem data) {
                ((TextView)holder.findView(R.id.text_view)).setText(data.getName());

                holder.findView(R.id.text_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClick(data);
                        dismiss();
                    }
                });

            }
        });
        list_view.setAdapter(listAdapter);

        // An empty list means no load has succeeded yet. A non-empty cache is shown as it is and
        // is never refreshed by this dialog.
        if(gameCateItemList.size()==0){
            loadCateData();
        }

    }

    /**
     * The callbacks arrive after initView has returned, so a result reaches the screen through
     * listAdapter.setList rather than through the list handed to the constructor.
     */
    private void loadCateData(){
        HttpUtil.getHomeGameCate(mContext, new HttpCallBackImp<List<GameCateItem>>() {
            @Override
            public void success(List<GameCateItem> data) {
                super.success(gameCateItemList);
                // Builds a new list instead of clearing the old one, so the static cache now
                // points at this list, which setList then gives to the adapter.
                gameCateItemList = new ArrayList<>();
                GameCateItem allCate = new GameCateItem();
                allCate.setName("全部分类");
                // The synthetic entry with id -1 always sits first, ahead of the server's items in
                // the order they arrived.
                allCate.setId(-1);
                gameCateItemList.add(allCate);
                gameCateItemList.addAll(data);
                listAdapter.setList(gameCateItemList);
            }

            @Override
            public void complete() {
                super.complete();
            }

            @Override
            public void fail(String errorMsg) {
                // After a failure the cache stays empty, so the next instance tries again. The
                // error text appears as a short toast.
                super.fail(errorMsg);
                Toast.makeText(mContext,errorMsg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
