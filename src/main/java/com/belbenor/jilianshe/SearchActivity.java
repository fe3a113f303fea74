/*
 * Shows a search box, a ranked list of hot words and a wrapping tag list of past search keys, and
 * every one of them opens SearchResultActivity with a key. A watcher keeps mSearchKey in step with
 * the box for the keyboard search action and the search button. Hot words load once from initView.
 * History loads from initView, again on every onResume, and after the delete button clears it on
 * the server; btn_del is hidden whenever the loaded history is empty.
 */
package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.component.LinearRecyclerView;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.HotWord;
import com.belbenor.jilianshe.http.entity.SearchHistoryKey;
import com.belbenor.jilianshe.utils.CommonUtils;
import com.belbenor.jilianshe.utils.MyTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private Context mContext;
    private EditText search_key_edit;
    /**
     * Starts as an empty string, so searching before typing passes "" rather than null to
     * SearchResultActivity.
     */
    private String mSearchKey = "";
    private LinearRecyclerView<HotWord> hot_recyclerview;
    private List<HotWord> hotList;
    private CommonViewAdapter<HotWord> hotAdapter;
    private CommonViewAdapter<SearchHistoryKey> historyAdapter;
    private RecyclerView history_content_box;
    private List<SearchHistoryKey> searchHistoryKeyList;
    private View btn_del;

    public static void forward(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setStutaBarTextColorIsBlack(true);
        mContext = this;

        initView();
    }

    private void initView() {
        search_key_edit = findViewById(R.id.search_key_edit);
        btn_del = findViewById(R.id.btn_del);

        search_key_edit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                mSearchKey = s.toString();
            }
        });
        // Focus starts in the search box so typing goes there first.
        search_key_edit.requestFocus();

        search_key_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; any other action returns false and
                // is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchResultActivity.forward(mContext,mSearchKey);
                    return true;
                }
                return false;
            }
        });


        hotList = new ArrayList<>();
        hot_recyclerview = findViewById(R.id.hot_recyclerview);
        // The adapter reaches this activity only through Listener.init, which sets hotAdapter;
        // loadData later calls setList on it.
        hot_recyclerview.init(0, R.layout.item_history_hot, hotList, false, new LinearRecyclerView.Listener<HotWord>() {
            @Override
            public void init(CommonViewAdapter<HotWord> adapter) {
                hotAdapter = adapter;
            }

            @Override
            public void onConvert(BaseViewHolder holder, HotWord data, int position) {
                TextView indexTextView = holder.findView(R.id.index_textview);
                // Positions are zero-based, so the first row shows rank "1".
                indexTextView.setText((position + 1) + "");

                TextView keyTextView = holder.findView(R.id.key_text);
                keyTextView.setText(data.getName());

                // Only the first three ranks get a color: position 0 uses text_error, and
                // positions 1 and 2 use text_warning. Other ranks go back to text_sub, since a
                // recycled row may still carry one of those colors.
                indexTextView.setTextColor(getResources().getColor(R.color.text_sub));
                if (position == 0) {
                    indexTextView.setTextColor(getResources().getColor(R.color.text_error));
                }
                if (position == 1) {
                    indexTextView.setTextColor(getResources().getColor(R.color.text_warning));
                }
                if (position == 2) {
                    indexTextView.setTextColor(getResources().getColor(R.color.text_warning));
                }
                // The click listener is set again on each bind so it always uses the word now
                // shown in this row.
                holder.findView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchResultActivity.forward(mContext,data.getName());
                    }
                });
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchResultActivity.forward(mContext,mSearchKey);
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchHistoryKeyList = new ArrayList<>();
        history_content_box = findViewById(R.id.history_content_box);
        FlexboxLayoutManager manager = new FlexboxLayoutManager(mContext);
        // WRAP lets history tags flow onto new lines instead of staying in one row.
        manager.setFlexWrap(FlexWrap.WRAP);
        history_content_box.setLayoutManager(manager);
        int space = CommonUtils.dip2px(mContext, 8);
        history_content_box.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only right and top offsets are set, so each tag gets a gap to its right and
                // above it, with none on the left or below.
                outRect.right = space;
                outRect.top = space;
            }
        });

        historyAdapter = new CommonViewAdapter<>(R.layout.item_history_tag, searchHistoryKeyList, new CommonViewAdapter.BindViewListener<SearchHistoryKey>() {
            @Override
            public void onConvert(BaseViewHolder holder, SearchHistoryKey data) {
                TextView textView = holder.findView(R.id.text_view);
                textView.setText(data.getName());

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchResultActivity.forward(mContext,data.getName());
                    }
                });
            }
        });
        history_content_box.setAdapter(historyAdapter);

        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                HttpUtil.clearHistoryKey(mContext, new HttpCallBackImp<BaseEntity>() {
                    @Override
                    public void success(BaseEntity entity) {
                        super.success(entity);
                        // History reloads only on success, so the tag list and btn_del follow what
                        // the server now returns.
                        loadHistory();
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        hideLoading();
                    }

                    @Override
                    public void login() {
                        super.login();
                        // A login-required reply on clearing opens the login screen.
                        LoginActivity.forward(mContext);
                    }
                });
            }
        });

        // The hot-word request shows and hides the loading indicator; the history request does
        // not.
        loadData();
        loadHistory();
    }

    private void loadData() {
        showLoading();
        HttpUtil.getHotWord(mContext, new HttpCallBackImp<List<HotWord>>() {
            @Override
            public void success(List<HotWord> list) {
                super.success(list);
                // The field is pointed at the returned list, and the adapter is given that same
                // list.
                hotList = list;
                hotAdapter.setList(hotList);
            }

            @Override
            public void complete() {
                super.complete();
                hideLoading();
            }

            @Override
            public void login() {
                super.login();
            }
        });
    }

    private void loadHistory() {
        HttpUtil.getSearchHistoryKey(mContext, new HttpCallBackImp<List<SearchHistoryKey>>() {
            @Override
            public void success(List<SearchHistoryKey> list) {
                super.success(list);
                searchHistoryKeyList = list;
                // The delete button is shown only while there is history to clear.
                if (searchHistoryKeyList.isEmpty()) {
                    btn_del.setVisibility(View.GONE);
                } else {
                    btn_del.setVisibility(View.VISIBLE);
                }
                historyAdapter.setList(searchHistoryKeyList);
            }

            @Override
            public void complete() {
                super.complete();
            }

            @Override
            public void login() {
                super.login();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start this runs right after initView's own loadHistory, so history is requested
        // twice; later it refreshes each time the screen comes back to the front.
        if (search_key_edit != null) {
            loadHistory();
        }
    }
}
