/*
 * Follows booked orders through the screens that show them. The test itself plays the driver's app
 * and the payment provider: it calls AppDriver.server directly, then sends the push broadcast that
 * makes the app refresh. book submits an order through the app's own SubmitOrderUseCase and stores
 * what the booking screens store. order reads the server's copy back through HttpUtils so status
 * codes can be checked. Screens are judged by visible text: shows and texts collect it, and tapRow
 * clicks a list row by its text.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.belsara.model.ObjectEntity;
import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.model.AddressEntity;
import com.ixnedex.banpeiuser.model.OrderEntity;
import com.ixnedex.banpeiuser.model.OrderResult;
import com.ixnedex.banpeiuser.model.params.SubmitOrderParams;
import com.ixnedex.banpeiuser.ui.activity.EvaluateActivity;
import com.ixnedex.banpeiuser.ui.activity.OrderCancelNewActivity;
import com.ixnedex.banpeiuser.ui.activity.OrderDetailNewActivity;
import com.ixnedex.banpeiuser.ui.activity.OrderNaviNewActivity;
import com.ixnedex.banpeiuser.ui.activity.OrderPathActivity;
import com.ixnedex.banpeiuser.ui.activity.SubmitOrderUseCase;
import com.ixnedex.banpeiuser.utils.ActJump;
import com.ixnedex.banpeiuser.utils.http.HttpUtils;
import com.sky.ErrorMes;
import com.sky.SkyApp;
import com.sky.api.OnRequestCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job: follow an order (waiting for a driver, the driver on the way, loading, transport, unloading, the path),
 * cancel it with a reason, rate the driver.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFollowJobTest {
    /**
     * Every test logs in with this one phone. START and END are {latitude, longitude} pairs, and
     * START is also the position handed to the rule.
     */
    static final String PHONE = "13800000012";
    static final double[] START = {39.9087, 116.3975}, END = {39.9834, 116.3169};

    @Rule
    public final ExternalResource phone = AppDriver.phoneAt(START[0], START[1]);

    @Test
    public void followTheOrderFromHomeThroughEachDriverStateToThePathAndTheRating() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, PHONE);
        // Car type 101, no helpers, ending at END; the returned number drives every later server
        // call.
        String no = book(101, 0, END);
        // Leaving and reopening the home screen while an order is waiting must bring up the dialog
        // tagged ordering.
        AppDriver.pressHome();
        UserMainActivity before = AppDriver.openHome();
        assertTrue(AppDriver.waitFor(() -> before.getSupportFragmentManager().findFragmentByTag("ordering") != null, 10000));
        UserMainActivity again = (UserMainActivity) AppDriver.rotate(); // turned while it shows: shown again, once
        assertTrue(AppDriver.waitFor(() -> again.getSupportFragmentManager().findFragmentByTag("ordering") != null, 10000));
        assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(f -> "ordering".equals(f.getTag())).count());
        // The DialogFragment's own Dialog holds the views; its tvLeft button opens the order's
        // navigation screen.
        Dialog ordering = ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag("ordering")).getDialog();
        assertTrue(texts(ordering.getWindow().getDecorView()).contains("您有正在进行中的订单"));
        ordering.findViewById(R.id.tvLeft).performClick();
        Activity navi = AppDriver.next();
        assertTrue(navi instanceof OrderNaviNewActivity);
        shows(navi, "等待接单", "取消订单", "正在为您寻找附近的司机");

        // The driver accepts and posts a position; the push then lets the screen show the driver,
        // car and plate.
        driver(no, 1, 39.9300, 116.3800);
        shows(navi, "司机已接单", "张师傅", "小面包车·搬货", "京A12345", "联系司机", "取消订单");
        // the map frames the start address and the driver's position
        AMap map = ((MapView) navi.findViewById(R.id.mapView)).getMap();
        // The camera centre is the midpoint of START and the driver: (39.9087 + 39.9300) / 2 =
        // 39.91935 and (116.3975 + 116.3800) / 2 = 116.38875, each within 1e-6.
        assertTrue(AppDriver.waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - (START[0] + 39.9300) / 2) < 1e-6
                && Math.abs(map.getCameraPosition().target.longitude - (START[1] + 116.3800) / 2) < 1e-6, 10000));
        driver(no, 2, START[0], START[1]);
        shows(navi, "司机已到达", "确认开始搬运");
        // Once the driver has arrived, the cancel control is gone.
        assertFalse(AppDriver.texts(navi).contains("取消订单"));
        // The user's tap on no_orderview starts the loading.
        navi.findViewById(R.id.no_orderview).performClick();
        shows(navi, "装货中", "已搬运");
        driver(no, 5, 39.9500, 116.3500);
        shows(navi, "运输中", "京A12345");
        driver(no, 6, END[0], END[1]);
        shows(navi, "卸货中");
        // State 7 ends the trip; no position is posted at 7, so the 0, 0 arguments are unused.
        driver(no, 7, 0, 0);
        shows(navi, "待支付", "总用时", "去支付");
        // The payment notice only changes the server; the push then makes the screen reload and
        // offer the rating choices.
        AppDriver.server.payNotice(no, 1);
        push(no);
        shows(navi, "待评价", "点赞", "差评");

        navi.findViewById(R.id.evaluate_layout_dianzan).performClick();
        shows(navi, "已评价", "已点赞");
        // texts matches whole strings, so 已点赞 does not count as 点赞; the plain 点赞 button itself
        // must be gone.
        assertFalse(AppDriver.texts(navi).contains("点赞"));

        navi.findViewById(R.id.evaluate_layout_fapiao).performClick();
        Activity detail = AppDriver.next();
        assertTrue(detail instanceof OrderDetailNewActivity);
        detail.findViewById(R.id.tvPath).performClick();
        Activity path = AppDriver.next();
        assertTrue(path instanceof OrderPathActivity);
        // the map is fitted to the track the driver posted, which spans from the start to the end address
        AMap pathMap = ((MapView) path.findViewById(R.id.mapView)).getMap();
        // Every posted point lies between START and END, so the fitted centre is their midpoint:
        // (39.9087 + 39.9834) / 2 = 39.94605 and (116.3975 + 116.3169) / 2 = 116.3572.
        assertTrue(AppDriver.waitFor(() -> Math.abs(pathMap.getCameraPosition().target.latitude - (START[0] + END[0]) / 2) < 1e-6
                && Math.abs(pathMap.getCameraPosition().target.longitude - (START[1] + END[1]) / 2) < 1e-6, 10000));
    }

    @Test
    public void cancelWhileWaitingNeedsAReason_andIsRefusedOnceTheDriverHasStartedLoading() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, PHONE);
        String waiting = book(101, 0, END);
        Activity navi = openNavi(home, waiting);
        shows(navi, "等待接单", "取消订单");
        navi.findViewById(R.id.tvCancel).performClick();
        Activity cancel = AppDriver.next();
        assertTrue(cancel instanceof OrderCancelNewActivity);
        shows(cancel, "计划有变，暂不需要用车", "司机迟迟未到");
        // Submitting with no reason chosen is stopped by a toast, and the server still holds the
        // order as waiting (status 0).
        cancel.findViewById(R.id.tvCancel).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order(waiting).getStatus());
        tapRow(cancel.findViewById(R.id.recycler), "地址或车型选错了");
        ((EditText) cancel.findViewById(R.id.editOther)).setText("换一辆大车");
        // The counter shows the 5 characters of 换一辆大车 against the 60-character limit.
        shows(cancel, "5/60");
        cancel.findViewById(R.id.tvCancel).performClick();
        assertTrue(AppDriver.waitFor(cancel::isFinishing, 10000));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppDriver.waitFor(navi::isFinishing, 10000));
        OrderEntity cancelled = order(waiting);
        // -3 is the cancelled status, and a cancel status other than 0 must be recorded.
        assertEquals(-3, cancelled.getStatus());
        assertTrue(cancelled.getCancelStatus() != 0);

        // booked four minutes ago and still no driver: the order screen asks whether to go on waiting
        String late = book(101, 0, END);
        // The wait time is kept in seconds. Moving it 240 s back makes the order four minutes old
        // when its screen opens.
        SkyApp.getInstance().setObject(late + "waitTime", System.currentTimeMillis() / 1000 - 240);
        Activity navi2 = openNavi(home, late);
        assertTrue(AppDriver.waitFor(() -> ((OrderNaviNewActivity) navi2).getSupportFragmentManager().findFragmentByTag("wait") != null, 10000));
        Dialog wait = ((DialogFragment) ((OrderNaviNewActivity) navi2).getSupportFragmentManager().findFragmentByTag("wait")).getDialog();
        assertTrue(texts(wait.getWindow().getDecorView()).contains("附近暂时没有司机接单\n是否继续等待?"));
        wait.findViewById(R.id.tvLeft).performClick();
        AppDriver.settle(200);
        Activity cancel2 = AppDriver.next();
        assertTrue(cancel2 instanceof OrderCancelNewActivity);
        tapRow(cancel2.findViewById(R.id.recycler), "司机迟迟未到");
        // The driver accepts, arrives and starts loading while the cancel screen is open, so the
        // cancel sent next must be refused.
        AppDriver.server.driverAccept(late);
        AppDriver.server.driverArrive(late);
        AppDriver.server.driverLoad(late);
        cancel2.findViewById(R.id.tvCancel).performClick();
        assertTrue(AppDriver.waitFor(() -> "司机已开始装货，无法取消订单".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(cancel2.isFinishing());
        // Status 4, loading, is left as it was by the refused cancel.
        assertEquals(4, order(late).getStatus());
    }

    @Test
    public void loadingWaitsUntilTheUserConfirmsTheHelpersTheDriverBrought() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, PHONE);
        // One helper is booked, so the driver's arrival brings up the checklist of helpers and
        // services.
        String no = book(101, 1, END);
        AppDriver.server.driverAccept(no);
        // the list of orders under way (nothing in this version opens it: started with its callers' payload)
        ActJump.INSTANCE.toOrderWorking(home, true);
        Activity working = AppDriver.next();
        shows(working, "即时订单", "司机已接单", "始发地：天安门", "目的地：目的地", "预估价格：¥ 117");
        tapRow(working.findViewById(R.id.recycler), "司机已接单");
        Activity before = AppDriver.next();
        assertTrue(before instanceof OrderNaviNewActivity);
        driver(no, 2, START[0], START[1]);
        // The checklist is a framework fragment, found through getFragmentManager rather than the
        // support manager, under the tag checkItems.
        assertTrue(AppDriver.waitFor(() -> before.getFragmentManager().findFragmentByTag("checkItems") != null, 10000));
        Activity navi = AppDriver.rotate(); // turned while the checklist shows: asked again, once
        assertTrue(AppDriver.waitFor(() -> navi.getFragmentManager().findFragmentByTag("checkItems") != null, 10000));
        assertEquals(1, navi.getFragmentManager().getFragments().stream().filter(f -> "checkItems".equals(f.getTag())).count());
        android.app.Fragment check = navi.getFragmentManager().findFragmentByTag("checkItems");
        // The checklist names the one booked helper with its price.
        assertTrue(texts(check.getView()).contains("1人(60元)"));
        assertFalse(navi.findViewById(R.id.start_time_layout).isClickable());

        navi.findViewById(R.id.no_orderview).performClick();
        // Starting before the checklist is confirmed is refused with a toast. The order stays at
        // status 2, driver arrived.
        assertTrue(AppDriver.waitFor(() -> "请先确认服务项目".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(2, order(no).getStatus());

        // Confirming with tvSure makes the start-time area clickable, and the same tap then moves
        // the order to loading, status 4.
        check.getView().findViewById(R.id.tvSure).performClick();
        assertTrue(AppDriver.waitFor(() -> navi.findViewById(R.id.start_time_layout).isClickable(), 10000));
        navi.findViewById(R.id.no_orderview).performClick();
        shows(navi, "装货中");
        assertEquals(4, order(no).getStatus());
    }

    @Test
    public void aOneStarRatingNeedsAReason_andTheRatingScreenStoresStarsAndReasons() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, PHONE);
        String first = book(101, 0, END);
        // driveToPaid sends no pushes, so the order's screen is opened only after it has run.
        driveToPaid(first);
        Activity navi = openNavi(home, first);
        shows(navi, "待评价", "服务评价");
        navi.findViewById(R.id.evaluate_layout_vip_service).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The reasons list fills asynchronously; waiting for a non-empty adapter keeps the submit
        // from running before it.
        RecyclerView reasons = dialog.findViewById(R.id.unsatisfied_items);
        assertTrue(AppDriver.waitFor(() -> reasons.getAdapter().getItemCount() > 0, 10000));
        // A rating sent without a reason is refused with a toast, and the order stays unrated
        // (evaluateStatus 0).
        dialog.findViewById(R.id.submit_to_evaluate).performClick();
        assertEquals("请选择不满意原因！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order(first).getEvaluateStatus());
        // The dialog is opened afresh and its own reasons list waited for before a reason is
        // tapped.
        navi.findViewById(R.id.evaluate_layout_vip_service).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        RecyclerView reasons2 = again.findViewById(R.id.unsatisfied_items);
        assertTrue(AppDriver.waitFor(() -> reasons2.getAdapter().getItemCount() > 0, 10000));
        AppDriver.settle(200);
        tapRow(reasons2, "迟到");
        again.findViewById(R.id.submit_to_evaluate).performClick();
        shows(navi, "已评价", "已差评");
        // commentResult 2 is the 差评 outcome.
        assertEquals(2, order(first).getCommentResult());

        // A second order, car type 102, is rated from the full rating screen instead of the
        // dialog.
        String second = book(102, 0, END);
        driveToPaid(second);
        Activity navi2 = openNavi(home, second);
        shows(navi2, "待评价", "差评");
        navi2.findViewById(R.id.evaluate_layout_chaping).performClick();
        Activity rate = AppDriver.next();
        assertTrue(rate instanceof EvaluateActivity);
        shows(rate, "张师傅", "已支付：" + order(second).getAmountStr() + "元", "准时到达");
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(2f);
        shows(rate, "失望", "态度差");
        tapRow(rate.findViewById(R.id.recycler), "态度差");
        rate.findViewById(R.id.tvEvaluate).performClick();
        assertTrue(AppDriver.waitFor(rate::isFinishing, 10000));
        shows(navi2, "已评价", "已差评");
        // evaluateStatus 1 marks the order as rated on the server.
        assertEquals(1, order(second).getEvaluateStatus());
    }

    // ------------------------------------------------------------------ helpers shared with PayJobTest

    /** Waits until the screen shows all these texts. */
    static void shows(Activity a, String... wanted) {
        // Polls for up to 10 s. On timeout the error lists both the wanted texts and everything
        // the screen showed.
        if (!AppDriver.waitFor(() -> AppDriver.texts(a).containsAll(Arrays.asList(wanted)), 10000)) {
            throw new AssertionError("wanted " + Arrays.asList(wanted) + ", seen " + AppDriver.texts(a));
        }
    }

    /** The navigation screen of an order, opened as the booking screens open it after the submit. */
    static Activity openNavi(Activity from, String orderNo) {
        ActJump.INSTANCE.toOrderNavi(from, orderNo);
        Activity navi = AppDriver.next();
        // The screen is handed back only after AppDriver.settle(300), so callers look at it after
        // its start-up has had time to run.
        AppDriver.settle(300);
        return navi;
    }

    /**
     * The driver's app moves the order on to the state (1 accept, 2 arrive, 4 load, 5 transport, 6 unload,
     * 7 finish), posting its position at (lat, lng) where the order is under way, and JPush brings the
     * order update to the phone.
     */
    static void driver(String no, int state, double lat, double lng) {
        // Only 1, 2, 4, 5 and 6 have their own cases. Any other value, 3 and 7 included, goes to
        // driverFinish.
        switch (state) {
            case 1: AppDriver.server.driverAccept(no); break;
            case 2: AppDriver.server.driverArrive(no); break;
            case 4: AppDriver.server.driverLoad(no); break;
            case 5: AppDriver.server.driverTransport(no); break;
            case 6: AppDriver.server.driverUnload(no); break;
            default: AppDriver.server.driverFinish(no);
        }
        // A position is posted only for states below 7, so lat and lng are unused for 7.
        if (state < 7) AppDriver.server.driverPosition(no, lat, lng);
        // Every move ends with a push so an open order screen refreshes.
        push(no);
    }

    /** Accept to unloading done, then the payment provider's notice: the order is paid (8). */
    static void driveToPaid(String no) {
        // driveToUnloaded already runs through driverFinish, so the order is waiting for payment
        // when the notice comes.
        driveToUnloaded(no);
        AppDriver.server.payNotice(no, 1);
    }

    static void driveToUnloaded(String no) {
        // The calls follow the driver's work in order: accept, arrive, load, transport, unload,
        // finish. None of them sends a push broadcast.
        AppDriver.server.driverAccept(no);
        AppDriver.server.driverArrive(no);
        AppDriver.server.driverLoad(no);
        AppDriver.server.driverTransport(no);
        AppDriver.server.driverUnload(no);
        AppDriver.server.driverFinish(no);
    }

    /** The notification JPush delivers when the order changes (type 2: order update). */
    static void push(String orderNo) {
        Intent i = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        // The category is the app's package name. The extra is the JSON the app reads: type 2 and
        // the order number, as {"type":2,"orderNo":"<number>"}.
        i.addCategory(RuntimeEnvironment.getApplication().getPackageName());
        i.putExtra("cn.jpush.android.EXTRA", "{\"type\":2,\"orderNo\":\"" + orderNo + "\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        AppDriver.settle(100);
    }

    /** The order as the server stores it now (the app's own detail call). */
    static OrderEntity order(String orderNo) {
        // blockingFirst waits for the first answer of the app's detail call, so the request
        // completes on the test thread before this returns.
        return HttpUtils.getInstance().getOrderDetail(orderNo).blockingFirst().getResult();
    }

    /** Books an order the way the booking screens do: the app's submit call, then what they store for the screen. */
    static String book(int carType, int helpers, double[] end) {
        SubmitOrderParams p = new SubmitOrderParams();
        p.setCarType(carType);
        p.setCity("北京市");
        p.setBookType(1);
        // Any helper count above 0 also sets needManual to "1".
        p.setNeedManual(helpers > 0 ? "1" : "0");
        p.setCanServicesPeopleCount(helpers);
        // The start has address type 1 and the end type 3, both built by address with the title
        // reused as name.
        p.setAddresses(Arrays.asList(address(1, START[0], START[1], "天安门"), address(3, end[0], end[1], "目的地")));
        // A one-element array lets the anonymous callback hand back the order number, or a text
        // starting with "failed:".
        String[] no = new String[1];
        new SubmitOrderUseCase(p).subscribe(new OnRequestCallback<ObjectEntity<OrderResult>>() {
            @Override
            public void onSuccess(ObjectEntity<OrderResult> data) {
                no[0] = data.getResult().getNo();
            }

            @Override
            public void onFail(ErrorMes error) {
                no[0] = "failed: " + error.getMessage();
            }
        });
        assertTrue(AppDriver.waitFor(() -> no[0] != null, 10000));
        // A failure puts the server's error text into the assertion message.
        assertFalse(no[0], no[0].startsWith("failed"));
        SkyApp.getInstance().setObject("orderNo", no[0]);
        // The wait time is seconds since the epoch under the key <number>waitTime. The cancel test
        // rewinds it to bring up the waiting prompt.
        SkyApp.getInstance().setObject(no[0] + "waitTime", System.currentTimeMillis() / 1000);
        return no[0];
    }

    static AddressEntity address(int type, double lat, double lng, String title) {
        AddressEntity a = new AddressEntity();
        a.setType(type);
        a.setLat(lat);
        a.setLng(lng);
        a.setTitle(title);
        a.setName(title);
        return a;
    }

    /** Taps the row of a list that shows this text. */
    static void tapRow(View list, String text) {
        RecyclerView r = (RecyclerView) list;
        // getChildCount counts only the rows laid out, so the wanted row must be among them; the
        // wait covers an adapter that fills late.
        assertTrue(AppDriver.waitFor(() -> r.getChildCount() > 0, 10000));
        for (int i = 0; i < r.getChildCount(); i++) {
            if (texts(r.getChildAt(i)).contains(text)) {
                r.getChildAt(i).performClick();
                AppDriver.settle(100);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(r));
    }

    /** The texts a person sees in a view (a dialog's window, a row), top to bottom. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Text is trimmed and blank TextViews are skipped, so callers compare with exact trimmed
        // strings.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
            out.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            // Children are collected depth first in child index order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
