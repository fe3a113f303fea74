/*
 * Drives the app from its launch intent through SplashActivity's confirm dialog into MainActivity,
 * then saves a PNG of each of the five pages through TestServer's main-looper helpers. The news
 * page is waited on and captured before any login. The test then stores a seed session and posts
 * LoginSuccessEvent before stepping through pages 1 to 4. Last, it checks that the nickname view
 * has text.
 */
package com.belbenor.jilianshe;

import static com.belbenor.jilianshe.TestServer.bottomTabs;
import static com.belbenor.jilianshe.TestServer.letAnswersArrive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbenor.jilianshe.event.LoginSuccessEvent;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The program's start: the launcher opens SplashActivity, the privacy dialog is confirmed, MainActivity
 * shows the news page filled from the server; then each of the five pages is opened and drawn to
 * target/screens/ (this is the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private static final StubServer SERVER = TestServer.SERVER;

    @Test
    public void launcherThroughPrivacyToEachPageWithServerData() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // The manifest's launcher entry must resolve to SplashActivity, so the run begins where a
        // real launch would.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // The confirm click is what makes the app request MainActivity; started() on the next line
        // asserts that this request was MainActivity and fails otherwise.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_textview).performClick();

        MainActivity main = TestServer.started(MainActivity.class);
        View news = main.findViewById(R.id.news_list);
        // Runs the main looper until some list under news_list has at least one row; waitFor fails
        // after ten seconds.
        TestServer.waitFor(() -> filledList(news) != null);
        TestServer.screenshot(main, "page0");

        // login stores the returned token and user info the way LoginActivity does, before the
        // event tells the screens about it.
        TestServer.login("13800000001", "123456");
        EventBus.getDefault().post(new LoginSuccessEvent());
        ViewGroup pager = main.findViewById(R.id.view_pager2);
        TabLayout tabs = bottomTabs(main);
        // ViewPager2 keeps its pages in an inner RecyclerView as child 0, so adapter position N of
        // that list is page N.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        for (int page = 1; page < 5; page++) {
            tabs.getTabAt(page).select();
            // findViewHolderForAdapterPosition returns null for a page not yet laid out, so
            // reading itemView right after select() fails here if the page was not bound.
            View shown = pages.findViewHolderForAdapterPosition(page).itemView;
            // Only pages 1 and 2 wait for rows; pages 3 and 4 get just the fixed real-time wait
            // below.
            if (page <= 2) {
                TestServer.waitFor(() -> filledList(shown) != null);
            }
            letAnswersArrive(main);
            TestServer.screenshot(main, "page" + page);
        }
        TextView nickname = main.findViewById(R.id.nickname_textview);
        assertTrue(nickname.getText().length() > 0);
        System.out.println("Screens of the five pages: " + new File("target/screens").getAbsolutePath());
    }

    /** The first list under view that holds rows, or null. */
    private static RecyclerView filledList(View view) {
        // Checks the view itself before its children and searches depth first in child order, so
        // the first filled list wins; a list with an adapter but 0 items is passed over and its
        // children searched.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = filledList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
