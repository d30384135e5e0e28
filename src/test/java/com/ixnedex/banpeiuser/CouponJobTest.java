package com.ixnedex.banpeiuser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.ui.activity.CouponExpireActivity;
import com.ixnedex.banpeiuser.ui.activity.CouponListNewActivity;
import com.sky.model.Extra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponJobTest {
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
        AppDriver.logIn(home, "13800000015");
        AppDriver.settle(500);
        home.findViewById(R.id.tvCoupon).performClick();
        Activity list = AppDriver.next();
        AppDriver.settle(1500);
        System.out.println("LIST " + list + AppDriver.texts(list));
        Activity exp = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CouponExpireActivity.class));
        AppDriver.settle(1500);
        System.out.println("EXP " + AppDriver.texts(exp) + " toast=" + ShadowToast.getTextOfLatestToast());
        exp.findViewById(R.id.layout01).performClick();
        AppDriver.settle(1500);
        System.out.println("EXP1 " + AppDriver.texts(exp) + " toast=" + ShadowToast.getTextOfLatestToast());
        View bt = exp.findViewById(R.id.btCoupon);
        System.out.println("bt " + bt);
        if (bt != null) { bt.performClick(); AppDriver.settle(1000); System.out.println("after share toast=" + ShadowToast.getTextOfLatestToast()); }
        Activity choose = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CouponListNewActivity.class).putExtra("extra", new Extra<String>("NOX", "40")));
        AppDriver.settle(1500);
        System.out.println("CHOOSE " + AppDriver.texts(choose));
    }
}
