/*
 * Robolectric tests that drive the game page, its list screens, the game detail, review publishing
 * and search through the app's own views and taps, against the server in TestServer.SERVER. Nearly
 * every test starts MainActivity through openGamePage, taps into a screen, then waits on a
 * condition passed to waitFor with FRAME_TIME until the answers are bound. Rows are read through
 * the helpers row, textAt, find and shownList, which only see rows a RecyclerView has laid out, so
 * each helper lets a frame pass on the main looper before looking. Tests that need a user call
 * TestServer.login before opening screens, and settle runs before each screenshot so the capture
 * shows loaded data. A few tests also call HttpUtil directly through small wait-on-complete
 * helpers, to prepare server state or read it back.
 */
package com.belbenor.jilianshe;

import static com.belbenor.jilianshe.TestServer.allowPicker;
import static com.belbenor.jilianshe.TestServer.bottomTabs;
import static com.belbenor.jilianshe.TestServer.fragment;
import static com.belbenor.jilianshe.TestServer.pickInAlbum;
import static com.belbenor.jilianshe.TestServer.picture;
import static com.belbenor.jilianshe.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belbenor.jilianshe.fragment.GameDetailGameFragment;
import com.belbenor.jilianshe.fragment.MainGameFragment;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.CommentItemEntity;
import com.belbenor.jilianshe.http.entity.CommentItemWrapEntity;
import com.belbenor.jilianshe.http.entity.GameItem;
import com.belbenor.jilianshe.http.entity.ListWrap;
import com.belbenor.jilianshe.http.entity.SearchHistoryKey;
import com.belbenor.jilianshe.layout.GameTag;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import per.wsj.library.AndRatingBar;
import stubserver.StubServer;

/**
 * The game and search jobs, each run from the main screen's game page through the app's own
 * buttons against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    /**
     * The same object as TestServer.SERVER, so refuseNext here changes what the app's next
     * matching request gets back within this test.
     */
    private static final StubServer SERVER = TestServer.SERVER;

    /**
     * How far the main looper's clock moves while the tests wait, so that delayed work (the refresh
     * layout's animated autoRefresh) runs too.
     */
    private static final Duration FRAME_TIME = Duration.ofMillis(50);
    /**
     * Robolectric's application, used as the context for the direct HttpUtil calls and, through
     * its shadow, to read which activity was started last.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The game page loads its banner, five shortcuts and four recommended games, and tapping the
     * 热门游戏 shortcut opens the hot games list.
     */
    @Test
    public void gamePageShowsBannerShortcutsAndRecommendedGames() throws Exception {
        MainActivity main = openGamePage();
        View page = gamePage(main);
        RecyclerView games = page.findViewById(R.id.game_recyclerview);
        View banner = page.findViewById(R.id.banner);
        // The banner and the game list are filled separately, so the wait needs both conditions
        // before any assertion runs.
        waitFor(FRAME_TIME, () -> games.getAdapter().getItemCount() > 0 && banner.getVisibility() == View.VISIBLE);
        // Settling before the screenshot lets any late answers be laid out, and confirms the
        // window has a width.
        settle(main);
        TestServer.screenshot(main, "game_page");

        assertEquals(2, ((ViewPager2) banner.findViewById(R.id.viewPager2)).getAdapter().getItemCount());
        assertEquals("星海远征 限时折扣", text(banner, R.id.textView));
        RecyclerView shortcuts = page.findViewById(R.id.category_recyclerview);
        assertEquals(5, shortcuts.getAdapter().getItemCount());
        // The recommended games, newest release first, with the 会免 badge only on the VIP-free one.
        assertEquals(4, games.getAdapter().getItemCount());
        assertEquals("极速狂飙", text(row(games, 0), R.id.name_textview));
        // tagType reads the tag's private type field, because the kind of tag is not exposed by
        // its views.
        assertEquals(GameTag.TAG_TYPE_DISCOUNT, tagType(row(games, 0).findViewById(R.id.game_tag)));
        // This row is found by its name and not by position, because only the first row's position
        // is asserted.
        View vipFree = row(games, R.id.name_textview, "机甲风暴");
        assertEquals(View.VISIBLE, vipFree.findViewById(R.id.vip_free_textview).getVisibility());
        assertEquals(View.GONE, row(games, 0).findViewById(R.id.vip_free_textview).getVisibility());
        assertEquals("4.0分", text(vipFree, R.id.rate_textview));

        // The shortcut is found by its label. Passing GameHotActivity to TestServer.started ties
        // the tap to that screen.
        row(shortcuts, R.id.text_view, "热门游戏").performClick();
        TestServer.started(GameHotActivity.class);
    }

    /**
     * The full game list shows eight games. The order button flips the sort, the platform and
     * category sheets cut the list to 3 and then 2 rows, a key cuts it to 1, and an empty next
     * page turns load-more off.
     */
    @Test
    public void allGamesFilterOrderSearchAndPage() throws Exception {
        GameAllActivity all = openList("全部游戏", GameAllActivity.class);
        RecyclerView list = all.findViewById(R.id.list_view);
        waitFor(FRAME_TIME, () -> list.getAdapter().getItemCount() == 8);
        settle(all);
        TestServer.screenshot(all, "game_all");
        // Best score first; the price asked now, and the list price struck through.
        assertTrue(score(row(list, 0)) >= score(row(list, 1)));
        View starSea = row(list, R.id.name_textview, "星海远征");
        assertEquals("199.00", text(starSea, R.id.price_textview));
        TextView listPrice = starSea.findViewById(R.id.oringin_price_textview);
        assertEquals("298.00", listPrice.getText().toString());
        // The list price must carry the strike-through paint flag. Checking the text alone would
        // pass for a plain price.
        assertTrue((listPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // The name at the top is kept because the count is 8 both before and after the reorder.
        // The wait must also see a different first row, and the null check covers the moment
        // before rows are laid out again.
        String best = text(row(list, 0), R.id.name_textview);
        all.findViewById(R.id.btn_order).performClick();
        waitFor(FRAME_TIME, () -> list.getAdapter().getItemCount() == 8 && textAt(list, 0, R.id.name_textview) != null
                && !best.equals(textAt(list, 0, R.id.name_textview)));
        // After the toggle the order is ascending, checked on the first two rows only.
        assertTrue(score(row(list, 0)) <= score(row(list, 1)));

        // pick opens the sheet found under this fragment tag and taps the entry labelled Switch.
        // The count drops from 8 to 3, and the label on the filter bar follows the choice.
        pick(all, R.id.btn_platform_cate, "PlatCateDialogFragment", "Switch");
        waitFor(FRAME_TIME, () -> list.getAdapter().getItemCount() == 3);
        assertEquals("Switch", text(all, R.id.platform_text));
        // The category pick takes the count from 3 to 2 while the Switch platform stays chosen.
        pick(all, R.id.btn_game_cate, "GameCateDialogFragment", "冒险");
        waitFor(FRAME_TIME, () -> list.getAdapter().getItemCount() == 2);
        assertEquals("冒险", text(all, R.id.game_cate_text));

        EditText search = all.findViewById(R.id.search_edit);
        search.setText("迷城");
        // The keyboard's search action is sent to the field directly, so no search button is
        // tapped here.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(FRAME_TIME, () -> list.getAdapter().getItemCount() == 1);
        assertEquals("迷城侦探", text(row(list, 0), R.id.name_textview));

        // The next page is empty: the list keeps its row and stops offering more.
        SmartRefreshLayout smart = all.findViewById(R.id.smart_layout);
        // Load-more is read through reflection on a private flag. It must be on before the empty
        // page arrives, or the later check would prove nothing.
        assertTrue(loadMoreOn(smart));
        // autoLoadMore returns false while the layout refuses to start, so the wait keeps calling
        // it until a load actually begins.
        waitFor(FRAME_TIME, smart::autoLoadMore);
        waitFor(FRAME_TIME, () -> !loadMoreOn(smart));
        // The empty page must leave the one matching row in place.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Opened for one platform, the list shows its games; a filter sheet open at a rotation closes. */
    @Test
    public void allGamesOfOnePlatform() throws Exception {
        // forward is given the game page's activity and 2. startedController returns the started
        // activity's controller, which is needed to recreate it below.
        GameAllActivity.forward(openGamePage(), 2);
        ActivityController<GameAllActivity> controller = TestServer.startedController(GameAllActivity.class);
        RecyclerView list = controller.get().findViewById(R.id.list_view);
        waitFor(FRAME_TIME, () -> list.getAdapter().getItemCount() > 0);
        settle(controller.get());
        assertEquals(3, list.getAdapter().getItemCount());
        assertNotNull(row(list, R.id.name_textview, "像素农场"));

        // The platform sheet is opened, and a frame passes so it is attached before the recreate.
        controller.get().findViewById(R.id.btn_platform_cate).performClick();
        frame();
        // recreate rebuilds the activity the way a rotation does. The frame that follows lets any
        // restored fragments attach before the lookup.
        GameAllActivity rotated = controller.recreate().get();
        frame();
        assertNull(rotated.getSupportFragmentManager().findFragmentByTag("PlatCateDialogFragment"));
    }

    /**
     * Four shortcut lists, each checked for its row count after loading, with a screenshot of two
     * of them.
     */
    @Test
    public void hotVipNewAndLowestPriceLists() throws Exception {
        GameHotActivity hot = openList("热门游戏", GameHotActivity.class);
        RecyclerView hotList = hot.findViewById(R.id.list_view);
        waitFor(FRAME_TIME, () -> hotList.getAdapter().getItemCount() == 4);
        // The VIP-free badge shows on the hot list as well as on the game page.
        assertEquals(View.VISIBLE, row(hotList, R.id.name_textview, "机甲风暴").findViewById(R.id.vip_free_textview).getVisibility());

        GameVipLimitActivity vip = openList("限免会免", GameVipLimitActivity.class);
        RecyclerView vipList = vip.findViewById(R.id.list_view);
        waitFor(FRAME_TIME, () -> vipList.getAdapter().getItemCount() == 2);
        assertEquals("幻境之森", text(row(vipList, 0), R.id.name_textview));

        // Released games under their release dates, then the coming ones.
        GameNewArrivalActivity arrivals = openList("新游发售", GameNewArrivalActivity.class);
        RecyclerView arrivalList = arrivals.findViewById(R.id.list_view);
        waitFor(FRAME_TIME, () -> arrivalList.getAdapter().getItemCount() == 10);
        settle(arrivals);
        TestServer.screenshot(arrivals, "game_new_arrival");
        // Position 0 is a date header: its time text shows and its game part is gone. Position 1
        // is the first game, and its own time text must equal the header's.
        View header = row(arrivalList, 0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.time_texview).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.game_container).getVisibility());
        assertEquals("极速狂飙", text(row(arrivalList, 1), R.id.name_textview));
        assertEquals(text(header, R.id.time_texview), text(row(arrivalList, 1), R.id.game_time_texview));
        // The launch button switches the list, and the count goes from 10 to 6.
        arrivals.findViewById(R.id.btn_launch).performClick();
        waitFor(FRAME_TIME, () -> arrivalList.getAdapter().getItemCount() == 6);

        // All-time lows, each with its price and list price.
        GameLowPriceActivity low = openList("折扣史低", GameLowPriceActivity.class);
        RecyclerView lowList = low.findViewById(R.id.list_view);
        waitFor(FRAME_TIME, () -> lowList.getAdapter().getItemCount() == 3);
        settle(low);
        TestServer.screenshot(low, "game_low_price");
        View farm = row(lowList, R.id.name_textview, "像素农场");
        assertEquals("36.00", text(farm, R.id.price_textview));
        assertEquals("48.00", text(farm, R.id.oringin_price_textview));
        // The lowest-price button switches the list, and the count goes from 3 to 6.
        low.findViewById(R.id.btn_lowest).performClick();
        waitFor(FRAME_TIME, () -> lowList.getAdapter().getItemCount() == 6);
    }

    /**
     * A key typed on the new-arrivals screen and searched with its button replaces the 10 loaded
     * rows with 2.
     */
    @Test
    public void newArrivalSearchReplacesTheList() throws Exception {
        GameNewArrivalActivity arrivals = openList("新游发售", GameNewArrivalActivity.class);
        RecyclerView list = arrivals.findViewById(R.id.list_view);
        waitFor(FRAME_TIME, () -> list.getAdapter().getItemCount() == 10);
        ((EditText) arrivals.findViewById(R.id.search_edit)).setText("像素");
        arrivals.findViewById(R.id.btn_search).performClick();
        waitFor(FRAME_TIME, () -> list.getAdapter().getItemCount() == 2);
        // The matching game is expected at position 1.
        assertEquals("像素农场", text(row(list, 1), R.id.name_textview));
    }

    /**
     * As a logged-in user, the detail shows the game's banner, score, categories, per-platform
     * prices and description. Follow toggles both ways, the review sort changes the order, and a
     * like and then a dislike on the same review update its counts.
     */
    @Test
    public void gameDetailShowsInfoPricesReviewsAndFollows() throws Exception {
        // Logging in first means the follow and vote taps below are sent as this user.
        TestServer.login("13800000002", "123456");
        GameDetailActivity detail = openDetail("星海远征");
        View page = fragment(detail, GameDetailGameFragment.class).requireView();
        RecyclerView comments = page.findViewById(R.id.comment_listview);
        // The name and the two reviews come from separate answers, so the wait needs both before
        // the page is read.
        waitFor(FRAME_TIME, () -> "星海远征".equals(text(page, R.id.name_textview)) && comments.getAdapter().getItemCount() == 2);
        settle(detail);
        TestServer.screenshot(detail, "game_detail");

        assertEquals(2, ((ViewPager2) page.findViewById(R.id.banner).findViewById(R.id.viewPager2)).getAdapter().getItemCount());
        assertEquals("4.5", text(page, R.id.score_textview));
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.cate_container)).getChildCount());
        RecyclerView prices = page.findViewById(R.id.price_listview);
        assertEquals(2, prices.getAdapter().getItemCount());
        View ps5 = row(prices, 0);
        assertEquals("PS5", text(ps5, R.id.platform_text));
        // Only the start of the price line is pinned, so any text after the price does not affect
        // the test.
        assertTrue(text(ps5, R.id.zk_free_limit_time).startsWith("折扣  ￥199.00 "));
        WebView description = page.findViewById(R.id.content_webview);
        // The WebView's shadow keeps the last loadDataWithBaseURL call, which shows the
        // description HTML without rendering it.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("驾驶飞船穿越星海"));

        assertEquals("未关注", text(page, R.id.attention_textview));
        // Each tap waits for the label to change, so the second tap starts only after the first
        // answer is shown.
        page.findViewById(R.id.btn_attention).performClick();
        waitFor(FRAME_TIME, () -> "已关注".equals(text(page, R.id.attention_textview)));
        page.findViewById(R.id.btn_attention).performClick();
        waitFor(FRAME_TIME, () -> "未关注".equals(text(page, R.id.attention_textview)));

        // Newest review first; by likes the liked one comes first.
        assertEquals("中后期有点重复", text(row(comments, 0), R.id.comment_content_textview));
        page.findViewById(R.id.btn_sort_hot).performClick();
        waitFor(FRAME_TIME, () -> "剧情出色，探索感十足".equals(textAt(comments, 0, R.id.comment_content_textview)));
        // Under the hot sort, position 1 holds 中后期有点重复. Liking it makes both reviews show one
        // like, which is what the wait checks.
        View review = row(comments, 1);
        review.findViewById(R.id.btn_zan).performClick();
        waitFor(FRAME_TIME, () -> "1".equals(textAt(comments, 0, R.id.like_num_text)) && "1".equals(textAt(comments, 1, R.id.like_num_text)));
        // The review is found again by its text, because the rows may have been rebound after the
        // like.
        View liked = row(comments, R.id.comment_content_textview, "中后期有点重复");
        assertEquals(View.VISIBLE, liked.findViewById(R.id.img_zan_active).getVisibility());
        // Disliking the review the user just liked is expected to move the vote: its likes go from
        // 1 to 0 and its dislikes to 1. The wait polls with find because the row can be briefly
        // missing while the list rebinds.
        liked.findViewById(R.id.btn_unlike).performClick();
        waitFor(FRAME_TIME, () -> find(comments, R.id.comment_content_textview, "中后期有点重复") != null
                && "1".equals(text(find(comments, R.id.comment_content_textview, "中后期有点重复"), R.id.unlike_text)));
        View disliked = row(comments, R.id.comment_content_textview, "中后期有点重复");
        assertEquals("0", text(disliked, R.id.like_num_text));
        assertEquals(View.VISIBLE, disliked.findViewById(R.id.img_unlike_active).getVisibility());
    }

    /**
     * The detail's second and third nav items open the posts and news pages. The share sheet opens
     * under the tag ShareDialog, and the suggestion button starts SubSuggestionActivity.
     */
    @Test
    public void gameDetailPostsNewsShareAndFeedback() throws Exception {
        GameDetailActivity detail = openDetail("像素农场");
        ViewGroup nav = detail.findViewById(R.id.nav_box);
        // Nav items are taken by child index, and the click goes to each item's root_view, not to
        // the item container.
        nav.getChildAt(1).findViewById(R.id.root_view).performClick();
        waitFor(FRAME_TIME, () -> shownList(detail, R.id.page_list_view) != null);
        RecyclerView posts = shownList(detail, R.id.page_list_view);
        assertEquals(1, posts.getAdapter().getItemCount());
        assertTrue(text(row(posts, 0), R.id.content).contains("像素农场第三年"));
        // The controller box is hidden while the posts page is showing.
        assertEquals(View.GONE, detail.findViewById(R.id.controller_box).getVisibility());
        settle(detail);
        TestServer.screenshot(detail, "game_detail_posts");

        nav.getChildAt(2).findViewById(R.id.root_view).performClick();
        waitFor(FRAME_TIME, () -> shownList(detail, R.id.news_list) != null);
        RecyclerView news = shownList(detail, R.id.news_list);
        assertEquals("五月值得关注的独立游戏", text(row(news, 0), R.id.title_textview));
        // The bar title follows the tab, so on the news tab it reads 资讯详情.
        assertEquals("资讯详情", text(detail, R.id.bar_title_textview));

        detail.findViewById(R.id.share_imageview).performClick();
        waitFor(FRAME_TIME, () -> detail.getSupportFragmentManager().findFragmentByTag("ShareDialog") != null);
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("ShareDialog")).dismiss();
        detail.findViewById(R.id.btn_suggestion).performClick();
        TestServer.started(SubSuggestionActivity.class);
    }

    /** Rotated on its news tab with the share sheet open, the detail keeps its game and drops the sheet. */
    @Test
    public void gameDetailKeepsItsGameAcrossARotation() throws Exception {
        // The detail is opened from a game page row, and the controller is taken so that the
        // activity can be recreated.
        row(openGamePage().findViewById(R.id.game_recyclerview), R.id.name_textview, "像素农场").performClick();
        ActivityController<GameDetailActivity> controller = TestServer.startedController(GameDetailActivity.class);
        GameDetailActivity detail = controller.get();
        ViewGroup nav = detail.findViewById(R.id.nav_box);
        nav.getChildAt(1).findViewById(R.id.root_view).performClick();
        waitFor(FRAME_TIME, () -> shownList(detail, R.id.page_list_view) != null);
        nav.getChildAt(2).findViewById(R.id.root_view).performClick();
        waitFor(FRAME_TIME, () -> shownList(detail, R.id.news_list) != null);
        detail.findViewById(R.id.share_imageview).performClick();
        waitFor(FRAME_TIME, () -> detail.getSupportFragmentManager().findFragmentByTag("ShareDialog") != null);

        // After the recreate, the news tab must still show the same game's news, and the share
        // sheet must not come back.
        GameDetailActivity rotated = controller.recreate().get();
        waitFor(FRAME_TIME, () -> shownList(rotated, R.id.news_list) != null);
        assertEquals("五月值得关注的独立游戏", text(row(shownList(rotated, R.id.news_list), 0), R.id.title_textview));
        assertNull(rotated.getSupportFragmentManager().findFragmentByTag("ShareDialog"));
        settle(rotated);
        TestServer.screenshot(rotated, "game_detail_news_rotated");
    }

    /** The detail failed to load: a follow tap has nothing to follow and does nothing. */
    @Test
    public void followTapBeforeTheDetailLoadedDoesNothing() throws Exception {
        // refuseNext makes the next /v1/Game/info request fail with this message, so the detail
        // never gets its game.
        SERVER.refuseNext("/v1/Game/info", "游戏不存在");
        GameDetailActivity detail = openDetail("像素农场");
        settle(detail);
        View page = fragment(detail, GameDetailGameFragment.class).requireView();
        // The label is read before the tap and compared after it, so the test does not depend on
        // what a failed load shows.
        String label = text(page, R.id.attention_textview);
        page.findViewById(R.id.btn_attention).performClick();
        settle(detail);
        assertEquals(label, text(page, R.id.attention_textview));
    }

    /**
     * A logged-in user writes a review with three stars, text and a picture from the album. After
     * the confirm dialog, the server's newest review for the game holds all three.
     */
    @Test
    public void writeReviewWithStarsTextAndPicture() throws Exception {
        TestServer.login("13800000003", "123456");
        GameDetailActivity detail = openDetail("像素农场");
        detail.findViewById(R.id.btn_go_comment).performClick();
        PublishGameCommentActivity publish = TestServer.started(PublishGameCommentActivity.class);
        ((AndRatingBar) publish.findViewById(R.id.rating_bar)).setRating(3);
        ((EditText) publish.findViewById(R.id.content_edit)).setText("操作手感很好");

        // allowPicker is called before the upload tap, because the tap leads to the photo picker.
        allowPicker();
        publish.findViewById(R.id.btn_upload).performClick();
        frame();
        // The camera sheet is looked up by its fragment tag after one frame. Tapping its photo
        // button must start some activity, the picker.
        DialogFragment sheet = (DialogFragment) publish.getSupportFragmentManager().findFragmentByTag("CameraDialogFragment");
        sheet.requireView().findViewById(R.id.btn_photo).performClick();
        assertNotNull("picker not opened", shadowOf(app).getNextStartedActivity());
        // pickInAlbum hands back a 60 by 60 orange bitmap. The picture box appears once the app
        // has taken it.
        pickInAlbum(picture(60, 60, Color.rgb(240, 160, 40)));
        View picture = publish.findViewById(R.id.img_box);
        waitFor(FRAME_TIME, () -> picture.getVisibility() == View.VISIBLE);
        settle(publish);
        TestServer.screenshot(publish, "game_review");

        publish.findViewById(R.id.btn_publish).performClick();
        waitFor(FRAME_TIME, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The confirm button of the last shown dialog sends the review, and the publish screen
        // must be finishing right after the tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(publish.isFinishing());

        // The review is read back for game id 7, newest first. The score comes back as the string
        // 3.0 for three stars, and the image as a URL starting with http.
        CommentItemEntity review = reviews(7).get(0);
        assertEquals("操作手感很好", review.getContent());
        assertEquals("3.0", review.getScore());
        assertTrue(review.getImage(), review.getImage().startsWith("http"));
    }

    /**
     * Search shows ranked hot words with the first in the error colour. A key runs through the
     * news, posts and games tabs of the results. The key is then saved to the history, and the
     * delete button clears both the list and the server's copy.
     */
    @Test
    public void searchHotWordsHistoryAndResults() throws Exception {
        TestServer.login("13800000003", "123456");
        MainActivity main = openGamePage();
        gamePage(main).findViewById(R.id.btn_search).performClick();
        SearchActivity search = TestServer.started(SearchActivity.class);
        RecyclerView hot = search.findViewById(R.id.hot_recyclerview).findViewById(R.id.recyclerView);
        // The wait asks for at least six hot words, and only the first is checked.
        waitFor(FRAME_TIME, () -> hot.getAdapter().getItemCount() >= 6);
        View first = row(hot, 0);
        assertEquals("1", text(first, R.id.index_textview));
        assertEquals("星海远征", text(first, R.id.key_text));
        assertEquals(search.getColor(R.color.text_error), ((TextView) first.findViewById(R.id.index_textview)).getCurrentTextColor());

        ((EditText) search.findViewById(R.id.search_key_edit)).setText("星海");
        search.findViewById(R.id.btn_search).performClick();
        SearchResultActivity results = TestServer.started(SearchResultActivity.class);
        // The news tab shows first. The wait also needs its first title to be bound, not just the
        // list to exist.
        waitFor(FRAME_TIME, () -> shownList(results, R.id.recyclerView) != null
                && textAt(shownList(results, R.id.recyclerView), 0, R.id.title_textview) != null);
        RecyclerView news = shownList(results, R.id.recyclerView);
        assertEquals("星海远征开启史低折扣，全平台同步", text(row(news, 0), R.id.title_textview));
        results.findViewById(R.id.btn_search_1).performClick();
        // The posts tab is a different list, so the wait requires shownList to return another list
        // than news, with content bound in row 0.
        waitFor(FRAME_TIME, () -> shownList(results, R.id.recyclerView) != news
                && textAt(shownList(results, R.id.recyclerView), 0, R.id.content) != null);
        results.findViewById(R.id.btn_search_2).performClick();
        waitFor(FRAME_TIME, () -> shownList(results, R.id.list_view) != null);
        RecyclerView games = shownList(results, R.id.list_view);
        assertEquals("星海远征", text(row(games, 0), R.id.name_textview));
        // On the games tab the found game carries the lowest-price tag.
        assertEquals(GameTag.TAG_TYPE_LOWEST_PRICE, tagType(row(games, 0).findViewById(R.id.game_tag)));
        settle(results);
        TestServer.screenshot(results, "search_result_games");

        // The word is now in the history, and clearing it empties the server's history.
        gamePage(main).findViewById(R.id.btn_search).performClick();
        SearchActivity again = TestServer.started(SearchActivity.class);
        RecyclerView history = again.findViewById(R.id.history_content_box);
        waitFor(FRAME_TIME, () -> history.getAdapter().getItemCount() > 0);
        assertEquals("星海", text(row(history, 0), R.id.text_view));
        settle(again);
        TestServer.screenshot(again, "search");
        again.findViewById(R.id.btn_del).performClick();
        // Once cleared, the delete button hides. The local list and the server's history are then
        // both checked to be empty.
        waitFor(FRAME_TIME, () -> again.findViewById(R.id.btn_del).getVisibility() == View.GONE);
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(0, historyWords().size());
    }

    /**
     * Loading more on the news tab of an empty-key search adds the second page, and load-more
     * turns off after it.
     */
    @Test
    public void searchResultsLoadTheNextPage() throws Exception {
        // An empty key finds every news item: ten on the first page, the rest on the second.
        SearchResultActivity results = openResults("").get();
        waitFor(FRAME_TIME, () -> shownList(results, R.id.recyclerView) != null
                && shownList(results, R.id.recyclerView).getAdapter().getItemCount() == 10);
        RecyclerView news = shownList(results, R.id.recyclerView);
        SmartRefreshLayout smart = results.findViewById(R.id.smart_layout);
        waitFor(FRAME_TIME, smart::autoLoadMore);
        // 10 rows from the first page plus 6 from the second make 16. The flag must be off in the
        // same check, so the wait ends only after the final state.
        waitFor(FRAME_TIME, () -> news.getAdapter().getItemCount() == 16 && !loadMoreOn(smart));
    }

    /** A key searched on the news tab carries to the posts tab, and both survive a rotation. */
    @Test
    public void searchedKeyReachesTheNextTabAndSurvivesARotation() throws Exception {
        ActivityController<SearchResultActivity> controller = openResults("星海");
        SearchResultActivity results = controller.get();
        waitFor(FRAME_TIME, () -> shownList(results, R.id.recyclerView) != null);
        RecyclerView news = shownList(results, R.id.recyclerView);
        ((EditText) results.findViewById(R.id.search_key_edit)).setText("像素");
        results.findViewById(R.id.btn_search).performClick();
        results.findViewById(R.id.btn_search_1).performClick();
        waitFor(FRAME_TIME, () -> shownList(results, R.id.recyclerView) != news
                && textAt(shownList(results, R.id.recyclerView), 0, R.id.content) != null);
        settle(results);
        assertTrue(text(row(shownList(results, R.id.recyclerView), 0), R.id.content).startsWith("像素农场"));

        // After the recreate, the posts tab must still show results for the new key.
        SearchResultActivity rotated = controller.recreate().get();
        waitFor(FRAME_TIME, () -> shownList(rotated, R.id.recyclerView) != null
                && textAt(shownList(rotated, R.id.recyclerView), 0, R.id.content) != null);
        assertTrue(text(row(shownList(rotated, R.id.recyclerView), 0), R.id.content).startsWith("像素农场"));
    }

    /**
     * The games tab is expected to show exactly one row for this key, and the count must stay 1
     * after settling.
     */
    @Test
    public void searchedGamesTabShowsPage1Once() throws Exception {
        SearchResultActivity results = openResults("星海远征").get();
        results.findViewById(R.id.btn_search_2).performClick();
        waitFor(FRAME_TIME, () -> shownList(results, R.id.list_view) != null);
        settle(results);
        // If the first page were added twice, the count would read 2.
        assertEquals(1, shownList(results, R.id.list_view).getAdapter().getItemCount());
    }

    /** On a small phone the ten hot words scroll, and rows leaving the top are reused below. */
    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    public void hotWordRanksKeepTheirColoursWhenScrolled() throws Exception {
        TestServer.login("13800000002", "123456");
        // This user's searches fill the history above the hot list.
        for (String word : new String[] {"机甲", "赛道", "农场", "侦探", "猎手", "王国", "幻境", "星系"}) {
            // Eight searches are made as this user, so the history takes up room and pushes the
            // hot list into a scrolling space.
            searchGame(word);
        }
        MainActivity main = openGamePage();
        gamePage(main).findViewById(R.id.btn_search).performClick();
        SearchActivity search = TestServer.started(SearchActivity.class);
        RecyclerView hot = search.findViewById(R.id.hot_recyclerview).findViewById(R.id.recyclerView);
        RecyclerView history = search.findViewById(R.id.history_content_box);
        // Both lists must be filled before scrolling: ten hot words, and at least eight history
        // words.
        waitFor(FRAME_TIME, () -> hot.getAdapter().getItemCount() == 10 && history.getAdapter().getItemCount() >= 8);
        settle(search);
        assertTrue(hot.canScrollVertically(1));
        // Small steps of 8 pixels scroll to the end, so rows leave the top one at a time and their
        // holders are reused for lower ranks.
        while (hot.canScrollVertically(1)) {
            hot.scrollBy(0, 8);
        }
        frame();
        // Every row still attached after scrolling is checked. Rank 1 maps to text_error, ranks 2
        // and 3 to text_warning, and the rest to text_sub. For example, rank 7 must show text_sub
        // even if its holder once showed rank 1.
        for (int i = 0; i < hot.getChildCount(); i++) {
            TextView rank = hot.getChildAt(i).findViewById(R.id.index_textview);
            int n = Integer.parseInt(rank.getText().toString());
            int colour = n == 1 ? R.color.text_error : n <= 3 ? R.color.text_warning : R.color.text_sub;
            assertEquals("rank " + n, search.getColor(colour), rank.getCurrentTextColor());
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Starts the main screen and taps its third tab (the game page), which loads the page. */
    private static MainActivity openGamePage() {
        // setup takes the activity through create, start and resume until it is visible. Tab index
        // 2 is the third tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        bottomTabs(main).getTabAt(2).select();
        RecyclerView games = main.findViewById(R.id.game_recyclerview);
        // Returning only after the recommended list has rows lets callers look up a game by name
        // straight away.
        waitFor(FRAME_TIME, () -> games.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Taps one of the game page's five shortcuts and opens the list it starts. */
    private static <T extends Activity> T openList(String shortcut, Class<T> type) {
        MainActivity main = openGamePage();
        // The shortcut is matched by its label text, so the name must be given exactly as it is
        // shown.
        row(main.findViewById(R.id.category_recyclerview), R.id.text_view, shortcut).performClick();
        return TestServer.started(type);
    }

    /** Taps a recommended game on the game page and opens its detail screen. */
    private static GameDetailActivity openDetail(String name) {
        MainActivity main = openGamePage();
        // Only recommended games already laid out on the game page can be opened this way. row
        // fails if the name is not among them.
        row(main.findViewById(R.id.game_recyclerview), R.id.name_textview, name).performClick();
        return TestServer.started(GameDetailActivity.class);
    }

    /** Types the key into the search screen opened from the game page and searches. */
    private static ActivityController<SearchResultActivity> openResults(String key) {
        MainActivity main = openGamePage();
        gamePage(main).findViewById(R.id.btn_search).performClick();
        SearchActivity search = TestServer.started(SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_key_edit)).setText(key);
        search.findViewById(R.id.btn_search).performClick();
        // The controller, not just the activity, is returned so that callers can recreate the
        // results screen.
        return TestServer.startedController(SearchResultActivity.class);
    }

    /** Searches games for a word as the logged-in user, which files it in the history. */
    private void searchGame(String word) {
        // The one-element array lets the callback set a flag that the wait lambda can read, since
        // Java lambdas capture only effectively final locals.
        boolean[] done = new boolean[1];
        // The search asks for page 1. Only complete is overridden, so the wait ends whether the
        // request succeeds or fails.
        HttpUtil.searchGame(app, word, 1, new HttpCallBackImp<ListWrap<GameItem>>() {
            @Override
            public void complete() {
                done[0] = true;
            }
        });
        waitFor(FRAME_TIME, () -> done[0]);
    }

    private static View gamePage(MainActivity main) {
        // requireView throws if the game fragment has no view yet, so the game page must be open
        // first.
        return fragment(main, MainGameFragment.class).requireView();
    }

    /** Opens a filter dialog with its button and taps the entry with this name. */
    private static void pick(Activity activity, int button, String tag, String name) {
        activity.findViewById(button).performClick();
        frame();
        // The cast requires a FragmentActivity. The dialog is looked up by the tag it was shown
        // under.
        DialogFragment dialog = (DialogFragment) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView entries = dialog.requireView().findViewById(R.id.list_view);
        // The wait asks for more than one entry before matching, so it keeps going while the
        // sheet's list holds one entry or none.
        waitFor(FRAME_TIME, () -> entries.getAdapter().getItemCount() > 1);
        row(entries, R.id.text_view, name).performClick();
    }

    /** The top-level reviews of a game as the server gives them, newest first. */
    private List<CommentItemEntity> reviews(int gameId) {
        List<CommentItemEntity> got = new ArrayList<>();
        boolean[] done = new boolean[1];
        // The id is sent as a string, for type game, sorted by createtime descending. If the
        // request fails, success never runs and the list comes back empty.
        HttpUtil.getComment(app, gameId + "", "game", "createtime", "desc", new HttpCallBackImp<CommentItemWrapEntity>() {
            @Override
            public void success(CommentItemWrapEntity data) {
                got.addAll(data.getData());
            }

            @Override
            public void complete() {
                done[0] = true;
            }
        });
        waitFor(FRAME_TIME, () -> done[0]);
        return got;
    }

    /** The logged-in user's search history as the server gives it. */
    private List<SearchHistoryKey> historyWords() {
        // This works like reviews: the list stays empty if the request fails, and the wait ends on
        // complete either way.
        List<SearchHistoryKey> got = new ArrayList<>();
        boolean[] done = new boolean[1];
        HttpUtil.getSearchHistoryKey(app, new HttpCallBackImp<List<SearchHistoryKey>>() {
            @Override
            public void success(List<SearchHistoryKey> data) {
                got.addAll(data);
            }

            @Override
            public void complete() {
                done[0] = true;
            }
        });
        waitFor(FRAME_TIME, () -> done[0]);
        return got;
    }

    private static View row(RecyclerView list, int position) {
        // A frame passes first, so rows bound after the last answer have holders. Rows off screen
        // have none and fail the assertion.
        frame();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The text of the view with this id in the row at this position, or null while none is laid out. */
    private static String textAt(RecyclerView list, int position, int id) {
        // Every step tolerates null, so this can be polled inside waits while lists are being
        // built or rebuilt.
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        View view = holder == null ? null : holder.itemView.findViewById(id);
        // Text is trimmed, as in text, so labels with spaces around them still match.
        return view instanceof TextView ? ((TextView) view).getText().toString().trim() : null;
    }

    /** The laid-out row whose view with this id shows this text. */
    private static View row(RecyclerView list, int id, String text) {
        // This version fails the test when no row matches, where find returns null so that it can
        // be used in waits.
        frame();
        View row = find(list, id, text);
        assertNotNull("no row showing " + text, row);
        return row;
    }

    private static View find(RecyclerView list, int id, String text) {
        // Only attached children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            View found = child.findViewById(id);
            // The match is exact after trimming. For example, 星海 does not match a row showing
            // 星海远征.
            if (found instanceof TextView && text.equals(((TextView) found).getText().toString().trim())) {
                return child;
            }
        }
        return null;
    }

    /** The shown, filled list with this id (pages of a pager are searched too), or null. */
    private static RecyclerView shownList(Activity activity, int id) {
        // One frame passes so that new pages and lists are laid out before the search.
        frame();
        return filled(activity.getWindow().getDecorView(), id);
    }

    /**
     * A depth-first search from the given view, returning the first match. Hidden subtrees are
     * skipped at once.
     */
    private static RecyclerView filled(View view, int id) {
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return null;
        }
        // The id may belong to the list or to its direct parent, which covers lists wrapped in a
        // container that holds the id. The list must also have items and a visible rect on screen,
        // so empty lists and pager pages off to the side are passed over.
        if (view instanceof RecyclerView && (view.getId() == id || ((View) view.getParent()).getId() == id)
                && ((RecyclerView) view).getAdapter() != null && ((RecyclerView) view).getAdapter().getItemCount() > 0
                && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = filled(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int tagType(GameTag tag) throws ReflectiveOperationException {
        // mTagType is a private field of GameTag, read by reflection. The lookup throws if the
        // field is renamed.
        Field type = GameTag.class.getDeclaredField("mTagType");
        type.setAccessible(true);
        return type.getInt(tag);
    }

    private static double score(View row) {
        // The rating text carries a 分 suffix, so 4.0分 becomes 4.0 before parsing.
        return Double.parseDouble(text(row, R.id.rate_textview).replace("分", ""));
    }

    private static boolean loadMoreOn(SmartRefreshLayout smart) {
        try {
            // The load-more flag is a private field of SmartRefreshLayout. Reflection errors are
            // wrapped as unchecked, so the method can be used inside wait lambdas.
            Field enabled = SmartRefreshLayout.class.getDeclaredField("mEnableLoadMore");
            enabled.setAccessible(true);
            return enabled.getBoolean(smart);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(View root, int id) {
        // A missing view or one that is not a TextView throws here, so this is for views that must
        // exist. textAt is the version that tolerates missing rows.
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    /** Lets a frame pass on the main looper's clock, so that lists lay out their rows. */
    private static void frame() {
        // idleFor moves the paused main looper's clock forward by 50 ms and runs every task that
        // falls due, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(FRAME_TIME);
    }

    /** Lets the last answers arrive and be laid out. */
    private static void settle(Activity activity) throws InterruptedException {
        // 20 rounds move the looper clock 1 s and sleep about 0.5 s in real time. The sleeps let
        // work on other threads deliver its answers, and the frames then lay them out.
        for (int i = 0; i < 20; i++) {
            frame();
            Thread.sleep(25);
        }
        // A width above zero shows the window has been laid out, so a screenshot taken next is not
        // blank.
        assertTrue(activity.getWindow().getDecorView().getWidth() > 0);
    }
}
