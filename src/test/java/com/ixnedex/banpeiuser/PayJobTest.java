/*
 * Drives the user app under Robolectric through paying for orders that a driver has brought to the
 * unloaded state, then checks both the screens and the order the server returns. Orders are booked
 * and moved along with helpers shared from OrderFollowJobTest, and AppDriver.server's payNotice is
 * what completes a payment. Each test logs in, then opens either the order screen through openNavi
 * or the bill screen through ActJump. confirm waits out the loading dialog that follows a tap on
 * 确认支付.
 */
package com.ixnedex.banpeiuser;

import static com.ixnedex.banpeiuser.OrderFollowJobTest.book;
import static com.ixnedex.banpeiuser.OrderFollowJobTest.driveToUnloaded;
import static com.ixnedex.banpeiuser.OrderFollowJobTest.openNavi;
import static com.ixnedex.banpeiuser.OrderFollowJobTest.order;
import static com.ixnedex.banpeiuser.OrderFollowJobTest.push;
import static com.ixnedex.banpeiuser.OrderFollowJobTest.shows;
import static com.ixnedex.banpeiuser.OrderFollowJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.model.OrderEntity;
import com.ixnedex.banpeiuser.ui.activity.OrderPayActivity;
import com.ixnedex.banpeiuser.utils.ActJump;
import com.sky.model.Extra;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * Job: pay for an order — WeChat and Alipay on the order screen and the bill screen, company account, a friend;
 * the best coupon off the amount. Nothing is paid until the test itself sends the payment notice.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
    /**
     * Login number shared by all three tests.
     */
    static final String PHONE = "13800000013";
    /**
     * END is the usual destination, priced 57, which the coupon brings to 47. NEAR lies close to
     * the start, and its trip comes to 30.
     */
    static final double[] END = OrderFollowJobTest.END, NEAR = {39.9200, 116.4100};

    /**
     * Places the simulated phone at OrderFollowJobTest's start point around each test.
     */
    @Rule
    public final ExternalResource phone = AppDriver.phoneAt(OrderFollowJobTest.START[0], OrderFollowJobTest.START[1]);

    @Test
    public void payByWeChatOnTheOrderScreen_staysUnpaidUntilThePaymentNotice_thenTheDriverCanBeRated() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, PHONE);
        String no = book(101, 0, END);
        driveToUnloaded(no);
        Activity navi = openNavi(home, no);
        // 57 for the trip, the new user's 10 yuan coupon taken off
        shows(navi, "待支付", "57元", "-10元 >", "47.0元", "去支付");
        // The pay dialog names the driver and plate and asks for the discounted 47.0, not 57.
        navi.findViewById(R.id.go_pay_text).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("支付 张师傅 京A12345", "￥47.0")));
        confirm(pay);
        // Confirming alone leaves the status at 7 and the screen unchanged.
        assertEquals(7, order(no).getStatus());
        shows(navi, "待支付", "去支付");

        // The notice carries payment type 1, and push then delivers the order change to the open
        // screen, which switches to rating.
        AppDriver.server.payNotice(no, 1);
        push(no);
        shows(navi, "待评价", "47元", "点赞", "差评");
        OrderEntity paid = order(no);
        assertEquals(47.0, paid.getAmount(), 0);
        assertEquals(10.0, paid.getDiscountAmount(), 0);
        navi.findViewById(R.id.bill_text).performClick();
        // The bill opens asynchronously as a popup window, so the test polls for up to ten
        // seconds.
        assertTrue(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000));
        View bill = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The two price rows, 30 and 27, make up the 57, and the coupon row takes off 10.
        assertTrue(texts(bill).toString(), texts(bill).containsAll(Arrays.asList("小面包车", "¥ 30", "¥ 27", "优惠券", "-¥ 10")));
        RecyclerView rows = bill.findViewById(R.id.recycler);
        // The total sits in the last row, which the list binds only once it is scrolled into view.
        // settle lets layout run before the texts are read.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppDriver.settle(100);
        assertTrue(texts(bill).toString(), texts(bill).containsAll(Arrays.asList("总计", "¥ 47")));

        // the pay button the unpaid screen left up: paying twice is refused
        navi.findViewById(R.id.go_pay_text).performClick();
        confirm(ShadowDialog.getLatestDialog());
        // The second confirm is answered with a toast, and the stored amount stays 47.
        assertEquals("订单已支付", ShadowToast.getTextOfLatestToast());
        assertEquals(47.0, order(no).getAmount(), 0);
    }

    @Test
    public void onTheBillScreenAlipayAndAFriendLeaveItUnpaid_theCompanyPaysTheFullPriceOnceNotified() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, PHONE);
        // The userInfo cache file is written after login, so waiting for it makes sure the first
        // fetch is done before the server flag changes.
        File cached = new File(MyApplication.getInstance().getFileCacheDir() + "userInfo");
        assertTrue(AppDriver.waitFor(cached::exists, 10000));
        // The cache is deleted and home reopened after the enterprise flag is set, so the user is
        // fetched and cached again and 企业支付 can appear.
        AppDriver.server.setEnterpriseUser(PHONE, true);
        assertTrue(cached.delete());
        AppDriver.pressHome();
        home = AppDriver.openHome();
        assertTrue(AppDriver.waitFor(cached::exists, 10000));
        String no = book(101, 0, END);
        driveToUnloaded(no);
        // Opens the bill screen directly, passing the order number and its amount string as one
        // Extra.
        ActJump.INSTANCE.toOrderPay(home, new Extra<String>(no, order(no).getAmountStr()));
        Activity bill = AppDriver.next();
        assertTrue(bill instanceof OrderPayActivity);
        shows(bill, "实付：¥ 47", "¥ 57", "-¥ 10", "企业支付");
        // The friend row becomes visible only after a later load, so the test polls for it.
        assertTrue(AppDriver.waitFor(() -> bill.findViewById(R.id.layoutFriend).getVisibility() == View.VISIBLE, 10000));

        bill.findViewById(R.id.tvZfb).performClick();
        bill.findViewById(R.id.tvSure).performClick();
        // Alipay here ends in the user-cancelled toast and sharing to a friend fails, and neither
        // moves the status off 7.
        assertTrue(AppDriver.waitFor(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()), 10000));
        bill.findViewById(R.id.tvFriend).performClick();
        assertTrue(AppDriver.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(7, order(no).getStatus());

        bill.findViewById(R.id.tvComPay).performClick();
        // Company payment drops the coupon, so the price returns to 57 and the coupon row reads
        // 不可使用.
        shows(bill, "实付：¥ 57", "不可使用");
        bill.findViewById(R.id.tvSure).performClick();
        assertTrue(AppDriver.waitFor(bill::isFinishing, 10000));
        assertEquals("企业支付", ShadowToast.getTextOfLatestToast());
        assertEquals(7, order(no).getStatus());
        // Until this notice with payment type 3 the order stays at 7. Afterwards it is 8, with the
        // full 57 and pay type "3".
        AppDriver.server.payNotice(no, 3);
        OrderEntity paid = order(no);
        assertEquals(8, paid.getStatus());
        assertEquals(57.0, paid.getAmount(), 0);
        assertEquals("3", paid.getPayType());
    }

    @Test
    public void theCouponCountsFromItsMinimumAmountAndOnlyOnce() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, PHONE);
        String small = book(101, 0, NEAR), first = book(101, 0, END), second = book(101, 0, END);
        driveToUnloaded(small);
        driveToUnloaded(first);
        driveToUnloaded(second);

        Activity navi = openNavi(home, small);
        // A trip of 30 lies below the coupon's minimum, so no coupon is offered and the dialog
        // asks for the full 30.
        shows(navi, "30元", "没有优惠券可用 >");
        navi.findViewById(R.id.go_pay_text).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("￥30"));
        // The dialog is dismissed without confirming, so the coupon stays unused for the next
        // order.
        ShadowDialog.getLatestDialog().dismiss();
        navi.finish();

        Activity navi1 = openNavi(home, first);
        shows(navi1, "-10元 >", "47.0元");
        navi1.findViewById(R.id.go_pay_text).performClick();
        confirm(ShadowDialog.getLatestDialog());
        // Paying 47 with the coupon uses it up.
        AppDriver.server.payNotice(first, 1);
        assertEquals(47.0, order(first).getAmount(), 0);
        navi1.finish();

        Activity navi2 = openNavi(home, second);
        // This is the same trip as the first order, but the coupon is spent, so the full 57
        // stands.
        shows(navi2, "57元", "没有优惠券可用 >");
        assertFalse(AppDriver.texts(navi2).contains("-10元 >"));
    }

    /** Taps 确认支付 in the order screen's pay dialog and waits until the app has the server's answer. */
    static void confirm(Dialog pay) {
        pay.findViewById(R.id.confirm_text).performClick();
        // Read right after the tap, the latest dialog is the loading one, and once it hides the
        // server's answer has been handled.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.waitFor(() -> !loading.isShowing(), 10000));
    }
}
