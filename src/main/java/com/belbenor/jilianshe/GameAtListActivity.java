/*
 * Lets the user pick a game to tag in a post. It pages a game list from the server, filtered by a
 * typed keyword, and tapping a row writes the game name wrapped in # marks into
 * PublishActivity.atText and closes the screen. The pull-to-refresh layout drives loading. Refresh
 * and search both reset page to 1 and swap in a fresh list before calling loadData, while
 * load-more calls loadData with the current page. loadData appends each page to gameItemList,
 * advances page and hands the list to the adapter.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.GameItem;
import com.belbenor.jilianshe.http.entity.GameListWrap;
import com.belbenor.jilianshe.layout.RatioImageView;
import com.belbenor.jilianshe.utils.MyTextWatcher;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class GameAtListActivity extends BaseActivity {

    private Context mContext;
    private RecyclerView list_view;
    private List<GameItem> gameItemList;
    private EditText search_key_edit;
    /**
     * Updated on every keystroke so loadData sends whatever text is in the box when it runs; empty
     * until the user types.
     */
    private String mSearchKey = "";
    /**
     * Next page to request, starting at 1 and advanced after each successful load. For example,
     * the first refresh fetches page 1 and the next load-more fetches page 2.
     */
    private int page = 1;
    private CommonViewAdapter<GameItem> gameItemCommonViewAdapter;
    private SmartRefreshLayout smart_layout;

    public static void forward(Context context) {
        Intent intent = new Intent(context, GameAtListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_at_list);
        setStutaBarTextColorIsBlack(true);
        mContext = this;
        initView();
    }

    private void initView() {
        search_key_edit = findViewById(R.id.search_key_edit);
        search_key_edit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                super.onTextChanged(text, start, before, count);
                // Typing only stores the keyword; no request is made until the keyboard's search
                // action.
                mSearchKey = text.toString();
            }
        });
        search_key_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a new query from page 1 with an empty list; other
                // actions return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    gameItemList = new ArrayList<>();
                    loadData();
                    return true;
                }
                return false;
            }
        });
        /**
         * 初始化游戏列表
         */
        gameItemList = new ArrayList<>();
        list_view = findViewById(R.id.list_view);
        list_view.setLayoutManager(new LinearLayoutManager(mContext));
        gameItemCommonViewAdapter = new CommonViewAdapter<>(R.layout.item_game_at, gameItemList, new CommonViewAdapter.BindViewListener<GameItem>() {
            @Override
            public void onConvert(BaseViewHolder holder, GameItem game) {
                TextView game_name_textview = holder.findView(R.id.game_name_textview);
                game_name_textview.setText("#" + game.getName() + "#");
                RatioImageView pic = holder.findView(R.id.pic);
                Glide.with(mContext).load(game.getCover_image()).into(pic);
                holder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen name is handed back through a static field on PublishActivity
                        // rather than a result intent.
                        PublishActivity.atText = "#" + game.getName() + "#";
                        finish();
                    }
                });
            }
        });
        list_view.setAdapter(gameItemCommonViewAdapter);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
                page = 1;
                gameItemList = new ArrayList<>();
                loadData();
            }
        });
        // Fires onRefresh, so the first page loads as soon as the screen opens.
        smart_layout.autoRefresh();
    }

    private void loadData() {
        HttpUtil.getGameList(mContext, "all", "", "", "", "", "", "", mSearchKey, page, new HttpCallBackImp<GameListWrap>() {
            @Override
            public void success(GameListWrap returnObj) {
                super.success(returnObj);
                // An empty page switches load-more off, so paging stops at the first empty
                // response; a later refresh or search that returns data turns it on again.
                smart_layout.setEnableLoadMore(!returnObj.getData().isEmpty());
                page++;
                gameItemList.addAll(returnObj.getData());
                // When nothing at all has come back, one item named with the typed keyword is
                // added so the user can still tag the keyword itself. It has no cover image set,
                // and with an empty keyword its row reads ##.
                if(gameItemList.isEmpty()){
                    GameItem gameItem = new GameItem();
                    gameItem.setName(mSearchKey);
                    gameItemList.add(gameItem);
                }
                // setList is given the current list object, which may be a new one after a refresh
                // or search replaced gameItemList.
                gameItemCommonViewAdapter.setList(gameItemList);
            }

            @Override
            public void complete() {
                super.complete();
                // Both indicators are stopped because one request method serves both refresh and
                // load-more, whichever of them started it.
                smart_layout.finishRefresh();
                smart_layout.finishLoadMore();
            }
        });
    }

}
