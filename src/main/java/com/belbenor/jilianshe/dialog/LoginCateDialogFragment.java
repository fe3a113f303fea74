/*
 * Runs a full-screen tag picker. It fetches tag names, shows them in a four-column grid where each
 * tap toggles a tag on or off, and reports the chosen tags, or a skip, to the Listener. Each tag
 * is a JSONObject with a name and an isSelect flag. These objects are the state shared between the
 * grid's toggle handler and the confirm button. onStart sizes the window on every start and calls
 * initView once, and initView wires the buttons and grid and always starts loadCateData, whose
 * success replaces listData with fresh, unselected tags.
 */
package com.belbenor.jilianshe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录标签对话框
 */
public class LoginCateDialogFragment extends DialogFragment {
    /**
     * Makes initView run once, even though onStart runs every time the dialog becomes visible.
     */
    private boolean isInitView = false;
    private View mRootView;
    private Listener mListener;
    private Context mContext;
    private RecyclerView list_view;
    private TextView btn_confirm;

    private CommonViewAdapter<JSONObject> listAdapter;

    /**
     * Replaced as a whole by a successful load. The confirm button reads whichever list this field
     * holds at click time.
     */
    private List<JSONObject> listData;
    /**
     * Rebuilt on each confirm click, so it reflects only the flags set at that moment.
     */
    private List<JSONObject> mSelectedList;

    public interface Listener {
        void onConfirm(List<JSONObject> selectedList);
        void onSkip();
    }

    /**
     * Delegates with a null listener. Every callback site checks for null, so such an instance
     * still works but reports nothing.
     */
    public LoginCateDialogFragment() {
        this(null);
    }

    public LoginCateDialogFragment(Listener listener) {
        mListener = listener;
        mSelectedList = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen theme without a title bar, so the picker covers the whole display.
        setStyle(STYLE_NORMAL, android.R .style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Stretches the window to match the parent and gives it a transparent background, so only
        // the layout's own backdrop shows.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if(dialog.getWindow()!=null){
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0,0,0,0)));
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView==null) {
            mRootView = inflater.inflate(R.layout.dialog_login_cate, container, false);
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
        // Applied on every start, not once, so the full-screen size is set again each time the
        // dialog is shown.
        Window window = getDialog().getWindow();
        if(window!=null){
            window.getDecorView().setPadding(0,0,0,0);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        if (!isInitView){
            initView();
        }
    }

    private void initView(){
        isInitView = true;
        // Starts empty so the adapter has a list before the request returns.
        listData = new ArrayList<>();
        list_view = mRootView.findViewById(R.id.list_view);
        btn_confirm = mRootView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans every tag and collects those whose isSelect is true. With none selected,
                // it shows a toast and leaves the dialog open.
                mSelectedList = new ArrayList<>();
                for (JSONObject item:listData) {
                    if (item.getBoolean("isSelect")){
                        mSelectedList.add(item);
                    }
                }

                if (mSelectedList.isEmpty()){
                    Toast.makeText(mContext,"请选择标签",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The listener receives the selection before the dialog closes. In contrast, skip
                // below closes first and then calls onSkip.
                if (mListener != null) {
                    mListener.onConfirm(mSelectedList);
                }
                dismiss();
            }
        });

        mRootView.findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onSkip();
                }
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(mContext,4);
        list_view.setLayoutManager(layoutManager);

        // Same spacing as the category grids: every cell gets a top gap, and every cell outside
        // the fourth column gets half a gap on its right. For example, position 6 gets it because
        // (6+1)%4 == 3, and position 7 does not.
        int space = CommonUtils.dip2px(mContext,16);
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

        listAdapter = new CommonViewAdapter<>(R.layout.item_category_tag_1,listData, new CommonViewAdapter.BindViewListener<JSONObject>() {
            @Override
            public void onConvert(BaseViewHolder holder, JSONObject data) {
                TextView textView = holder.findView(R.id.text_view);
                textView.setText(data.getString("name"));

                // The flag chooses between the active and plain tag drawables and their matching
                // text colours.
                if (data.getBoolean("isSelect")){
                    textView.setBackground(getResources().getDrawable(R.drawable.shape_tag_ghost_active));
                    textView.setTextColor(getResources().getColor(R.color.white));
                }else {
                    textView.setBackground(getResources().getDrawable(R.drawable.shape_tag_ghost));
                    textView.setTextColor(getResources().getColor(R.color.text_color));
                }

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the flag in place on the same object that listData holds, then
                        // redraws the whole grid so the new style shows. Confirm reads these flags
                        // directly, so nothing else needs updating.
                        data.put("isSelect",!data.getBoolean("isSelect"));
                        listAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
        list_view.setAdapter(listAdapter);

        // There is no cache here, unlike the category dialogs, so each new instance requests the
        // tags again.
        loadCateData();
    }

    private void loadCateData(){
        HttpUtil.getLoginCate(mContext, new HttpCallBackImp<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                super.success(data);
                // Reads the response's data array as plain strings, one per tag, and wraps each in
                // a new object that starts unselected.
                JSONArray dataList = data.getJSONArray("data");
                listData = new ArrayList<>();

                for (int i = 0;i<dataList.size();i++) {
                    String name = dataList.getString(i);
                    JSONObject item = new JSONObject();
                    item.put("name",name);
                    item.put("isSelect",false);
                    listData.add(item);
                }
                listAdapter.setList(listData);
            }

            @Override
            public void complete() {
                super.complete();
            }

            @Override
            public void fail(String errorMsg) {
                // On failure the grid stays empty and no message appears. A confirm then only
                // shows the empty-selection toast.
                super.fail(errorMsg);
            }
        });
    }
}
