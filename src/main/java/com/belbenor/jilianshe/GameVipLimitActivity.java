/*
 * Shows a two-column grid of games that the user can filter by platform category, game category, a
 * free-only toggle and a search text, and sort by score ascending or descending. Each filter
 * control only changes a field and calls autoRefresh on the refresh layout. That runs onRefresh,
 * which resets the page and list and calls loadData. loadData reads all those fields, updates the
 * header labels and the sort icon, and requests one page. Load-more calls loadData without
 * resetting, so the next page is appended to the same list. The page counter is advanced only in
 * the success callback.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.dialog.GameCateDialogFragment;
import com.belbenor.jilianshe.dialog.PlatCateDialogFragment;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.GameCateItem;
import com.belbenor.jilianshe.http.entity.GameItem;
import com.belbenor.jilianshe.http.entity.GameListWrap;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;
import com.belbenor.jilianshe.layout.GameTag;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.MyTextWatcher;
import com.belbenor.jilianshe.utils.TagUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class GameVipLimitActivity extends BaseActivity {

    /**
     * Opens this screen from any Context with no extras; every filter starts from its default.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, GameVipLimitActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sent as the list type on every request and never changed in this class.
     */
    private String typeStr = "free";
    private Context mContext;
    private View empty_layout;

    private CommonViewAdapter<GameItem> gameAdapter;
    private List<GameItem> gameList;


    // 搜索功能

    private View container;
    private EditText search_edit;
    private View btn_search;


    // 平台分类

    private PlatformCateEntity selectPlatFormItem;
    private View btn_platform_cate;
    private TextView platform_text;


    // 游戏分类

    private GameCateItem selectGamecateItem;
    private TextView game_cate_text;
    private View btn_game_cate;


    //  排序
    private ImageView order_img;
    private Drawable descIcon, ascIcon;
    private View btn_order;
    /**
     * Either "desc" or "asc"; it is sent as the sort order and also picks the arrow icon in
     * loadData.
     */
    private String postScore = "desc";
    /**
     * Next page to request: set to 1 by onRefresh and incremented only after a successful
     * response, so a failed load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * Search text sent with each request; kept in sync with the edit box by the text watcher and
     * the IME search action.
     */
    private String postName = "";

    // 免费游戏
    private View btn_free;
    /**
     * When true, loadData sends "Y" as the free flag; otherwise it sends an empty string.
     */
    private boolean isFree = false;
    private TextView btn_free_text;
    private int colorContent, colorBlue;

    private View btn_vipfree;
    private TextView btn_vipfree_text;

    private SmartRefreshLayout smart_layout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStutaBarTextColorIsBlack(true);
        setContentView(R.layout.activity_game_vip_limit);
        mContext = this;
        initView();
    }



    private void initView() {
        descIcon = getResources().getDrawable(R.drawable.icon_arrow_down);
        ascIcon = getResources().getDrawable(R.drawable.icon_arrow_up);
        colorContent = getResources().getColor(R.color.content);
        colorBlue = getResources().getColor(R.color.vip_limit);
        smart_layout = findViewById(R.id.smart_layout);
        btn_free = findViewById(R.id.btn_free);
        btn_free_text = findViewById(R.id.btn_free_text);
        btn_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and recolours the label to match, blue when on and the
                // content colour when off.
                isFree = !isFree;
                if (isFree) {
                    btn_free_text.setTextColor(colorBlue);
                }else {
                    btn_free_text.setTextColor(colorContent);
                }
                // Filter changes go through autoRefresh rather than loadData so that the page and
                // the list are reset first.
                smart_layout.autoRefresh();
            }
        });
        empty_layout = findViewById(R.id.empty_layout);
        btn_search = findViewById(R.id.btn_search);
        search_edit = findViewById(R.id.search_edit);
        container = findViewById(R.id.container);
        order_img = findViewById(R.id.order_img);
        btn_order = findViewById(R.id.btn_order);
        btn_platform_cate = findViewById(R.id.btn_platform_cate);
        platform_text = findViewById(R.id.platform_text);
        btn_game_cate = findViewById(R.id.btn_game_cate);
        game_cate_text = findViewById(R.id.game_cate_text);

        gameList = new ArrayList<>();

        RecyclerView listView = findViewById(R.id.list_view);


        // 创建一个网格布局管理器，设置列数为2
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        listView.setLayoutManager(layoutManager);


        // Base spacing for the grid; the column offsets below are derived from it.
        int dp16px = CommonUtils.dip2px(mContext, 16);

        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Even adapter positions are the left column and odd positions the right column,
                // matching the span count of 2.
                int column  = position % 2;
                // With dp16px = 32 px, the left item gets 32 left and 8 right, and the right item
                // gets 8 left and 32 right. The gap between the columns is 16 px, half the outer
                // margins.
                if (column == 0) {
                    outRect.left = dp16px;
                    outRect.right = dp16px / 4;
                }else {
                    outRect.left = dp16px / 4;
                    outRect.right = dp16px;
                }
                // Every item gets the top offset, including the first row, so the grid is spaced
                // from the header.
                outRect.top = dp16px;

            }
        });
        gameAdapter = new CommonViewAdapter<>(R.layout.item_geme_small_hot, gameList, new CommonViewAdapter.BindViewListener<GameItem>() {
            @Override
            public void onConvert(BaseViewHolder viewHolder, GameItem item) {
                // 评分
                TextView rate_textview = viewHolder.findView(R.id.rate_textview);
                rate_textview.setText(item.getScore() + "分");

                GameTag gameTag = viewHolder.findView(R.id.game_tag);
                gameTag.setTagType(item.getTag_name());

                // The badge is set both ways on every bind so that a recycled holder does not keep
                // a badge from a previous item.
                if ("会免".equals(item.getTag_name())) {
                    viewHolder.findView(R.id.vip_free_textview).setVisibility(View.VISIBLE);
                }else {
                    viewHolder.findView(R.id.vip_free_textview).setVisibility(View.GONE);
                }

                LinearLayoutCompat tagList = viewHolder.findView(R.id.tag_container);
                if (tagList != null) {
                    // Holders are reused, so tags added in an earlier bind are removed before the
                    // new one is added.
                    tagList.removeAllViews();
                }

                // Only the first category is shown, always with index 0 for TagUtils.fixTagParam.
                if (item.getCate().size() > 0) {
                    PlatformCateEntity cate = item.getCate().get(0);
                    MyTextView tagView = new MyTextView(mContext);
                    tagView.setText(cate.getName());
                    tagView.setTag(0);
                    if (tagList != null) {
                        tagList.addView(tagView);
                    }
                    TagUtils.fixTagParam(mContext,tagView,cate.getColorvalue(),0);
                }

                TextView name_Textview = viewHolder.findView(R.id.name_textview);
                if (name_Textview != null) {
                    name_Textview.setText(item.getName());
                }

                // The listener is replaced on each bind so that a tap opens the detail screen for
                // the item now bound, by its id.
                viewHolder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GameDetailActivity.forward(mContext, item.getId());
                    }
                });

                ImageView image_view = viewHolder.findView(R.id.image_view);

                // Only the first image is loaded. The view is cleared when the image list is empty.
                if (!item.getImage().isEmpty() && image_view != null) {
                    Glide.with(mContext).load(item.getImage().get(0)).into(image_view);
                } else if (image_view != null) {
                    Glide.with(mContext).clear(image_view);
                }

            }
        });
        listView.setAdapter(gameAdapter);



        btn_platform_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The chosen item is only stored here; loadData, run by the refresh, shows its
                // name in the header and sends its id.
                PlatCateDialogFragment fragmentDialog = new PlatCateDialogFragment(1,new PlatCateDialogFragment.Listener() {
                    @Override
                    public void onClick(PlatformCateEntity item) {
                        selectPlatFormItem = item;
                        smart_layout.autoRefresh();
                    }
                });

                fragmentDialog.show(getSupportFragmentManager(),"PlatCateDialogFragment");
            }
        });

        btn_game_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Same flow as the platform picker: store the choice, then refresh so loadData
                // applies it.
                GameCateDialogFragment dialog = new GameCateDialogFragment(1, new GameCateDialogFragment.Listener() {
                    @Override
                    public void onClick(GameCateItem item) {
                        selectGamecateItem = item;
                        smart_layout.autoRefresh();
                    }
                });

                dialog.show(getSupportFragmentManager(), "GameCateDialogFragment");
            }
        });

        btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between the two sort orders; any value other than "desc" becomes "desc".
                if ("desc".equals(postScore)) {
                    postScore = "asc";
                }else {
                    postScore = "desc";
                }
                smart_layout.autoRefresh();
            }
        });

        // A tap outside the focused view clears its focus and hides the keyboard. The method
        // always returns true, so the container consumes all touch events it receives.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // 点击空白处，清除焦点并隐藏键盘
                    View currentFocus = GameVipLimitActivity.this.getCurrentFocus();
                    if (currentFocus != null) {
                        // 判断点击位置是否在当前焦点控件内
                        if (!CommonUtils.isViewContainsLocation(currentFocus, (int) motionEvent.getX(), (int) motionEvent.getY())) {
                            // 点击不在焦点控件范围内，清除焦点
                            currentFocus.clearFocus();
                            // 隐藏键盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                        }
                    }
                }
                return true;
            }
        });

        search_edit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // postName follows every edit, so the search button and pull-to-refresh use the
                // current text even without the IME search action.
                postName = s.toString();
            }
        });

        search_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled; returning false for other actions leaves them
                // to the default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    postName = search_edit.getText().toString();
                    smart_layout.autoRefresh();
                    return true;
                }
                return false;
            }
        });

        // The button just refreshes; postName already holds the typed text from the watcher.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smart_layout.autoRefresh();
            }
        });

        smart_layout = findViewById(R.id.smart_layout);

        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A new list object replaces the old one, so the next success starts from empty
                // and hands the new list to the adapter through setList.
                page = 1;
                gameList = new ArrayList<>();
                loadData();
            }
        });
        // Starts the first load through the refresh path, which also shows the refresh indicator.
        smart_layout.autoRefresh();

    }


    /**
     * 网络请求
     */
    private void loadData() {
        // tagIdStr is never filled in this class, so an empty tag id is always sent.
        String cateIdStr = "", typeIdStr = "" ,tagIdStr = "";
        // An id of -1 leaves cateIdStr empty, so no platform id is sent for that selection.
        if (selectPlatFormItem != null && selectPlatFormItem.getId() != -1) {
            cateIdStr += selectPlatFormItem.getId();
        }

        // The label still shows the selected name even when its id is -1.
        if (selectPlatFormItem != null) {
            platform_text.setText(selectPlatFormItem.getName());
        }

        if (selectGamecateItem != null &&  selectGamecateItem.getId() !=  -1) {
            typeIdStr += selectGamecateItem.getId();
        }

        if (selectGamecateItem != null) {
            game_cate_text.setText(selectGamecateItem.getName());
        }

        // The sort icon is updated here, not in the order button handler, so the icon changes when
        // the reload starts.
        if ("desc".equals(postScore)) {
            Glide.with(mContext).load(descIcon).into(order_img);
        }else {
            Glide.with(mContext).load(ascIcon).into(order_img);
        }

        String isFreeStr = "";

        if (isFree) {
            isFreeStr = "Y";
        }
        // 调用HTTP 获取数据
        HttpUtil.getGameList(mContext, typeStr, cateIdStr, typeIdStr, postScore, tagIdStr, isFreeStr, "", postName, page,new HttpCallBackImp<GameListWrap>(){
            @Override
            public void success(GameListWrap wrap) {
                super.success(wrap);

                // An empty page disables load-more, so paging stops after the first response that
                // returns no games.
                smart_layout.setEnableLoadMore(!wrap.getData().isEmpty());
                gameList.addAll(wrap.getData());
                gameAdapter.setList(gameList);
                page ++;
                // The check runs on the accumulated list, so the empty view shows only when no
                // game has been loaded at all.
                if (gameList.isEmpty()) {
                    empty_layout.setVisibility(View.VISIBLE);
                }else {
                    empty_layout.setVisibility(View.GONE);
                }

            }

            @Override
            public void complete() {
                super.complete();
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }
        });

    }
}
