/*
 * Drives the app's ad screens under Robolectric against the stub backend that AppDriver starts:
 * the splash ad with its skip button, the home screen's banner and bottom ad list, a banner ad
 * that grants a coupon, sharing from an ad page, and the drawer's ad screen. Each test opens the
 * home screen, mostly logs in with its own phone number, taps views and takes each activity the
 * app starts from AppDriver.next. The helpers wait until server data is on screen before a test
 * taps it.
 */
package com.ixnedex.banpeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.ui.activity.AdvertisingActivity;
import com.ixnedex.banpeiuser.ui.activity.LoginActivity;
import com.ixnedex.banpeiuser.ui.activity.SplashActivity;
import com.ixnedex.banpeiuser.ui.activity.WebAdActivity;
import com.ixnedex.banpeiuser.ui.activity.WebAskActivity;
import com.ixnedex.banpeiuser.ui.activity.WebMainBottonAdActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 17: the splash ad, the home screen's ads and their pages, sharing a page. */
@RunWith(RobolectricTestRunner.class)
public class AdJobTest {
    /**
     * Before each test, a fresh stub server and a GPS fix at these coordinates; after it, every
     * screen is closed and the server stopped.
     */
    @Rule
    public final ExternalResource phone = AppDriver.phoneAt(39.9087, 116.3975);

    @Test
    public void splashAdAndHomeAdsOpenTheirPages_theBottomAdClickIsReported() {
        UserMainActivity home = AppDriver.openHome();
        // Logged in, Back from the splash ad page leads home rather than to the login screen seen
        // in the logged-out test below.
        AppDriver.logIn(home, "13800000031");
        // Pausing and dropping every shown activity lets the splash start as on a fresh launch.
        AppDriver.pressHome();

        Activity splash = splashWithServerAd();
        // splanLin is the ad area of the splash; tapping it opens the ad's web page.
        splash.findViewById(R.id.splanLin).performClick();
        Activity page = AppDriver.next();
        assertTrue(page instanceof WebAdActivity);
        assertEquals("春季搬家季", title(page));
        page.onBackPressed();
        // Back from that page starts the home screen anew, so this is a new UserMainActivity, not
        // the first one.
        home = (UserMainActivity) AppDriver.next();
        AppDriver.settle(500);

        ViewPager banner = bannerPages(home);
        // The banner has two pages; page 1 leads to the guide page, page 0 is the coupon ad used
        // in another test.
        banner.getChildAt(1).performClick();
        Activity guide = AppDriver.next();
        assertTrue(guide instanceof WebAskActivity);
        assertEquals("搬家攻略", title(guide));
        guide.finish();

        RecyclerView bottom = home.findViewById(R.id.bottom_ad_recyclerview);
        // The bottom list fills from a server answer on another thread, so its single row is
        // waited for.
        assertTrue(AppDriver.waitFor(() -> bottom.getChildCount() == 1, 5000));
        bottom.getChildAt(0).performClick();
        Activity adPage = AppDriver.next();
        assertTrue(adPage instanceof WebMainBottonAdActivity);
        assertEquals("小件搬运", title(adPage));
        // The click report reaches the server in the background, so the count for b11 is polled
        // until it is 1.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server.adClicks("b11") == 1, 5000));
    }

    @Test
    public void sharingAPageReportsThatNoShareAppIsThere() {
        // A different phone number from the first test keeps this user's server records apart.
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000032");
        AppDriver.settle(500);
        RecyclerView bottom = home.findViewById(R.id.bottom_ad_recyclerview);
        assertTrue(AppDriver.waitFor(() -> bottom.getChildCount() == 1, 5000));
        bottom.getChildAt(0).performClick();
        Activity adPage = AppDriver.next();
        // tvRight is the title bar's right view, which opens the share popup here.
        adPage.findViewById(R.id.tvRight).performClick();
        // The popup is found through the application's shadow as the latest one shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.llWeChatShare).performClick();
        AppDriver.settle(300);
        // With no app to share to in the sandbox, the share ends in this failure toast and the
        // popup closes.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!pop.isShowing());
    }

    @Test
    public void bannerCouponAdNeedsALoginAndGivesItsCouponOnce() {
        UserMainActivity home = AppDriver.openHome();
        ViewPager banner = bannerPages(home);
        assertTrue(AppDriver.waitFor(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null, 5000)); // the ad's picture
        // Logged out, the tap leads to the login screen instead of claiming the coupon.
        banner.getChildAt(0).performClick();
        assertTrue(AppDriver.next() instanceof LoginActivity);

        AppDriver.logIn(home, "13800000033");
        AppDriver.settle(500);
        // The same page, now tapped by a logged-in user, claims the coupon.
        banner.getChildAt(0).performClick();
        assertTrue(AppDriver.waitFor(() -> "您获得了一张优惠券".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A second tap gets the already-claimed toast, so each user gets the coupon once.
        banner.getChildAt(0).performClick();
        assertTrue(AppDriver.waitFor(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void skippingAnAdGoesHome_backFromTheSplashAdPageAsksALoggedOutUserToLogIn() {
        AppDriver.openHome();
        AppDriver.pressHome();
        Activity splash = splashWithServerAd();
        // adBtn, the skip button, goes straight to the home screen.
        splash.findViewById(R.id.adBtn).performClick();
        assertTrue(AppDriver.next() instanceof UserMainActivity);
        // Clears the shown activities again before the second splash.
        AppDriver.pressHome();

        splash = splashWithServerAd();
        splash.findViewById(R.id.splanLin).performClick();
        Activity page = AppDriver.next();
        assertTrue(page instanceof WebAdActivity);
        // Logged out, Back from the ad page starts the login screen instead of home.
        page.onBackPressed();
        assertTrue(AppDriver.next() instanceof LoginActivity);
    }

    @Test
    public void theDrawersAdScreenCountsDownToHome() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000034");
        AppDriver.settle(500);
        // tvAdvertising on the home screen opens the ad screen.
        home.findViewById(R.id.tvAdvertising).performClick();
        Activity ad = AppDriver.next();
        assertTrue(ad instanceof AdvertisingActivity);
        // The countdown label as first drawn, before any time passes.
        assertEquals("0S跳过", ((TextView) ad.findViewById(R.id.start_skip_count_down)).getText().toString());
        // 3.5 s of main looper time lets the ad screen's timer finish it and start the home
        // screen.
        AppDriver.settle(3500);
        assertTrue(ad.isFinishing());
        assertTrue(AppDriver.next() instanceof UserMainActivity);
    }

    /**
     * The launcher activity as the home screen starts it, held until the server's ad has arrived: the
     * main looper runs what is due without the clock moving, so the splash's short timer does not end yet.
     */
    private static Activity splashWithServerAd() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        View skip = splash.findViewById(R.id.adBtn);
        // Up to 500 rounds, each idling the main looper and sleeping 10 ms of real time, about 5 s
        // for the server's ad to make the skip button visible.
        for (int i = 0; i < 500 && skip.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Fails the test when the ad did not arrive within the limit.
        assertEquals(View.VISIBLE, skip.getVisibility());
        return splash;
    }

    /** The home screen's ad panel with its banner pages once the server's ad list is shown. */
    private static ViewPager bannerPages(UserMainActivity home) {
        View panel = home.findViewById(R.id.rlAdList);
        // The panel becomes visible only once the server's ad list is shown.
        assertTrue(AppDriver.waitFor(() -> panel.getVisibility() == View.VISIBLE, 5000));
        // The pager is the first child of bannerLayout.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.bannerLayout)).getChildAt(0);
        // Both banner pages must exist before a test taps one by index.
        assertTrue(AppDriver.waitFor(() -> pager.getChildCount() == 2, 3000));
        return pager;
    }

    private static String title(Activity a) {
        // The title is the toolbar's centre view, tvCenter.
        return ((TextView) a.findViewById(R.id.tvCenter)).getText().toString();
    }
}
