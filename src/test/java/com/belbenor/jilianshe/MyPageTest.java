/*
 * Robolectric tests that drive the my page and the message page of MainActivity and the screens
 * they open, checking both what the screen shows and what the server returns when read back
 * through HttpUtil. Each test builds its own accounts with register(), which leaves the newest
 * account logged in; TestServer.login switches back to an earlier one when a test needs two sides
 * of an action. Server calls run to completion through awaitTicking before the next step, while UI
 * changes are awaited with until and settle. The helpers find ViewPager2 pages by fragment tag,
 * list rows by adapter position and confirm the app's dialogs, so most steps depend on a settle
 * having run first.
 */
package com.belbenor.jilianshe;

import static com.belbenor.jilianshe.TestServer.allowPicker;
import static com.belbenor.jilianshe.TestServer.awaitTicking;
import static com.belbenor.jilianshe.TestServer.bottomTabs;
import static com.belbenor.jilianshe.TestServer.fragment;
import static com.belbenor.jilianshe.TestServer.nextMobile;
import static com.belbenor.jilianshe.TestServer.nextStarted;
import static com.belbenor.jilianshe.TestServer.pickInAlbum;
import static com.belbenor.jilianshe.TestServer.picture;
import static com.belbenor.jilianshe.TestServer.rowWith;
import static com.belbenor.jilianshe.TestServer.settle;
import static com.belbenor.jilianshe.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.belbenor.jilianshe.fragment.MainMessageFragment;
import com.belbenor.jilianshe.fragment.MainMyFragment;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.BlackUserWrap;
import com.belbenor.jilianshe.http.entity.CollectionNews;
import com.belbenor.jilianshe.http.entity.CollectionPost;
import com.belbenor.jilianshe.http.entity.HistoryNews;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.ListWrap;
import com.belbenor.jilianshe.http.entity.NewsDetailEntity;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackEntity;
import com.belbenor.jilianshe.http.entity.SmsEntity;
import com.belbenor.jilianshe.http.entity.UserIndex;
import com.belbenor.jilianshe.http.entity.UserInfo;
import com.belbenor.jilianshe.http.entity.UserProfile;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The my page's screens and another user's page, reached from MainActivity's "my" (and message)
 * page against the stand-in server. Each test registers its own accounts through the app's calls,
 * so the seed users' state that other tests change does not matter here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPageTest {
    /**
     * Shared with TestServer; this class uses it only to read the SMS code the server issued
     * during registration.
     */
    private static final StubServer SERVER = TestServer.SERVER;
    /**
     * One password for every account, used both at registration and when a test logs an earlier
     * account back in.
     */
    private static final String PW = "123456";
    /**
     * Passed to nextMobile so each register() call gets a fresh number; the first test builds a
     * unique nickname from the characters after the seventh.
     */
    private static final String MOBILE_PREFIX = "137";

    /**
     * Every HttpUtil call below runs with this context, so it acts as whichever account was logged
     * in last.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    // ---- jobs -------------------------------------------------------------------------------

    @Test
    public void editProfileAvatarNicknameAndBio() throws Exception {
        // register() leaves this new account logged in, so the profile screen shows it and the
        // later read-back checks its saved values.
        String mobile = register();
        // Bottom tab index 4 is the my page.
        MainActivity main = openPage(4);
        myPage(main).findViewById(R.id.user_box).performClick();
        MyProfileActivity profile = TestServer.started(MyProfileActivity.class);
        TextView nickname = profile.findViewById(R.id.nickname_textview);
        // The profile is filled in only once its load arrives; waiting for a non-empty nickname
        // keeps the edits below from racing that load.
        until(() -> nickname.getText().length() > 0);

        // Set before the avatar button is pressed, so the photo choice that follows can reach the
        // album.
        allowPicker();
        profile.findViewById(R.id.btn_avatar).performClick();
        settle();
        // The settle above lets the dialog fragment's transaction commit; without it the tag
        // lookup would return null.
        DialogFragment camera = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("CameraDialogFragment");
        camera.getView().findViewById(R.id.btn_photo).performClick();
        // The gallery is another app's screen: hand its result to the listener the app gave it.
        pickInAlbum(picture(64, 64, 0xFF2563EB));
        // The dialog reports null once it has been dismissed, which marks the end of the pick.
        until(() -> camera.getDialog() == null);

        profile.findViewById(R.id.btn_modify_nickname).performClick();
        // The latest dialog at this point is the nickname input the button just opened.
        Dialog input = ShadowDialog.getLatestDialog();
        EditText inputEdit = input.findViewById(R.id.input_edit);
        // The nickname differs per account because it ends with the tail of the fresh mobile
        // number.
        String newName = "新昵称" + mobile.substring(7);
        inputEdit.setText(newName);
        input.findViewById(R.id.btn_confirm).performClick();
        // Checked right after the confirm with no wait, so the label must change at once, before
        // anything is saved.
        assertEquals(newName, nickname.getText().toString());
        ((EditText) profile.findViewById(R.id.bio_edit)).setText("只玩独立游戏");
        profile.findViewById(R.id.btn_save).performClick();
        // The save shows a newer dialog than the input; waiting on that keeps the read-back from
        // running before the save.
        until(() -> ShadowDialog.getLatestDialog() != input);
        TestServer.screenshot(profile, "my_profile");

        // Read from the server rather than the screen, so this proves the save reached it.
        UserProfile saved = awaitTicking((HttpCallBackImp<UserProfile> cb) -> HttpUtil.getMyProfile(ctx, cb));
        assertEquals(newName, saved.getNickname());
        assertEquals("只玩独立游戏", saved.getBio());
        // The avatar URL is the failure message, so a failed check shows what was stored.
        assertTrue(saved.getAvatar(), saved.getAvatar().contains("/uploads/"));
    }

    /**
     * The first account writes a post and the second collects both a news item and that post, then
     * works through the two collection tabs and the card actions.
     */
    @Test
    public void collectionsListRemoveAndPostCardActions() throws Exception {
        register();
        // The author's id is kept so that following from the card can be checked later as the
        // second account.
        int authorId = myId();
        int postId = publish("周末去看了新作的发布会");
        register();
        // The type string decides which kind of item is collected: news item 1 here and the new
        // post on the next line.
        awaitTicking((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.setCollection(ctx, 1, "zixun", cb));
        awaitTicking((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.setCollection(ctx, postId, "tiezi", cb));
        MainActivity main = openPage(4);
        // Statistics entry 2 is the collection entry, in the order given in statistic().
        statistic(main, 2).performClick();
        CollectionListActivity collection = TestServer.started(CollectionListActivity.class);

        RecyclerView news = page(collection, 0).findViewById(R.id.list_view);
        // count() is -1 until an adapter is attached, so this waits for the loaded list rather
        // than an empty one.
        until(() -> count(news) == 1);
        View newsRow = row(news, 0);
        assertTrue(((TextView) newsRow.findViewById(R.id.title_textview)).getText().length() > 0);
        TestServer.screenshot(collection, "collection_news");
        newsRow.findViewById(R.id.btn_del).performClick();
        confirm();
        until(() -> count(news) == 0);
        // After the last row is removed the page must switch to its empty layout.
        assertEquals(View.VISIBLE, page(collection, 0).findViewById(R.id.empty_layout).getVisibility());
        // Read back as the collecting account, whose news collection must now be empty on the
        // server.
        assertTrue(collectedNews().getData().isEmpty());

        // Switching tabs and settling lets ViewPager2 create fragment f1; page() asserts that it
        // exists.
        collection.findViewById(R.id.btn_1).performClick();
        settle();
        RecyclerView posts = page(collection, 1).findViewById(R.id.list_view);
        until(() -> count(posts) == 1);
        View card = row(posts, 0);
        assertEquals("周末去看了新作的发布会", ((TextView) card.findViewById(R.id.content)).getText().toString());
        card.findViewById(R.id.btn_like).performClick();
        // The row is looked up again on each check because the like may rebind the card to a fresh
        // view.
        until(() -> row(posts, 0).findViewById(R.id.heart_active).getVisibility() == View.VISIBLE);
        // The like goes to the post, not to the collection record around it.
        assertTrue(post(postId).isIs_like());
        // Follows the author from the card; the next wait expects the cancel container to replace
        // the follow one.
        row(posts, 0).findViewById(R.id.attention_container).performClick();
        until(() -> row(posts, 0).findViewById(R.id.cancel_attention_container).getVisibility() == View.VISIBLE);
        // userInfo is read as the second account, so is_follow says whether it now follows the
        // author.
        assertTrue(userInfo(authorId).isIs_follow());
        TestServer.screenshot(collection, "collection_posts");

        row(posts, 0).findViewById(R.id.btn_del).performClick();
        confirm();
        until(() -> count(posts) == 0);
        // Page 1 of collected posts must be empty once the only card is removed.
        ListWrap<CollectionPost> left = awaitTicking((HttpCallBackImp<ListWrap<CollectionPost>> cb) -> HttpUtil.getCollectionPager(ctx, 1, cb));
        assertTrue(left.getData().isEmpty());
    }

    /**
     * Opening a news item and a post through the detail calls puts one entry in each history tab;
     * clearing the posts tab must leave the news entry.
     */
    @Test
    public void historyOfNewsAndPostsClearsOnlyTheShownTab() throws Exception {
        register();
        // Fetching the detail as this account adds the item to its history; nothing else here
        // records it.
        awaitTicking((HttpCallBackImp<NewsDetailEntity> cb) -> HttpUtil.getNewsDetail(ctx, 1, cb));
        awaitTicking((HttpCallBackImp<HomeCommunityPaperEntity> cb) -> HttpUtil.getPaperDetail(ctx, 1, cb));
        MainActivity main = openPage(4);
        myPage(main).findViewById(R.id.history_box).performClick();
        MyPageHistoryActivity history = TestServer.started(MyPageHistoryActivity.class);

        RecyclerView news = page(history, 0).findViewById(R.id.list_view);
        until(() -> count(news) == 1);
        // nav_1 selects the posts tab; the settle lets its fragment be created before
        // page(history, 1).
        history.findViewById(R.id.nav_1).performClick();
        settle();
        RecyclerView posts = page(history, 1).findViewById(R.id.list_view);
        until(() -> count(posts) == 1);
        assertTrue(((TextView) row(posts, 0).findViewById(R.id.content)).getText().length() > 0);
        TestServer.screenshot(history, "history_posts");

        // The delete button belongs to the activity, not to a page, and acts on the tab that is
        // shown.
        history.findViewById(R.id.btn_del).performClick();
        confirm();
        until(() -> count(posts) == 0);
        ListWrap<HomeCommunityPaperEntity> postsLeft = awaitTicking((HttpCallBackImp<ListWrap<HomeCommunityPaperEntity>> cb) -> HttpUtil.getHistoryPosts(ctx, 1, cb));
        ListWrap<HistoryNews> newsLeft = awaitTicking((HttpCallBackImp<ListWrap<HistoryNews>> cb) -> HttpUtil.getHistoryNews(ctx, 1, cb));
        assertTrue(postsLeft.getData().isEmpty());
        // The news history still holds its one entry, so only the shown tab was cleared.
        assertEquals(1, newsLeft.getData().size());
    }

    @Test
    public void likedNewsAndPostsAndLikesReceived() throws Exception {
        // The first account's mobile is kept so it can log back in after the second account acts.
        String me = register();
        int myPost = publish("第一次发帖");
        register();
        // Read right after the second register, so this is the second account's nickname, which
        // later appears as the liker.
        String liker = LocalStorageUtils.getMyUserInfo(ctx).getNickname();
        int theirPost = publish("求推荐双人游戏");
        // As the second account: this like is what the likes-received list must show.
        awaitTicking((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.setPaperLike(ctx, myPost, cb));
        // Back as the first account, the next two likes fill my own liked news and posts.
        TestServer.login(me, PW);
        awaitTicking((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.setNewsLike(ctx, 1, cb));
        awaitTicking((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.setPaperLike(ctx, theirPost, cb));

        MainActivity main = openPage(4);
        statistic(main, 3).performClick();
        MyLikeActivity likes = TestServer.started(MyLikeActivity.class);
        // list_view here is a LinearRecyclerView wrapper, so inner() reaches the RecyclerView
        // inside it.
        RecyclerView news = inner(page(likes, 0).findViewById(R.id.list_view));
        until(() -> count(news) == 1);
        likes.findViewById(R.id.btn_1).performClick();
        settle();
        RecyclerView posts = inner(page(likes, 1).findViewById(R.id.list_view));
        until(() -> count(posts) == 1);
        // The only liked post is the other account's one, not my own.
        assertEquals("求推荐双人游戏", ((TextView) row(posts, 0).findViewById(R.id.content)).getText().toString());
        TestServer.screenshot(likes, "my_like_posts");
        // Finishing the likes screen keeps it from being the activity that later lookups find.
        likes.finish();

        // A fresh MainActivity, since the message page is reached from its own tab and not from
        // the earlier instance.
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Bottom tab index 3 is the message page.
        selectPage(shown, 3);
        // Header entry 1 is likes, per messageEntry().
        messageEntry(shown, 1).performClick();
        LikeMyPaperListActivity received = TestServer.started(LikeMyPaperListActivity.class);
        RecyclerView list = inner(received.findViewById(R.id.list_view));
        until(() -> count(list) == 1);
        View row = row(list, 0);
        // The row names the second account as the one who liked.
        assertEquals(liker, ((TextView) row.findViewById(R.id.nickname_textview)).getText().toString());
        assertEquals("第一次发帖", ((TextView) row.findViewById(R.id.content_textview)).getText().toString());
        // One page only: pulling up must not ask for an empty second page.
        assertFalse(((SmartRefreshLayout) received.findViewById(R.id.smart_layout)).autoLoadMore());
        TestServer.screenshot(received, "likes_received");
        row.performClick();
        // Clicking the row must open the post detail for the liked post, passed as the postId
        // extra.
        assertEquals(myPost, nextStarted(PostSheetDetailActivity.class).getIntExtra("postId", 0));
    }

    @Test
    public void commentsReceivedAndWrittenOpenTheirItem() throws Exception {
        String me = register();
        int myPost = publish("有人玩过吗");
        register();
        // As the second account: the only comment the first account will receive.
        comment(myPost, "tiezi", "玩过，很好玩");
        TestServer.login(me, PW);
        // The type string decides where a written comment later leads: zixun, tiezi and game are
        // checked in turn below.
        comment(1, "zixun", "资讯评论");
        comment(2, "tiezi", "帖子评论");
        comment(1, "game", "游戏评论");

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectPage(main, 3);
        // Header entry 0 is comments.
        messageEntry(main, 0).performClick();
        MyRelatedCommentActivity comments = TestServer.started(MyRelatedCommentActivity.class);
        RecyclerView in = page(comments, 0).findViewById(R.id.list_view);
        until(() -> count(in) == 1);
        assertEquals("玩过，很好玩", ((TextView) row(in, 0).findViewById(R.id.content_textview)).getText().toString());

        comments.findViewById(R.id.nav_1).performClick();
        settle();
        RecyclerView out = page(comments, 1).findViewById(R.id.list_view);
        // All three comments written by the first account appear in the second tab.
        until(() -> count(out) == 3);
        TestServer.screenshot(comments, "comments_written");
        // Rows are found by their text, so the order of the written list does not matter.
        rowWith(out, R.id.content_textview, "游戏评论").performClick();
        // A game comment opens the game detail with its id as gameId.
        assertEquals(1, nextStarted(GameDetailActivity.class).getIntExtra("gameId", 0));
        rowWith(out, R.id.content_textview, "帖子评论").performClick();
        assertEquals(2, nextStarted(PostSheetDetailActivity.class).getIntExtra("postId", 0));
        rowWith(out, R.id.content_textview, "资讯评论").performClick();
        // A news comment opens the news detail with the item id under the key id.
        assertEquals(1, nextStarted(NewsDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void followListsFollowBackUnfollowAndChat() throws Exception {
        String me = register();
        int meId = myId();
        register();
        // The second account is the friend; its id and name are kept for the mutual-follow checks.
        int friendId = myId();
        String friendName = LocalStorageUtils.getMyUserInfo(ctx).getNickname();
        follow(meId);
        register();
        // The third account is the fan, who follows me but gets no follow back before the screen
        // opens.
        int fanId = myId();
        String fanName = LocalStorageUtils.getMyUserInfo(ctx).getNickname();
        follow(meId);
        TestServer.login(me, PW);
        // Only the friend is followed back, which is what makes that relation mutual.
        follow(friendId);

        MainActivity main = openPage(4);
        statistic(main, 0).performClick();
        FollowListActivity lists = TestServer.started(FollowListActivity.class);
        RecyclerView follows = inner(page(lists, 0).findViewById(R.id.list_view));
        // Follows hold only the friend at first.
        until(() -> count(follows) == 1);
        lists.findViewById(R.id.btn_1).performClick();
        settle();
        RecyclerView fans = inner(page(lists, 1).findViewById(R.id.list_view));
        // Fans hold both the friend and the fan.
        until(() -> count(fans) == 2);
        // The fan has no follow back yet: follow back.
        rowWith(fans, R.id.nickname_textview, fanName).findViewById(R.id.btn_cancel).performClick();
        // After the follow back the fan's row swaps its cancel button for the follow button.
        until(() -> rowWith(fans, R.id.nickname_textview, fanName).findViewById(R.id.btn_follow).getVisibility() == View.VISIBLE);
        // Read as me, is_follow confirms the follow back reached the server.
        assertTrue(userInfo(fanId).isIs_follow());
        TestServer.screenshot(lists, "follow_me");

        lists.findViewById(R.id.btn_0).performClick();
        // The follow back adds the fan, so follows now hold two rows.
        until(() -> count(follows) == 2);
        // The friend follows back, so the row offers the mutual button; unfollow after confirming.
        rowWith(follows, R.id.nickname_textview, friendName).findViewById(R.id.btn_follow).performClick();
        confirm();
        // Unfollowing the friend leaves only the fan in follows.
        until(() -> count(follows) == 1);
        assertFalse(userInfo(friendId).isIs_follow());
        lists.findViewById(R.id.btn_1).performClick();
        // The friend still follows me, so its fan row now shows the cancel button again, as the
        // fan's row did before its follow back.
        until(() -> rowWith(fans, R.id.nickname_textview, friendName).findViewById(R.id.btn_cancel).getVisibility() == View.VISIBLE);

        rowWith(fans, R.id.nickname_textview, friendName).findViewById(R.id.btn_msg).performClick();
        // The chat session is keyed as the user id followed by "||user".
        assertEquals(friendId + "||user", nextStarted(ChatDetailActivity.class).getStringExtra("sessionUser"));
    }

    @Test
    public void followedSectionsAndGamesOpenAndUnfollow() throws Exception {
        register();
        // Follows section 1 (pcate) and game 1, the one row expected on each tab.
        awaitTicking((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.addFollow(ctx, 1, "pcate", cb));
        awaitTicking((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.addFollow(ctx, 1, "game", cb));
        MainActivity main = openPage(4);
        // Statistics entry 1 is the followed sections and games screen.
        statistic(main, 1).performClick();
        MyFollowPlatformCateActivity followed = TestServer.started(MyFollowPlatformCateActivity.class);
        RecyclerView cates = page(followed, 0).findViewById(R.id.list_view);
        until(() -> count(cates) == 1);
        TestServer.screenshot(followed, "followed_sections");
        // The cancel button unfollows and removes the row without a confirm dialog.
        row(cates, 0).findViewById(R.id.btn_cancel).performClick();
        until(() -> count(cates) == 0);

        followed.findViewById(R.id.btn_1).performClick();
        settle();
        RecyclerView games = page(followed, 1).findViewById(R.id.list_view);
        until(() -> count(games) == 1);
        // The content box opens the game detail; nextStarted reads the intent without leaving the
        // list.
        row(games, 0).findViewById(R.id.contentbox).performClick();
        assertEquals(1, nextStarted(GameDetailActivity.class).getIntExtra("gameId", 0));
        row(games, 0).findViewById(R.id.btn_cancel).performClick();
        until(() -> count(games) == 0);
        UserIndex index = awaitTicking((HttpCallBackImp<UserIndex> cb) -> HttpUtil.getUserIndex(ctx, cb));
        // The followed-section count comes back as a string and must read "0" after both are
        // unfollowed.
        assertEquals("0", index.getFollow_cate_num_str());
    }

    /** Rotated, a user's page with its sheet open, that user's follow lists and my followed sections come back. */
    @Test
    public void userPageFollowListsAndFollowedSectionsComeBackAfterARotation() throws Exception {
        register();
        // Following user 2 gives the follow list one row that leads to that user's page.
        follow(2);
        awaitTicking((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.addFollow(ctx, 1, "pcate", cb));
        awaitTicking((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.addFollow(ctx, 1, "game", cb));
        MainActivity main = openPage(4);
        statistic(main, 0).performClick();
        FollowListActivity mine = TestServer.started(FollowListActivity.class);
        RecyclerView follows = inner(page(mine, 0).findViewById(R.id.list_view));
        until(() -> count(follows) == 1);
        row(follows, 0).findViewById(R.id.image_view).performClick();
        // A controller is kept so the activity can be recreated as a rotation would.
        ActivityController<UserHomePageActivity> home = TestServer.startedController(UserHomePageActivity.class);
        // Waits until the page shows the nickname the server holds for user 2, so the profile has
        // loaded.
        until(() -> userInfo(2).getNickname().equals(((TextView) home.get().findViewById(R.id.nickname_textview)).getText().toString()));
        home.get().findViewById(R.id.btn_more).performClick();
        settle();
        // The action sheet is open before the recreate.
        assertNotNull(home.get().getSupportFragmentManager().findFragmentByTag("ActionSheetDialogFragment"));
        UserHomePageActivity rotatedHome = home.recreate().get();
        settle();
        // After the recreate the sheet is not in the new activity's fragment manager.
        assertNull(rotatedHome.getSupportFragmentManager().findFragmentByTag("ActionSheetDialogFragment"));

        // Their fans include me; I have none, so a list that lost their id would be empty.
        rotatedHome.findViewById(R.id.btn_go_follow).performClick();
        ActivityController<FollowListActivity> theirs = TestServer.startedController(FollowListActivity.class);
        settle();
        theirs.get().findViewById(R.id.btn_1).performClick();
        settle();
        // Waits for their fans list to fill, then keeps its size for the check after the recreate.
        until(() -> count(inner(page(theirs.get(), 1).findViewById(R.id.list_view))) > 0);
        int fans = count(inner(page(theirs.get(), 1).findViewById(R.id.list_view)));
        FollowListActivity rotatedLists = theirs.recreate().get();
        settle();
        // The recreated list must reach the same size, which it can only do if it still asks for
        // user 2's fans.
        until(() -> count(inner(page(rotatedLists, 1).findViewById(R.id.list_view))) == fans);

        // The main activity from the start is still in use; entry 1 opens the followed sections
        // and games.
        statistic(main, 1).performClick();
        ActivityController<MyFollowPlatformCateActivity> followed = TestServer.startedController(MyFollowPlatformCateActivity.class);
        // This list_view is the RecyclerView itself, so no inner() here.
        until(() -> count(page(followed.get(), 0).findViewById(R.id.list_view)) == 1);
        MyFollowPlatformCateActivity rotatedFollowed = followed.recreate().get();
        settle();
        // The recreated screen reloads its single followed section.
        until(() -> count(page(rotatedFollowed, 0).findViewById(R.id.list_view)) == 1);
    }

    @Test
    public void blacklistRemovesAUser() throws Exception {
        register();
        int otherId = myId();
        register();
        // The user id goes as a string with the action "add" to blacklist the first account.
        awaitTicking((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.setBlack(ctx, otherId + "", "add", cb));
        MainActivity main = openPage(4);
        myPage(main).findViewById(R.id.box_0).performClick();
        BlackListActivity black = TestServer.started(BlackListActivity.class);
        RecyclerView list = inner(black.findViewById(R.id.list_view));
        until(() -> count(list) == 1);
        TestServer.screenshot(black, "black_list");
        // The cancel button takes the user off the list with no dialog.
        row(list, 0).findViewById(R.id.btn_cancel).performClick();
        until(() -> count(list) == 0);
        BlackUserWrap left = awaitTicking((HttpCallBackImp<BlackUserWrap> cb) -> HttpUtil.getBlackList(ctx, 1, cb));
        assertTrue(left.getData().isEmpty());
        // With the last user gone, the empty layout is shown.
        assertEquals(View.VISIBLE, black.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void systemMessagesLoadPageByPage() throws Exception {
        register();
        // Each feedback brings a system message; with the welcome ones that makes two pages.
        for (int i = 0; i < 10; i++) {
            // n is a final copy of i for the lambda, giving each feedback its own title and text.
            int n = i;
            awaitTicking((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.subFeedback(ctx, "", "反馈" + n, "标题" + n, cb));
        }
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectPage(main, 3);
        // Header entry 2 is system messages.
        messageEntry(main, 2).performClick();
        SystemMsgActivity messages = TestServer.started(SystemMsgActivity.class);
        RecyclerView list = messages.findViewById(R.id.list_view);
        // The first page holds ten messages though more exist.
        until(() -> count(list) == 10);
        assertEquals("反馈已收到", ((TextView) row(list, 0).findViewById(R.id.title_textview)).getText().toString());
        TestServer.screenshot(messages, "system_msg");
        SmartRefreshLayout smart = messages.findViewById(R.id.smart_layout);
        // autoLoadMore returns true only when it starts a load, so the wait retries until the load
        // begins.
        until(smart::autoLoadMore);
        // Twelve in all: ten from feedback plus the two already there for a new account.
        until(() -> count(list) == 12);
        settle();
        // With every message shown, load-more must not start another request.
        assertFalse(smart.autoLoadMore());
    }

    /**
     * The first account (their) posts, follows user 2 and binds both platforms; the second account
     * follows them and checks their page, its buttons and the blacklist action.
     */
    @Test
    public void otherUsersPageFollowBlacklistChatListsPostsAndPlatforms() throws Exception {
        register();
        String theirName = LocalStorageUtils.getMyUserInfo(ctx).getNickname();
        int theirId = myId();
        publish("我的第一篇帖子");
        follow(2);
        // Binding both platforms gives their page PSN and Steam figures to compare.
        awaitTicking((HttpCallBackImp<JSONObject> cb) -> HttpUtil.bindPnsUser(ctx, "their_psn", cb));
        awaitTicking((HttpCallBackImp<JSONObject> cb) -> HttpUtil.bindSteamUser(ctx, "their_steam", cb));
        register();
        // As the second account, following them makes them the single row of its follows.
        follow(theirId);

        MainActivity main = openPage(4);
        statistic(main, 0).performClick();
        FollowListActivity lists = TestServer.started(FollowListActivity.class);
        RecyclerView follows = inner(page(lists, 0).findViewById(R.id.list_view));
        until(() -> count(follows) == 1);
        row(follows, 0).findViewById(R.id.image_view).performClick();
        UserHomePageActivity home = TestServer.started(UserHomePageActivity.class);
        TextView nickname = home.findViewById(R.id.nickname_textview);
        until(() -> theirName.equals(nickname.getText().toString()));
        // One post and one follow, matching what the first account did above.
        assertEquals("1", ((TextView) home.findViewById(R.id.post_num_textview)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.follow_num_textview)).getText().toString());
        // The PSN total view may not be there until the platform section is built, so the wait
        // checks for null before reading it.
        until(() -> home.findViewById(R.id.psn_game_total) != null
                && ((TextView) home.findViewById(R.id.psn_game_total)).getText().length() > 0);
        TextView psnGames = home.findViewById(R.id.psn_game_total);
        UserInfo info = userInfo(theirId);
        // The figure is compared with the one the server returns for that user.
        assertEquals(info.getPsn_total_game_num(), psnGames.getText().toString());
        home.findViewById(R.id.btn_steam).performClick();
        // The Steam tab shows the Steam figures, not the PSN box.
        assertEquals(View.VISIBLE, home.findViewById(R.id.steam_box).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.psn_box).getVisibility());
        assertEquals("their_steam", ((TextView) home.findViewById(R.id.platform_user_text)).getText().toString());
        assertEquals(info.getSteam_total_game_num(), ((TextView) home.findViewById(R.id.steam_game_total)).getText().toString());
        settle();
        TestServer.screenshot(home, "user_home_page");

        TextView followBtn = home.findViewById(R.id.btn_follow);
        // The second account follows them, so the button starts as the followed label.
        assertEquals("已关注", followBtn.getText().toString());
        followBtn.performClick();
        // One click unfollows; the second click below follows again, leaving the relation as it
        // was.
        until(() -> "关注".equals(followBtn.getText().toString()));
        assertFalse(userInfo(theirId).isIs_follow());
        followBtn.performClick();
        until(() -> "已关注".equals(followBtn.getText().toString()));

        home.findViewById(R.id.btn_chat).performClick();
        // Chat uses the same id||user session key as the follow list.
        assertEquals(theirId + "||user", nextStarted(ChatDetailActivity.class).getStringExtra("sessionUser"));
        home.findViewById(R.id.btn_go_post).performClick();
        assertEquals(theirId, nextStarted(UserPostSheetListActivity.class).getIntExtra("userId", 0));
        home.findViewById(R.id.btn_go_sift_post).performClick();
        // The selected-posts button opens the same list screen with type sift.
        assertEquals("sift", nextStarted(UserPostSheetListActivity.class).getStringExtra("type"));
        home.findViewById(R.id.btn_go_follow).performClick();
        FollowListActivity theirLists = TestServer.started(FollowListActivity.class);
        RecyclerView theirFollows = inner(page(theirLists, 0).findViewById(R.id.list_view));
        until(() -> count(theirFollows) == 1);
        // Their follows show user 2, so the list was loaded for their id, not the viewer's.
        assertEquals(userInfo(2).getNickname(), ((TextView) row(theirFollows, 0).findViewById(R.id.nickname_textview)).getText().toString());
        theirLists.finish();

        home.findViewById(R.id.btn_more).performClick();
        settle();
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ActionSheetDialogFragment");
        RecyclerView actions = inner(sheet.getView().findViewById(R.id.list_view));
        // The first action in the sheet is the blacklist one.
        assertEquals("加入黑名单", ((TextView) row(actions, 0).findViewById(R.id.text_view)).getText().toString());
        row(actions, 0).performClick();
        // Read as the second account, is_black turns true once the action reaches the server.
        until(() -> userInfo(theirId).isIs_black());
    }

    @Test
    public void ownPsnAndSteamBindShowAndUnbind() throws Exception {
        register();
        MainActivity main = openPage(4);
        View my = myPage(main);
        // The unbound box may not exist until the platform section is built, hence the null check.
        until(() -> my.findViewById(R.id.no_bind_box) != null
                && my.findViewById(R.id.no_bind_box).getVisibility() == View.VISIBLE);
        my.findViewById(R.id.bind).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText account = input.findViewById(R.id.input_edit);
        // The field starts empty, so an untouched confirm can't bind the prompt as an account.
        assertEquals("", account.getText().toString());
        account.setText("my_psn");
        input.findViewById(R.id.btn_confirm).performClick();
        TextView games = my.findViewById(R.id.psn_game_total);
        until(() -> games.getText().length() > 0);
        // The server's PSN data for the bound name gives the figures the screen must match.
        JSONObject psn = awaitTicking((HttpCallBackImp<JSONObject> cb) -> HttpUtil.getPsnUser(ctx, "my_psn", cb)).getJSONObject("data");
        assertEquals(psn.getString("total_game_num"), games.getText().toString());
        assertEquals(psn.getString("total_jb_num"), ((TextView) my.findViewById(R.id.psn_cup_total)).getText().toString());
        assertEquals(psn.getString("total_price"), ((TextView) my.findViewById(R.id.total_price)).getText().toString());
        assertEquals("my_psn", ((TextView) my.findViewById(R.id.platform_user_text)).getText().toString());
        // Scrolls to the bottom of the page so the screenshot shows the platform section.
        my.scrollTo(0, my.getHeight());
        settle();
        TestServer.screenshot(main, "my_psn");

        // Switching to Steam shows the unbound box again, since only PSN is bound.
        my.findViewById(R.id.btn_steam).performClick();
        settle();
        until(() -> my.findViewById(R.id.no_bind_box).getVisibility() == View.VISIBLE);
        my.findViewById(R.id.bind).performClick();
        Dialog steamInput = ShadowDialog.getLatestDialog();
        ((EditText) steamInput.findViewById(R.id.input_edit)).setText("my_steam");
        steamInput.findViewById(R.id.btn_confirm).performClick();
        // Both conditions must hold together, so the wait does not end on the Steam name alone.
        until(() -> "my_steam".equals(((TextView) my.findViewById(R.id.platform_user_text)).getText().toString())
                && my.findViewById(R.id.psn_box).getVisibility() == View.VISIBLE);
        // Unbinding acts on the shown Steam tab only, which the server read-back confirms.
        my.findViewById(R.id.text_unbind).performClick();
        confirm();
        until(() -> my.findViewById(R.id.no_bind_box).getVisibility() == View.VISIBLE);
        UserIndex index = awaitTicking((HttpCallBackImp<UserIndex> cb) -> HttpUtil.getUserIndex(ctx, cb));
        assertEquals("my_psn", index.getPsn_user_name());
        // An unbound Steam name comes back as an empty string, while PSN keeps its name.
        assertEquals("", index.getSteam_user_name());
    }

    // ---- faults the jobs rest on ------------------------------------------------------------

    @Test
    public void likedPostsLoadMoreFinishesAndKeepsOneImageGap() throws Exception {
        register();
        // Eleven liked posts, one more than the ten rows of the first page, so exactly one more
        // load is needed.
        for (int i = 0; i < 11; i++) {
            int post = publish("帖子" + i);
            awaitTicking((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.setPaperLike(ctx, post, cb));
        }
        MainActivity main = openPage(4);
        statistic(main, 3).performClick();
        MyLikeActivity likes = TestServer.started(MyLikeActivity.class);
        likes.findViewById(R.id.btn_1).performClick();
        settle();
        View page = page(likes, 1);
        RecyclerView posts = inner(page.findViewById(R.id.list_view));
        // The first page holds ten of the eleven.
        until(() -> count(posts) == 10);
        SmartRefreshLayout smart = page.findViewById(R.id.smart_layout);
        until(smart::autoLoadMore);
        // The load brings in the eleventh post.
        until(() -> count(posts) == 11);
        settle();
        // The footer stops loading, and rows bound again keep a single gap decoration. Its finish
        // delay counts from when the load began, so it may outlast settle.
        until(() -> smart.getState() != RefreshState.LoadFinish);
        // Once the load has finished, the footer must return to its idle state.
        assertEquals(RefreshState.None, smart.getState());
        // With every post shown, no further load starts.
        assertFalse(smart.autoLoadMore());
        RecyclerView images = row(posts, 0).findViewById(R.id.img_listview);
        // Exactly one decoration on the image list, so binding the row again added none.
        assertEquals(1, images.getItemDecorationCount());
    }

    /**
     * An empty nickname is accepted into the label by confirm, but saving must show a message and
     * leave the server's nickname unchanged.
     */
    @Test
    public void emptyNicknameIsRefusedAndShownWithoutSaving() throws Exception {
        register();
        // The nickname before any edit, to compare with the server after the refused save.
        String before = LocalStorageUtils.getMyUserInfo(ctx).getNickname();
        MainActivity main = openPage(4);
        myPage(main).findViewById(R.id.user_box).performClick();
        MyProfileActivity profile = TestServer.started(MyProfileActivity.class);
        TextView nickname = profile.findViewById(R.id.nickname_textview);
        until(() -> nickname.getText().length() > 0);
        profile.findViewById(R.id.btn_modify_nickname).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_edit)).setText("");
        input.findViewById(R.id.btn_confirm).performClick();
        profile.findViewById(R.id.btn_save).performClick();
        // The save shows a newer dialog than the input; that dialog carries the message.
        until(() -> ShadowDialog.getLatestDialog() != input);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.content_textview);
        assertEquals("昵称不能为空", message.getText().toString());
        UserProfile saved = awaitTicking((HttpCallBackImp<UserProfile> cb) -> HttpUtil.getMyProfile(ctx, cb));
        // The server still holds the original nickname.
        assertEquals(before, saved.getNickname());
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Registers a new account through the app's calls and leaves it logged in; returns its mobile. */
    private String register() {
        // A fresh number each call, so accounts never collide across tests.
        String mobile = nextMobile(MOBILE_PREFIX);
        awaitTicking((HttpCallBackImp<SmsEntity> cb) -> HttpUtil.sendSms(ctx, mobile, "register", cb));
        // The server is asked for the code it issued for this mobile and purpose, so no SMS has to
        // be read.
        String code = SERVER.smsCode(mobile, "register");
        // The password is passed twice, as password and as its confirmation.
        awaitTicking((HttpCallBackImp<RegMobileCallBackEntity> cb) -> HttpUtil.regByMobile(ctx, mobile, PW, PW, code, cb));
        // Logging in stores this account's info locally, which myId() and getMyUserInfo then
        // return.
        TestServer.login(mobile, PW);
        return mobile;
    }

    private int myId() {
        // Reads the locally stored user, so it is the id of the account logged in last.
        return LocalStorageUtils.getMyUserInfo(ctx).getUser_id();
    }

    private int publish(String content) {
        // fastjson's getIntValue gives 0 if the reply has no id, so a failed publish yields post
        // id 0.
        JSONObject data = awaitTicking((HttpCallBackImp<JSONObject> cb) -> HttpUtil.addPosts(ctx, "", content, "1", cb));
        return data.getIntValue("id");
    }

    private void comment(int id, String type, String content) {
        // The id goes as a string; the type decides whether it names a post, news item or game.
        awaitTicking((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.addComment(ctx, id + "", content, "0", "0", type, "5", "", cb));
    }

    private void follow(int userId) {
        // true asks the server to follow, not unfollow, the given user.
        awaitTicking((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.setUserFollowOrNot(ctx, userId, true, cb));
    }

    private UserInfo userInfo(int userId) {
        // Read as the logged-in account, so flags such as is_follow and is_black describe that
        // account's relation to the user.
        return awaitTicking((HttpCallBackImp<UserInfo> cb) -> HttpUtil.getUserInfo(ctx, userId + "", cb));
    }

    private HomeCommunityPaperEntity post(int id) {
        return awaitTicking((HttpCallBackImp<HomeCommunityPaperEntity> cb) -> HttpUtil.getPaperDetail(ctx, id, cb));
    }

    private ListWrap<CollectionNews> collectedNews() {
        return awaitTicking((HttpCallBackImp<ListWrap<CollectionNews>> cb) -> HttpUtil.getCollectionNews(ctx, 1, cb));
    }

    private static MainActivity openPage(int page) {
        // Each call builds a new MainActivity, so tests that call it twice get two instances.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectPage(main, page);
        return main;
    }

    /** Selects a page with the bottom bar (the pager's sibling; the news page has tabs of its own). */
    private static void selectPage(Activity main, int page) {
        // The settle lets the pager switch pages and create the fragment before it is looked up.
        bottomTabs(main).getTabAt(page).select();
        settle();
    }

    /** The my page's view, once the server's user is shown on it. */
    private static View myPage(FragmentActivity main) {
        View my = fragment(main, MainMyFragment.class).getView();
        TextView nickname = my.findViewById(R.id.nickname_textview);
        // Waits for the server's user to be shown, so callers find filled views.
        until(() -> nickname.getText().length() > 0);
        return my;
    }

    /** Entry i of the statistics row: 关注, 关注版块, 收藏, 点赞, 精选. */
    private static View statistic(FragmentActivity main, int i) {
        // getChildAt returns null for an index past the last entry, and the caller's click would
        // then fail.
        return ((ViewGroup) myPage(main).findViewById(R.id.statistic_listview)).getChildAt(i);
    }

    /** Entry i of the message page's header: 评论, 点赞, 系统消息. */
    private static View messageEntry(Activity main, int i) {
        // The cast fails for an activity that is not a FragmentActivity.
        View messages = fragment((FragmentActivity) main, MainMessageFragment.class).getView();
        return ((ViewGroup) messages.findViewById(R.id.header_container)).getChildAt(i);
    }

    /** The view of a ViewPager2 page (FragmentStateAdapter tags page i as "f" + i). */
    private static View page(FragmentActivity activity, int position) {
        // A page that ViewPager2 has not yet created has no fragment, so callers settle after a
        // tab switch before calling this.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("f" + position);
        assertNotNull("page " + position, f);
        return f.getView();
    }

    /** The RecyclerView inside a LinearRecyclerView. */
    private static RecyclerView inner(View linearRecyclerView) {
        return linearRecyclerView.findViewById(R.id.recyclerView);
    }

    private static int count(RecyclerView list) {
        // -1 means no adapter yet, so a wait for 0 rows cannot end before the list is attached.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // The settle lays the list out first; without it the holder could be null and the assert
        // would fail even though the data has arrived.
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Confirms the app's two-button dialog. */
    private static void confirm() {
        // Settling after the click lets the confirmed action's result reach the screen before the
        // caller's next check.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_textview).performClick();
        settle();
    }
}
