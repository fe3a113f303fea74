/*
 * Shows a two-column grid of discounted games, fetched page by page through HttpUtil.getGameList
 * and filtered by platform, game category, search text and a historical-lowest toggle, sorted by
 * score either way. The buttons, dialogs and search action only change a field and call
 * smart_layout.autoRefresh. The refresh listener resets page and the list, then calls loadData,
 * which reads those fields, updates the header labels and sort icon, and sends the request. A
 * successful response appends to gameList, advances page and turns load-more on or off, and
 * complete stops both spinner states.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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

public class GameLowPriceActivity extends BaseActivity {
    private SmartRefreshLayout smart_layout;
    private TextView platform_text;
    private View btn_order;
    private ImageView order_img;
    private View btn_platform_cate;
    /**
     * Null until the platform dialog returns a choice; an id of -1 keeps the name on the header
     * but sends no platform filter.
     */
    private PlatformCateEntity selectPlatFormItem;
    private GameCateItem selectGamecateItem;
    private TextView game_cate_text;
    private View btn_game_cate;
    /**
     * Either "desc" or "asc"; toggled by btn_order, sent as the score sort and used by loadData to
     * pick the arrow icon.
     */
    private String postScore = "desc";
    /**
     * One-based number of the next page to request; reset to 1 on refresh and increased only after
     * a successful response.
     */
    private int page = 1;
    private Context mContext;
    /**
     * Holds every page loaded since the last refresh; onRefresh swaps in a new list so old results
     * are dropped, not merged.
     */
    private List<GameItem> gameList;
    private CommonViewAdapter<GameItem> gameAdapter;
    private EditText search_edit;
    private View btn_search;
    private View container;
    private View empty_layout;
    /**
     * Fixed list type passed unchanged on every request.
     */
    private String gameType = "historical_lowest";
    private TextView btn_lowest_text;
    private View btn_lowest;
    /**
     * Starts true, so the first load already sends the "Y" flag.
     */
    private boolean is_historical_lowest = true;
    /**
     * Kept equal to the search box text on every keystroke, but only sent when a refresh runs.
     */
    private String postName = "";
    private Drawable descIcon, ascIcon;
    private int colorContent, colorBlue;

    /**
     * Starts with no extras, so every filter begins at its field default.
     */
    public static void forward(Context context) {
        Intent intent = new Intent(context, GameLowPriceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStutaBarTextColorIsBlack(true);
        setContentView(R.layout.activity_game_low_price);
        mContext = this;
        initView();
    }

    /**
     * Caches the icons and colors, binds the views, and wires each control to a refresh;
     * smart_layout is assigned near the end, which works because the listeners only use it when
     * invoked later.
     */
    private void initView() {
        descIcon = getResources().getDrawable(R.drawable.icon_arrow_down);
        ascIcon = getResources().getDrawable(R.drawable.icon_arrow_up);
        colorContent = getResources().getColor(R.color.content);
        colorBlue = getResources().getColor(R.color.vip_limit);
        btn_lowest = findViewById(R.id.btn_lowest);
        btn_lowest_text = findViewById(R.id.btn_lowest_text);
        btn_lowest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip first, then recolor: blue marks the filter as on, the content color as off.
                is_historical_lowest = !is_historical_lowest;
                if (is_historical_lowest) {
                    btn_lowest_text.setTextColor(colorBlue);
                } else {
                    btn_lowest_text.setTextColor(colorContent);
                }
                // Triggers onRefresh, so the list restarts from page 1 with the new flag.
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
        RecyclerView list_view = findViewById(R.id.list_view);
        list_view.setLayoutManager(new GridLayoutManager(mContext, 2));
        int dp16px = CommonUtils.dip2px(mContext, 16);
        list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Even adapter positions are the left column. With dp16px = 48 px, a left item
                // gets 48 outside and 12 inside, a right item 12 inside and 48 outside, so columns
                // sit 24 px apart with 48 px edges.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = dp16px;
                    outRect.right = dp16px / 4;
                } else {
                    outRect.left = dp16px / 4;
                    outRect.right = dp16px;
                }
                // Every item, in both columns, gets the full 16dp above it.
                outRect.top = dp16px;
            }

        });
        gameAdapter = new CommonViewAdapter<>(R.layout.item_geme_small_low_price, gameList, new CommonViewAdapter.BindViewListener<GameItem>() {
            @Override
            public void onConvert(BaseViewHolder holder, GameItem data) {
                TextView rate_textview = holder.findView(R.id.rate_textview);
                rate_textview.setText(data.getScore() + "分");
                GameTag game_tag = holder.findView(R.id.game_tag);
                game_tag.setTagType(data.getTag_name());
                LinearLayoutCompat tag_container = holder.findView(R.id.tag_container);
                // Views are recycled, so tags from the previously bound game must be removed
                // before adding this one's.
                if (tag_container != null) {
                    tag_container.removeAllViews();
                }
                // Only the first category is shown as a tag; a game with no categories gets none.
                if (data.getCate().size() > 0) {
                    PlatformCateEntity cate = data.getCate().get(0);
                    MyTextView cateTextview = new MyTextView(mContext);
                    cateTextview.setText(cate.getName());
                    cateTextview.setTag(0);
                    if (tag_container != null) {
                        tag_container.addView(cateTextview);
                    }
                    TagUtils.fixTagParam(mContext, cateTextview, cate.getColorvalue(), 0);
                }
                TextView name_textview = holder.findView(R.id.name_textview);
                if (name_textview != null) {
                    name_textview.setText(data.getName());
                }
                // The listener captures this binding's data, so a recycled view always opens the
                // game it currently shows.
                holder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameDetailActivity.forward(mContext, data.getId());
                    }
                });
                ImageView image_view = holder.findView(R.id.image_view);
                // With no image, the old request is cleared so a recycled cell does not keep the
                // previous game's picture.
                if (!data.getImage().isEmpty() && image_view != null) {
                    Glide.with(mContext).load(data.getImage().get(0)).into(image_view);
                } else if (image_view != null) {
                    Glide.with(mContext).clear(image_view);
                }
                TextView originTextView = holder.findView(R.id.oringin_price_textview);
                // ORing into the current flags adds strike-through without dropping the other
                // paint flags.
                originTextView.getPaint().setFlags(originTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                originTextView.setText(data.getPrice());
                ((TextView) holder.findView(R.id.price_textview)).setText(data.getYprice());
            }
        });
        list_view.setAdapter(gameAdapter);

        btn_platform_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatCateDialogFragment f =
                        new PlatCateDialogFragment(1, new PlatCateDialogFragment.Listener() {
                            @Override
                            public void onClick(PlatformCateEntity platFormItem) {
                                // Only the selection is stored here; the label text is updated by
                                // loadData when the refresh runs.
                                selectPlatFormItem = platFormItem;
                                smart_layout.autoRefresh();
                            }
                        });
                f.show(getSupportFragmentManager(), "PlatCateDialogFragment");
            }
        });
        btn_game_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameCateDialogFragment f =
                        new GameCateDialogFragment(1, new GameCateDialogFragment.Listener() {
                            @Override
                            public void onClick(GameCateItem item) {
                                // Same pattern as the platform dialog: store the choice and let
                                // the refresh apply it.
                                selectGamecateItem = item;
                                smart_layout.autoRefresh();
                            }
                        });
                f.show(getSupportFragmentManager(), "GameCateDialogFragment");
            }
        });
        btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than "desc", including an unexpected one, becomes "desc".
                if ("desc".equals(postScore)) {
                    postScore = "asc";
                } else {
                    postScore = "desc";
                }
                smart_layout.autoRefresh();
            }
        });
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On a press outside the focused view, focus is cleared and the keyboard hidden;
                // returning true consumes every touch on the container itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View view = getCurrentFocus();
                    if (view != null && !CommonUtils.isViewContainsLocation(view, (int) event.getX(), (int) event.getY())) {
                        view.clearFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                return true;
            }
        });
        search_edit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Keeping postName current here lets the search button refresh use the latest text
                // without reading the box.
                postName = s.toString();
            }
        });
        search_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Reads the box again so the request uses exactly what was submitted.
                    postName = search_edit.getText().toString();
                    smart_layout.autoRefresh();
                    return true;
                }
                // Other editor actions fall through to default handling.
                return false;
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smart_layout.autoRefresh();
            }
        });
        smart_layout = findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the page value that the last successful load already advanced.
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting here, before loadData, makes refresh replace results instead of
                // appending to them.
                page = 1;
                gameList = new ArrayList<>();
                loadData();
            }
        });
        // Runs after the listener is set, so the first page loads as soon as the screen opens.
        smart_layout.autoRefresh();

    }

    /**
     * Builds the request from the current filter fields and refreshes the header to match them, so
     * the labels always show what was sent.
     */
    private void loadData() {
        String platform_id = "";
        // A real id is sent as text, for example 5 becomes "5"; null or -1 leaves it empty,
        // meaning no platform filter.
        if (selectPlatFormItem != null && selectPlatFormItem.getId() != -1) {
            platform_id = selectPlatFormItem.getId() + "";
        }
        if (selectPlatFormItem != null) {
            platform_text.setText(selectPlatFormItem.getName());
        }
        String cate_id = "";
        if (selectGamecateItem != null && selectGamecateItem.getId() != -1) {
            cate_id = selectGamecateItem.getId() + "";
        }
        if (selectGamecateItem != null) {
            game_cate_text.setText(selectGamecateItem.getName());
        }
        // The icon is set here, at request time, so it always matches the sort order being sent.
        if ("desc".equals(postScore)) {
            Glide.with(mContext).load(descIcon).into(order_img);
        } else {
            Glide.with(mContext).load(ascIcon).into(order_img);
        }
        // The flag is "Y" when on and an empty string when off.
        String lowestVal = "";
        if (is_historical_lowest) {
            lowestVal = "Y";
        }
        // The two empty string arguments are passed as fixed values on every call.
        HttpUtil.getGameList(
                mContext, gameType, platform_id, cate_id, postScore, "", "", lowestVal, postName, page, new HttpCallBackImp<GameListWrap>() {
                    @Override
                    public void success(GameListWrap gameListWrap) {
                        super.success(gameListWrap);
                        // An empty page turns load-more off; any non-empty page keeps it on, so
                        // one extra request is needed to find the end.
                        smart_layout.setEnableLoadMore(!gameListWrap.getData().isEmpty());
                        // Advancing only on success means a failed load-more asks for the same
                        // page again.
                        page++;
                        gameList.addAll(gameListWrap.getData());
                        // The adapter gets the whole accumulated list, not only the new page.
                        gameAdapter.setList(gameList);
                        // The empty view appears only when nothing has loaded since the last
                        // refresh.
                        if (gameList.isEmpty()) {
                            empty_layout.setVisibility(View.VISIBLE);
                        } else {
                            empty_layout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        smart_layout.finishRefresh();
                        smart_layout.finishLoadMore();
                    }
                }
        );
    }
}
