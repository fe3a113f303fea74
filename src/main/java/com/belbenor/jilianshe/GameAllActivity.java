/*
 * Shows a paged two-column grid of games that can be filtered by platform category, game category
 * and name, and sorted by score in either direction. The first load, every filter change and every
 * search go through smart_layout.autoRefresh. Its refresh handler resets page to 1 and replaces
 * gameList, then calls loadData; load-more calls loadData with the current page. loadData builds
 * the request from the selected items and the postScore and postName fields, and updates the
 * filter labels and the sort icon. On success it appends the results, advances page, and shows the
 * empty view only when the accumulated list is empty.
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

public class GameAllActivity extends BaseActivity {

    private Context mContext;
    public static void forward(Context context){
        Intent intent = new Intent(context, GameAllActivity.class);
        context.startActivity(intent);
    }

    /**
     * -1 means no category; it is the default in onCreate when the extra is absent.
     */
    private int mCateId = -1;
    public static void forward(Context context, int cateId){
        Intent intent = new Intent(context, GameAllActivity.class);
        // Read back in onCreate under the same "cateId" key.
        intent.putExtra("cateId", cateId);
        context.startActivity(intent);
    }

    private SmartRefreshLayout smart_layout;
    /**
     * The next page to request: reset to 1 on refresh and incremented only after a successful
     * load.
     */
    private int page = 1;
    /**
     * Holds all pages loaded since the last refresh; refresh swaps in a new list, and success
     * passes it to the adapter.
     */
    private List<GameItem> gameList;
    private View btn_order;
    private View btn_platform_cate;
    private View btn_game_cate;
    private View empty_layout;
    private Drawable descIcon;
    private Drawable ascIcon;
    private ImageView order_img;
    private View btn_search;
    private EditText search_edit;
    private View container;
    private TextView platform_text;
    private TextView game_cate_text;
    private CommonViewAdapter<GameItem> gameAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStutaBarTextColorIsBlack(true);
        setContentView(R.layout.activity_game_all);
        Intent intent = getIntent();
        mCateId = intent.getIntExtra("cateId",-1);
        mContext = this;
        initView();
    }
    private void initView(){
        descIcon = getResources().getDrawable(R.drawable.icon_arrow_down);
        ascIcon = getResources().getDrawable(R.drawable.icon_arrow_up);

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
        listView.setLayoutManager(new GridLayoutManager(mContext, 2));
        final int dp16px = CommonUtils.dip2px(mContext, 16);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = parent.getChildAdapterPosition(view);
                // Even adapter positions are the left column: they get a full 16dp outer margin
                // and a quarter of it toward the centre, and odd positions mirror this. With
                // dp16px = 48, position 0 gets left 48 and right 12, and position 1 gets left 12
                // and right 48, leaving a 24 px gap between the columns.
                if(position%2 == 0){
                    outRect.left = dp16px;
                    outRect.right = dp16px/4;
                }else{
                    outRect.left = dp16px/4;
                    outRect.right = dp16px;
                }
                outRect.top = dp16px;
            }
        });
        gameAdapter = new CommonViewAdapter<>(R.layout.item_geme_small_low_price, gameList, new CommonViewAdapter.BindViewListener<GameItem>() {
            @Override
            public void onConvert(BaseViewHolder holder, final GameItem data) {
                TextView rate_textview = holder.findView(R.id.rate_textview);
                rate_textview.setText(data.getScore()+"分");

                GameTag tag = holder.findView(R.id.game_tag);
                tag.setTagType(data.getTag_name());

                LinearLayoutCompat tag_container = holder.findView(R.id.tag_container);

                if(null!=tag_container) {
                    // Cells are recycled, so tags from a previously bound game are removed before
                    // this game's tag is added.
                    tag_container.removeAllViews();
                }

                // Only the first category of a game is shown as a tag; a game with no categories
                // gets none.
                if(!data.getCate().isEmpty()){
                    PlatformCateEntity cateItem = data.getCate().get(0);
                    MyTextView myTextView = new MyTextView(mContext);
                    myTextView.setText(cateItem.getName());
                    myTextView.setTag(0);
                    if(null!=tag_container) {
                        tag_container.addView(myTextView);
                    }
                    TagUtils.fixTagParam(mContext, myTextView, cateItem.getColorvalue(), 0);
                }

                TextView name_textview = holder.findView(R.id.name_textview);
                if(null!= name_textview){
                    name_textview.setText(data.getName());
                }

                View container = holder.findView(R.id.container);

                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameDetailActivity.forward(mContext, data.getId());
                    }
                });

                ImageView image_view = holder.findView(R.id.image_view);
                // With no images, the view is cleared so a recycled cell does not keep another
                // game's picture.
                if(!data.getImage().isEmpty()&&null!= image_view){
                    Glide.with(mContext).load(data.getImage().get(0)).into(image_view);
                }else if(null!= image_view){
                    Glide.with(mContext).clear(image_view);
                }

                TextView oringin_price_textview = holder.findView(R.id.oringin_price_textview);
                // The strike-through flag is ORed with the existing paint flags so the other flags
                // are kept.
                oringin_price_textview.getPaint().setFlags(oringin_price_textview.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                oringin_price_textview.setText(data.getPrice());

                TextView price_textview = holder.findView(R.id.price_textview);
                price_textview.setText(data.getYprice());
            }
        });

        listView.setAdapter(gameAdapter);

        btn_platform_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatCateDialogFragment fragment = new PlatCateDialogFragment(1, new PlatCateDialogFragment.Listener() {
                    @Override
                    public void onClick(PlatformCateEntity ec) {
                        // The chosen platform only takes effect when the triggered refresh calls
                        // loadData.
                        selectPlatFormItem = ec;
                        smart_layout.autoRefresh();
                    }
                });

                fragment.show(GameAllActivity.this.getSupportFragmentManager(), "PlatCateDialogFragment");
            }
        });

        btn_game_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameCateDialogFragment fragment = new GameCateDialogFragment(1, new GameCateDialogFragment.Listener() {
                    @Override
                    public void onClick(GameCateItem data) {
                        selectGamecateItem = data;
                        smart_layout.autoRefresh();
                    }
                });

                fragment.show(GameAllActivity.this.getSupportFragmentManager(), "GameCateDialogFragment");
            }
        });

        btn_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between "desc" and "asc"; any value other than "desc" becomes "desc".
                if("desc".equals(postScore)){
                    postScore = "asc";
                }else{
                    postScore = "desc";
                }
                smart_layout.autoRefresh();
            }
        });

        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View v = getCurrentFocus();

                    //判断当前触摸点的位置
                    if (v != null && !CommonUtils.isViewContainsLocation(v,(int)event.getX(),(int)event.getY())) {
                        //清除焦点
                        v.clearFocus();
                        InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                // Returning true consumes every touch on container, not only the touches that
                // dismiss the keyboard.
                return true;
            }
        });

        search_edit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Typing only updates postName; a search runs from the IME search action or the
                // search button.
                postName = s.toString();
            }
        });
        search_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Re-reads the field so the request uses the exact text shown at the moment of
                    // the search action.
                    postName = search_edit.getText().toString();
                    smart_layout.autoRefresh();
                    return true;
                }
                return false;
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smart_layout.autoRefresh();
            }
        });

        // Assigned after the listeners above refer to it; those listeners run only on later user
        // actions, by which time the field is set.
        smart_layout = findViewById(R.id.smart_layout);
        smart_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from page 1 with a new list, so results from the previous query
                // are not appended to.
                page = 1;
                gameList = new ArrayList<>();
                loadData();
            }
        });

        // Triggers the first load through the same refresh path used by the filters.
        smart_layout.autoRefresh();
    }

    /**
     * Both are null until the user picks one. A picked item with id -1 shows its name but sends no
     * filter.
     */
    private PlatformCateEntity selectPlatFormItem;
    private GameCateItem selectGamecateItem;
    private String postScore = "desc";
    private String postName = "";

    private void loadData(){
        // An empty postPlate means no platform filter. Once any platform is picked, even one with
        // id -1, mCateId is no longer used.
        String postPlate= "";
        if(null!=selectPlatFormItem && selectPlatFormItem.getId()!=-1){
            postPlate += selectPlatFormItem.getId();
        }else if(null==selectPlatFormItem && mCateId!=-1){
            // The category passed to forward filters the list until a platform is picked.
            postPlate += mCateId;
        }

        if(null!=selectPlatFormItem){
            platform_text.setText(selectPlatFormItem.getName());
        }

        String postType= "";
        if(null!=selectGamecateItem && selectGamecateItem.getId()!=-1){
            postType += selectGamecateItem.getId();
        }
        if(null!=selectGamecateItem){
            game_cate_text.setText(selectGamecateItem.getName());
        }

        // Price, star and dk_start filters are always sent empty from this screen.
        String postPrice = "";
        String postStar = "";
        String postdk_start = "";

        // The arrow icon is refreshed on every load so it always matches the current postScore.
        if("desc".equals(postScore)){
            Glide.with(mContext).load(descIcon).into(order_img);
        }else{
            Glide.with(mContext).load(ascIcon).into(order_img);
        }

        HttpUtil.getGameList(mContext, "all", postPlate, postType, postScore, postPrice, postStar, postdk_start, postName, page, new HttpCallBackImp<GameListWrap>(){
            @Override
            public void success(GameListWrap data) {
                super.success(data);

                // Once a page comes back empty, load-more is turned off until a later non-empty
                // response turns it back on.
                smart_layout.setEnableLoadMore(!data.getData().isEmpty());

                // page advances only on success, so a failed load-more retries the same page.
                page++;
                // After a refresh the list is new, so it holds only page 1; later pages are
                // appended to it.
                gameList.addAll(data.getData());
                gameAdapter.setList(gameList);
                if(gameList.isEmpty()){
                    empty_layout.setVisibility(View.VISIBLE);
                }else{
                    empty_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // One callback serves both refresh and load-more, so both indicators are stopped
                // whichever one started the call.
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }
        });

    }
}
