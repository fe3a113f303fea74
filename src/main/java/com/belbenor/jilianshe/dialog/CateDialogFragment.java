/*
 * Loads the platform category list from the server and shows it as a four-column grid of
 * toggleable tags, pre-marking those whose ids appear in the caller's selection. initView runs
 * once from onStart, builds the handler, grid and adapter, and then starts loadCateData. The HTTP
 * callback writes listData and posts messages to a main-looper handler. That handler refreshes the
 * adapter on success and calls Listener.onLoadFinish on completion. Each tap flips one tag and
 * sends the whole list, flags included, to Listener.onSelect.
 */
package com.belbenor.jilianshe.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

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
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;
import com.belbenor.jilianshe.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/*
 * 分类选择窗口
 */
public class CateDialogFragment extends DialogFragment {

    private Context mContext;
    private View mRootView;
    private int mInsideType = 0;
    /**
     * Bound to the main looper, so adapter updates and listener calls that start from the HTTP
     * callback run on the UI thread.
     */
    private Handler mHandler;
    /**
     * Starts empty and is replaced by the server response; the click handlers read the field at
     * tap time, so they see the loaded list.
     */
    private List<PlatformCateEntity> listData;
    /**
     * Only ids are read from it, and it must be non-null by the time the load succeeds, since the
     * match loop iterates it directly.
     */
    private List<PlatformCateEntity> mSelectedList;
    private RecyclerView list_view;
    private Listener mListener;
    private CommonViewAdapter<PlatformCateEntity> listAdapter;
    /**
     * Message codes for the handler in initView: 0 refreshes the grid with listData, and 1 reports
     * onLoadFinish.
     */
    private final int WHAT_LOAD_CATE_SUCCESS = 0;
    private final int WHAT_LOAD_CATE_COMPLETE = 1;

    private final WeakReference<CateDialogFragment> weakReference = new WeakReference<>(this);
    private boolean isInitView = false;

    public CateDialogFragment(List<PlatformCateEntity> selectList, Listener listener) {
        mListener = listener;
        mSelectedList = selectList;
    }

    public CateDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentNoPaddingStyle);
        // Re-created by the system through the no-argument constructor, the dialog has lost what its
        // caller handed it (the selection and listener), so it closes.
        if (mListener == null) {
            dismiss();
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.dialog_cate, container, false);
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (mInsideType == 0) {
                lp.gravity = Gravity.BOTTOM;
                lp.windowAnimations = R.style.BottomDialogAnimation;
            }
            if (mInsideType == 1) {
                lp.gravity = Gravity.TOP;
            }
            window.setAttributes(lp);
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
        if (!isInitView) {
            initView();
        }
    }

    private void initView() {
        isInitView = true;
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // The handler does nothing once the weak reference yields null.
                CateDialogFragment mSelf = weakReference.get();
                if (null != mSelf) {
                    if (msg.what == WHAT_LOAD_CATE_SUCCESS) {
                        // setList hands the adapter the list the callback stored, replacing the
                        // empty one it was created with.
                        listAdapter.setList(listData);
                    }
                    if (msg.what == WHAT_LOAD_CATE_COMPLETE) {
                        mListener.onLoadFinish();
                    }
                }
                return true;
            }
        });
        listData = new ArrayList<>();
        list_view = mRootView.findViewById(R.id.list_view);
        // Four tags per row; the decoration below uses the same 4 to find the last column.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        list_view.setLayoutManager(layoutManager);
        // 添加间距
        int space = CommonUtils.dip2px(mContext, 16);
        list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Every tag gets a top gap of 16dp and, except in the last column, a right gap of
                // half that. For example, position 5 gives (5+1)%4 = 2, a middle column, so it
                // gets the right gap, while position 7 gives 8%4 = 0 and gets none.
                outRect.top = space;
                if ((position + 1) % 4 != 0) {
                    outRect.right = space / 2;
                }
            }
        });
        listAdapter = new CommonViewAdapter<>(R.layout.item_category_tag_1, listData, new CommonViewAdapter.BindViewListener<PlatformCateEntity>() {
            @Override
            public void onConvert(BaseViewHolder holder, PlatformCateEntity data) {
                TextView text_view = holder.findView(R.id.text_view);
                text_view.setText(data.getName());
                // The background follows the item's select flag, so notifyDataSetChanged after a
                // tap redraws the new state.
                if (data.isSelect()) {
                    text_view.setBackground(getResources().getDrawable(R.drawable.shape_tag_ghost_active));
                }else{
                    text_view.setBackground(getResources().getDrawable(R.drawable.shape_tag_ghost));
                }
                text_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles the flag in place on the shared item object and reports the full
                        // list rather than only the selected items, so picking out the selected
                        // ones is left to the listener.
                        data.setSelect(!data.isSelect());
                        mListener.onSelect(listData);
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        list_view.setAdapter(listAdapter);
        // Called last, after the adapter exists, because the success message calls
        // listAdapter.setList.
        loadCateData();
    }

    /*
     * 加载分类数据
     * */
    private void loadCateData() {
        HttpUtil.getPlatformCate(mContext, new HttpCallBackImp<List<PlatformCateEntity>>() {
            @Override
            public void success(List<PlatformCateEntity> response) {
                super.success(response);
                listData = response;
                // 判断是否选择
                for (PlatformCateEntity itemPlat : listData) {
                    // An item is selected if its getId() equals, by ==, that of any entry in
                    // mSelectedList. The inner loop keeps scanning after a match, which only
                    // repeats the true result. With an empty selection every item ends up
                    // unselected.
                    boolean isSelect = false;
                    for (PlatformCateEntity itemData : mSelectedList) {
                        if (itemPlat.getId() == itemData.getId()) {
                            isSelect = true;
                        }
                    }
                    itemPlat.setSelect(isSelect);
                }
                // 为适配器增加数据
                mHandler.sendEmptyMessage(WHAT_LOAD_CATE_SUCCESS);
            }

            @Override
            public void complete() {
                super.complete();
                // Signals the end of the request through the handler too, so onLoadFinish runs on
                // the main thread.
                mHandler.sendEmptyMessage(WHAT_LOAD_CATE_COMPLETE);
            }

            @Override
            public void fail(String msg) {
                // A failed load only runs the base handling, so the adapter keeps the empty list
                // and the grid shows no tags.
                super.fail(msg);
            }
        });
    }

    public interface Listener {
        void onClick(PlatformCateEntity data);

        void onLoadFinish();

        void onSelect(List<PlatformCateEntity> selectList);
    }
}
