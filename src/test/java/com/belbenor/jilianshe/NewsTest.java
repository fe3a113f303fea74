/*
 * Drives the app's news screens end to end under Robolectric, checking both what the screens show
 * and what the server records after taps. Each test builds its own activity, either MainActivity
 * or NewsDetailActivity opened through forward from a blank Activity. It then polls with
 * TestServer.waitFor until lists fill, because HTTP answers arrive asynchronously. Helpers find
 * comment rows by their text rather than by a fixed position, since sorting and comments added by
 * other tests change the order. serverNews and serverComment ask the server directly through
 * HttpUtil, so assertions can compare stored state with the screen.
 */
package com.belbenor.jilianshe;

import static com.belbenor.jilianshe.TestServer.allowPicker;
import static com.belbenor.jilianshe.TestServer.await;
import static com.belbenor.jilianshe.TestServer.dialogFragment;
import static com.belbenor.jilianshe.TestServer.forgetPickerTaps;
import static com.belbenor.jilianshe.TestServer.fragment;
import static com.belbenor.jilianshe.TestServer.letAnswersArrive;
import static com.belbenor.jilianshe.TestServer.nextStarted;
import static com.belbenor.jilianshe.TestServer.pickInAlbum;
import static com.belbenor.jilianshe.TestServer.picture;
import static com.belbenor.jilianshe.TestServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belbenor.jilianshe.adpter.CommonViewAdapter;
import com.belbenor.jilianshe.fragment.MainNewsFragmentRoot;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.CommentItemEntity;
import com.belbenor.jilianshe.http.entity.CommentItemWrapEntity;
import com.belbenor.jilianshe.http.entity.HomeNewsEntity;
import com.belbenor.jilianshe.http.entity.NewsDetailEntity;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The news jobs from the program's start against the stand-in server: the news page with its tabs,
 * a news detail with its comments and comment box, one comment's replies, and one category's news.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest {
    /**
     * A single instance held by TestServer; only the failed-detail test uses it directly, to make
     * one request fail.
     */
    private static final StubServer SERVER = TestServer.SERVER;

    /** Seed news 1: two categories (PS5, PC), a game, one comment with one reply. */
    private static final int NEWS_ID = 1;
    /**
     * Content of the seed comment on news 1; tests find its row and its server record by this
     * exact text.
     */
    private static final String COMMENT = "终于等到史低了";
    /**
     * Content of the seed reply under COMMENT, used to find the reply's row and to check quotes of
     * it.
     */
    private static final String REPLY = "同感，已经下单";

    /**
     * Needs the signed-in user and an unfollowed PS5 at the start, because it asserts the
     * unfollowed label and then toggles the follow twice.
     */
    @Test
    public void newsPageShowsFixedTabsAndOneTabPerCategory() throws Exception {
        TestServer.login("13800000003", "123456");
        // Clears any follow left by another run so the category tab starts with the "关注该分类" label
        // asserted below.
        follow(false);
        // setup() runs the activity through create, start and resume, so the news fragment and its
        // views exist when the next line looks for them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment newsPage = fragment(main, MainNewsFragmentRoot.class);
        View root = newsPage.getView();
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        // Category tabs come from a server answer, so the count is polled; 9 tabs are the three
        // fixed ones at indexes 0 to 2 plus six categories at indexes 3 to 8.
        TestServer.waitFor(() -> tabs.getTabCount() == 9);
        assertEquals("热议", tabText(tabs, 0));
        assertEquals("高热度专栏", tabText(tabs, 1));
        assertEquals("关注", tabText(tabs, 2));
        assertEquals("PS5", tabText(tabs, 3));
        assertEquals("综合", tabText(tabs, 8));

        // Hot: banner, the two-column grid and the hot list.
        ViewPager2 pager = root.findViewById(R.id.viewPager2);
        // page waits until the pager has bound a view holder at this position, so the hot page's
        // views can be searched.
        View hot = page(pager, 0);
        RecyclerView grid = hot.findViewById(R.id.news_list);
        // Both hot lists are filled by separate answers, so the wait covers both seed counts
        // before anything is asserted or captured.
        TestServer.waitFor(() -> rows(grid) == 4 && rows(hot.findViewById(R.id.hotnews_list)) == 16);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View banner = hot.findViewById(R.id.banner);
        // The banner inflates its image view only after the banner data arrives, so the click
        // target is polled for.
        TestServer.waitFor(() -> banner.findViewById(R.id.image_view) != null);
        // Lets pending answers and image loads finish so the screenshot shows settled content.
        letAnswersArrive(main);
        TestServer.screenshot(main, "news_hot");
        // nextStarted checks that the banner tap started QuestionActivity.
        banner.findViewById(R.id.image_view).performClick();
        nextStarted(QuestionActivity.class);

        // Special hot: the heat-flagged news.
        tabs.getTabAt(1).getCustomView().performClick();
        View special = page(pager, 1);
        TestServer.waitFor(() -> rows(special.findViewById(R.id.news_list)) == 4
                && rows(special.findViewById(R.id.hotnews_list)) == 4);

        // A category: banner, top news and its first page; follow it and see the count.
        tabs.getTabAt(3).getCustomView().performClick();
        View ps5 = page(pager, 3);
        TextView follow = ps5.findViewById(R.id.follow_textview);
        // The category page's hot list holds one page of 10 news; news_list holds the single top
        // news.
        TestServer.waitFor(() -> rows(ps5.findViewById(R.id.hotnews_list)) == 10);
        assertEquals(1, rows(ps5.findViewById(R.id.news_list)));
        assertEquals(View.VISIBLE, ps5.findViewById(R.id.banner).getVisibility());
        assertEquals("关注该分类", follow.getText().toString());
        ps5.findViewById(R.id.btn_follow).performClick();
        // After following, the label becomes a follower count followed by "人已关注"; the pattern
        // accepts any count because other users may follow too.
        TestServer.waitFor(() -> follow.getText().toString().matches("\\d+人已关注"));
        letAnswersArrive(main);
        TestServer.screenshot(main, "news_cate");

        // Followed: the category's news now fill the first page.
        tabs.getTabAt(2).getCustomView().performClick();
        View followed = page(pager, 2);
        // With PS5 followed, the followed tab's first page fills with 10 of that category's news.
        TestServer.waitFor(() -> rows(followed.findViewById(R.id.news_list)) == 10);
        letAnswersArrive(main);
        TestServer.screenshot(main, "news_followed");

        // Unfollow it again from its tab.
        tabs.getTabAt(3).getCustomView().performClick();
        // A second tap on the same button unfollows, leaving the server as this test found it.
        ps5.findViewById(R.id.btn_follow).performClick();
        TestServer.waitFor(() -> "关注该分类".equals(follow.getText().toString()));

        // The all-categories dialog switches the tab.
        root.findViewById(R.id.more_box).performClick();
        // The all-categories dialog is shown in the news fragment's child fragment manager under
        // this tag.
        DialogFragment all = dialogFragment(newsPage.getChildFragmentManager(), "CommonDialogFragment");
        RecyclerView cates = all.getDialog().findViewById(R.id.recyclerView);
        // Waits for all 9 category rows and for the holder at position 4 to be laid out before
        // reading its text.
        TestServer.waitFor(() -> rows(cates) == 9 && cates.findViewHolderForAdapterPosition(4) != null);
        TextView switchCate = cates.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.text_view);
        assertEquals("Switch", switchCate.getText().toString());
        switchCate.performClick();
        // The switch happens within the click, so the pager's current item is already 4 with no
        // wait.
        assertEquals(4, pager.getCurrentItem());

        // A far tab and back: pages more than four away are dropped and added again.
        tabs.getTabAt(7).getCustomView().performClick();
        // Tab 7 lies six pages from tab 1, so going there and back makes page 1 be rebuilt and
        // refill its 4 rows.
        TestServer.waitFor(() -> rows(page(pager, 7).findViewById(R.id.hotnews_list)) > 0);
        tabs.getTabAt(1).getCustomView().performClick();
        TestServer.waitFor(() -> rows(page(pager, 1).findViewById(R.id.hotnews_list)) == 4);
        tabs.getTabAt(7).getCustomView().performClick();
        TestServer.waitFor(() -> rows(page(pager, 7).findViewById(R.id.hotnews_list)) > 0);

        // The search button on the news page starts SearchActivity.
        root.findViewById(R.id.btn_search).performClick();
        nextStarted(SearchActivity.class);
    }

    /** Rotated on a category tab, the news page comes back with that category's news. */
    @Test
    public void aCategoryTabComesBackAfterARotation() throws Exception {
        // Runs signed out; the controller is kept because recreate needs it.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        View root = fragment(screen.get(), MainNewsFragmentRoot.class).getView();
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        TestServer.waitFor(() -> tabs.getTabCount() == 9);
        tabs.getTabAt(3).getCustomView().performClick();
        View ps5 = page(root.findViewById(R.id.viewPager2), 3);
        TestServer.waitFor(() -> rows(ps5.findViewById(R.id.hotnews_list)) == 10);

        // recreate destroys the activity and builds a new one as a configuration change does, so
        // the fragment and its views must be looked up again from the new activity.
        MainActivity rotated = screen.recreate().get();
        View again = page(fragment(rotated, MainNewsFragmentRoot.class).getView().findViewById(R.id.viewPager2), 3);
        TestServer.waitFor(() -> rows(again.findViewById(R.id.hotnews_list)) == 10);
        // The restored PS5 page has the same counts as before the rotation: 10 news and 1 top
        // news.
        assertEquals(1, rows(again.findViewById(R.id.news_list)));
    }

    /**
     * Posts comments, replies and likes as user 13800000003 and checks each both on screen and on
     * the server.
     */
    @Test
    public void newsDetailShowsTheArticleAndTakesComments() throws Exception {
        TestServer.login("13800000003", "123456");
        NewsDetailActivity detail = openDetail();
        assertEquals("星海远征开启史低折扣，全平台同步", text(detail.findViewById(R.id.title_textview)));
        assertEquals("编辑部", text(detail.findViewById(R.id.source_textview)));
        FlexboxLayout tags = detail.findViewById(R.id.cate_container);
        // Four tags: the seed's two categories come first and the game-detail link is at index 3.
        assertEquals(4, tags.getChildCount());
        assertEquals("PS5", text(tags.getChildAt(0)));
        assertEquals("进入游戏详情", text(tags.getChildAt(3)));
        WebView body = detail.findViewById(R.id.content_webview);
        // The article body goes in through loadDataWithBaseURL; the shadow records the last such
        // call, so its data can be searched for the body text.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("开启限时折扣"));
        assertEquals(1, rows(detail.findViewById(R.id.img_listview)));
        assertEquals(4, rows(detail.findViewById(R.id.recommendnews_recyclerview)));
        RecyclerView comments = detail.findViewById(R.id.comment_recyclerview);
        letAnswersArrive(detail);
        TestServer.screenshot(detail, "news_detail");

        // A comment with an image picked in the gallery and uploaded.
        View box = detail.findViewById(R.id.comment_box);
        // nanoTime makes the text differ on every run, so commentRow and serverComment find this
        // comment and not one posted by an earlier run.
        String withImage = "带图评论" + System.nanoTime();
        ((EditText) box.findViewById(R.id.edit_text)).setText(withImage);
        // The image toggle reveals the photo button that the next taps use.
        box.findViewById(R.id.btn_img_toggle).performClick();
        allowPicker();
        box.findViewById(R.id.btn_photo).performClick();
        nextStarted(PictureSelectorSupporterActivity.class);
        // Picks a 16 by 16 single-colour picture in the picker's album, which returns to the
        // detail with it.
        pickInAlbum(picture(16, 16, 0xFF2563EB));
        // The image box turns visible once the picked picture is attached to the box.
        TestServer.waitFor(() -> box.findViewById(R.id.img_box).getVisibility() == View.VISIBLE);
        box.findViewById(R.id.btn_send).performClick();
        View mine = commentRow(comments, withImage);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.image_view).getVisibility());
        // The stored image path contains "/uploads/", showing that the picture was uploaded and
        // not just shown locally.
        assertTrue(serverComment(withImage).getImage().contains("/uploads/"));

        // A reply to the comment, and a quote of its reply.
        commentRow(comments, COMMENT).findViewById(R.id.btn_reply).performClick();
        String reply = "回复" + System.nanoTime();
        send(box, reply);
        View replyRow = commentRow(comments, reply);
        // A reply to a top-level comment shows in the child box without a quote line; the quote is
        // only for replies to replies.
        assertEquals(View.VISIBLE, replyRow.findViewById(R.id.child_box).getVisibility());
        assertEquals(View.GONE, replyRow.findViewById(R.id.quote_textview).getVisibility());
        // The server links the reply to the seed comment through pid.
        assertEquals(serverComment(COMMENT).getId(), serverComment(reply).getPid());
        // btn_reply_1 on the seed reply's row targets that reply, so the next send quotes it.
        commentRow(comments, REPLY).findViewById(R.id.btn_reply_1).performClick();
        String quote = "引用" + System.nanoTime();
        send(box, quote);
        TextView quoted = commentRow(comments, quote).findViewById(R.id.quote_textview);
        assertTrue(text(quoted).contains(REPLY));

        // Like the comment; hot order puts it before the newer one, time order after it.
        View row = commentRow(comments, COMMENT);
        // Starts from the current count, not the seed's, so the test holds whatever likes earlier
        // runs left.
        int likes = Integer.parseInt(text(row.findViewById(R.id.zan_num_textview)));
        row.findViewById(R.id.btn_zan).performClick();
        // The row is looked up again inside the lambda because the list rebinds after the like
        // answer and the old row view may no longer show this comment.
        TestServer.waitFor(() -> text(commentRow(comments, COMMENT).findViewById(R.id.zan_num_textview)).equals("" + (likes + 1)));
        detail.findViewById(R.id.btn_sort_hot).performClick();
        // Hot order ranks by likes, so the liked seed comment comes before withImage; time order
        // below puts the newer withImage first.
        TestServer.waitFor(() -> position(comments, COMMENT) < position(comments, withImage));
        detail.findViewById(R.id.btn_sort_time).performClick();
        TestServer.waitFor(() -> position(comments, withImage) < position(comments, COMMENT));
        // Unliking restores the count read above, so the seed comment ends with its starting
        // likes.
        commentRow(comments, COMMENT).findViewById(R.id.btn_zan).performClick();
        TestServer.waitFor(() -> text(commentRow(comments, COMMENT).findViewById(R.id.zan_num_textview)).equals("" + likes));
        letAnswersArrive(detail);
        ((NestedScrollView) detail.findViewById(R.id.root_view)).scrollTo(0, detail.findViewById(R.id.sort_bottom).getTop());
        letAnswersArrive(detail);
        TestServer.screenshot(detail, "news_detail_comments");

        // Like and collect the news from the comment box, then take both back.
        NewsDetailEntity before = serverNews();
        box.findViewById(R.id.btn_zan).performClick();
        TestServer.waitFor(() -> serverNews().isIs_like() != before.isIs_like());
        box.findViewById(R.id.btn_collection).performClick();
        TestServer.waitFor(() -> serverNews().isIs_collection() != before.isIs_collection());
        // Both are tapped again, then one wait checks that both are back to the captured state.
        box.findViewById(R.id.btn_zan).performClick();
        box.findViewById(R.id.btn_collection).performClick();
        TestServer.waitFor(() -> serverNews().isIs_like() == before.isIs_like()
                && serverNews().isIs_collection() == before.isIs_collection());

        // The share button opens the ShareDialog, whose dialog holds the QQ button.
        detail.findViewById(R.id.btn_share).performClick();
        DialogFragment share = dialogFragment(detail, "ShareDialog");
        assertNotNull(share.getDialog().findViewById(R.id.btn_qq));
    }

    /**
     * Runs as a different user from the detail test and opens the seed comment's own reply screen.
     */
    @Test
    public void aCommentOpensWithItsRepliesAndTakesAReply() throws Exception {
        TestServer.login("13800000002", "123456");
        NewsDetailActivity detail = openDetail();
        RecyclerView comments = detail.findViewById(R.id.comment_recyclerview);
        // Tapping the comment's text starts the screen with all its replies.
        commentRow(comments, COMMENT).findViewById(R.id.text_textview).performClick();
        NewsAllCommentActivity replies = TestServer.started(NewsAllCommentActivity.class);
        // The reply count comes from the server because other tests add replies; with 3 replies
        // stored, the title must read "3条回复".
        int count = serverComment(COMMENT).getChild_comment().size();
        assertEquals(count + "条回复", text(replies.findViewById(R.id.title_textview)));
        assertEquals(COMMENT, text(replies.findViewById(R.id.text_textview)));
        RecyclerView list = replies.findViewById(R.id.comment_recyclerview);
        assertEquals(count, rows(list));
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The first row is the seed reply, so the list starts with it.
        assertEquals(REPLY, text(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_textview)));
        letAnswersArrive(replies);
        TestServer.screenshot(replies, "news_replies");

        String reply = "楼中回复" + System.nanoTime();
        send(replies.findViewById(R.id.comment_box), reply);
        // Polls the server until the new reply is stored, then checks that its pid points at the
        // seed comment.
        TestServer.waitFor(() -> serverComment(reply) != null);
        assertEquals(serverComment(COMMENT).getId(), serverComment(reply).getPid());
        // The title counts the new reply, going from count to count plus one, e.g. "3条回复" to
        // "4条回复".
        TestServer.waitFor(() -> ((count + 1) + "条回复").equals(text(replies.findViewById(R.id.title_textview))));
        // Waits until the new reply also shows as a row in the list.
        commentRow(list, reply);
    }

    @Test
    public void aCategoryTagOpensThatCategorysNews() throws Exception {
        // Runs signed out; the first tag is the PS5 category, and tapping it starts
        // NewsListByCateActivity for that category.
        NewsDetailActivity detail = openDetail();
        FlexboxLayout tags = detail.findViewById(R.id.cate_container);
        tags.getChildAt(0).performClick();
        NewsListByCateActivity byCate = TestServer.started(NewsListByCateActivity.class);
        assertEquals("PS5", text(byCate.findViewById(R.id.title_textview)));
        View page = page(byCate.findViewById(R.id.viewPager2), 0);
        // The category screen has the same page as the PS5 tab: 10 news and 1 top news.
        TestServer.waitFor(() -> rows(page.findViewById(R.id.hotnews_list)) == 10);
        assertEquals(1, rows(page.findViewById(R.id.news_list)));
        letAnswersArrive(byCate);
        TestServer.screenshot(byCate, "news_by_cate");
    }

    /**
     * PS5 is followed before the page is built so the followed tab has more than one page to load.
     */
    @Test
    public void followedTabLoadsItsLastPageWithoutJumpingToTheTop() throws Exception {
        TestServer.login("13800000002", "123456");
        follow(true);
        // The finally block unfollows even when an assertion fails, so other tests start with PS5
        // unfollowed.
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View root = fragment(main, MainNewsFragmentRoot.class).getView();
            TabLayout tabs = root.findViewById(R.id.tabLayout);
            TestServer.waitFor(() -> tabs.getTabCount() == 9);
            tabs.getTabAt(2).getCustomView().performClick();
            View followed = page(root.findViewById(R.id.viewPager2), 2);
            RecyclerView list = followed.findViewById(R.id.news_list);
            SmartRefreshLayout refresh = followed.findViewById(R.id.smart_layout);
            TestServer.waitFor(() -> rows(list) == 10);
            // Brings the last row into view so that a load-more is accepted.
            list.scrollToPosition(9);
            letAnswersArrive(main);
            // autoLoadMore returns true when it starts a load; pulled then waits for the whole
            // cycle.
            assertTrue(refresh.autoLoadMore());
            pulled(refresh);
            assertTrue(rows(list) > 10);
            letAnswersArrive(main);
            // After the next page is added, the first visible row is still past 0, so the list did
            // not jump back to the top.
            assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
            // After the last page, a further load-more is not started.
            assertFalse(refresh.autoLoadMore());
        } finally {
            follow(false);
        }
    }

    /**
     * Runs signed out on the PS5 tab, where the category's list has one row more than a page.
     */
    @Test
    public void categoryTabRefreshReloadsTheFirstPageAndLoadMoreAddsTheNext() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = fragment(main, MainNewsFragmentRoot.class).getView();
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        TestServer.waitFor(() -> tabs.getTabCount() == 9);
        tabs.getTabAt(3).getCustomView().performClick();
        View ps5 = page(root.findViewById(R.id.viewPager2), 3);
        RecyclerView list = ps5.findViewById(R.id.hotnews_list);
        SmartRefreshLayout refresh = ps5.findViewById(R.id.smart_layout);
        TestServer.waitFor(() -> rows(list) == 10);

        // A refresh replaces the first page rather than adding to it, so the row count stays at
        // 10.
        assertTrue(refresh.autoRefresh());
        pulled(refresh);
        assertEquals(10, rows(list));

        assertTrue(refresh.autoLoadMore());
        pulled(refresh);
        // The next page adds the one remaining news: 10 + 1 = 11, and no further load-more starts.
        assertEquals(11, rows(list));
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void recommendedRowsBoundAgainKeepOnlyTheirOwnTags() throws Exception {
        NewsDetailActivity detail = openDetail();
        RecyclerView recommend = detail.findViewById(R.id.recommendnews_recyclerview);
        // Rebinds every row so each holder is bound again over its earlier binding.
        recommend.getAdapter().notifyDataSetChanged();
        letAnswersArrive(detail);
        List<?> data = ((CommonViewAdapter<?>) recommend.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            int index = i;
            // The index is copied into an effectively final local so the lambda can use it.
            TestServer.waitFor(() -> recommend.findViewHolderForAdapterPosition(index) != null);
            View tags = recommend.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tag_container);
            // Each row's tag container must hold exactly its own news' category count, with no
            // tags left from an earlier binding.
            assertEquals(((HomeNewsEntity) data.get(i)).getCate().size(), ((ViewGroup) tags).getChildCount());
        }
    }

    @Test
    public void likingACommentSignedOutOpensTheLogin() throws Exception {
        // Runs signed out, so a like on a comment opens the login screen instead of liking.
        NewsDetailActivity detail = openDetail();
        RecyclerView comments = detail.findViewById(R.id.comment_recyclerview);
        commentRow(comments, COMMENT).findViewById(R.id.btn_zan).performClick();
        // Waits for any activity start first, then nextStarted checks it is LoginActivity.
        TestServer.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        nextStarted(LoginActivity.class);
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static Application app() {
        // The Robolectric application, used as the context for direct HttpUtil calls and to read
        // started intents.
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void aDetailThatFailedToLoadTakesReplyAndShareTapsWithoutClosing() throws Exception {
        TestServer.login("13800000003", "123456");
        // refuseNext makes the next request to this path fail with the given message.
        SERVER.refuseNext("/News/info", "资讯不存在");
        NewsDetailActivity.forward(Robolectric.buildActivity(Activity.class).setup().get(), NEWS_ID);
        NewsDetailActivity detail = TestServer.started(NewsDetailActivity.class);
        commentRow(detail.findViewById(R.id.comment_recyclerview), COMMENT).findViewById(R.id.btn_reply).performClick();
        detail.findViewById(R.id.btn_share).performClick();
        // frame lets the UI run one step so any dialog the share tap would show gets added.
        TestServer.frame();
        // No ShareDialog is added without a loaded detail, and the activity is not finishing.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("ShareDialog"));
        assertFalse(detail.isFinishing());
    }

    /** Opens seed news 1 as the news lists do and waits for its detail and comments. */
    private static NewsDetailActivity openDetail() {
        // forward needs a running activity to start from, so a blank Activity is built for it.
        NewsDetailActivity.forward(Robolectric.buildActivity(Activity.class).setup().get(), NEWS_ID);
        NewsDetailActivity detail = TestServer.started(NewsDetailActivity.class);
        TestServer.waitFor(() -> text(detail.findViewById(R.id.title_textview)).length() > 0
                && rows(detail.findViewById(R.id.recommendnews_recyclerview)) > 0);
        // Also waits for the seed comment's row, so every caller can use it at once.
        commentRow(detail.findViewById(R.id.comment_recyclerview), COMMENT);
        return detail;
    }

    /** The view of the pager's page at position (it must be within the kept pages). */
    private static View page(ViewPager2 pager, int position) {
        // ViewPager2's first child is its internal RecyclerView, whose view holders are the pages.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        TestServer.waitFor(() -> pages.findViewHolderForAdapterPosition(position) != null);
        return pages.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String tabText(TabLayout tabs, int index) {
        // Reads the text view inside the tab's custom view; getText on the tab is not used.
        return text(tabs.getTabAt(index).getCustomView().findViewById(R.id.tabText));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Position of the comment with this text in the list, or -1. */
    private static int position(RecyclerView comments, String content) {
        // Takes the data index as the adapter position, the same position
        // findViewHolderForAdapterPosition takes.
        List<?> data = ((CommonViewAdapter<?>) comments.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            CommentItemEntity c = (CommentItemEntity) data.get(i);
            // Null entries in the data are skipped.
            if (c != null && content.equals(c.getContent())) {
                return i;
            }
        }
        return -1;
    }

    /** The laid-out row of the comment with this text, once the list shows it. */
    private static View commentRow(RecyclerView comments, String content) {
        // The position is recomputed on each poll, because sorting or new comments move the row
        // while waiting.
        TestServer.waitFor(() -> position(comments, content) >= 0
                && comments.findViewHolderForAdapterPosition(position(comments, content)) != null);
        return comments.findViewHolderForAdapterPosition(position(comments, content)).itemView;
    }

    /** Types the text into a comment box and sends it. */
    private static void send(View box, String content) {
        ((EditText) box.findViewById(R.id.edit_text)).setText(content);
        // Tapping send posts the box's text to whatever target the box holds, either the news or a
        // reply target set by a reply button.
        box.findViewById(R.id.btn_send).performClick();
    }

    /**
     * The picture picker ignores a tap that comes within 600 ms of its last one, timed on a clock
     * that starts again in each test; a tap from an earlier test must not count, nor one from
     * these tests in a later test.
     */
    @After
    public void forgetEarlierPickerTaps() throws Exception {
        forgetPickerTaps();
    }

    /** News 1 as the server now sends it to the signed-in user. */
    private static NewsDetailEntity serverNews() {
        // A one-element array lets the callback store the answer; waitFor polls until success has
        // run.
        NewsDetailEntity[] got = new NewsDetailEntity[1];
        HttpUtil.getNewsDetail(app(), NEWS_ID, new HttpCallBackImp<NewsDetailEntity>() {
            @Override
            public void success(NewsDetailEntity data) {
                got[0] = data;
            }
        });
        TestServer.waitFor(() -> got[0] != null);
        return got[0];
    }

    /** The comment (or reply) on news 1 with this text as the server keeps it, or null. */
    private static CommentItemEntity serverComment(String content) {
        CommentItemWrapEntity[] got = new CommentItemWrapEntity[1];
        // Asks for the news' comments of type "zixun", newest first, and looks through top-level
        // comments and then each one's replies.
        HttpUtil.getComment(app(), NEWS_ID + "", "zixun", "createtime", "desc", new HttpCallBackImp<CommentItemWrapEntity>() {
            @Override
            public void success(CommentItemWrapEntity data) {
                got[0] = data;
            }
        });
        TestServer.waitFor(() -> got[0] != null);
        for (CommentItemEntity c : got[0].getData()) {
            if (content.equals(c.getContent())) {
                return c;
            }
            for (CommentItemEntity r : c.getChild_comment()) {
                if (content.equals(r.getContent())) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Follows or unfollows category 1 (PS5) for the signed-in user, as the category tab does. */
    private static void follow(boolean on) {
        // Follow uses addFollow with type "pcate", and unfollow uses delCateFollow; await returns
        // once the answer arrives, so the change is stored before the caller goes on.
        if (on) {
            await((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.addFollow(app(), 1, "pcate", cb));
        } else {
            await((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.delCateFollow(app(), 1, cb));
        }
    }

    /**
     * Lets a pull just started on the refresh layout run to its end: the animation, the app's
     * listener loading, the answer and the layout settling back.
     */
    private static void pulled(SmartRefreshLayout refresh) {
        // Checks that a pull actually began; otherwise the wait below would succeed at once
        // without anything having loaded.
        assertTrue(refresh.getState() != RefreshState.None);
        // Polls every 20 ms until the layout is back in its resting state.
        TestServer.waitFor(Duration.ofMillis(20), () -> refresh.getState() == RefreshState.None);
    }
}
