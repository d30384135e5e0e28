/*
 * Drives the address flows of the home screen's order pages under Robolectric: the search screen
 * that fills the start and end, the move page's address chooser with city, input tips and door
 * number, and the map pin screen. The package-visible helpers act as the user's finger: they find
 * the visible fragment's page, type into fields, lay a list out at 480x800 so its rows exist, tap
 * rows, pick a city from the province list and drag the map. After each input they let time pass
 * so searches and server answers arrive before the next check.
 */
package com.ixnedex.banpeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.model.AddressEntity;
import com.ixnedex.banpeiuser.ui.activity.AddressActivity;
import com.ixnedex.banpeiuser.ui.activity.ChoiceStartAddressAndEndAddressActivity;
import com.ixnedex.banpeiuser.ui.activity.InstantCarActivity;
import com.ixnedex.banpeiuser.ui.activity.LoginActivity;
import com.ixnedex.banpeiuser.ui.activity.SearchAddressActivity;
import com.ixnedex.banpeiuser.ui.activity.SelectCityActivity;
import com.sky.utils.FileUtils;
import com.sky.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 3: pick the start and end addresses (search tips, door number, map pin) and the city. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {
    /**
     * The same fix feeds the home page's located start and the map pin's first place.
     */
    @Rule
    public final ExternalResource phone = AppDriver.phoneAt(39.9087, 116.3975); // by 天安门广场, 北京

    @Test
    public void searchedStartAndEndOpenTheVanScreen_aCityPickedOnHomeKeepsThePageForASearchThere() {
        UserMainActivity home = AppDriver.openHome();
        View page = page(home);
        assertEquals("北京市东城区东长安街", text(page, R.id.tvStartAddress)); // the located place fills the start

        // The start field opens the search screen, whose first result row is taken.
        page.findViewById(R.id.tvStartAddress).performClick();
        Activity search = AppDriver.next();
        assertTrue(search instanceof SearchAddressActivity);
        type(search, R.id.input_address_name, "北京站");
        RecyclerView rows = search.findViewById(R.id.recycler);
        assertEquals("北京站", rowText(rows, 0, R.id.adaAddrTitle));
        tapRow(rows, 0);
        // The page shows district and name, where the row showed the name only.
        assertEquals("东城区北京站", text(page, R.id.tvStartAddress));
        // With only the start set, the page asks for the end by toast.
        assertEquals("请选择目的地点", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.tvEndAddress).performClick();
        search = AppDriver.next();
        type(search, R.id.input_address_name, "国贸");
        rows = search.findViewById(R.id.recycler);
        // The search for the end finds exactly one place.
        assertEquals(1, rows.getAdapter().getItemCount());
        type(search, R.id.input_address_name, ""); // emptied: nothing is searched, nothing listed
        assertEquals(0, rows.getAdapter().getItemCount());
        type(search, R.id.input_address_name, "国贸");
        // With both ends set, picking the end opens the van screen straight away.
        tapRow(rows, 0);
        Activity van = AppDriver.next();
        assertTrue(van instanceof InstantCarActivity);
        @SuppressWarnings("unchecked")
        List<AddressEntity> route = (List<AddressEntity>) van.getIntent().getSerializableExtra("starAddAndendAdd");
        // The names in the route carry the full city and district prefix the page leaves out.
        assertEquals("北京市东城区北京站", route.get(0).getName());
        assertEquals(39.902842, route.get(0).getLat(), 1e-6);
        assertEquals("北京市朝阳区国贸商城", route.get(1).getName());
        assertEquals(3, route.get(1).getType());
        van.finish();

        // The city label on home opens the city list.
        home.findViewById(R.id.current_city_text).performClick();
        Activity cities = AppDriver.next();
        assertTrue(cities instanceof SelectCityActivity);
        pickCity(cities, "广东省", "广州市");
        assertTrue(cities.isFinishing());
        assertEquals("广州市", text(home.getWindow().getDecorView(), R.id.current_city_text));
        // The picked city is also stored in SPUtils under startPoint.
        assertEquals("广州市", SPUtils.getInstance().get("startPoint", ""));
        TabLayout tabs = StartJobTest.findTabs((ViewGroup) home.getWindow().getDecorView());
        // The city change reloads the tabs; the wait covers all three tabs coming back and a page
        // being visible again, when page returns non-null.
        assertTrue(AppDriver.waitFor(() -> tabs.getTabCount() == 3 && page(home) != null, 5000));
        assertEquals("东城区北京站", text(page(home), R.id.tvStartAddress)); // the page stays, with its entries
        // page(home) is read again, since the reload may have replaced the view held before.
        page(home).findViewById(R.id.tvStartAddress).performClick();
        search = AppDriver.next();
        type(search, R.id.input_address_name, "广州塔");
        tapRow((RecyclerView) search.findViewById(R.id.recycler), 0);
        // After the city change, searches find places in that city.
        assertEquals("海珠区广州塔", text(page(home), R.id.tvStartAddress));
    }

    @Test
    public void moveHomeAddressesNeedLogin_takeATipAndADoorNumber_inTheCityPickedThere_aStartCityKeepsThePage() {
        UserMainActivity home = AppDriver.openHome();
        // Tab 1 is the move page used in this test.
        StartJobTest.findTabs((ViewGroup) home.getWindow().getDecorView()).getTabAt(1).select();
        AppDriver.settle(500);
        View page = page(home);
        page.findViewById(R.id.end_address_layout).performClick();
        assertTrue(AppDriver.next() instanceof LoginActivity); // logged out: the address screens wait for login
        // Logs in from the home screen; the page view taken before stays in use.
        AppDriver.logIn(home, "13800000011");

        page.findViewById(R.id.end_address_layout).performClick();
        Activity choice = AppDriver.next();
        assertTrue(choice instanceof ChoiceStartAddressAndEndAddressActivity);
        choice.findViewById(R.id.confirm_btn).performClick(); // nothing chosen yet
        assertEquals("请输入正确地址", ShadowToast.getTextOfLatestToast());
        // The chooser stays open so the user can correct the entry.
        assertFalse(choice.isFinishing());

        // The chooser has its own city picker, whose choice drives its tip searches.
        choice.findViewById(R.id.selected_city_name_text).performClick();
        pickCity(AppDriver.next(), "上海市", "上海市");
        assertEquals("上海市", text(choice.getWindow().getDecorView(), R.id.selected_city_name_text));
        // address_main opens the search field for the main address.
        choice.findViewById(R.id.address_main).performClick();
        type(choice, R.id.search_address, "火星");
        ListView tips = choice.findViewById(R.id.inputtip_list);
        assertEquals(0, tips.getAdapter().getCount()); // a place found nowhere: an empty list
        type(choice, R.id.search_address, "外滩");
        // The list holds AMap input tips; the first one's name is checked.
        assertEquals("外滩", ((com.amap.api.services.help.Tip) tips.getAdapter().getItem(0)).getName());
        // A null view is enough, since only the position is used by this call.
        tips.performItemClick(null, 0, 0);
        // address_second takes the door number.
        type(choice, R.id.address_second, "2号楼");
        choice.findViewById(R.id.confirm_btn).performClick();
        // The confirm answer is waited for before checking the chooser closed.
        AppDriver.settle(300);
        assertTrue(choice.isFinishing());
        // The page joins the tip name and the door number with no separator.
        assertEquals("外滩2号楼", text(page, R.id.end_address_text));

        // a city picked in the start screen reloads the car groups: the 搬家 page stays, with its end
        page.findViewById(R.id.satrt_address_layout).performClick();
        Activity start = AppDriver.next();
        start.findViewById(R.id.selected_city_name_text).performClick();
        pickCity(AppDriver.next(), "上海市", "上海市");
        start.findViewById(R.id.address_main).performClick();
        type(start, R.id.search_address, "人民广场");
        ((ListView) start.findViewById(R.id.inputtip_list)).performItemClick(null, 0, 0);
        type(start, R.id.address_second, "1号");
        start.findViewById(R.id.confirm_btn).performClick();
        AppDriver.settle(500);
        // The selected tab is still index 1 after the reload.
        assertEquals(1, StartJobTest.findTabs((ViewGroup) home.getWindow().getDecorView()).getSelectedTabPosition());
        assertEquals("人民广场1号", text(page(home), R.id.satrt_address_text));
        // The end chosen earlier survives the start screen's city change.
        assertEquals("外滩2号楼", text(page(home), R.id.end_address_text));
    }

    @Test
    public void mapPinNamesTheNearestPlace_searchAndCityMoveIt_theChoiceIsKeptInHistory() {
        // No live screen opens the map pin (toAddress has no caller): started with its callers' payload.
        AppDriver.openHome();
        // The type extra is the string "0", not a number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("type", "0");
        Activity pin = AppDriver.start(intent);
        // The pin's place is named from the GPS fix once the lookup answers.
        assertTrue(AppDriver.waitFor(() -> "天安门广场".equals(text(pin.getWindow().getDecorView(), R.id.tvName)), 5000));

        drag(pin.findViewById(R.id.mapView), -11200, 0); // at zoom 19: the pin moves about 0.03° east
        assertTrue(AppDriver.waitFor(() -> "北京站".equals(text(pin.getWindow().getDecorView(), R.id.tvName)), 3000));

        // On this screen tvRight is the city picker and then shows the picked city.
        pin.findViewById(R.id.tvRight).performClick();
        pickCity(AppDriver.next(), "上海市", "上海市");
        assertEquals("上海市", text(pin.getWindow().getDecorView(), R.id.tvRight));
        // After moving to the picked city the nearest place can be any of several central ones, so
        // any of these four names passes.
        assertTrue(AppDriver.waitFor(() -> {
            String name = text(pin.getWindow().getDecorView(), R.id.tvName);
            return name.equals("人民广场") || name.equals("外滩") || name.equals("静安寺") || name.equals("上海火车站");
        }, 3000));

        type(pin, R.id.etSearch, "东方明珠");
        // Search results appear in a popup the activity holds, reached through getPop.
        RecyclerView found = ((AddressActivity) pin).getPop().getContentView().findViewById(R.id.recycler);
        assertEquals("东方明珠广播电视塔", rowText(found, 0, R.id.tvTitle));
        tapRow(found, 0);
        // Tapping a result moves the pin there and shows its street address.
        assertEquals("世纪大道1号", text(pin.getWindow().getDecorView(), R.id.tvAddress));
        // Confirming closes the screen and writes the choice to the addHistory file in the app's
        // file cache folder.
        pin.findViewById(R.id.tvSure).performClick();
        assertTrue(pin.isFinishing());
        String history = FileUtils.readCharFile(MyApplication.getInstance().getFileCacheDir() + "addHistory");
        assertTrue(history, history.contains("东方明珠广播电视塔"));
    }

    // ------------------------------------------------------------------ what the user's finger does

    /** The order page shown on the home screen. */
    static View page(UserMainActivity home) {
        // Returns the view of the first visible fragment that has one, or null while none does, as
        // during a tab reload, which the wait in the first test relies on.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null) return f.getView();
        }
        return null;
    }

    static String text(View root, int id) {
        // The id must name a TextView in the tree; a missing one ends in a NullPointerException.
        TextView t = root.findViewById(id);
        return t.getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
        // 300 ms lets the search run and its results be shown.
        AppDriver.settle(300);
    }

    static void layOut(View v) {
        // Under Robolectric a RecyclerView makes no child views until it is measured and laid out;
        // 480x800 px holds the rows these tests use.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    static void tapRow(RecyclerView rows, int i) {
        // Laying out first makes getChildAt return a row; i is the index among laid-out rows, not
        // an adapter position.
        layOut(rows);
        rows.getChildAt(i).performClick();
        AppDriver.settle(300);
    }

    static String rowText(RecyclerView rows, int i, int id) {
        layOut(rows);
        return ((TextView) rows.getChildAt(i).findViewById(id)).getText().toString();
    }

    static int rowOf(RecyclerView rows, String name) {
        layOut(rows);
        // Only rows within the laid-out 800 px are searched; the match is on the exact txt_area
        // text.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.txt_area)).getText().toString())) return i;
        }
        // A name not listed fails the test with its own message.
        throw new AssertionError(name + " is not in the list");
    }

    /** The city list: open the province, tap the city. */
    static void pickCity(Activity cities, String province, String city) {
        RecyclerView rows = cities.findViewById(R.id.recycler);
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() > 0, 3000));
        // Tapping the province expands it in place, listing its cities below it.
        tapRow(rows, rowOf(rows, province));
        // Read again after the tap, since the list was laid out anew.
        int at = rowOf(rows, province);
        // Scans the rows below the province for the city's exact name and taps the first match.
        for (int i = at + 1; ; i++) {
            if (city.equals(rowText(rows, i, R.id.txt_area))) {
                tapRow(rows, i);
                break;
            }
        }
        // 500 ms lets the picker finish and the caller apply the city.
        AppDriver.settle(500);
    }

    static void drag(View map, float dx, float dy) {
        // Each event is stamped with the same down time t and a later event time, 20 ms apart.
        long t = SystemClock.uptimeMillis();
        // A press at (200, 200), two moves to half and then the full offset, and a release there;
        // for dx = -11200, x goes from 200 to -5400 to -11000.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200 + dx / 2, 200 + dy / 2, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200 + dx, 200 + dy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
        // Lets the app react to the moved map before the caller checks.
        AppDriver.settle(300);
    }
}
