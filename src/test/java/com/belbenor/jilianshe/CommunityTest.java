/*
 * Robolectric tests for the community screens against the shared test server. Most tests register
 * a fresh account with newUser, store its session where HttpUtil reads it, and set up server state
 * through direct HttpUtil calls wrapped in TestServer.await before opening any screen.
 * openCommunity builds MainActivity, selects the community tab and returns its root fragment.
 * page, tabIndex, pageFragment, child and fragment then locate tabs and fragments, polling through
 * waitFor because fragments and lists fill in asynchronously. Rows are found by their shown text
 * through rowWith and hasText, which count only visible TextViews.
 */
package com.belbenor.jilianshe;

import static com.belbenor.jilianshe.TestServer.allowPicker;
import static com.belbenor.jilianshe.TestServer.await;
import static com.belbenor.jilianshe.TestServer.bottomTabs;
import static com.belbenor.jilianshe.TestServer.dialogFragment;
import static com.belbenor.jilianshe.TestServer.letAnswersArrive;
import static com.belbenor.jilianshe.TestServer.pickInAlbum;
import static com.belbenor.jilianshe.TestServer.picture;
import static com.belbenor.jilianshe.TestServer.registerAccount;
import static com.belbenor.jilianshe.TestServer.rows;
import static com.belbenor.jilianshe.TestServer.text;
import static com.belbenor.jilianshe.TestServer.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.belbenor.jilianshe.dialog.NoticeDialog;
import com.belbenor.jilianshe.dialog.PreviewPicDialog;
import com.belbenor.jilianshe.event.LoginSuccessEvent;
import com.belbenor.jilianshe.fragment.GameDetailCommunityFragment;
import com.belbenor.jilianshe.fragment.MainCommunityAttentionFragment;
import com.belbenor.jilianshe.fragment.MainCommunityAttentionPageFragment;
import com.belbenor.jilianshe.fragment.MainCommunityFragmentRoot;
import com.belbenor.jilianshe.fragment.MainCommunityHotTopicFragment;
import com.belbenor.jilianshe.fragment.MainCommunityOtherFragment;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.AttentionItem;
import com.belbenor.jilianshe.http.entity.BaseEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperEntity;
import com.belbenor.jilianshe.http.entity.HomeCommunityPaperWrapEntity;
import com.belbenor.jilianshe.http.entity.ListWrap;
import com.belbenor.jilianshe.http.entity.MyAttentionUserWrapEntity;
import com.belbenor.jilianshe.http.entity.RegMobileCallBackEntity;
import com.belbenor.jilianshe.utils.LocalStorageUtils;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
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
 * The community: its page in MainActivity with the hot, followed-section, followed-user and
 * section tabs, the post cards, post detail, publishing, picked posts and one user's posts. Tests
 * that change the server's state register an account of their own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityTest {
    /**
     * One server shared by all test classes; tests that change its state use accounts no other
     * test uses.
     */
    private static final StubServer SERVER = TestServer.SERVER;

    /**
     * The application context used for HttpUtil calls and local storage.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /** The main screen that openCommunity started. */
    private ActivityController<MainActivity> mainScreen;

    @Test
    public void communityTabsShowTheServersPostsSectionsAndUsers() throws Exception {
        // Following user 2 and section 1 ("pcate") before the screen opens gives the followed tabs
        // something to show.
        newUser("13900006001");
        await((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.setFollowUser(ctx, 2, cb));
        await((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.addFollow(ctx, 1, "pcate", cb));
        MainCommunityFragmentRoot root = openCommunity();

        // The hot tab is the community pager's first page.
        View hot = child(root, MainCommunityHotTopicFragment.class).getView();
        RecyclerView hotList = hot.findViewById(R.id.news_list);
        // At least two posts before any row is looked up by its text.
        TestServer.waitFor(() -> rows(hotList) >= 2);
        assertEquals(View.VISIBLE, hot.findViewById(R.id.banner).getVisibility());
        assertNotNull(rowWith(hotList, "星海远征打折了"));
        // Lets pending answers arrive, such as the banner and the pictures, before the screenshot.
        letAnswersArrive(root.getActivity());
        TestServer.screenshot(root.getActivity(), "community_hot");

        // Page 1 lists followed sections: exactly one, since only section 1 was followed.
        page(root, 1);
        RecyclerView sections = child(root, MainCommunityAttentionPageFragment.class).getView()
                .findViewById(R.id.page_list_view);
        TestServer.waitFor(() -> rows(sections) == 1);
        assertNotNull(rowWith(sections, "PS5"));

        // Page 2 holds the followed users and their posts.
        page(root, 2);
        View people = child(root, MainCommunityAttentionFragment.class).getView();
        RecyclerView avatars = people.findViewById(R.id.follow_user_list);
        RecyclerView theirPosts = people.findViewById(R.id.news_list);
        TestServer.waitFor(() -> rows(avatars) == 1 && rows(theirPosts) >= 2);
        assertNotNull(rowWith(avatars, "游戏老司机"));
        // Each post in that list must come from the one followed user.
        for (int i = 0; i < rows(theirPosts); i++) {
            assertEquals("游戏老司机", text(row(theirPosts, i), R.id.user_name));
        }
        letAnswersArrive(root.getActivity());
        TestServer.screenshot(root.getActivity(), "community_followed_users");
        people.findViewById(R.id.btn_all).performClick();
        // The "all" button opens the full follow list.
        TestServer.started(FollowListActivity.class);
    }

    @Test
    public void sectionTabFollowsAllCategoriesDialogSwitchesAndPublishOpens() throws Exception {
        newUser("13900006002");
        await((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.addFollow(ctx, 1, "pcate", cb));
        MainCommunityFragmentRoot root = openCommunity();
        // Tabs are looked up by name because the section tabs come from the server.
        int ps5 = tabIndex(root, "PS5");
        page(root, ps5);
        MainCommunityOtherFragment section = (MainCommunityOtherFragment) pageFragment(root, ps5);
        View view = section.getView();
        RecyclerView posts = view.findViewById(R.id.list_view);
        TextView followText = view.findViewById(R.id.follow_textview);
        // A count ending in this suffix is the text shown while the section is followed.
        TestServer.waitFor(() -> rows(posts) >= 2 && followText.getText().toString().endsWith("人已关注"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.banner).getVisibility());
        for (int i = 0; i < rows(posts); i++) {
            // Every post row in the section tab has to show the section's name somewhere.
            assertTrue(hasText(row(posts, i), "PS5"));
        }
        letAnswersArrive(root.getActivity());
        TestServer.screenshot(root.getActivity(), "community_section");

        // Taken from the followed-sections page so the test can check that a follow change in the
        // section tab reaches it.
        RecyclerView followedSections = child(root, MainCommunityAttentionPageFragment.class).getView()
                .findViewById(R.id.page_list_view);
        view.findViewById(R.id.btn_follow).performClick();
        // Unfollowing switches the text to the follow prompt.
        TestServer.waitFor(() -> "关注该分类".equals(followText.getText().toString()));
        // The server now lists no followed sections.
        assertEquals(0, await((HttpCallBackImp<List<AttentionItem>> cb) -> HttpUtil.getCommunityAttentionPage(ctx, cb)).size());
        // The followed-sections page empties without being reopened.
        TestServer.waitFor(() -> rows(followedSections) == 0);
        view.findViewById(R.id.btn_follow).performClick();
        TestServer.waitFor(() -> followText.getText().toString().endsWith("人已关注"));
        assertEquals("PS5", await((HttpCallBackImp<List<AttentionItem>> cb) -> HttpUtil.getCommunityAttentionPage(ctx, cb)).get(0).getName());
        TestServer.waitFor(() -> rowWith(followedSections, "PS5") != null);

        root.getView().findViewById(R.id.more_box).performClick();
        // The all-categories sheet is found by its tag in the root's child fragment manager.
        View dialog = dialogFragment(root.getChildFragmentManager(), "CommonDialogFragment").requireView();
        RecyclerView all = dialog.findViewById(R.id.recyclerView);
        // The sheet lists as many rows as there are tabs.
        TestServer.waitFor(() -> rows(all) == ((TabLayout) root.getView().findViewById(R.id.tabLayout)).getTabCount());
        TestServer.screenshot(root.getActivity(), "community_all_categories");
        rowWith(all, "Switch").performClick();
        ViewPager2 pager = root.getView().findViewById(R.id.viewPager2);
        // Picking an entry moves the pager to that section's tab.
        TestServer.waitFor(() -> pager.getCurrentItem() == tabIndex(root, "Switch"));

        // A far tab and back: pages more than four away are dropped and added again.
        int last = pager.getAdapter().getItemCount() - 1;
        page(root, last);
        page(root, 0);
        RecyclerView hot = child(root, MainCommunityHotTopicFragment.class).getView().findViewById(R.id.news_list);
        // The re-created hot page loads its posts again.
        TestServer.waitFor(() -> rows(hot) >= 2);
        page(root, last);
        TextView lastFollow = pageFragment(root, last).getView().findViewById(R.id.follow_textview);
        // The re-created last page shows the follow prompt, since this account never followed that
        // section.
        TestServer.waitFor(() -> "关注该分类".equals(lastFollow.getText().toString()));

        root.getView().findViewById(R.id.btn_publish).performClick();
        // The publish button starts PublishActivity for a signed-in user.
        waitStarted(PublishActivity.class);
    }

    /** Rotated on a section tab while the hot tab reloads its banner, the page comes back on that section. */
    @Test
    public void communityComesBackOnItsSectionAfterARotation() throws Exception {
        newUser("13900006009");
        MainCommunityFragmentRoot root = openCommunity();
        int ps5 = tabIndex(root, "PS5");
        page(root, ps5);
        // Waits until the section page exists with its view before the reload starts.
        pageFragment(root, ps5);
        // Starts a reload on the hot tab; the 300 ms sleep puts that request in flight at the
        // rotation.
        child(root, MainCommunityHotTopicFragment.class).loadData();
        Thread.sleep(300);

        // recreate tears down and rebuilds MainActivity with its saved state.
        MainActivity rotated = mainScreen.recreate().get();
        letAnswersArrive(rotated);
        // The root fragment is looked up again in the new activity's fragment manager.
        MainCommunityFragmentRoot again = fragment(rotated.getSupportFragmentManager(), MainCommunityFragmentRoot.class, 0);
        // The section page at the same index shows posts, so the pager came back on it.
        RecyclerView posts = pageFragment(again, ps5).getView().findViewById(R.id.list_view);
        TestServer.waitFor(() -> rows(posts) >= 2);
        for (int i = 0; i < rows(posts); i++) {
            assertTrue(hasText(row(posts, i), "PS5"));
        }
        letAnswersArrive(rotated);
        TestServer.screenshot(rotated, "community_section_rotated");
    }

    @Test
    public void signedOutPublishAsksLoginAndLoginRefillsFollowedUsersAndSectionState() throws Exception {
        // No newUser here, so the community opens signed out.
        MainCommunityFragmentRoot root = openCommunity();
        root.getView().findViewById(R.id.btn_publish).performClick();
        // Signed out, the publish button starts LoginActivity instead.
        waitStarted(LoginActivity.class);

        page(root, 2);
        View people = child(root, MainCommunityAttentionFragment.class).getView();
        View refresh = people.findViewById(R.id.smart_layout);
        // Signed out, the followed-users page hides its refresh layout.
        TestServer.waitFor(() -> refresh.getVisibility() == View.GONE);
        int ps5 = tabIndex(root, "PS5");
        TextView followText = pageFragment(root, ps5).getView().findViewById(R.id.follow_textview);
        // Signed out, the section tab shows the follow prompt.
        TestServer.waitFor(() -> "关注该分类".equals(followText.getText().toString()));

        newUser("13900006003");
        await((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.setFollowUser(ctx, 2, cb));
        await((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.addFollow(ctx, 1, "pcate", cb));
        // The event is posted directly; the community pages that listen for it reload with the new
        // session.
        EventBus.getDefault().post(new LoginSuccessEvent());
        RecyclerView avatars = people.findViewById(R.id.follow_user_list);
        // The refresh layout returns and the one followed user appears.
        TestServer.waitFor(() -> refresh.getVisibility() == View.VISIBLE && rows(avatars) == 1);
        // The section tab now shows the followed state.
        TestServer.waitFor(() -> followText.getText().toString().endsWith("人已关注"));
    }

    @Test
    public void postCardFollowsLikesCollectsAndOpensDetailAuthorAndPicture() throws Exception {
        newUser("13900006004");
        MainCommunityFragmentRoot root = openCommunity();
        RecyclerView hot = child(root, MainCommunityHotTopicFragment.class).getView().findViewById(R.id.news_list);
        String post = "幻境之森的画面真的太美了";
        TestServer.waitFor(() -> rowWith(hot, post) != null);
        View card = rowWith(hot, post);
        // The delete button is hidden on another user's post.
        assertEquals(View.GONE, card.findViewById(R.id.btn_del).getVisibility());

        card.findViewById(R.id.attention_container).performClick();
        // Rows are looked up again after each tap, since a rebind may replace the card's views.
        TestServer.waitFor(() -> rowWith(hot, post).findViewById(R.id.cancel_attention_container).isShown());
        MyAttentionUserWrapEntity followed = await((HttpCallBackImp<MyAttentionUserWrapEntity> cb) -> HttpUtil.getCommunityAttention(ctx, cb));
        // The post's author is user 3; the first followed entry on the server must be that user.
        assertEquals(3, followed.getData().get(0).getUser().getId());
        RecyclerView avatars = child(root, MainCommunityAttentionFragment.class).getView().findViewById(R.id.follow_user_list);
        // The followed-users page picks up the new follow.
        TestServer.waitFor(() -> rows(avatars) == 1);

        // The like count is read before the tap so the check below is relative to it.
        int likes = Integer.parseInt(text(rowWith(hot, post), R.id.like_text));
        rowWith(hot, post).findViewById(R.id.btn_like).performClick();
        TestServer.waitFor(() -> rowWith(hot, post).findViewById(R.id.heart_active).isShown());
        // One like adds exactly one to the shown count.
        assertEquals(likes + 1, Integer.parseInt(text(rowWith(hot, post), R.id.like_text)));
        rowWith(hot, post).findViewById(R.id.btn_collection).performClick();
        TestServer.waitFor(() -> rowWith(hot, post).findViewById(R.id.collection_active).isShown());
        HomeCommunityPaperEntity onServer = await((HttpCallBackImp<HomeCommunityPaperEntity> cb) -> HttpUtil.getPaperDetail(ctx, 3, cb));
        // Post 3 on the server must have the like, the collection and the follow all set for this
        // user.
        assertTrue(onServer.isIs_like() && onServer.isIs_collection() && onServer.isIs_follow());
        NestedScrollView scroll = child(root, MainCommunityHotTopicFragment.class).getView().findViewById(R.id.nestedScrollView);
        // Scrolls the card into view for the screenshot, offsetting by the list's own top inside
        // the scroll view.
        scroll.scrollTo(0, hot.getTop() + rowWith(hot, post).getTop());
        letAnswersArrive(root.getActivity());
        TestServer.screenshot(root.getActivity(), "community_card_actions");

        rowWith(hot, post).performClick();
        // Tapping the card opens the post detail with its id in the "postId" extra.
        assertEquals(3, TestServer.started(PostSheetDetailActivity.class).getIntent().getIntExtra("postId", 0));
        rowWith(hot, post).findViewById(R.id.user_avatar_img).performClick();
        // Tapping the avatar opens the author's page with their id in "userId".
        assertEquals(3, TestServer.started(UserHomePageActivity.class).getIntent().getIntExtra("userId", 0));
        RecyclerView pictures = rowWith(hot, post).findViewById(R.id.img_listview);
        row(pictures, 0).findViewById(R.id.img_box).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        // Tapping a picture opens the preview dialog; its off button closes it.
        assertTrue(preview instanceof PreviewPicDialog && preview.isShowing());
        preview.findViewById(R.id.btn_off).performClick();
        assertTrue(!preview.isShowing());
    }

    @Test
    public void deletingOwnPostConfirmsDeletesAndReloadsInSectionAndGameTabs() throws Exception {
        int me = newUser("13900006005");
        // Only the first two posts carry the game tag; the third stays out of the game tab and is
        // used later on the mine page.
        int first = publish("删帖测试一 #星海远征#");
        publish("删帖测试二 #星海远征#");
        publish("删帖测试三");
        MainCommunityFragmentRoot root = openCommunity();
        int ps5 = tabIndex(root, "PS5");
        page(root, ps5);
        RecyclerView posts = pageFragment(root, ps5).getView().findViewById(R.id.list_view);
        TestServer.waitFor(() -> rowWith(posts, "删帖测试一") != null);
        // A post by someone else shows no delete button.
        assertEquals(View.GONE, rowWith(posts, "周末组队深渊猎手").findViewById(R.id.btn_del).getVisibility());
        rowWith(posts, "删帖测试一").findViewById(R.id.btn_del).performClick();
        // Deleting asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_textview).performClick();
        // The list reloads: the deleted post is gone and the next one is still there.
        TestServer.waitFor(() -> rowWith(posts, "删帖测试二") != null && rowWith(posts, "删帖测试一") == null);
        // The server no longer returns the deleted post; await yields null.
        assertEquals(null, await((HttpCallBackImp<HomeCommunityPaperEntity> cb) -> HttpUtil.getPaperDetail(ctx, first, cb)));

        GameDetailActivity.forward(root.getActivity(), 1, 1);
        GameDetailActivity game = TestServer.started(GameDetailActivity.class);
        RecyclerView gamePosts = fragment(game.getSupportFragmentManager(), GameDetailCommunityFragment.class, 0)
                .getView().findViewById(R.id.page_list_view);
        // The second post, tagged with the game, appears in the game's community tab.
        TestServer.waitFor(() -> rowWith(gamePosts, "删帖测试二") != null);
        rowWith(gamePosts, "删帖测试二").findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_textview).performClick();
        // After its deletion other posts remain, so the list was reloaded rather than emptied.
        TestServer.waitFor(() -> rowWith(gamePosts, "删帖测试二") == null && rows(gamePosts) > 0);
        letAnswersArrive(game);
        TestServer.screenshot(game, "community_game_tab_after_delete");

        // The "mine" page shows the latest own post on its own card, which opens the user's posts.
        MainActivity main = (MainActivity) root.getActivity();
        // Tab 4 is the mine page.
        bottomTabs(main).getTabAt(4).select();
        ViewGroup switchBox = main.findViewById(R.id.switch_box);
        // The second switch only becomes clickable once its listener is set.
        TestServer.waitFor(() -> switchBox.getChildCount() == 2 && switchBox.getChildAt(1).hasOnClickListeners());
        switchBox.getChildAt(1).performClick();
        TestServer.waitFor(() -> main.findViewById(R.id.post_item_view) != null
                && hasText(main.findViewById(R.id.post_item_view), "删帖测试三"));
        View card = main.findViewById(R.id.post_item_view);
        card.findViewById(R.id.root_view).performClick();
        // The card opens the list of posts of the signed-in user.
        assertEquals(me, TestServer.started(UserPostSheetListActivity.class).getIntent().getIntExtra("userId", 0));
        card.findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_textview).performClick();
        // Deleting the last own post leaves the empty view.
        TestServer.waitFor(() -> main.findViewById(R.id.post_empty).isShown());
        // The server confirms the account has no posts left.
        assertEquals(0, await((HttpCallBackImp<HomeCommunityPaperWrapEntity> cb) -> HttpUtil.getUserPosts(ctx, me, 1, cb)).getData().size());
    }

    @Test
    public void postDetailShowsAuthorTextPicturesTagsAndFollowsSharesAndReports() throws Exception {
        newUser("13900006006");
        // host gives a started Activity to launch the screen from.
        PostSheetDetailActivity.forward(host(), 1);
        PostSheetDetailActivity detail = TestServer.started(PostSheetDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.comment_recyclerview);
        // Waits for both the author and a comment, since they arrive in separate answers.
        TestServer.waitFor(() -> "游戏老司机".equals(text(detail.getWindow().getDecorView(), R.id.name_textview))
                && rowWith(comments, "截图好看！") != null);
        // trim allows for whitespace the screen adds around the post text.
        assertEquals("星海远征打折了，入手！第一个星系就很惊艳", text(detail.getWindow().getDecorView(), R.id.content_textview).trim());
        RecyclerView pictures = detail.findViewById(R.id.img_listview);
        assertEquals(2, rows(pictures));
        ViewGroup tags = detail.findViewById(R.id.tag_container);
        // The first tag shown is the post's section.
        assertEquals("PS5", ((TextView) tags.getChildAt(0)).getText().toString());

        assertTrue(detail.findViewById(R.id.btn_attention).isShown());
        detail.findViewById(R.id.attention_container).performClick();
        TestServer.waitFor(() -> detail.findViewById(R.id.btn_cancel_attention).isShown());
        MyAttentionUserWrapEntity followed = await((HttpCallBackImp<MyAttentionUserWrapEntity> cb) -> HttpUtil.getCommunityAttention(ctx, cb));
        // The followed user is the post's author, user 2.
        assertEquals(2, followed.getData().get(0).getUser().getId());
        letAnswersArrive(detail);
        TestServer.screenshot(detail, "community_post_detail");

        row(pictures, 1).findViewById(R.id.img_box).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PreviewPicDialog);
        ShadowDialog.getLatestDialog().dismiss();
        detail.findViewById(R.id.btn_share).performClick();
        // Sharing shows a dialog fragment tagged "ShareDialog".
        dialogFragment(detail, "ShareDialog");

        detail.findViewById(R.id.btn_feedback).performClick();
        SubReportActivity report = TestServer.started(SubReportActivity.class);
        assertEquals(1, report.getIntent().getIntExtra("postId", 0));
        report.findViewById(R.id.btn_publish).performClick();
        // An empty report is stopped with a prompt dialog instead of being sent.
        assertEquals("请输入内容", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content_textview));
        ShadowDialog.getLatestDialog().dismiss();
        ((TextView) report.findViewById(R.id.edit_text)).setText("图片与内容无关");
        report.findViewById(R.id.btn_publish).performClick();
        // A sent report shows a notice fragment tagged "dd".
        View notice = dialogFragment(report, "dd").requireView();
        assertEquals("发布成功", text(notice, R.id.text_content));
        notice.findViewById(R.id.btn_confirm).performClick();
        // Confirming the notice finishes the report screen.
        assertTrue(report.isFinishing());
    }

    @Test
    public void postCommentsSortLikeReplyAndSendFromTheCommentBox() throws Exception {
        newUser("13900006007");
        int post = publish("评论区测试");
        comment(post, "先发的评论");
        comment(post, "后发的评论");
        PostSheetDetailActivity.forward(host(), post);
        PostSheetDetailActivity detail = TestServer.started(PostSheetDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.comment_recyclerview);
        // By default the newest comment comes first.
        TestServer.waitFor(() -> hasText(row(comments, 0), "后发的评论") && hasText(row(comments, 1), "先发的评论"));

        rowWith(comments, "先发的评论").findViewById(R.id.btn_zan).performClick();
        // The like count shows 1 after a single tap.
        TestServer.waitFor(() -> "1".equals(text(rowWith(comments, "先发的评论"), R.id.zan_num_textview)));
        detail.findViewById(R.id.btn_sort_hot).performClick();
        // Sorting by popularity puts the liked comment first.
        TestServer.waitFor(() -> hasText(row(comments, 0), "先发的评论") && hasText(row(comments, 1), "后发的评论"));
        detail.findViewById(R.id.btn_sort_time).performClick();
        // Sorting by time restores newest first.
        TestServer.waitFor(() -> hasText(row(comments, 0), "后发的评论"));

        View box = detail.findViewById(R.id.comment_box);
        TextView edit = box.findViewById(R.id.edit_text);
        rowWith(comments, "后发的评论").findViewById(R.id.btn_reply).performClick();
        // Reply mode is shown by a hint starting with "回复@".
        assertTrue(edit.getHint().toString().startsWith("回复@"));
        edit.setText("同意楼上");
        box.findViewById(R.id.btn_send).performClick();
        // The reply adds a third row.
        TestServer.waitFor(() -> rows(comments) == 3);
        // The reply sits right under the comment it answers, quotes it, and raises that comment's
        // reply count to 1.
        View reply = row(comments, 1);
        assertEquals("同意楼上", text(reply, R.id.text_textview_1));
        assertTrue(text(reply, R.id.quote_textview).endsWith("：后发的评论"));
        assertEquals("1", text(row(comments, 0), R.id.reply_num_textview));

        edit.setText("顶一下");
        box.findViewById(R.id.btn_send).performClick();
        // A send without a reply target adds a new comment at the top.
        TestServer.waitFor(() -> rows(comments) == 4 && hasText(row(comments, 0), "顶一下"));
        letAnswersArrive(detail);
        TestServer.screenshot(detail, "community_post_comments");
    }

    @Test
    public void publishWithGameTagPictureAndSectionShowsPointsAndMoney() throws Exception {
        int me = newUser("13900006008");
        // The form is built directly instead of through a tap that would start it.
        ActivityController<PublishActivity> form = Robolectric.buildActivity(PublishActivity.class,
                new Intent(ctx, PublishActivity.class)).setup();
        PublishActivity publish = form.get();
        ((TextView) publish.findViewById(R.id.edit_text)).setText("周末一起玩");

        publish.findViewById(R.id.btn_at).performClick();
        GameAtListActivity at = TestServer.started(GameAtListActivity.class);
        RecyclerView games = at.findViewById(R.id.list_view);
        // The overload with a duration polls at 50 ms intervals.
        TestServer.waitFor(Duration.ofMillis(50), () -> rowWith(games, "#星海远征#") != null);
        TestServer.screenshot(at, "community_game_at_list");
        rowWith(games, "#星海远征#").performClick();
        // Picking a game closes the list.
        assertTrue(at.isFinishing());
        // The picked tag shows in the text only after the form is paused and resumed.
        form.pause().resume();
        assertEquals("周末一起玩#星海远征#", text(publish.getWindow().getDecorView(), R.id.edit_text));

        allowPicker();
        ViewGroup uploads = publish.findViewById(R.id.upload_container);
        // The upload container's first child is the add button; a picked picture adds a second
        // child.
        uploads.getChildAt(0).performClick();
        dialogFragment(publish, "CameraDialogFragment").requireView().findViewById(R.id.btn_photo).performClick();
        pickInAlbum(picture(40, 30, 0xFF4A90D9));
        TestServer.waitFor(() -> uploads.getChildCount() == 2);

        publish.findViewById(R.id.btn_select_cate).performClick();
        RecyclerView cates = dialogFragment(publish, "CateDialogFragment").requireView().findViewById(R.id.list_view);
        TestServer.waitFor(() -> rowWith(cates, "PS5") != null);
        rowWith(cates, "PS5").performClick();
        RecyclerView chosen = publish.findViewById(R.id.list_view);
        // The chosen section shows as the one row of the form's list.
        TestServer.waitFor(() -> rows(chosen) == 1 && rowWith(chosen, "PS5") != null);
        // The sheet is closed as a tap outside it would.
        ((DialogFragment) publish.getSupportFragmentManager().findFragmentByTag("CateDialogFragment")).dismiss();
        letAnswersArrive(publish);
        TestServer.screenshot(publish, "community_publish");

        publish.findViewById(R.id.btn_publish).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        // The notice reports the money and points earned by publishing.
        assertEquals("发布成功：代币+2,积分+5", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content_textview));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Confirming the notice closes the form.
        assertTrue(publish.isFinishing());

        HomeCommunityPaperEntity mine = await((HttpCallBackImp<HomeCommunityPaperWrapEntity> cb) ->
                HttpUtil.getUserPosts(ctx, me, 1, cb)).getData().get(0);
        assertTrue(mine.getContent().contains("周末一起玩#星海远征#"));
        assertEquals(1, mine.getImage().size());
        // The post carries the tag text, one picture and the PS5 section.
        assertEquals("PS5", mine.getCate().get(0).getName());
    }

    /** The section sheet open at a rotation closes: re-created, it has no listener to hand a pick to. */
    @Test
    public void sectionSheetOpenAtARotationCloses() throws Exception {
        newUser("13900006010");
        ActivityController<PublishActivity> form = Robolectric.buildActivity(PublishActivity.class,
                new Intent(ctx, PublishActivity.class)).setup();
        form.get().findViewById(R.id.btn_select_cate).performClick();
        RecyclerView cates = dialogFragment(form.get(), "CateDialogFragment").requireView().findViewById(R.id.list_view);
        // The sheet must be showing with its list loaded before the rotation.
        TestServer.waitFor(() -> rowWith(cates, "PS5") != null);
        PublishActivity rotated = form.recreate().get();
        TestServer.frame();
        // After recreate no sheet with that tag exists in the new activity.
        assertNull(rotated.getSupportFragmentManager().findFragmentByTag("CateDialogFragment"));
    }

    @Test
    public void pickedPostsAndOneUsersPostsOrPickedPosts() throws Exception {
        // The server's own picked list is what the screen is compared against, row by row.
        ListWrap<HomeCommunityPaperEntity> picked = await((HttpCallBackImp<ListWrap<HomeCommunityPaperEntity>> cb) ->
                HttpUtil.getHandPickPost(ctx, 1, cb));
        HandPickPostsActivity.forward(host());
        HandPickPostsActivity hand = TestServer.started(HandPickPostsActivity.class);
        RecyclerView handList = hand.findViewById(R.id.recyclerView);
        // The screen shows exactly the server's picked posts, and at least one.
        TestServer.waitFor(() -> rows(handList) == picked.getData().size() && rows(handList) > 0);
        for (int i = 0; i < rows(handList); i++) {
            assertEquals(picked.getData().get(i).getUser().getNickname(), text(row(handList, i), R.id.user_name));
        }
        letAnswersArrive(hand);
        TestServer.screenshot(hand, "community_hand_picked");
        row(handList, 0).performClick();
        assertEquals(picked.getData().get(0).getId(),
                TestServer.started(PostSheetDetailActivity.class).getIntent().getIntExtra("postId", 0));

        // Without a third argument the screen lists all of user 2's posts.
        UserPostSheetListActivity.forward(host(), 2);
        UserPostSheetListActivity all = TestServer.started(UserPostSheetListActivity.class);
        RecyclerView allList = all.findViewById(R.id.recyclerView);
        int allCount = await((HttpCallBackImp<HomeCommunityPaperWrapEntity> cb) -> HttpUtil.getUserPosts(ctx, 2, 1, cb)).getData().size();
        TestServer.waitFor(() -> rows(allList) == allCount && allCount >= 2);
        assertEquals("全部帖子", text(all.getWindow().getDecorView(), R.id.header_title));
        for (int i = 0; i < rows(allList); i++) {
            assertEquals("游戏老司机", text(row(allList, i), R.id.user_name));
        }

        // The "sift" argument switches the list to that user's picked posts.
        UserPostSheetListActivity.forward(host(), 2, "sift");
        UserPostSheetListActivity sift = TestServer.started(UserPostSheetListActivity.class);
        RecyclerView siftList = sift.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> rows(siftList) == 1);
        assertEquals("精选帖子", text(sift.getWindow().getDecorView(), R.id.header_title));
        assertNotNull(rowWith(siftList, "星海远征打折了"));
        letAnswersArrive(sift);
        TestServer.screenshot(sift, "community_user_sift_posts");
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Registers a new account with the SMS code the server sent and keeps its session. */
    private int newUser(String mobile) {
        // registerAccount returns the new account with its session.
        RegMobileCallBackEntity user = registerAccount(mobile, "123456");
        // Stored locally so that HttpUtil calls and screens built afterwards act as this account.
        LocalStorageUtils.setToken(ctx, user.getUserinfo().getToken());
        LocalStorageUtils.setMyUserInfo(ctx, user.getUserinfo());
        return user.getUserinfo().getUser_id();
    }

    /** Adds a top-level comment to a post as the signed-in user. */
    private void comment(int post, String content) {
        // The post id goes as text; the other string arguments are passed empty.
        await((HttpCallBackImp<BaseEntity> cb) -> HttpUtil.addComment(ctx, "" + post, content, "", "", "tiezi", "", "", cb));
    }

    /** An activity to start screens from, as the app's own screens do. */
    private static Activity host() {
        // A plain Activity, created, started and resumed, and never recorded for teardown.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Publishes a post in the PS5 section as the signed-in user and returns its id. */
    private int publish(String content) {
        // The post is sent with no pictures and section "1"; the id comes back in the JSON answer.
        JSONObject result = await((HttpCallBackImp<JSONObject> cb) -> HttpUtil.addPosts(ctx, "", content, "1", cb));
        return result.getIntValue("id");
    }

    /** Starts MainActivity, taps the community tab and waits for the section tabs. */
    private MainCommunityFragmentRoot openCommunity() {
        // Kept in mainScreen so the rotation test can recreate it.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // Bottom tab 1 is the community.
        bottomTabs(main).getTabAt(1).select();
        MainCommunityFragmentRoot root = fragment(main.getSupportFragmentManager(), MainCommunityFragmentRoot.class, 0);
        // More than three tabs means at least one section tab has arrived from the server.
        TestServer.waitFor(() -> ((TabLayout) root.getView().findViewById(R.id.tabLayout)).getTabCount() > 3);
        return root;
    }

    /** Taps the community page's tab at index. */
    private static void page(MainCommunityFragmentRoot root, int index) {
        ((TabLayout) root.getView().findViewById(R.id.tabLayout)).getTabAt(index).getCustomView().performClick();
        // Waits until the pager has actually moved to that index.
        TestServer.waitFor(() -> ((ViewPager2) root.getView().findViewById(R.id.viewPager2)).getCurrentItem() == index);
    }

    /** The index of the community tab named name. */
    private static int tabIndex(MainCommunityFragmentRoot root, String name) {
        TabLayout tabs = root.getView().findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs use custom views, so the name is read from their tabText view.
            if (name.equals(text(tabs.getTabAt(i).getCustomView(), R.id.tabText))) {
                return i;
            }
        }
        // A missing tab fails the test at once.
        throw new AssertionError("no tab " + name);
    }

    /** The fragment the community pager shows at position. */
    private static Fragment pageFragment(MainCommunityFragmentRoot root, int position) {
        ViewPager2 pager = root.getView().findViewById(R.id.viewPager2);
        // ViewPager2's FragmentStateAdapter tags each page's fragment "f" plus the page's item id,
        // so the fragment is looked up by that tag.
        long id = pager.getAdapter().getItemId(position);
        TestServer.waitFor(() -> {
            Fragment f = root.getChildFragmentManager().findFragmentByTag("f" + id);
            // The fragment has to have created its view as well, since callers read views from it
            // straight away.
            return f != null && f.getView() != null;
        });
        return root.getChildFragmentManager().findFragmentByTag("f" + id);
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // The first fragment of that type, with a view, in the parent's child manager.
        return fragment(parent.getChildFragmentManager(), type, 0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type, int index) {
        List<T> found = new ArrayList<>();
        TestServer.waitFor(() -> {
            // The list is rebuilt on every poll, so fragments removed meanwhile drop out.
            found.clear();
            for (Fragment f : fm.getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found.add((T) f);
                }
            }
            // Waits until at least index + 1 matches with views exist, then returns the one at
            // index.
            return found.size() > index;
        });
        return found.get(index);
    }

    private static View row(RecyclerView list, int position) {
        // Waits until that position has a bound holder.
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of list that shows a text containing part, or null. */
    private static View rowWith(RecyclerView list, String part) {
        // Positions are checked in order, so the first matching row is returned.
        for (int i = 0; i < rows(list); i++) {
            View row = row(list, i);
            if (hasText(row, part)) {
                return row;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String part) {
        // Only shown TextViews count, so hidden text in a row cannot produce a match.
        if (view instanceof TextView && view.isShown()
                && ((TextView) view).getText().toString().contains(part)) {
            return true;
        }
        // Searches child views depth first until one matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }
}
