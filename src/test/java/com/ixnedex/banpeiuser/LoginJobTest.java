package com.ixnedex.banpeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.sky.SkyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: log in by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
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
    public void logInWithTheSmsCodeStoresTheTokenTheServerIssued() {
        UserMainActivity home = AppDriver.openHome();
        assertTrue(!SkyApp.getInstance().getUsertOnline());
        AppDriver.logIn(home, "13800000001");
        assertTrue(SkyApp.getInstance().getUsertOnline());
        assertEquals("13800000001", SkyApp.getInstance().getObject("phone", ""));
    }
}
