/*
 * Shows a two-column grid of games loaded page by page through HttpUtil.getGameList with the fixed
 * "recomm" type, filtered by platform, game category, name text and score order. Dialogs, the
 * order button, the search button and the keyboard search action only change the filter fields and
 * then call smart_layout.autoRefresh(). The refresh listener resets page and gameList, and
 * loadData reads the filter fields, updates the header labels and order arrow, and sends the
 * request. A successful response appends its items, advances page and decides whether load-more
 * stays enabled, while load-more asks for the next page with whatever filters are current.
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

public class GameHotActivity extends BaseActivity {
    private View container;
    private View empty_layout;
    private Context mContext;
    private SmartRefreshLayout smart_layout;
    private List<GameItem> gameList;
    private CommonViewAdapter<GameItem> gameAdapter;
    /**
     * Next page number to request: set to 1 on every refresh and incremented only after a
     * successful response.
     */
    private int page = 1;
    private View btn_platform_cate;
    private EditText search_edit;
    private View btn_search;
    private View btn_game_cate;
    private TextView platform_text;
    private TextView game_cate_text;
    /**
     * Stays null until the user picks a platform; an id of -1 sends no platform filter, but its
     * name is still shown in platform_text.
     */
    private PlatformCateEntity selectPlatFormItem;
    /**
     * Same rules as selectPlatFormItem, applied to the game category filter and game_cate_text.
     */
    private GameCateItem selectGamecateItem;
    /**
     * Holds either "desc" or "asc"; it is sent as the score order and also chooses which arrow
     * icon loadData shows.
     */
    private String postScore = "desc";
    /**
     * Kept equal to the search box text on every change, so a refresh or load-more started any way
     * uses the current text even if search was never pressed.
     */
    private String postName = "";
    private ImageView order_img;
    private Drawable descIcon;
    private Drawable ascIcon;
    private View btn_order;

    public static void forward(Context mContext) {
        Intent it = new Intent(mContext, GameHotActivity.class);
        mContext.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStutaBarTextColorIsBlack(true);
        setContentView(R.layout.activity_game_hot);
        mContext = this;
        initView();
    }

    private void initView() {
        descIcon = getResources().getDrawable(R.drawable.icon_arrow_down);
        ascIcon = getResources().getDrawable(R.drawable.icon_arrow_up);
        empty_layout = findViewById(R.id.empty_layout);
        btn_search = findViewById(R.id.btn_search);
        search_edit = (EditText) findViewById(R.id.search_edit);
        container = findViewById(R.id.container);
        order_img = (ImageView) findViewById(R.id.order_img);
        btn_order = findViewById(R.id.btn_order);
        btn_platform_cate = findViewById(R.id.btn_platform_cate);
        platform_text = (TextView) findViewById(R.id.platform_text);
        btn_game_cate = findViewById(R.id.btn_game_cate);
        game_cate_text = (TextView) findViewById(R.id.game_cate_text);
        gameList = new ArrayList<>();
        RecyclerView list_view = (RecyclerView) findViewById(R.id.list_view);
        list_view.setLayoutManager(new GridLayoutManager(mContext, 2));
        // With a display density of 3, 16dp gives 48px, so margins / 4 is 12px by integer
        // division.
        int margins = CommonUtils.dip2px(mContext, 16);
        list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Even adapter positions form the left column: they get the full margin on the
                // outer left and a quarter margin on the right, mirrored for odd positions. With
                // 48px the outer edges are 48px and the gap between columns is 12 + 12 = 24px. A
                // view with no adapter position (-1) gives -1 % 2 == -1, so it takes the
                // right-column offsets.
                if (position % 2 == 0) {
                    outRect.left = margins;
                    outRect.right = margins / 4;
                } else {
                    outRect.left = margins / 4;
                    outRect.right = margins;
                }
                outRect.top = margins;
            }
        });
        // Views are recycled, so each bind sets every state both ways: vip label shown or hidden,
        // tag container emptied, image loaded or cleared.
        gameAdapter = new CommonViewAdapter<>(R.layout.item_geme_small_hot, gameList, new CommonViewAdapter.BindViewListener<GameItem>() {
            @Override
            public void onConvert(BaseViewHolder holder, GameItem data) {
                TextView rate_textview = holder.findView(R.id.rate_textview);
                rate_textview.setText(data.getScore() + "分");
                GameTag game_tag = holder.findView(R.id.game_tag);
                game_tag.setTagType(data.getTag_name());
                // The vip-free label appears only when the tag name equals this exact string.
                if ("会免".equals(data.getTag_name())) {
                    holder.findView(R.id.vip_free_textview).setVisibility(View.VISIBLE);
                } else {
                    holder.findView(R.id.vip_free_textview).setVisibility(View.GONE);
                }
                LinearLayoutCompat viewById1 = holder.findView(R.id.tag_container);
                // Old tags are removed first because a recycled holder may still carry a tag from
                // an earlier item.
                if (viewById1 != null) {
                    viewById1.removeAllViews();
                }
                // Only the first category becomes a tag, styled with that category's color; an
                // empty category list leaves the container empty.
                if (data.getCate().size() > 0) {
                    PlatformCateEntity cateItem = data.getCate().get(0);
                    MyTextView tag = new MyTextView(mContext);
                    tag.setText(cateItem.getName());
                    tag.setTag(0);
                    if (viewById1 != null) {
                        viewById1.addView(tag);
                    }
                    TagUtils.fixTagParam(mContext, tag, cateItem.getColorvalue(), 0);
                }
                TextView nameView = holder.findView(R.id.name_textview);
                if (nameView != null) {
                    nameView.setText(data.getName());
                }
                View layout = holder.findView(R.id.container);
                // The listener is set again on each bind so the click opens the detail page for
                // the item now in this holder, not an earlier one.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GameDetailActivity.forward(mContext, data.getId());
                    }
                });
                ImageView scoverView = holder.findView(R.id.image_view);
                // Only the first image is used, and the view is cleared when the list is empty.
                if (!data.getImage().isEmpty() && scoverView != null) {
                    Glide.with(mContext).load(data.getImage().get(0)).into(scoverView);
                } else if (scoverView != null) {
                    Glide.with(mContext).clear(scoverView);
                }
            }
        });
        list_view.setAdapter(gameAdapter);
        btn_platform_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A pick only stores the platform and triggers a refresh; platform_text is updated
                // later in loadData.
                new PlatCateDialogFragment(1, new PlatCateDialogFragment.Listener() {
                    @Override
                    public void onClick(PlatformCateEntity item) {
                        selectPlatFormItem = item;
                        smart_layout.autoRefresh();
                    }
                }).show(getSupportFragmentManager(), "PlatCateDialogFragment");
            }
        });
        btn_game_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GameCateDialogFragment(1, new GameCateDialogFragment.Listener() {
                    @Override
                    public void onClick(GameCateItem item) {
                        selectGamecateItem = item;
                        smart_layout.autoRefresh();
                    }
                }).show(getSupportFragmentManager(), "GameCateDialogFragment");
            }
        });
        btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any value other than "desc" switches back to "desc", so repeated taps alternate
                // between the two orders.
                if ("desc".equals(postScore)) {
                    postScore = "asc";
                } else {
                    postScore = "desc";
                }
                smart_layout.autoRefresh();
            }
        });
        container.setOnTouchListener(new View.OnTouchListener() {
            /**
             * 点击软件盘以外的空白处自动去焦，而且关闭软件盘，如果空白处里面有跳转的页面东西，还是得设置他的点击事件才能跳转过去，因为这个全页监听已经消费了点击事件了
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == event.ACTION_DOWN) {  //把操作放在用户点击的时候
                    View view = getCurrentFocus();
                    if (view != null) {
                        if (!CommonUtils.isViewContainsLocation(view, (int) event.getX(), (int) event.getY())) {//触摸位置不在有焦点的控件内
                            view.clearFocus();//清除焦点
                            //获取系统的InputMethodManager服务
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            //隐藏软件盘
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                }
                return true;
            }
        });
        // Typing only updates postName; no request is sent until a search, a filter change or a
        // load-more.
        search_edit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                postName = s.toString();
            }
        });
        search_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//键盘回车键显示为搜索
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is read again directly from the box before refreshing, rather than
                    // relying only on the watcher.
                    postName = search_edit.getText().toString();
                    smart_layout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smart_layout.autoRefresh();
            }
        });
        // smart_layout is assigned after the listeners above that use it, which works only because
        // those listeners run on later user actions, not during initView.
        smart_layout = findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more uses the current page and the current filters, so results are appended
                // to the existing list.
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 with a new empty list; the adapter keeps showing the
                // old items until the next successful response calls setList.
                page = 1;
                gameList = new ArrayList<>();
                loadData();
            }
        });
        // Starts the first load as soon as the screen is built, going through onRefresh.
        smart_layout.autoRefresh();
    }

    /**
     * Turns the selected filters into request strings, refreshes the header display and requests
     * the current page.
     */
    private void loadData() {
        String plateid = "";
        // For a platform with id 5, plateid becomes "5"; with no selection or id -1 it stays the
        // empty string.
        if (selectPlatFormItem != null && selectPlatFormItem.getId() != -1) {
            plateid += selectPlatFormItem.getId();
        }
        if (selectPlatFormItem != null) {
            platform_text.setText(selectPlatFormItem.getName());
        }
        String cateid = "";
        if (selectGamecateItem != null && selectGamecateItem.getId() != -1) {
            cateid += selectGamecateItem.getId();
        }
        if (selectGamecateItem != null) {
            game_cate_text.setText(selectGamecateItem.getName());
        }
        // The arrow shows the order that will be sent with this request: down for "desc", up for
        // "asc".
        if ("desc".equals(postScore)) {
            Glide.with(mContext).load(descIcon).into(order_img);
        } else {
            Glide.with(mContext).load(ascIcon).into(order_img);
        }
        // "recomm" is always the list type; postScore, postName and page come from the fields, and
        // the other string arguments are always empty.
        HttpUtil.getGameList(mContext, "recomm",
                plateid, cateid,
                postScore, "",
                "", "", postName, page, new HttpCallBackImp<GameListWrap>() {
                    @Override
                    public void success(GameListWrap data) {
                        super.success(data);
                        // Load-more is turned off once a page returns no items, and a refresh
                        // turns it back on only if its first page has data.
                        smart_layout.setEnableLoadMore(!data.getData().isEmpty());
                        // page advances only on success, so after a failed request the next
                        // load-more asks for the same page again.
                        page++;
                        // After a refresh gameList is a new empty list, so setList with it swaps
                        // out the old results instead of adding to them.
                        gameList.addAll(data.getData());
                        gameAdapter.setList(gameList);
                        // The empty view depends on the whole accumulated list, not only on the
                        // page just received.
                        if (gameList.isEmpty()) {
                            empty_layout.setVisibility(View.VISIBLE);
                        } else {
                            empty_layout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        // Both indicators are stopped here, whichever one started the request.
                        smart_layout.finishLoadMore();
                        smart_layout.finishRefresh();
                    }
                });
    }
}
