/*
 * Checks the app's start under Robolectric. A first launch goes from the splash screen through the
 * guide to the home screen, whose tabs fill in from the server, and a later launch skips the
 * guide. A second test points the app at a port with nothing listening and checks that the splash
 * reports the failure and still moves on. Both tests use AppDriver to launch the app and take the
 * started activities in turn, and both reuse StartApp.tapThrough for the guide.
 */
package com.ixnedex.banpeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.ui.activity.GuideActivity;
import com.ixnedex.banpeiuser.ui.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the start — splash, the first-run guide, the home screen with the server's car groups as tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @Rule
    public final ExternalResource phone = AppDriver.phoneAt(39.9087, 116.3975);

    @Test
    public void firstRunShowsGuideThenHomeWithCarGroupTabs_laterRunGoesStraightHome() {
        Activity splash = AppDriver.launch();
        assertTrue(splash instanceof SplashActivity);
        AppDriver.settle(1000);
        Activity guide = AppDriver.next();
        assertTrue(guide instanceof GuideActivity);
        StartApp.tapThrough((ViewGroup) guide.findViewById(android.R.id.content));
        Activity home = AppDriver.next();
        assertTrue(home instanceof UserMainActivity);
        TabLayout tabs = findTabs((ViewGroup) home.getWindow().getDecorView());
        // The tabs come from a server answer, so their count is polled.
        assertTrue(AppDriver.waitFor(() -> tabs.getTabCount() > 0, 5000));
        assertEquals("搬货", tabs.getTabAt(0).getText().toString());
        Activity turned = AppDriver.rotate();
        // The tab layout is looked up again in turned's window, since the earlier reference
        // belongs to the view tree from before the turn.
        assertTrue(AppDriver.waitFor(() -> findTabs((ViewGroup) turned.getWindow().getDecorView()).getTabCount() > 0, 5000));
        long pages = ((UserMainActivity) turned).getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count();
        assertEquals(1, pages); // one page, not the page before the turn under a new one

        AppDriver.pressHome();
        // After pressing home, a second launch must lead from the splash straight to the home
        // screen, with no guide.
        AppDriver.launch();
        AppDriver.settle(1000);
        assertTrue(AppDriver.next() instanceof UserMainActivity);
    }

    @Test
    public void withTheServerUnreachableTheSplashSaysSoAndGoesOn() throws Exception {
        // Binding port 0 gets a free port, and closing it leaves that port with nothing listening,
        // so requests to the banpei.server address set before launch are refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("banpei.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        closed.close();
        AppDriver.launch();
        assertTrue(AppDriver.waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(AppDriver.next() instanceof GuideActivity);
    }

    /**
     * Depth-first search that returns the first TabLayout found, or null. An earlier sibling's
     * subtree is searched before later siblings, so children [a layout holding a TabLayout, a
     * TabLayout] give the nested one.
     */
    static TabLayout findTabs(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof TabLayout) return (TabLayout) g.getChildAt(i);
            if (g.getChildAt(i) instanceof ViewGroup) {
                TabLayout t = findTabs((ViewGroup) g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
