/*
 * Shows search results for a key handed in through forward, in three ViewPager2 pages holding the
 * news, community and game result fragments, with one tab button per page. The edit box keeps
 * mSearchKey in step with its text. The search button, the keyboard search or Enter action and
 * each page change all call search(mSearchKey) on the fragment at the current index.
 * changeActiveTag records that index in mPosition and restyles the tabs, so the search actions
 * depend on mPosition matching the page the pager shows. The three fragments are built once in
 * initView and kept in fields, so later searches reach the same instances the adapter holds.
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

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.belbenor.jilianshe.adpter.MainViewPagerAdapter;
import com.belbenor.jilianshe.fragment.SearchResultCommunityFragment;
import com.belbenor.jilianshe.fragment.SearchResultGameFragment;
import com.belbenor.jilianshe.fragment.SearchResultNewsFragment;
import com.belbenor.jilianshe.utils.MyTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity {

    private Context mContext;
    private EditText search_key_edit;
    /**
     * Starts as the intent extra. The text watcher then overwrites it on every change in the edit
     * box, and every search call reads it.
     */
    private String mSearchKey;
    private ViewPager2 view_pager2;
    private MainViewPagerAdapter mainViewPagerAdapter;
    private List<Fragment> fragmentList;
    private SearchResultNewsFragment searchResultNewsFragment;
    private SearchResultCommunityFragment searchResultCommunityFragment;
    private SearchResultGameFragment searchResultGameFragment;
    private TextView btn_search_0;
    private TextView btn_search_1;
    private TextView btn_search_2;
    /**
     * Index of the selected page: 0 news, 1 community, 2 game. It starts at 0 to match the pager's
     * first page and is changed only by changeActiveTag.
     */
    private int mPosition=0;

    /**
     * Puts the key under the extra name "searchKey", which onCreate reads back.
     */
    public static void forward(Context context, String searchKey) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("searchKey", searchKey);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        setStutaBarTextColorIsBlack(true);
        mContext = this;
        // Read before initView, which uses it as the box's first text and passes it to the
        // fragment constructors.
        mSearchKey = getIntent().getStringExtra("searchKey");
        initView();
    }

    private void initView() {
        search_key_edit = (EditText) findViewById(R.id.search_key_edit);
        // Registered before the setText call below, so setting the first text also runs this
        // watcher and rewrites mSearchKey from the box's content.
        search_key_edit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                mSearchKey = charSequence.toString();
            }
        });
        search_key_edit.setText(mSearchKey);
        search_key_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Accepts the IME search action or a hardware Enter key-down. keyEvent is null for
                // IME actions, hence the null check. Returning true consumes the event, and any
                // other action falls through to default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH ||
                        (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Only the fragment on the current page searches now. The others search again
                    // when their page is selected.
                    if(mPosition==0){
                        searchResultNewsFragment.search(mSearchKey);
                    }
                    if(mPosition==1){
                        searchResultCommunityFragment.search(mSearchKey);
                    }
                    if(mPosition==2){
                        searchResultGameFragment.search(mSearchKey);
                    }
                    return true;
                }
                return false;
            }
        });
        // Same dispatch on mPosition as the keyboard action, started from the button.
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mPosition==0){
                    searchResultNewsFragment.search(mSearchKey);
                }
                if(mPosition==1){
                    searchResultCommunityFragment.search(mSearchKey);
                }
                if(mPosition==2){
                    searchResultGameFragment.search(mSearchKey);
                }
            }
        });

        // The order of adding fixes each page index (0 news, 1 community, 2 game), which
        // mPosition, the tab buttons and every search branch assume.
        fragmentList = new ArrayList<>();

        searchResultNewsFragment = new SearchResultNewsFragment(mSearchKey);
        searchResultCommunityFragment = new SearchResultCommunityFragment(mSearchKey);
        searchResultGameFragment = new SearchResultGameFragment(mSearchKey);

        fragmentList.add(searchResultNewsFragment);
        fragmentList.add(searchResultCommunityFragment);
        fragmentList.add(searchResultGameFragment);

        view_pager2 = findViewById(R.id.view_pager2);
        mainViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);
        view_pager2.setAdapter(mainViewPagerAdapter);
        // Fires for swipes and for setCurrentItem calls from the tabs. Each selection restyles the
        // tabs and reruns the search on the page now shown, using the current key, so text typed
        // on one page carries to the next.
        view_pager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                changeActiveTag(position);
                if (position == 0) {
                    searchResultNewsFragment.search(mSearchKey);
                }
                if (position == 1) {
                    searchResultCommunityFragment.search(mSearchKey);
                }
                if(position==2){
                    searchResultGameFragment.search(mSearchKey);
                }
            }
        });
        btn_search_0 = findViewById(R.id.btn_search_0);
        btn_search_1 = findViewById(R.id.btn_search_1);
        btn_search_2 = findViewById(R.id.btn_search_2);

        // Each tab moves the pager and also restyles the tabs itself. The page callback then calls
        // changeActiveTag again with the same index, which sets the same styles.
        btn_search_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_pager2.setCurrentItem(0);
                changeActiveTag(0);
            }
        });
        btn_search_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_pager2.setCurrentItem(1);
                changeActiveTag(1);
            }
        });
        btn_search_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view_pager2.setCurrentItem(2);
                changeActiveTag(2);
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Gives the selected tab the active background and the other two the ghost background. All
     * three get the same text colour. An index outside 0 to 2 still updates mPosition but changes
     * no style, and no search branch then matches it.
     */
    private void changeActiveTag(final int position) {
        mPosition=position;
        if (position == 0) {
            btn_search_0.setTextColor(getResources().getColor(R.color.tag_active_color));
            btn_search_0.setBackground(getResources().getDrawable(R.drawable.shape_tag_search_active));
            btn_search_1.setTextColor(getResources().getColor(R.color.tag_active_color));
            btn_search_1.setBackground(getResources().getDrawable(R.drawable.shape_tag_ghost));
            btn_search_2.setTextColor(getResources().getColor(R.color.tag_active_color));
            btn_search_2.setBackground(getResources().getDrawable(R.drawable.shape_tag_ghost));
        }
        if (position == 1) {
            btn_search_1.setTextColor(getResources().getColor(R.color.tag_active_color));
            btn_search_1.setBackground(getResources().getDrawable(R.drawable.shape_tag_search_active));
            btn_search_0.setTextColor(getResources().getColor(R.color.tag_active_color));
            btn_search_0.setBackground(getResources().getDrawable(R.drawable.shape_tag_ghost));
            btn_search_2.setTextColor(getResources().getColor(R.color.tag_active_color));
            btn_search_2.setBackground(getResources().getDrawable(R.drawable.shape_tag_ghost));
        }
        if(position==2){
            btn_search_2.setTextColor(getResources().getColor(R.color.tag_active_color));
            btn_search_2.setBackground(getResources().getDrawable(R.drawable.shape_tag_search_active));
            btn_search_0.setTextColor(getResources().getColor(R.color.tag_active_color));
            btn_search_0.setBackground(getResources().getDrawable(R.drawable.shape_tag_ghost));
            btn_search_1.setTextColor(getResources().getColor(R.color.tag_active_color));
            btn_search_1.setBackground(getResources().getDrawable(R.drawable.shape_tag_ghost));
        }
    }
}
