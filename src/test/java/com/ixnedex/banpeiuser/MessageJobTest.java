/*
 * Robolectric tests cover the message centre and push notifications: the category list with its
 * unread marks, a category's messages, the empty-category hint, and what the app does when JPush
 * notification broadcasts arrive. Tests log in with different phones, then settle so the server's
 * answers land before screens are read. openMessages opens the categories and waits for both to be
 * listed. push wraps a JSON extra in a JPush broadcast, and send delivers it to this app and lets
 * its receivers run. Pushes are checked by the next started activity, through AppDriver.next or
 * the Robolectric application shadow's started Intent.
 */
package com.ixnedex.banpeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.ui.activity.CouponListNewActivity;
import com.ixnedex.banpeiuser.ui.activity.MessageAllListActivity;
import com.ixnedex.banpeiuser.ui.activity.MessageListActivity;
import com.ixnedex.banpeiuser.ui.activity.OrderNaviNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 13: messages and their unread marks, push notifications opening them. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {
    @Rule
    public final ExternalResource phone = AppDriver.phoneAt(39.9087, 116.3975);

    @Test
    public void readingTheWelcomeMessageClearsTheUnreadMarkTheServerKeeps() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000011");
        AppDriver.settle(500);
        Activity all = openMessages(home);
        RecyclerView categories = all.findViewById(R.id.recycler);
        // The no-message hint shows on the categories screen even while both categories are
        // listed.
        assertTrue(AppDriver.texts(all).contains("暂无消息"));
        // Category 0 carries an unread mark and category 1 does not.
        assertEquals(View.VISIBLE, categories.getChildAt(0).findViewById(R.id.image_noread).getVisibility());
        assertEquals(View.GONE, categories.getChildAt(1).findViewById(R.id.image_noread).getVisibility());

        categories.getChildAt(0).performClick();
        Activity system = AppDriver.next();
        assertTrue(system instanceof MessageListActivity);
        RecyclerView rows = system.findViewById(R.id.recycler);
        // The new account's only message is the welcome one.
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() == 1, 5000));
        assertTrue(AppDriver.texts(system).contains("欢迎使用搬配，新人优惠券已放入您的账户"));

        // Both screens are closed and reopened so the categories load again from the server,
        // proving the read was recorded there and not only on the old screen.
        system.finish();
        all.finish();
        AppDriver.settle(300);
        Activity again = openMessages(home);
        RecyclerView fresh = again.findViewById(R.id.recycler);
        assertEquals(View.GONE, fresh.getChildAt(0).findViewById(R.id.image_noread).getVisibility());
    }

    @Test
    public void anEmptyCategoryShowsTheNoDataHint() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000012");
        AppDriver.settle(500);
        Activity all = openMessages(home);
        ((RecyclerView) all.findViewById(R.id.recycler)).getChildAt(1).performClick();
        Activity orders = AppDriver.next();
        assertTrue(orders instanceof MessageListActivity);
        // The hint view appears only once the empty answer has been handled, so its presence is
        // awaited.
        assertTrue(AppDriver.waitFor(() -> orders.findViewById(R.id.imageNoData) != null, 5000));
        assertEquals(home.getString(R.string.toast_no_data), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) orders.findViewById(R.id.recycler)).getChildCount());
    }

    @Test
    public void openedPushOpensTheScreenOfItsType_nothingWhileLoggedOut() {
        UserMainActivity home = AppDriver.openHome();
        // Clears any pending started activity so the following next() sees only what the push
        // opens.
        AppDriver.next();
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":1}");
        // While logged out, opening a push starts no screen.
        assertNull(AppDriver.next());

        AppDriver.logIn(home, "13800000013");
        AppDriver.settle(500);
        AppDriver.next();
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":1}");
        Activity messages = AppDriver.next();
        assertTrue(messages instanceof MessageAllListActivity);
        RecyclerView categories = messages.findViewById(R.id.recycler);
        assertTrue(AppDriver.waitFor(() -> categories.getChildCount() == 2, 5000));

        // Type 3 opens the coupon list.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":3}");
        assertTrue(AppDriver.next() instanceof CouponListNewActivity);

        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":2,\"orderNo\":\"2024010100000001\"}");
        // The order screen is checked as the started Intent, whose "extra" holds the push's order
        // number.
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderNaviNewActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("2024010100000001", order.getStringExtra("extra"));
    }

    @Test
    public void receivedOrderPushAsksBeforeOpeningTheOrder_registrationIsSent() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000014");
        AppDriver.settle(500);
        AppDriver.next();
        Intent reg = new Intent("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "1a0018970a5b1d2c");
        send(reg);
        // Receiving a registration id shows this toast.
        assertEquals("推送中的mobileId", ShadowToast.getTextOfLatestToast());

        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\":2,\"orderNo\":\"2024010100000002\"}");
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // A received order push first asks in a dialog and starts nothing until the positive
        // button is pressed.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(100);
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderNaviNewActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("2024010100000002", order.getStringExtra("extra"));
    }

    /** The drawer's "my messages" on the home screen; the list of categories once the server answered. */
    private static Activity openMessages(UserMainActivity home) {
        home.findViewById(R.id.my_message).performClick();
        Activity all = AppDriver.next();
        assertTrue(all instanceof MessageAllListActivity);
        RecyclerView categories = all.findViewById(R.id.recycler);
        assertTrue(AppDriver.waitFor(() -> categories.getChildCount() == 2, 5000));
        return all;
    }

    /** What the JPush service broadcasts to the app for a notification with these extras. */
    private static void push(String action, String extra) {
        // The notification's extras travel as a JSON string under the JPush extra key.
        send(new Intent(action).putExtra("cn.jpush.android.EXTRA", extra));
    }

    private static void send(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to this app; the category is also its package name. The
        // settle gives the receivers time to act before callers check.
        app.sendBroadcast(intent.setPackage(app.getPackageName()).addCategory(app.getPackageName()));
        AppDriver.settle(500);
    }
}
