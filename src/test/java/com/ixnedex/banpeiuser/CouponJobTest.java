/*
 * Robolectric tests drive the user app through coupons: the list opened from the drawer, the
 * coupon offered, declined or chosen on the order screen before paying, then the used and expired
 * history and the list left empty once the coupon is spent. Each test logs in one phone placed by
 * the rule and books and finishes orders through OrderFollowJobTest's helpers. Screens load from
 * the server asynchronously, so every read of loaded text is preceded by an AppDriver.waitFor or
 * settle. openWorkingOrder reopens the order in progress from the home screen, and recycler reads
 * the list on both list screens used here.
 */
package com.ixnedex.banpeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.ui.activity.CouponExpireActivity;
import com.ixnedex.banpeiuser.ui.activity.CouponListNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job: coupons — the user's list, choosing one for an order to pay, the used and expired history. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobTest {
    /**
     * Each test class in this document logs in with a different number.
     */
    static final String PHONE = "13800000015";

    /**
     * AppDriver.phoneAt builds the rule from a latitude and longitude; the booking helpers start
     * their orders from the same point.
     */
    @Rule
    public final ExternalResource phone = AppDriver.phoneAt(39.9087, 116.3975);

    @Test
    public void drawerCouponsListTheCouponANewUserIsGranted() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, PHONE);
        home.findViewById(R.id.tvCoupon).performClick();
        Activity list = AppDriver.next();
        assertTrue(list instanceof CouponListNewActivity);
        // The coupon arrives from the server after the screen opens, so the test waits up to 5000
        // ms for its amount before reading the other texts.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(list).contains("¥10"), 5000));
        List<String> texts = AppDriver.texts(list);
        assertTrue(texts.toString(), texts.contains("满50可用") && texts.contains("全国地区使用"));
        // Only the shape of the expiry date is checked, as yyyy-MM-dd, not its value.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("有效期至\\d{4}-\\d{2}-\\d{2}")));
        assertEquals(View.GONE, list.findViewById(R.id.flNoUse).getVisibility()); // browsing: nothing to choose for
    }

    @Test
    public void theCouponChosenForTheOrderIsSpentByThePaymentAndListedAsUsed() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, PHONE);
        // The first argument is the same car type that OrderListJobTest.submitOrder sets.
        String no = OrderFollowJobTest.book(101, 0, new double[]{39.9834, 116.3169}); // 13 km: over the coupon's minimum of 50
        OrderFollowJobTest.driveToUnloaded(no);
        // Leaving and reopening the home screen makes it offer the order in progress again, which
        // openWorkingOrder waits for.
        AppDriver.pressHome();
        home = AppDriver.openHome();
        Activity navi = openWorkingOrder(home);
        TextView coupon = navi.findViewById(R.id.coupon_money_text);
        assertTrue(AppDriver.waitFor(() -> "-10元 >".equals(coupon.getText().toString()), 5000)); // the best coupon, offered

        coupon.performClick();
        Activity list = AppDriver.next();
        // One row: the single coupon this account holds.
        assertTrue(AppDriver.waitFor(() -> recycler(list).getChildCount() == 1, 5000));
        list.findViewById(R.id.flNoUse).performClick(); // "不使用优惠券"
        AppDriver.back();
        // Declining writes the refusal text into the field at once, with no server round trip to
        // wait for.
        assertEquals("不可使用", coupon.getText().toString());

        coupon.performClick();
        Activity list2 = AppDriver.next();
        assertTrue(AppDriver.waitFor(() -> recycler(list2).getChildCount() == 1, 5000));
        // Tapping the row chooses it, and going back restores the discount shown before it was
        // declined.
        recycler(list2).getChildAt(0).performClick();
        AppDriver.back();
        assertEquals("-10元 >", coupon.getText().toString());

        navi.findViewById(R.id.go_pay_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text).performClick(); // WeChat, the default
        Dialog asking = ShadowDialog.getLatestDialog(); // loading, while the app asks the server for the payment
        // The payment request must finish before the provider's notice is sent, or the notice
        // could reach an order that is not yet being paid.
        assertTrue(AppDriver.waitFor(() -> !asking.isShowing(), 5000));
        AppDriver.server.payNotice(no, 1); // WeChat's notice: paid

        Activity history = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CouponExpireActivity.class));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.waitFor(() -> !loading.isShowing(), 5000));
        assertEquals(0, recycler(history).getAdapter().getItemCount()); // the first tab: expired, none
        history.findViewById(R.id.layout01).performClick(); // "已使用"
        // This screen's amount text has a space after the sign ("¥ 10"), unlike the list's "¥10".
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(history).contains("¥ 10"), 5000));

        AppDriver.back();
        // Two backs leave the history and the order screen, returning to home.
        AppDriver.back();
        home.findViewById(R.id.tvCoupon).performClick();
        Activity after = AppDriver.next();
        // With its only coupon spent, the list reports no data by toast and no longer shows the
        // amount.
        assertTrue(AppDriver.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(AppDriver.texts(after).contains("¥10"));
    }

    @Test
    public void aCouponIsRefusedForAnOrderBelowItsMinimum() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, PHONE);
        String no = OrderFollowJobTest.book(101, 0, new double[]{39.9187, 116.3975}); // about 1 km: the starting price, 30 < 50
        OrderFollowJobTest.driveToUnloaded(no);
        AppDriver.pressHome();
        Activity navi = openWorkingOrder(AppDriver.openHome());
        TextView coupon = navi.findViewById(R.id.coupon_money_text);
        assertTrue(AppDriver.waitFor(() -> "没有优惠券可用 >".equals(coupon.getText().toString()), 5000));
        coupon.performClick();
        Activity list = AppDriver.next();
        assertTrue(AppDriver.waitFor(() -> recycler(list).getChildCount() == 1, 5000));
        recycler(list).getChildAt(0).performClick();
        assertEquals("订单不满50元，无法使用", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
    }

    /** The home screen offers the order in progress; the user opens it. */
    static Activity openWorkingOrder(UserMainActivity home) {
        // The home screen adds the fragment tagged "ordering" only after the server reports the
        // order, so its presence is awaited before it is cast and used.
        assertTrue(AppDriver.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("ordering") != null, 5000));
        DialogFragment d = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ordering");
        d.getDialog().findViewById(R.id.tvLeft).performClick(); // "查看订单"
        Activity navi = AppDriver.next();
        // Gives the order screen a second to load before callers read its fields.
        AppDriver.settle(1000);
        return navi;
    }

    static RecyclerView recycler(Activity a) {
        return a.findViewById(R.id.recycler);
    }
}
