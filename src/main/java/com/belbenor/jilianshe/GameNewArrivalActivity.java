/*
 * Shows a paged, grouped list of game arrivals fetched from the server, filtered by a mode ("new"
 * or "launch"), an optional game category, an optional platform category, a release-time sort
 * order and a search name. Each filter control only updates its field and calls autoRefresh on the
 * SmartRefreshLayout. The layout's refresh callback runs fresh() and its load-more callback runs
 * loadData(), and both read the shared filter fields and the page counter. Each response is an
 * array of groups, which loadData flattens into header rows followed by their games. One adapter
 * tells the two row kinds apart by whether a row carries a game_list.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.dialog.GameCateDialogFragment;
import com.belbenor.jilianshe.dialog.PlatCateDialogFragment;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.GameCateItem;
import com.belbenor.jilianshe.http.entity.PlatformCateEntity;
import com.belbenor.jilianshe.layout.MyTextView;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.MyTextWatcher;
import com.belbenor.jilianshe.utils.TagUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 新品到货界面
 */
public class GameNewArrivalActivity extends BaseActivity {

    private View empty_layout, btn_search, btn_order,btn_new,btn_launch,btn_game_cate,btn_plat_cate,btn_time, btn_platform_cate;
    private EditText search_edit;
    private View container;
    private SmartRefreshLayout smart_layout;
    private CommonViewAdapter<JSONObject> gameAdapter;
    private List<JSONObject> gameList;
    private TextView platform_text, game_cate_text,news_textview,launch_textview,game_cate_textview,plat_cate_textview,time_texview;
    /**
     * Kept in step with search_edit on every text change, so the search button sends whatever is
     * typed even if the keyboard's search key was never pressed.
     */
    private String postName = "";
    private Context mContext;
    /**
     * Listing mode sent as the request type. The two mode buttons set it to "new" or "launch", and
     * the adapter also reads it to pick which field a header row shows.
     */
    private String postType = "new";

    /**
     * Null means no platform filter; loadData then sends an empty id for it.
     */
    private PlatformCateEntity selectPlatFormItem;
    /**
     * Null means no game category filter, handled the same way as the platform selection.
     */
    private GameCateItem selectGamecateItem;
    /**
     * Sort direction sent with each request; btn_time toggles it between "desc" and "asc".
     */
    private String release_time = "desc";
    /**
     * Next page to request. fresh() resets it to 1 and each successful response increments it.
     */
    private int page = 1;
    private int colorContent,colorBlue;


    /**
     * Convenience launcher that opens this screen from the given Context with a plain Intent.
     */
    public static void forward(Context mContext){
        Intent intent =new Intent(mContext, GameNewArrivalActivity.class);
        mContext.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar text is made dark before the layout is inflated; all view wiring happens
        // in initView.
        setStutaBarTextColorIsBlack(true);
        setContentView(R.layout.activity_game_new_arrival);
        mContext = this;
        initView();

    }

    /**
     * Finds the views, wires every filter control to trigger a refresh, sets up the list and
     * keyboard handling, and finally starts the first load.
     */
    private void initView(){
        colorContent = getResources().getColor(R.color.content);
        colorBlue = getResources().getColor(R.color.vip_limit);

        empty_layout  = findViewById(R.id.empty_layout);
        btn_search = findViewById(R.id.btn_search);
        search_edit = findViewById(R.id.search_edit);
        container = findViewById(R.id.container);
        btn_order = findViewById(R.id.btn_order);
        btn_platform_cate = findViewById(R.id.btn_platform_cate);
        platform_text = findViewById(R.id.platform_text);
        game_cate_text = findViewById(R.id.game_cate_text);

        btn_new = findViewById(R.id.btn_new);
        btn_launch = findViewById(R.id.btn_launch);
        btn_game_cate = findViewById(R.id.btn_game_cate);
        btn_plat_cate = findViewById(R.id.btn_plat_cate);
        btn_time = findViewById(R.id.btn_time);


        news_textview = findViewById(R.id.news_textview);
        launch_textview = findViewById(R.id.launch_textview);
        game_cate_textview = findViewById(R.id.game_cate_textview);
        plat_cate_textview = findViewById(R.id.plat_cate_textview);
        time_texview = findViewById(R.id.time_texview);

        // The mode buttons only change postType; the blue highlight moves in loadData once the
        // refresh runs.
        btn_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postType = "new";
                smart_layout.autoRefresh();
            }
        });

        btn_launch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postType = "launch";
                smart_layout.autoRefresh();
            }
        });

        btn_game_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A picked entry with a negative id acts as the "all" choice and clears the
                // filter. Any other entry becomes the filter, and the list reloads in both cases.
                new GameCateDialogFragment(1,new GameCateDialogFragment.Listener() {
                    @Override
                    public void onClick(GameCateItem entity) {
                        if (entity.getId() < 0){
                            selectGamecateItem = null;
                        }else {
                            selectGamecateItem = entity;
                        }
                        smart_layout.autoRefresh();
                    }
                }).show(getSupportFragmentManager(),"GameCateDialogFragment");
            }
        });

        btn_plat_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the game category dialog: a negative id clears the platform filter,
                // any other entry sets it, and the list reloads.
                new PlatCateDialogFragment(1,new PlatCateDialogFragment.Listener() {
                    @Override
                    public void onClick(PlatformCateEntity entity) {
                        if (entity.getId() < 0){
                            selectPlatFormItem = null;
                        }else {
                            selectPlatFormItem = entity;
                        }

                        smart_layout.autoRefresh();
                    }
                }).show(getSupportFragmentManager(),"PlatCateDialogFragment");
            }
        });
        btn_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips desc to asc and asc back to desc; the label text and color follow in
                // loadData.
                release_time = "desc".equals(release_time) ? "asc" : "desc";
                smart_layout.autoRefresh();
            }
        });

        gameList = new ArrayList<>();
        RecyclerView list_view = findViewById(R.id.list_view);
        list_view.setLayoutManager(new LinearLayoutManager(mContext));
        // 8dp is converted to pixels once and added above every row, including the first.
        int space = CommonUtils.dip2px(mContext, 8);
        list_view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = space;
            }
        });
        // Header rows and game rows share one item layout; onConvert decides which part of it to
        // show.
        gameAdapter = new CommonViewAdapter<>(R.layout.item_geme_small_new_arrival, gameList, new CommonViewAdapter.BindViewListener<JSONObject>() {
            @Override
            public void onConvert(BaseViewHolder holder, JSONObject data) {
                // The row's own time label, which shadows the field of the same name used for the
                // sort button.
                TextView time_texview = holder.findView(R.id.time_texview);

                View game_container = holder.findView(R.id.game_container);
                ImageView image_view = holder.findView(R.id.image_view);

                TextView name_textview = holder.findView(R.id.name_textview);
                LinearLayoutCompat tag_container = holder.findView(R.id.tag_container);
                JSONArray game_list = data.getJSONArray("game_list");

                    // Both parts are hidden first because a recycled holder may still show the
                    // other row kind; each branch below makes visible only the part it fills.
                    time_texview.setVisibility(View.GONE);
                    game_container.setVisibility(View.GONE);
                // Group header rows carry a game_list; plain game rows do not
                if (game_list != null){
                    // postType is read when the row is bound, not when its data was loaded.
                    // Date-based modes show the group's release_ymd, and category modes show the
                    // group's name.
                    if ("new".equals(postType) || "launch".equals(postType) || "time".equals(postType)){
                        time_texview.setText(data.getString("release_ymd"));
                    }
                    if ("game_cate".equals(postType) || "plat_cate".equals(postType)){
                        time_texview.setText(data.getString("name"));
                    }
                    time_texview.setVisibility(View.VISIBLE);

                }else {
                    // Game row: each cate entry supplies a tag name and a colorvalue.
                    JSONArray cate = data.getJSONArray("cate");
                    name_textview.setText(data.getString("name"));

                    // Tags are rebuilt from scratch because a recycled holder may still hold
                    // another game's tags.
                    if (tag_container != null){
                        ((LinearLayoutCompat) tag_container).removeAllViews();
                    }

                    for (int j = 0; j < cate.size(); j++) {
                        String name = cate.getJSONObject(j).getString("name");
                        String colorvalue = cate.getJSONObject(j).getString("colorvalue");
                        MyTextView myTextView = new MyTextView(mContext);

                        myTextView.setText(name);
                        // The index is stored as the view's tag and is also passed, with
                        // colorvalue, to TagUtils.fixTagParam after the view is attached.
                        myTextView.setTag(j);

                        if (tag_container != null){
                            tag_container.addView(myTextView);
                        }
                        TagUtils.fixTagParam(mContext, myTextView, colorvalue, j);
                    }

                    // Only the first image URL is loaded. With none, any pending Glide load is
                    // cancelled and the drawable cleared, so a recycled row does not keep another
                    // game's cover.
                    if (data.getJSONArray("image") != null && data.getJSONArray("image").size() > 0){
                        String image_url = data.getJSONArray("image").getString(0);
                        Glide.with(mContext).load(image_url).into(image_view);
                    } else {
                        Glide.with(mContext).clear(image_view);
                        image_view.setImageDrawable(null);
                    }
                    game_container.setVisibility(View.VISIBLE);
                    // The listener captures this row's data, so a click opens the detail screen
                    // for the game id bound here.
                    game_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GameDetailActivity.forward(mContext,data.getIntValue("id"));
                        }
                    });

                    // Game rows show their own release date in a separate label from the header's.
                    TextView game_time_texview = holder.findView(R.id.game_time_texview);
                    game_time_texview.setText(data.getString("release_ymd"));
                }

            }
        });
        list_view.setAdapter(gameAdapter);

        // On a finger down outside the focused view, focus is cleared and the soft keyboard is
        // hidden. Returning true consumes every touch on the container, so the event does not
        // reach the container's own touch handling.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        if (!CommonUtils.isViewContainsLocation(currentFocus, (int) motionEvent.getX(), (int) motionEvent.getY())) {
                            currentFocus.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                        }
                    }

                }
                return true;
            }
        });

        // postName follows every keystroke rather than waiting for a search action.
        search_edit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                super.onTextChanged(charSequence, start, before, count);
                postName = charSequence.toString();
            }
        });
        search_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard's search action copies the text again and reloads. Any other action returns
        // false so the system handles it.
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH){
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

        // Assigned only here, after the listeners above that refer to it were created; those
        // listeners use it only when clicked, after initView has finished.
        smart_layout = findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fresh();
            }
        });
        // autoRefresh starts the refresh that leads to fresh(). Load-more is switched off right
        // after, so it stays off until fresh() turns it back on.
        smart_layout.autoRefresh();
        smart_layout.setEnableLoadMore(false);

    }


    /**
     * Starts over at page 1 with a new empty list. The adapter keeps showing the old rows until
     * the first page's response replaces them through setList.
     */
    private void fresh(){
        page = 1;
        gameList = new ArrayList<>();
        smart_layout.setEnableLoadMore(true);
        loadData();
    }
    /**
     * Repaints the filter bar to match the current fields, then requests the current page with
     * every filter. Refresh and load-more both call it, so the bar is repainted on each page.
     */
    private void loadData() {

        // Every label goes back to the plain color first, and the default texts are restored
        // below, so only the current choices end up blue.
        news_textview.setTextColor(colorContent);
        launch_textview.setTextColor(colorContent);
        game_cate_textview.setTextColor(colorContent);
        plat_cate_textview.setTextColor(colorContent);
        time_texview.setTextColor(colorContent);


        game_cate_textview.setText("按类型");
        plat_cate_textview.setText("按平台");
        time_texview.setText("按时间");


        if ("new".equals(postType)){
            news_textview.setTextColor(colorBlue);
        }
        if ("launch".equals(postType)){
            launch_textview.setTextColor(colorBlue);
        }

        if (selectGamecateItem != null) {
            game_cate_textview.setTextColor(colorBlue);
            game_cate_textview.setText(selectGamecateItem.getName());
        }
        if (selectPlatFormItem != null) {
            plat_cate_textview.setTextColor(colorBlue);
            plat_cate_textview.setText(selectPlatFormItem.getName());
        }

        // release_time is only ever "desc" or "asc", so one of these two branches colors the time
        // label and sets its text.
        if ("desc".equals(release_time)){
            time_texview.setTextColor(colorBlue);
            time_texview.setText("时间降序");
        }

        if ("asc".equals(release_time)){
            time_texview.setTextColor(colorBlue);
            time_texview.setText("时间升序");
        }


        // Category ids are sent as strings. For example, a game category with id 7 is sent as "7",
        // and with no selection an empty string is sent.
        String game_cate_id = selectGamecateItem != null ? selectGamecateItem.getId() + "" : "";
        String plat_cate_id = selectPlatFormItem != null ? selectPlatFormItem.getId() + "" : "";

        HttpUtil.getNewsGameListV2(mContext,postType,plat_cate_id,game_cate_id,release_time,postName, page, new HttpCallBackImp<JSONArray>() {
            @Override
            public void success(JSONArray jsonArray) {
                super.success(jsonArray);
                // For example, group A with games g1 and g2 and group B with game g3 become five
                // rows in order: A, g1, g2, B, g3.
                List<JSONObject> gameItems = new ArrayList<>();
                // Flatten each group: header row followed by its games
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    gameItems.add(jsonObject);
                    JSONArray game_list = jsonObject.getJSONArray("game_list");

                    for (int j = 0; j < game_list.size(); j++) {
                        gameItems.add(game_list.getJSONObject(j));
                    }
                }
                // page advances only here, on success, so the next load-more asks for the
                // following page.
                page++;
                // Rows are appended to the list that fresh() created, and the whole list is then
                // handed to the adapter.
                gameList.addAll(gameItems);
                gameAdapter.setList(gameList);

                // The empty view depends on all rows gathered so far, not just this page, so a
                // later empty page does not hide existing results.
                if (gameList.isEmpty()) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                }
                // An empty group array turns load-more off; a non-empty one keeps it on. The size
                // check counts groups, not games.
                smart_layout.setEnableLoadMore(!jsonArray.isEmpty());
            }

            @Override
            public void complete() {
                super.complete();
                // Ends both the load-more and refresh indicators, whichever of the two started
                // this request.
                smart_layout.finishLoadMore();
                smart_layout.finishRefresh();
            }
        });
    }
}
