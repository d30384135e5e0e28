/*
 * Drives the user app under Robolectric through pricing and booking for move-goods vans, move-home
 * trucks and VIP vans, and checks both what the screens show and what the app's own working-order
 * call returns afterwards. Each test opens the home screen through AppDriver, and most log in with
 * a number of their own. The tests then walk the screens with the helpers at the end, such as
 * toVan, search, pickMoveHomeAddress, spin and openTimeDialog, and read text back through
 * depth-first view walks. Expected prices are recomputed by rule() from the coordinates, so any
 * change in the server's price table or distance rounding must be mirrored there.
 */
package com.ixnedex.banpeiuser;

import static com.ixnedex.banpeiuser.AddressJobTest.page;
import static com.ixnedex.banpeiuser.AddressJobTest.tapRow;
import static com.ixnedex.banpeiuser.AddressJobTest.text;
import static com.ixnedex.banpeiuser.AddressJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.model.OrderEntity;
import com.ixnedex.banpeiuser.ui.activity.EstimatePriceActivity;
import com.ixnedex.banpeiuser.ui.activity.InstantCarActivity;
import com.ixnedex.banpeiuser.ui.activity.MoreServiceActivity;
import com.ixnedex.banpeiuser.ui.activity.MoveHomeSubmitOrderActivity;
import com.ixnedex.banpeiuser.ui.activity.OrderNaviNewActivity;
import com.ixnedex.banpeiuser.ui.activity.PriceDetailsActivity;
import com.ixnedex.banpeiuser.ui.activity.PriceRulesNewNewActivity;
import com.ixnedex.banpeiuser.ui.activity.SpecialCarActivity;
import com.ixnedex.banpeiuser.utils.http.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Jobs 4 and 5: the estimated price from the server's price rule, and booking a van. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobTest {
    // the phone's place (the located start) and places of the stand-in gazetteer
    static final double[] HERE = {39.9087, 116.3975};
    /**
     * Each place is {latitude, longitude}: rule() reads index 0 into dLat and the cosine terms and
     * index 1 into dLng, so swapping them changes every expected price.
     */
    static final double[] GUOMAO = {39.90988, 116.46096};
    static final double[] BEIJING_STATION = {39.902842, 116.42714};
    static final double[] LIBRARY = {39.94346, 116.32552};

    /**
     * Runs around every test in this class; the booking screens take HERE as the located start,
     * which is why the van tests only search for an end address.
     */
    @Rule
    public final ExternalResource phone = AppDriver.phoneAt(HERE[0], HERE[1]);

    @Test
    public void moveGoodsVanWithAHelperAndAServiceIsStoredAtTheEstimatedPrice() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000021");
        Activity van = toVan(home, "国贸");

        // The estimate arrives from the server after the screen opens, so the label is polled with
        // waitFor instead of read at once.
        TextView price = van.findViewById(R.id.predict_money_text);
        // Traced through rule(): HERE to GUOMAO is about 5.42 km in a straight line and 7.04 km
        // after ×1.3, rounded to 7.0; the 2.0 km beyond 5 gives 30 + 2×3 = 36, and the middle van
        // below gives 45 + 2×4 = 53.
        double small = rule(HERE, GUOMAO, 5, 30, 3); // 小面包车: 30 for 5 km, 3 per km beyond
        assertTrue(AppDriver.waitFor(() -> price.getText().toString().equals("预估" + money(small) + "元"), 5000));
        ((TabLayout) van.findViewById(R.id.tablayout_car_name)).getTabAt(1).select();
        double middle = rule(HERE, GUOMAO, 5, 45, 4); // 中面包车
        assertTrue(AppDriver.waitFor(() -> price.getText().toString().equals("预估" + money(middle) + "元"), 5000));

        van.findViewById(R.id.choice_more_service).performClick();
        Activity more = AppDriver.next();
        assertTrue(more instanceof MoreServiceActivity);
        AppDriver.settle(300);
        more.findViewById(R.id.add_text).performClick(); // one helper, 60
        tapRow((RecyclerView) more.findViewById(R.id.service_recylerview), 0); // 拆装家具, 50
        type(more, R.id.edit_text_input, "易碎品");
        more.findViewById(R.id.confirm_btn).performClick();
        // The confirmed extras are added on top of the middle van's rule: 53 + 60 + 50 = 163,
        // shown as 预估163元 because money() drops the .0.
        assertTrue(AppDriver.waitFor(() -> price.getText().toString().equals("预估" + money(middle + 110) + "元"), 5000));
        // The more-service label joins the helper count, the chosen service and the typed remark
        // with " | " and ends with " >".
        assertEquals("1个人工 | 拆装家具 | 易碎品 >", text(van.getWindow().getDecorView(), R.id.choice_more_service));

        // The price row opens a breakdown screen whose total must equal the estimate with extras;
        // it is finished before the test goes back to the van screen.
        van.findViewById(R.id.instant_car_info_layout).performClick();
        Activity detail = AppDriver.next();
        assertTrue(detail instanceof EstimatePriceActivity);
        assertEquals(money(middle + 110), text(detail.getWindow().getDecorView(), R.id.estimate_price_all_money));
        detail.finish();

        // Booking closes the van screen before the waiting screen appears, so isFinishing is
        // awaited before AppDriver.next() is read.
        van.findViewById(R.id.now_use_car_text).performClick();
        assertTrue(AppDriver.waitFor(van::isFinishing, 5000));
        assertTrue(AppDriver.next() instanceof OrderNaviNewActivity); // the waiting screen
        // The order is read back through the app's own working-order call, so the checks below
        // cover what was sent and not just what the screen showed.
        List<OrderEntity> orders = workingOrders();
        assertEquals(1, orders.size());
        OrderEntity o = orders.get(0);
        assertEquals(middle + 110, o.amount, 0.001);
        assertEquals("中面包车", o.carTypeName);
        assertEquals(1, o.canServicesPeopleCount);
        assertEquals("易碎品", o.remorks);
        assertEquals("北京市朝阳区国贸商城", o.endAddress);
    }

    @Test
    public void moveGoodsVanBookedForTomorrowIsStoredForThatTime() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000024");
        // The home page's booking button opens the time dialog before any address is chosen, and
        // the van screen opened afterwards carries that time into the order.
        page(home).findViewById(R.id.subscribe_btn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // spin() counts wheels in view-tree order, so 0 is the day, 1 the hour and 2 the minute;
        // it fires each wheel's listener, so the dialog reacts as it would to a real turn.
        spin(picker, 0, 1); // tomorrow
        spin(picker, 1, 12); // 12点
        spin(picker, 2, 0); // 0分
        picker.findViewById(R.id.dialog_work_time_verify).performClick();
        Activity van = toVan(home, "国贸");
        van.findViewById(R.id.now_use_car_text).performClick();
        assertTrue(AppDriver.waitFor(van::isFinishing, 5000));
        assertTrue(AppDriver.next() instanceof OrderNaviNewActivity);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        OrderEntity o = workingOrders().get(0);
        // A chosen time stores bookType 2 and the time as yyyy-MM-dd HH:mm.
        assertEquals(2, o.bookType);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime()) + " 12:00", o.bookTime);
    }

    @Test
    public void moveHomeBookingForTomorrowWithHelperServiceRemarkAndCoupon() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000022");
        // Tab 1 of the home tabs is the move-home page; settle gives it time to attach before
        // page() reads it.
        StartJobTest.findTabs((ViewGroup) home.getWindow().getDecorView()).getTabAt(1).select();
        AppDriver.settle(500);
        View page = page(home);
        page.findViewById(R.id.move_home_submit_btn).performClick();
        assertEquals("请输入终点地址", ShadowToast.getTextOfLatestToast()); // the located start is there, no end yet

        pickMoveHomeAddress(page, R.id.satrt_address_layout, "北京站", "3号门");
        pickMoveHomeAddress(page, R.id.end_address_layout, "国家图书馆", "南门");
        ((TabLayout) page.findViewById(R.id.tablayout_car_name)).getTabAt(1).select(); // 中货车
        // Traced through rule(): 北京站 to 国家图书馆 is about 9.77 km straight and 12.70 km after ×1.3;
        // the 7.7 km beyond 5 is charged as 8 whole km, so 260 + 8×8 = 324.
        double trip = rule(BEIJING_STATION, LIBRARY, 5, 260, 8);
        assertTrue(AppDriver.waitFor(() -> text(page, R.id.predict_text_money).equals(money(trip)), 5000));
        page.findViewById(R.id.people_add_btn).performClick(); // helpers on, at the minimum of 0
        page.findViewById(R.id.people_add_btn).performClick(); // one helper, 100
        RecyclerView services = page.findViewById(R.id.charge_service__recyclerview);
        AddressJobTest.layOut(services);
        // A RecyclerView only has child views for rows that have been laid out, so layOut runs
        // first; row 1's add button adds the second service.
        services.getChildAt(1).findViewById(R.id.add_btn).performClick(); // 打包材料, 30
        ((android.widget.EditText) page.findViewById(R.id.edit_text_input)).setText("有冰箱");
        // Checked without waiting: 324 + 100 for the helper + 30 for packing = 454.
        assertEquals(money(trip + 130), text(page, R.id.predict_text_money));

        page.findViewById(R.id.choice_use_car_time_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        spin(picker, 0, 1); // tomorrow
        spin(picker, 1, 12); // 12点
        spin(picker, 2, 0); // 0分
        // This dialog's confirm button is found by its 确定 text rather than by an id.
        findText(picker.getWindow().getDecorView(), "确定").performClick();
        AppDriver.settle(300);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime()) + " 12:00";
        // The page echoes the chosen time in the same yyyy-MM-dd HH:mm form that is later stored
        // in bookTime.
        assertEquals(time, text(page, R.id.carry_time_text));

        page.findViewById(R.id.move_home_submit_btn).performClick();
        Activity confirm = AppDriver.next();
        assertTrue(confirm instanceof MoveHomeSubmitOrderActivity);
        View screen = confirm.getWindow().getDecorView();
        // The confirm screen shows the price after the coupon, 454 - 10 = 444, while the stored
        // amount below stays at 454.
        assertTrue(AppDriver.waitFor(() -> text(screen, R.id.predict_text_money).equals(money(trip + 130 - 10)), 5000));
        assertEquals("已优惠￥10", text(screen, R.id.preferential_money)); // the new user's coupon
        assertEquals("预约用车", text(screen, R.id.time_style_text));
        confirm.findViewById(R.id.move_home_submit_btn).performClick();
        assertTrue(AppDriver.waitFor(confirm::isFinishing, 5000));
        assertTrue(AppDriver.next() instanceof OrderNaviNewActivity);

        OrderEntity o = workingOrders().get(0);
        assertEquals(trip + 130, o.amount, 0.001); // the coupon is taken off at payment
        assertEquals(2, o.bookType);
        assertEquals(time, o.bookTime);
        assertEquals("中货车", o.carTypeName);
        assertEquals("有冰箱", o.remorks);
        assertEquals("北京站", o.starAddress); // the tip's name
    }

    @Test
    public void aPastTimeIsRefused_aVipOrderWaitsUntilADriverTakesTheRunningOne() throws InterruptedException {
        // A time of 0:00 today only lies in the past once the clock has left that minute, so the
        // test waits that minute out before booking.
        while (new SimpleDateFormat("HH:mm", Locale.CHINA).format(new java.util.Date()).equals("00:00")) {
            Thread.sleep(1000); // 0:00 must be gone by
        }
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000023");
        View page = page(home);
        Dialog picker = openTimeDialog(page.findViewById(R.id.subscribe_btn));
        assertEquals(0, ((NumberPicker) picker.findViewById(R.id.dialog_work_time_day)).getValue()); // opens on 今天
        ((NumberPicker) picker.findViewById(R.id.dialog_work_time_hour)).setValue(0);
        ((NumberPicker) picker.findViewById(R.id.dialog_work_time_minute)).setValue(0); // 0:00, gone by
        // The hour and minute were set with setValue, which, unlike spin(), does not call the
        // change listener; the dialog still reads them when verify is tapped.
        picker.findViewById(R.id.dialog_work_time_verify).performClick();
        Activity van = toVan(home, "国贸");
        van.findViewById(R.id.now_use_car_text).performClick();
        // A past time is refused on submit with a toast, the screen stays open and no order
        // reaches the server.
        assertTrue(AppDriver.waitFor(() -> "下单时间不能小于当前时间".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(van.isFinishing());
        assertTrue(workingOrders().isEmpty());
        van.finish();

        // The now button switches the page back to immediate booking, so the next van screen can
        // book.
        page.findViewById(R.id.now_btn).performClick();
        van = toVan(home, "国贸");
        van.findViewById(R.id.now_use_car_text).performClick();
        assertTrue(AppDriver.waitFor(van::isFinishing, 5000));
        AppDriver.next();
        // The first order's number is kept so that the driver can accept exactly that order later.
        String first = workingOrders().get(0).orderNo;

        StartJobTest.findTabs((ViewGroup) home.getWindow().getDecorView()).getTabAt(2).select(); // VIP搬家
        AppDriver.settle(500);
        View vip = page(home);
        // Choosing only the start on the VIP page asks for a destination; choosing the end then
        // opens the van screen.
        search(vip, R.id.tvStartAddress, "北京南站");
        assertEquals("请选择目的地点", ShadowToast.getTextOfLatestToast());
        search(vip, R.id.tvEndAddress, "北京大学");
        Activity vipVan = AppDriver.next();
        assertTrue(vipVan instanceof InstantCarActivity);
        assertEquals(View.VISIBLE, vipVan.findViewById(R.id.more_service_vip_layout).getVisibility()); // the VIP look
        // The VIP rule includes 10 km for 600 and then charges 10 per whole km, between the
        // coordinates of the two search results.
        double price = rule(new double[]{39.865195, 116.378999}, new double[]{39.992806, 116.310905}, 10, 600, 10);
        assertTrue(AppDriver.waitFor(() -> text(vipVan.getWindow().getDecorView(), R.id.predict_money_text)
                .equals("预估" + money(price) + "元"), 5000));

        // While the running order has no driver, booking again only shows a dialog and adds no
        // order.
        vipVan.findViewById(R.id.now_use_car_text).performClick();
        assertEquals("你当前订单在没有被司机接单前不可再次下单", dialogTexts(vipVan).get(0));
        assertEquals(1, workingOrders().size());

        // Once the driver accepts, a rotation recreates the screen: the dialog tagged actjump is
        // gone, and the estimate is loaded again before booking.
        AppDriver.server.driverAccept(first);
        Activity turned = AppDriver.rotate(); // the phone turns: the dialog, made for the screen before, closes
        assertNull(((AppCompatActivity) turned).getSupportFragmentManager().findFragmentByTag("actjump"));
        assertTrue(AppDriver.waitFor(() -> text(turned.getWindow().getDecorView(), R.id.predict_money_text)
                .equals("预估" + money(price) + "元"), 5000));
        turned.findViewById(R.id.now_use_car_text).performClick();
        // With an accepted order in progress, the app asks for confirmation instead of refusing,
        // and tapping 是 books the second order.
        assertEquals("你当前有正在进行中的订单\n是否再次下单", dialogTexts(turned).get(0));
        findText(dialog(turned).getWindow().getDecorView(), "是").performClick();
        assertTrue(AppDriver.waitFor(turned::isFinishing, 5000));
        List<OrderEntity> orders = workingOrders();
        assertEquals(2, orders.size());
        // Index 0 is the new VIP order, so these checks need the working-order list to put the
        // newest order first.
        assertEquals("VIP厢式货车", orders.get(0).carTypeName);
        assertEquals(price, orders.get(0).amount, 0.001);
        // The VIP page's own time dialog also opens on today, even after the earlier past-time
        // attempt.
        Dialog vipPicker = openTimeDialog(vip.findViewById(R.id.subscribe_btn));
        assertEquals(0, ((NumberPicker) vipPicker.findViewById(R.id.dialog_work_time_day)).getValue()); // on 今天 too
    }

    /**
     * The time dialog, opened once the phone's clock shows a minute that the 0-5 wheel, set to it, would
     * wrap to another ten than its own (the user waits a minute or two): the minute wheel opens on its ten.
     */
    static Dialog openTimeDialog(View button) {
        android.text.format.Time now = new android.text.format.Time();
        // The loop stops at a minute where minute % 6 differs from minute / 10, for example 37 (1
        // against 3); at 13 (1 and 1) or at 0 the two agree, so it idles another minute and reads
        // the clock again.
        for (now.setToNow(); now.minute % 6 == now.minute / 10; now.setToNow()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        }
        button.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // A minute wheel that shows minute / 10 (3 for 37) proves it holds the ten and not the
        // wrapped value.
        assertEquals(now.minute / 10, ((NumberPicker) picker.findViewById(R.id.dialog_work_time_minute)).getValue());
        return picker;
    }

    @Test
    public void specialCarsAreListedFromTheServerAndDialled() {
        // No live screen opens the special cars (only other versions did): started as they started it.
        AppDriver.openHome();
        // The special-car list is started directly by intent, after the home screen has set the
        // app up.
        Activity cars = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SpecialCarActivity.class));
        RecyclerView list = cars.findViewById(R.id.recycler);
        // The list is filled from the server after it starts, so the row count is polled.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        assertEquals("王师傅专车", AddressJobTest.rowText(list, 0, R.id.tvTitle));
        list.getChildAt(0).findViewById(R.id.tvPhone).performClick();
        // Tapping a row's phone opens the dialer with ACTION_DIAL and a tel: URI, read from the
        // application's record of started activities.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000009", dial.getDataString());
    }

    @Test
    public void priceRulesShowEachGroupsRule_vipGroupGetsTheVipLayout() {
        UserMainActivity home = AppDriver.openHome();
        home.findViewById(R.id.main_right_btn).performClick();
        Activity rules = AppDriver.next();
        assertTrue(rules instanceof PriceRulesNewNewActivity);
        AppDriver.settle(500);
        View screen = rules.getWindow().getDecorView();
        // The first car group's rule shows the same start price and per-km fee that rule() uses
        // for the small van above.
        assertEquals("30元", text(screen, R.id.start_price_text));
        assertEquals("3元/公里", text(screen, R.id.over_distance_money));
        ((TabLayout) rules.findViewById(R.id.tablayout_car_group_name)).getTabAt(2).select();
        AppDriver.settle(300);
        // Group 2 switches to a separate VIP layout with its own start-price field, matching the
        // 600 in the VIP rule.
        assertEquals(View.VISIBLE, rules.findViewById(R.id.charging_standard_vip_layout).getVisibility());
        assertEquals("600元", text(screen, R.id.start_price_text_vip));
        rules.finish();

        StartJobTest.findTabs((ViewGroup) home.getWindow().getDecorView()).getTabAt(1).select();
        AppDriver.settle(500);
        // On the move-home page, the car-type row opens a price-details screen instead of the
        // rules screen.
        page(home).findViewById(R.id.user_move_home_car_type_layout).performClick();
        Activity details = AppDriver.next();
        assertTrue(details instanceof PriceDetailsActivity);
        AppDriver.settle(500);
        assertEquals("150元", text(details.getWindow().getDecorView(), R.id.start_price_text));
        assertEquals("6元/公里", text(details.getWindow().getDecorView(), R.id.over_distance_money));
    }

    // ------------------------------------------------------------------ helpers

    /** On the move-goods page: the end address by search opens the van screen (the located start is kept). */
    static Activity toVan(UserMainActivity home, String end) {
        // Precondition: the home page is the move-goods page with a located start; the search
        // picks its first result as the end.
        search(page(home), R.id.tvEndAddress, end);
        Activity van = AppDriver.next();
        assertTrue(van instanceof InstantCarActivity);
        AppDriver.settle(500);
        return van;
    }

    static void search(View page, int field, String place) {
        // Opens the address search, types the place and taps the first result, so the first row
        // must be the wanted place.
        page.findViewById(field).performClick();
        Activity search = AppDriver.next();
        type(search, R.id.input_address_name, place);
        tapRow((RecyclerView) search.findViewById(R.id.recycler), 0);
    }

    static void pickMoveHomeAddress(View page, int field, String place, String door) {
        // Taps the main address field, types into the search, takes the first input tip, adds the
        // door detail and confirms; settle lets the page update before it is read.
        page.findViewById(field).performClick();
        Activity choice = AppDriver.next();
        choice.findViewById(R.id.address_main).performClick();
        type(choice, R.id.search_address, place);
        ((android.widget.ListView) choice.findViewById(R.id.inputtip_list)).performItemClick(null, 0, 0);
        type(choice, R.id.address_second, door);
        choice.findViewById(R.id.confirm_btn).performClick();
        AppDriver.settle(300);
    }

    /** The price rule of server-data.json: road distance = straight line × 1.3, whole km beyond the start distance. */
    static double rule(double[] from, double[] to, int startKm, int startPrice, int perKm) {
        // Haversine distance between two {lat, lng} points on a sphere of radius 6371 km.
        double dLat = Math.toRadians(to[0] - from[0]), dLng = Math.toRadians(to[1] - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        // The straight-line km are multiplied by 1.3 and rounded to one decimal.
        double km = Math.round(2 * 6371.0 * Math.asin(Math.sqrt(a)) * 1.3 * 10) / 10.0;
        // Subtracting the whole start distance can leave float noise such as 2.0000000001, whose
        // ceil would be 3; rounding to tenths again removes it, and max(0, …) keeps trips shorter
        // than the start distance at the start price.
        double over = Math.max(0, Math.round((km - startKm) * 10) / 10.0);
        // Any part of a km beyond the start counts as a whole km: 2.1 km over is charged as 3.
        return startPrice + Math.ceil(over) * perKm;
    }

    static String money(double d) {
        // Whole amounts print without a decimal to match the screen text: 163.0 gives "163", while
        // 12.5 stays "12.5".
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** The user's orders in progress, by the app's own call. */
    static List<OrderEntity> workingOrders() {
        // Waits on the call's first result, so the test blocks until the server answers.
        return HttpUtils.getInstance().GetWorkingOrderList().blockingFirst().getResult().getItems();
    }

    static Dialog dialog(Activity a) {
        // The result of waitFor is not checked; if the fragment never appears, the lookup below
        // returns null and getDialog() fails with a NullPointerException.
        AppDriver.waitFor(() -> ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("actjump") != null, 5000);
        // A short settle lets the shown fragment create its Dialog before getDialog() is read.
        AppDriver.settle(100);
        return ((DialogFragment) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("actjump")).getDialog();
    }

    static List<String> dialogTexts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(dialog(a).getWindow().getDecorView(), out);
        return out;
    }

    static void collect(View v, List<String> out) {
        // Walks depth-first in view order and keeps only visible, non-empty TextViews, so index 0
        // of the result is the first text the user sees, which is the dialog's message in the
        // tests above.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static TextView findText(View v, String text) {
        // Returns the first TextView, depth-first, whose text equals the string; contentEquals
        // compares the CharSequence itself, so styled text also matches, and the method returns
        // null when nothing matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A finger turns the n-th wheel of the dialog to the value (the wheel tells its listener, as a fling does). */
    static void spin(Dialog d, int n, int value) {
        // Wheels are collected in view-tree order, which is what gives n its meaning.
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(d.getWindow().getDecorView(), wheels);
        try {
            // setValue would not notify the listener, but the private setValueInternal called with
            // true does, so the dialog reacts as it would after a real fling.
            Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            m.setAccessible(true);
            m.invoke(wheels.get(n), value, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void wheels(View v, List<NumberPicker> out) {
        // The children of a NumberPicker are not searched; only containers are walked further.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
    }
}
