package com.ixnedex.banpeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

import com.belsara.model.ObjectEntity;
import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.model.AddressEntity;
import com.ixnedex.banpeiuser.model.OrderResult;
import com.ixnedex.banpeiuser.model.params.SubmitOrderParams;
import com.ixnedex.banpeiuser.ui.activity.OrderNaviNewActivity;
import com.ixnedex.banpeiuser.ui.activity.SubmitOrderUseCase;
import com.sky.ErrorMes;
import com.sky.SkyApp;
import com.sky.api.OnRequestCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job: follow an order — waiting, the driver on the way, loading, unloading; cancel; rate the driver. */
@RunWith(RobolectricTestRunner.class)
public class OrderFollowJobTest {
    static final String PHONE = "13800000012";

    @Before
    public void setUp() {
        AppDriver.startServer();
        AppDriver.phone(39.9087, 116.3975);
    }

    @After
    public void tearDown() {
        AppDriver.server.stop();
    }

    @Test
    public void explore() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, PHONE);
        String no = book(101, 0);
        AppDriver.pressHome();
        home = AppDriver.openHome();
        UserMainActivity h = home;
        assertTrue(AppDriver.waitFor(() -> h.getSupportFragmentManager().findFragmentByTag("ordering") != null, 5000));
        DialogFragment d = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ordering");
        d.getDialog().findViewById(R.id.tvLeft).performClick();
        Activity navi = AppDriver.next();
        AppDriver.settle(1000);
        System.out.println("NAVI0 " + navi + " " + AppDriver.texts(navi));
        for (Runnable step : new Runnable[]{() -> AppDriver.server.driverAccept(no), () -> AppDriver.server.driverArrive(no),
                () -> AppDriver.server.driverLoad(no), () -> AppDriver.server.driverTransport(no),
                () -> AppDriver.server.driverUnload(no), () -> AppDriver.server.driverFinish(no)}) {
            step.run();
            AppDriver.server.driverPosition(no, 39.95, 116.35);
            push(no);
            AppDriver.settle(1000);
            System.out.println("NAVI " + AppDriver.texts(navi) + " toast=" + ShadowToast.getTextOfLatestToast());
        }
        AppDriver.server.payNotice(no, 1);
        push(no);
        AppDriver.settle(1000);
        System.out.println("NAVI8 " + AppDriver.texts(navi) + " toast=" + ShadowToast.getTextOfLatestToast());
        navi.findViewById(R.id.evaluate_layout_dianzan).performClick();
        AppDriver.settle(1000);
        System.out.println("NAVI9 " + AppDriver.texts(navi) + " toast=" + ShadowToast.getTextOfLatestToast());
    }

    /** The push JPush delivers when the driver's side changes the order (type 2: order update). */
    static void push(String orderNo) {
        android.content.Intent i = new android.content.Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        i.addCategory("com.ixnedex.banpeiuser");
        i.putExtra("cn.jpush.android.EXTRA", "{\"type\":2,\"orderNo\":\"" + orderNo + "\"}");
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(i);
        AppDriver.settle(100);
    }

    /** Books an order the way SubmitOrderUseCase's callers do: the app's own submit call, then what they store. */
    static String book(int carType, int people) {
        SubmitOrderParams p = new SubmitOrderParams();
        p.setCarType(carType);
        p.setCity("北京市");
        p.setBookType(1);
        p.setNeedManual(people > 0 ? "1" : "0");
        p.setCanServicesPeopleCount(people);
        p.setAddresses(Arrays.asList(address(1, 39.9087, 116.3975, "天安门"), address(3, 39.9834, 116.3169, "中关村")));
        String[] no = new String[1];
        new SubmitOrderUseCase(p).subscribe(new OnRequestCallback<ObjectEntity<OrderResult>>() {
            @Override
            public void onSuccess(ObjectEntity<OrderResult> data) {
                no[0] = data.getResult().getNo();
            }

            @Override
            public void onFail(ErrorMes error) {
                throw new AssertionError(error.getMessage());
            }
        });
        assertTrue(AppDriver.waitFor(() -> no[0] != null, 5000));
        SkyApp.getInstance().setObject("orderNo", no[0]);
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
}
