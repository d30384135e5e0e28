/*
 * Robolectric tests cover the order list reached from the drawer: every order state with its row
 * texts, paging on scroll, pull to refresh, the empty hint, the logged-out redirect to login, and
 * an order's detail reached through the order screen. Orders are set up through the app's own HTTP
 * calls in submitOrder and cancel rather than through the booking screens. row, click and pull act
 * on list screens and are also used by InvoiceJobTest. row reads what a person sees by scrolling a
 * position into view and collecting the visible, non-blank texts of its view tree in order.
 */
package com.ixnedex.banpeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belsara.model.ObjectEntity;
import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.model.OrderEntity;
import com.ixnedex.banpeiuser.model.OrderResult;
import com.ixnedex.banpeiuser.model.params.CancelParams;
import com.ixnedex.banpeiuser.model.params.SubmitOrderParams;
import com.ixnedex.banpeiuser.ui.activity.LoginActivity;
import com.ixnedex.banpeiuser.ui.activity.OrderDetailNewActivity;
import com.ixnedex.banpeiuser.ui.activity.OrderListSingleActivity;
import com.ixnedex.banpeiuser.ui.activity.OrderNaviNewActivity;
import com.ixnedex.banpeiuser.utils.http.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Job 10: the order list from the drawer (all states, paged), an order's detail through the order screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderListJobTest {
    private static final String PHONE = "13800000010";

    @Rule
    public final ExternalResource phone = AppDriver.phoneAt(39.9087, 116.3975);

    @Test
    public void drawerOrdersShowEachStateAndAPaidOrderOpensItsDetail() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, PHONE);
        // Three orders made in turn (cancelled, paid, booked for later) give one of each state the
        // list shows.
        String cancelled = submitOrder(1, "天安门", "鸟巢");
        cancel(cancelled);
        String paid = submitOrder(1, "西单", "国贸");
        OrderFollowJobTest.driveToUnloaded(paid);
        AppDriver.server.payNotice(paid, 1);
        submitOrder(2, "王府井", "三里屯");
        OrderEntity stored = OrderFollowJobTest.order(paid);

        RecyclerView rv = openOrders(home).findViewById(R.id.recycler);
        assertTrue(AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 3, 15000));
        // newest first: the waiting one, the paid one, the cancelled one
        assertEquals(Arrays.asList("搬货", "进行中 >", "王府井", "三里屯", "2030-01-01 10:00"), row(rv, 0));
        // The paid row also shows its amount, cast to int: a stored amount of 45.0 shows as "￥45".
        assertEquals(Arrays.asList("搬货", "已完成 >", "西单", "国贸", stored.getBookTime(), "￥" + (int) stored.getAmount()), row(rv, 1));
        assertEquals(Arrays.asList("搬货", "天安门", "鸟巢", OrderFollowJobTest.order(cancelled).getBookTime()), row(rv, 2)); // no state shown for it

        // A list row opens the order screen, not the detail; the detail is one more tap away.
        Activity navi = click(rv, 1);
        assertTrue(navi instanceof OrderNaviNewActivity);
        AppDriver.settle(500);
        navi.findViewById(R.id.evaluate_layout_fapiao).performClick();
        Activity detail = AppDriver.next();
        assertTrue(detail instanceof OrderDetailNewActivity);
        TextView no = detail.findViewById(R.id.tvOrderNO);
        // The detail fills from the server; its order number appearing marks the rest as loaded.
        assertTrue(AppDriver.waitFor(() -> paid.equals(no.getText().toString()), 15000));
        List<String> seen = AppDriver.texts(detail);
        assertTrue(seen.containsAll(Arrays.asList("待评价", "小面包车", "西单", "国贸", "无", "查看行驶路线",
                "总费用", "¥" + stored.getTotalAmountStr(), "实际支付(" + stored.getPayType() + ")", "￥" + stored.getAmountStr())));
        // Every price line the server stored for the order appears on the detail.
        for (String line : ((Map<String, String>) stored.getPriceDetails()).values()) assertTrue(line, seen.contains(line));

        detail.findViewById(R.id.tvRight).performClick(); // "订单流程": the order's times, as the server logged them
        AppDriver.settle(300);
        RecyclerView times = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerTime);
        // The dialog lists one row per time the server logged for the order.
        assertEquals(stored.getWorkTimeList().size(), times.getAdapter().getItemCount());
        // Row 3 is the start of loading, the time billing begins; row 7 is payment.
        assertEquals(Arrays.asList(stored.getWorkTimeList().get(3).time, "开始装货", "(开始计费，按时计费)"), row(times, 3));
        assertEquals(Arrays.asList(stored.getPayOrderTime(), "支付时间"), row(times, 7));
    }

    @Test
    public void detailTitleFollowsCancelThenBookTypeAndUnpaidOrdersShowNoPaymentOrPath() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, PHONE);
        String booked = submitOrder(2, "王府井", "三里屯");
        // The driver accepts the booked order, which gives it the booked-success state checked
        // below.
        AppDriver.server.driverAccept(booked);
        String cancelled = submitOrder(1, "天安门", "鸟巢");
        cancel(cancelled);

        RecyclerView rv = openOrders(home).findViewById(R.id.recycler);
        assertTrue(AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 2, 15000));
        // The cancelled order was made last, so it is row 0.
        Activity navi = click(rv, 0);
        AppDriver.settle(500);
        navi.findViewById(R.id.detail_layout).performClick();
        Activity detail = AppDriver.next();
        TextView status = detail.findViewById(R.id.tvOrderStatus);
        assertTrue(AppDriver.waitFor(() -> status.getText().length() > 0, 15000));
        assertEquals("已取消", status.getText().toString());
        assertFalse(detail.findViewById(R.id.pay_type_layout).isShown());
        // An unpaid, cancelled order shows neither a payment line nor the route link.
        assertFalse(detail.findViewById(R.id.tvPath).isShown());
        AppDriver.back();
        // Two backs close the detail and the order screen, returning to the list.
        AppDriver.back();

        navi = click(rv, 1);
        AppDriver.settle(500);
        navi.findViewById(R.id.detail_layout).performClick();
        detail = AppDriver.next();
        TextView status2 = detail.findViewById(R.id.tvOrderStatus);
        assertTrue(AppDriver.waitFor(() -> status2.getText().length() > 0, 15000));
        assertEquals("预约成功", status2.getText().toString());
    }

    @Test
    public void loggedOutTheDrawerLeadsToLogin_aNewUserSeesTheEmptyHint_moreThanAPageLoadsOnScroll() {
        UserMainActivity home = AppDriver.openHome();
        home.findViewById(R.id.main_head_left_btn).performClick();
        // Logged out, the drawer button leads to the login screen instead of opening the drawer.
        assertTrue(AppDriver.next() instanceof LoginActivity);
        AppDriver.logIn(home, PHONE);

        Activity list = openOrders(home);
        // The hint view exists only once the empty answer is handled, so it is checked for null
        // before being asked if shown.
        assertTrue(AppDriver.waitFor(() -> list.findViewById(R.id.no_order_text) != null
                && list.findViewById(R.id.no_order_text).isShown(), 15000));
        assertEquals(list.getString(R.string.toast_no_data), ShadowToast.getTextOfLatestToast());
        pull(list);
        AppDriver.settle(500); // empty again

        // Twelve orders are more than the first page of 10 shown below.
        for (int i = 0; i < 12; i++) submitOrder(1, "起点" + i, "终点" + i);
        pull(list);
        RecyclerView rv = list.findViewById(R.id.recycler);
        assertTrue(AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 10, 15000));
        assertFalse(list.findViewById(R.id.no_order_text).isShown()); // no empty hint left over the orders
        AppDriver.settle(100);
        // Scrolling to the last loaded row makes the list load the remaining 2.
        rv.smoothScrollToPosition(9);
        assertTrue(AppDriver.waitFor(() -> rv.getAdapter().getItemCount() == 12, 15000));
        // Row 11 is the oldest order; its texts are the car type, the state, the start and the
        // destination, so index 3 is "终点0".
        assertEquals("终点0", row(rv, 11).get(3));
    }

    /** Pulls a list screen down to refresh it. */
    static void pull(Activity list) {
        try {
            // The refresh listener is read from SwipeRefreshLayout's private mListener field by
            // reflection, and onRefresh is called as the pull gesture would.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.swipe))).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test instead of skipping the refresh.
            throw new AssertionError(e);
        }
    }

    /** The drawer's orders entry. */
    static Activity openOrders(UserMainActivity home) {
        // The drawer is opened before its orders entry is tapped.
        home.findViewById(R.id.main_head_left_btn).performClick();
        home.findViewById(R.id.tvOrder).performClick();
        Activity list = AppDriver.next();
        assertTrue(list instanceof OrderListSingleActivity);
        return list;
    }

    /** The texts a person sees on one row of a list (scrolled into view). */
    static List<String> row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // The settle lets the list lay out the scrolled row; findViewHolderForAdapterPosition
        // returns null for a row not laid out.
        AppDriver.settle(100);
        List<String> out = new ArrayList<>();
        collect(rv.findViewHolderForAdapterPosition(position).itemView, out);
        return out;
    }

    /** Taps one row of a list; the activity it starts. */
    static Activity click(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        AppDriver.settle(100);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return AppDriver.next();
    }

    private static void collect(View v, List<String> out) {
        // A view that is GONE or INVISIBLE is skipped with all of its children, which is why a
        // hidden state label leaves a row one text shorter.
        if (v.getVisibility() != View.VISIBLE) return;
        // Blank texts are dropped and the rest are trimmed, so layout padding never appears in the
        // list.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            // Children are visited depth first in their order, giving the texts top to bottom as
            // the layout places them.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** An order as the booking screens submit it (setup only: booking is another job). */
    static String submitOrder(int bookType, String from, String to) {
        SubmitOrderParams p = new SubmitOrderParams();
        p.setCarType(101);
        p.setCity("北京市");
        p.setBookType(bookType);
        // Only booking type 2 gets a book time, fixed to the value row 0 of the first test
        // expects.
        if (bookType == 2) p.setBookTime("2030-01-01 10:00");
        // The start is the point the rule places the phone at.
        p.setAddresses(Arrays.asList(OrderFollowJobTest.address(1, 39.9087, 116.3975, from), OrderFollowJobTest.address(3, 39.9929, 116.3965, to)));
        ObjectEntity<OrderResult> r = HttpUtils.getInstance().submitOrder(p).blockingFirst();
        // Code 0 means the server accepted the order; otherwise its message is shown as the
        // failure text.
        assertEquals(r.getMsg(), 0, r.getCode());
        return r.getResult().getNo();
    }

    /** The user cancels through the app's own call (setup only: cancelling is another job). */
    static void cancel(String orderNo) {
        CancelParams p = new CancelParams();
        p.setOrderNo(orderNo);
        // A non-zero code fails the test at the setup step.
        assertEquals(0, HttpUtils.getInstance().cancelOrder(p).blockingFirst().getCode());
    }
}
