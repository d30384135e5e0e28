/*
 * Drives the app's SMS login and logout through its activities under Robolectric. It checks two
 * things: the session values the app keeps in SkyApp, and the answers of the test server reached
 * through AppDriver. Each test opens the home screen through AppDriver, clicks views and types
 * into fields, and uses AppDriver.waitFor wherever a server answer arrives asynchronously. The
 * last test writes an old token back into the store to replay a request. clickText and its
 * recursive find locate a control by its visible text where no id is used.
 */
package com.ixnedex.banpeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.ui.activity.LoginActivity;
import com.ixnedex.banpeiuser.ui.activity.SettingActivity;
import com.ixnedex.banpeiuser.utils.http.HttpUtils;
import com.sky.SkyApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 2: log in by SMS code, and log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * A JUnit rule that wraps each test, built by AppDriver.phoneAt from the phone's latitude and
     * longitude.
     */
    @Rule
    public final ExternalResource phone = AppDriver.phoneAt(39.9087, 116.3975);

    @Test
    public void logInWithTheSmsCodeStoresTheTokenTheServerIssued() {
        UserMainActivity home = AppDriver.openHome();
        // The test must start logged out, or the online check after logIn would prove nothing.
        assertTrue(!SkyApp.getInstance().getUsertOnline());
        AppDriver.logIn(home, "13800000001");
        assertTrue(SkyApp.getInstance().getUsertOnline());
        assertEquals("13800000001", SkyApp.getInstance().getObject("phone", ""));
    }

    /**
     * From the home screen's account button while logged out: the camera the user refuses is not asked
     * for again at once, a malformed phone gets no code, the code button counts down locked and frees
     * itself after 60 s, an empty or wrong code keeps the user out.
     */
    @Test
    public void aMalformedPhoneOrAWrongCodeKeepsTheUserOnTheLoginScreen() {
        UserMainActivity home = AppDriver.openHome();
        // The camera is refused on the application before the login screen opens, so the
        // permission request that screen makes finds it denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.main_head_left_btn).performClick();
        Activity login = AppDriver.next();
        assertTrue(login instanceof LoginActivity);
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        // The answers line up with the requested permissions: camera is refused and every other
        // permission granted. They are then handed back to the activity as the system would
        // deliver them.
        int[] answers = new int[asked.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = Manifest.permission.CAMERA.equals(asked.requestedPermissions[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        // The same request object is still the last one, so the refusal did not bring up a new
        // permission prompt.
        assertSame(asked, shadowOf(login).getLastRequestedPermission());
        TextView codeButton = login.findViewById(R.id.tvAuthcode);

        // Ten digits, one short of an eleven-digit mobile number, so no code may be requested.
        type(login, R.id.etPhone, "1380000000");
        codeButton.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(codeButton.isClickable());
        type(login, R.id.etPhone, "13800000009");
        codeButton.performClick();
        // The code request is asynchronous; waitFor polls for up to 5000 ms until the server holds
        // a code for this phone.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server.lastSmsCode("13800000009") != null, 5000));
        assertFalse(codeButton.isClickable());
        assertTrue(AppDriver.waitFor(() -> codeButton.getText().toString().matches("\\d+s"), 2000));

        login.findViewById(R.id.tvLogin).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        String sent = AppDriver.server.lastSmsCode("13800000009");
        // Builds a wrong code of the same length by changing only the first digit. A 9 wraps to 0
        // and any other digit goes up by one, so 47213 becomes 57213 and 93108 becomes 03108.
        type(login, R.id.etAuthcode, (sent.charAt(0) == '9' ? "0" : String.valueOf((char) (sent.charAt(0) + 1))) + sent.substring(1));
        login.findViewById(R.id.tvLogin).performClick();
        assertTrue(AppDriver.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(SkyApp.getInstance().getUsertOnline());
        assertFalse(login.isFinishing());

        // Advancing the main looper by 61 s runs past the 60 s countdown, which frees the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeButton.isClickable());
        assertEquals("重新获取", codeButton.getText().toString());
        // The code sent earlier is typed again, so the failed try must not have used it up, or
        // this login would be refused.
        type(login, R.id.etAuthcode, sent);
        login.findViewById(R.id.tvLogin).performClick();
        assertTrue(AppDriver.waitFor(login::isFinishing, 5000));
        // The home name is 用户 plus the phone's last four digits: 13800000009 gives 用户0009.
        assertTrue(AppDriver.waitFor(() -> "用户0009".equals(((TextView) home.findViewById(R.id.tvmainName)).getText().toString()), 5000));
    }

    /**
     * Logging out in the settings clears the token (the phone stays), the server refuses the old
     * token, the account routes lead to login again, and a disabled account can't log back in.
     */
    @Test
    public void loggingOutClearsTheTokenAndTheServerRefusesIt() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000008");
        // The token is kept before logout so it can be replayed against the server afterwards.
        String token = SkyApp.getInstance().getObject("token", "");
        home.findViewById(R.id.main_head_left_btn).performClick();
        home.findViewById(R.id.tvSetting).performClick();
        Activity setting = AppDriver.next();
        assertTrue(setting instanceof SettingActivity);
        clickText(setting, "退出登录");
        assertTrue(AppDriver.waitFor(setting::isFinishing, 5000));
        assertFalse(SkyApp.getInstance().getUsertOnline());
        assertEquals("13800000008", SkyApp.getInstance().getObject("phone", ""));
        assertEquals("请登录", ((TextView) home.findViewById(R.id.tvmainName)).getText().toString());

        // Writing the old token back only makes the next request carry it. The 401 shows the
        // server dropped it at logout. Clearing it again leaves the app logged out for the steps
        // below.
        SkyApp.getInstance().setObject("token", token);
        assertEquals(401, HttpUtils.getInstance().getUserInfo().blockingFirst().getCode());
        SkyApp.getInstance().setObject("token", "");

        home.findViewById(R.id.tvSetting).performClick();
        Activity login = AppDriver.next();
        assertTrue(login instanceof LoginActivity);
        assertEquals("13800000008", ((EditText) login.findViewById(R.id.etPhone)).getText().toString());
        AppDriver.server.setUserDisabled("13800000008", true);
        // The last issued code is remembered so the wait below can tell when a fresh one exists.
        String used = AppDriver.server.lastSmsCode("13800000008");
        login.findViewById(R.id.tvAuthcode).performClick();
        assertTrue(AppDriver.waitFor(() -> !used.equals(AppDriver.server.lastSmsCode("13800000008")), 5000));
        type(login, R.id.etAuthcode, AppDriver.server.lastSmsCode("13800000008"));
        login.findViewById(R.id.tvLogin).performClick();
        assertTrue(AppDriver.waitFor(() -> "您的账号已经注销".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(SkyApp.getInstance().getUsertOnline());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void clickText(Activity a, String text) {
        View v = find((ViewGroup) a.getWindow().getDecorView(), text);
        assertTrue(text, v != null);
        v.performClick();
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the string.
     * contentEquals compares with any CharSequence, styled text included, and null comes back when
     * nothing matches.
     */
    private static View find(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof TextView && text.contentEquals(((TextView) c).getText())) return c;
            if (c instanceof ViewGroup) {
                View f = find((ViewGroup) c, text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
