package com.ixnedex.banpeiuser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixnedex.banpeiuser.ui.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app as a phone would, lets the splash timer run, swipes the
 * first-run guide to its end, follows every activity started, then prints the screen reached and saves
 * target/start.png. Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppDriver.startServer();
        AppDriver.phone(39.9087, 116.3975);
        Activity screen = AppDriver.launch();
        AppDriver.settle(1500);
        // Each pass follows one started activity. The loop ends when AppDriver.next() gives null,
        // and screen keeps the last activity reached.
        for (Activity next = AppDriver.next(); next != null; next = AppDriver.next()) {
            screen = next;
            if (screen instanceof GuideActivity) tapThrough((ViewGroup) screen.findViewById(android.R.id.content));
            AppDriver.settle(1500);
        }
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println("Texts: " + AppDriver.texts(screen));
        System.out.println("Picture: " + AppDriver.snapshot(screen, "start").getAbsolutePath());
        AppDriver.server.stop();
    }

    /** The guide's pages, swiped to the last one and tapped: only the last page's tap goes on. */
    static void tapThrough(ViewGroup content) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) content.getChildAt(0);
        // false skips the smooth scroll, so the last page is current at once.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // The pager holds only the pages near the current one, so this clicks the last page and
        // its neighbours, not every guide page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(R.id.img_guide);
            page.performClick();
        }
    }
}
