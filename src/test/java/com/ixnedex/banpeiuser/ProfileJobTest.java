/*
 * Walks a logged-in user through profile edits, the account phone change, the order contact phone
 * change, the settings screen and the update offer, all under Robolectric against AppDriver's test
 * server. Screens are mostly reached by tapping through the app via fromDrawer. Each change is
 * checked on screen and again through the app's own HttpUtils calls, which block with
 * blockingFirst. SMS codes are read back from the server with lastSmsCode, and wrong alters a
 * code's first digit to produce a failing attempt. Asynchronous results are polled with
 * AppDriver.waitFor, and fixed pauses use AppDriver.settle.
 */
package com.ixnedex.banpeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belsara.model.ObjectEntity;
import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.model.OrderEntity;
import com.ixnedex.banpeiuser.model.OrderInfoEntity;
import com.ixnedex.banpeiuser.model.OrderResult;
import com.ixnedex.banpeiuser.model.UserEntity;
import com.ixnedex.banpeiuser.model.params.SubmitOrderParams;
import com.ixnedex.banpeiuser.ui.activity.ChangePhoneActivity;
import com.ixnedex.banpeiuser.ui.activity.ChangeTelNumberActivity;
import com.ixnedex.banpeiuser.ui.activity.InputIdentifyCodeActivity;
import com.ixnedex.banpeiuser.ui.activity.SelectAddressActivity;
import com.ixnedex.banpeiuser.ui.activity.SettingActivity;
import com.ixnedex.banpeiuser.ui.activity.UserActivity;
import com.ixnedex.banpeiuser.ui.activity.WebAskActivity;
import com.ixnedex.banpeiuser.utils.http.HttpUtils;
import com.sky.SkyApp;
import com.sky.model.Extra;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Job 15: profile, phone change, settings (links, cache), the update check. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {
    /**
     * Simulated phone location around each test; book() uses the same point as its start address.
     */
    @Rule
    public final ExternalResource phone = AppDriver.phoneAt(39.9087, 116.3975);

    @Test
    public void profileEditedFromTheDrawerIsSavedOnTheServer() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000019");
        Activity user = fromDrawer(home, R.id.imgUser);
        assertTrue(user instanceof UserActivity);
        // The phone label fills only after the user info loads, so the test polls for it.
        assertTrue(AppDriver.waitFor(() -> "13800000019".equals(text(user, R.id.tvPhone)), 5000));

        user.findViewById(R.id.layoutNick).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        // An empty nickname is refused with a toast before anything is sent.
        nick.findViewById(R.id.tv_sure).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) nick.findViewById(R.id.edit_nick)).setText("小王小王小王");
        nick.findViewById(R.id.tv_sure).performClick();
        // Six characters exceed the five-character limit, and the dialog stays open for another
        // try.
        assertEquals("请最长只能输入五个汉字", ShadowToast.getTextOfLatestToast());
        assertTrue(nick.isShowing());
        ((EditText) nick.findViewById(R.id.edit_nick)).setText("王");
        nick.findViewById(R.id.tv_sure).performClick();
        assertTrue(AppDriver.waitFor(() -> "王".equals(userOnServer().getName()), 5000)); // one character is a name too
        // A second edit sets the name that the later checks expect on the server and in the home
        // drawer.
        user.findViewById(R.id.layoutNick).performClick();
        nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.edit_nick)).setText("小王");
        nick.findViewById(R.id.tv_sure).performClick();
        assertTrue(AppDriver.waitFor(() -> "小王".equals(text(user, R.id.tvNick)), 5000));

        user.findViewById(R.id.layoutSex).performClick();
        // Choosing woman is stored on the server as sex 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_woman).performClick();
        assertTrue(AppDriver.waitFor(() -> "女".equals(text(user, R.id.tvSex)), 5000));

        user.findViewById(R.id.layoutLocal).performClick();
        Activity area = AppDriver.next();
        assertTrue(area instanceof SelectAddressActivity);
        // Province, city and district are picked in turn from the same list, and the three are
        // joined with dashes in the label.
        tapRow(area, R.id.txt_area, "广东省");
        tapRow(area, R.id.txt_area, "广州市");
        tapRow(area, R.id.txt_area, "天河区");
        assertTrue(AppDriver.waitFor(() -> "广东省-广州市-天河区".equals(text(user, R.id.tvLocal)), 5000));

        user.findViewById(R.id.layoutPhoto).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the photo choice starts the camera for a result, which is recognised by its
        // action.
        shadowOf(choice).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(user).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // The camera's answer is faked as a 64x48 bitmap under the "data" extra, delivered with
        // RESULT_OK.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(user).receiveResult(camera.intent, Activity.RESULT_OK, shot);

        // The upload runs asynchronously, and a non-empty avatar URL on the server shows that it
        // arrived.
        assertTrue(AppDriver.waitFor(() -> !userOnServer().getAvatarUrl().isEmpty(), 5000));
        UserEntity stored = userOnServer();
        assertEquals("小王", stored.getName());
        assertEquals(2, stored.getSex());
        assertEquals("广东省-广州市-天河区", stored.getAreaName());
        assertTrue(AppDriver.waitFor(() -> "小王".equals(text(home, R.id.tvmainName)), 5000));
    }

    /** A malformed new number is refused before any code goes out; a wrong code changes nothing. */
    @Test
    public void changingThePhoneKeepsTheAccountUnderTheNewNumber() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000011");
        // The server's account id, compared at the end to show the same account now holds the new
        // number.
        String account = userOnServer().getId();
        assertTrue(AppDriver.waitFor(() -> "用户0011".equals(text(home, R.id.tvmainName)), 5000));
        Activity setting = fromDrawer(home, R.id.tvSetting);
        setting.findViewById(R.id.change_telnumber).performClick();
        Activity change = AppDriver.next();
        assertTrue(change instanceof ChangeTelNumberActivity);
        assertEquals("您当前的手机号为13800000011", text(change, R.id.current_tel_number));
        change.findViewById(R.id.now_change_btn).performClick();

        ((EditText) change.findViewById(R.id.input_text)).setText("2380000001");
        change.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.input_text)).setText("13800000012");
        change.findViewById(R.id.next_btn).performClick();
        // The code screen starts only after the server answers, so the test waits for the started
        // intent before taking it with next.
        assertTrue(AppDriver.waitFor(() -> shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        Activity code = AppDriver.next();
        assertTrue(code instanceof InputIdentifyCodeActivity);
        assertEquals("验证码已发送至 13800000012", text(code, R.id.tel_number));

        String sent = AppDriver.server.lastSmsCode("13800000012");
        EditText digits = findEditText((ViewGroup) code.findViewById(R.id.input_indentifycode_widget));
        // Only the first digit differs, so the length is right and just the code check fails.
        digits.setText(wrong(sent));
        code.findViewById(R.id.confirm_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After the wrong code, the number the app stores is still the old one.
        assertEquals("13800000011", SkyApp.getInstance().getObject("phone", ""));

        digits.setText(sent);
        code.findViewById(R.id.confirm_btn).performClick();
        assertTrue(AppDriver.waitFor(code::isFinishing, 5000));
        assertEquals("13800000012", SkyApp.getInstance().getObject("phone", ""));
        UserEntity stored = userOnServer();
        assertEquals(account, stored.getId());
        assertEquals("13800000012", stored.getTel());
        // The pause lets any home refresh run, and the display name is unchanged by the new
        // number.
        AppDriver.settle(500);
        assertEquals("用户0011", text(home, R.id.tvmainName));
    }

    /**
     * The order's contact phone (ChangePhoneActivity; no live route opens it, so it starts with the
     * payload OrderNaviNewActivity would give): a code sent to the new phone, checked, then stored.
     */
    @Test
    public void theOrderContactPhoneChangesWithTheCodeSentToTheNewPhone() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000015");
        // Booked through HttpUtils, so the order's shipper phone starts as the login number.
        String orderNo = book();
        OrderInfoEntity payload = new OrderInfoEntity();
        payload.setOrderId(orderNo);
        // The contact phone and privacy flag are copied from the server's order detail.
        payload.setOrderTel(order(orderNo).getShipperTel());
        payload.setPrivacyOrderTel(order(orderNo).isPrivacyOrderTel());
        Activity change = AppDriver.start(new Intent(home, ChangePhoneActivity.class).putExtra("extra", payload));

        ((EditText) change.findViewById(R.id.etPhone)).setText("1390000007");
        change.findViewById(R.id.tvGetCodeBtn).performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.etPhone)).setText("13900000077");
        change.findViewById(R.id.tvGetCodeBtn).performClick();
        // The code request is asynchronous, so the test waits until the server has recorded a code
        // for the new phone.
        assertTrue(AppDriver.waitFor(() -> AppDriver.server.lastSmsCode("13900000077") != null, 5000));
        String sent = AppDriver.server.lastSmsCode("13900000077");
        ((EditText) change.findViewById(R.id.etCode)).setText(wrong(sent));
        change.findViewById(R.id.commit).performClick();
        assertTrue(AppDriver.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A wrong code leaves the order's contact phone on the server unchanged.
        assertEquals("13800000015", order(orderNo).getShipperTel());

        ((EditText) change.findViewById(R.id.etCode)).setText(sent);
        change.findViewById(R.id.commit).performClick();
        assertTrue(AppDriver.waitFor(change::isFinishing, 5000));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000077", order(orderNo).getShipperTel());
    }

    /** The cache label shows the size before and after clearing; 注销账号 tells whom to call; links open as web pages. */
    @Test
    public void settingsOpenTheServerLinksAndClearTheCache() throws IOException {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000013");
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Writes 3 KiB of zeros into the cache dir so that the size label starts above zero.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "pictures.tmp"))) {
            out.write(new byte[3 * 1024]);
        }
        Activity setting = fromDrawer(home, R.id.tvSetting);
        assertTrue(setting instanceof SettingActivity);
        String before = text(setting, R.id.clearMemory);
        // Only the prefix and a non-zero size are checked, because the exact figure is formatted
        // by the app.
        assertTrue(before, before.startsWith("清理缓存(") && !before.equals("清理缓存(0.00MB)"));
        setting.findViewById(R.id.clear_cache).performClick();
        // Clearing empties the cache dir and updates the label at once, with no wait.
        assertEquals("清理缓存(0.00MB)", text(setting, R.id.clearMemory));
        assertEquals(0, cache.listFiles().length);

        setting.findViewById(R.id.cancellation_the_user_account_btn).performClick();
        // The pause lets the cancellation dialog show, and its notice is then found by the service
        // number it contains.
        AppDriver.settle(300);
        TextView notice = findText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "4000000000");
        assertTrue(notice.getText().toString().startsWith("为确保您的权益，请联系4000000000人工客服注销该账号"));

        tapRow(setting, R.id.setting_title, "隐私政策");
        // Peeking leaves the intent queued, so next can still start the web screen afterwards.
        Intent web = shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(WebAskActivity.class.getName(), web.getComponent().getClassName());
        // The URL travels as the second entity of the Extra.
        assertEquals("https://services.freight.example/h5/privacy.html",
                ((Extra<?>) web.getSerializableExtra("extra")).getEntities().get(1));
        assertTrue(AppDriver.texts(AppDriver.next()).contains("隐私政策"));
    }

    /** A newer version on the server is offered on the home screen; a forced one can't be closed. */
    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws IOException {
        // Version 2 is published as optional before the home screen opens, so the check made on
        // opening finds it.
        AppDriver.server.publishUpdate(2, "修复已知问题", false);
        Application app = RuntimeEnvironment.getApplication();
        // Install permission is granted first, so the download ends in the installer intent
        // checked below.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        AppDriver.openHome();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        assertEquals("修复已知问题", ((TextView) offer.findViewById(R.id.txt_update_content)).getText().toString());
        offer.findViewById(R.id.txt_update_download).performClick();
        // A one-element array lets the polling lambda keep the intent it found.
        Intent[] install = new Intent[1];
        // Each poll takes the next started activity off the queue and stops at the first
        // ACTION_VIEW one.
        assertTrue(AppDriver.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()), 5000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file is named after the version and sits in the app's file cache dir, and
        // its content starts with the server's version text.
        File apk = new File(SkyApp.getInstance().getFileCacheDir(), "byb_b_2.apk");
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("banpei user app version 2\n"));

        // Going home and reopening repeats the update check, now against forced version 3.
        AppDriver.pressHome();
        AppDriver.server.publishUpdate(3, "重大更新", true);
        AppDriver.openHome();
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals("重大更新", ((TextView) forced.findViewById(R.id.txt_update_content)).getText().toString());
        // Closing a forced update is refused with a toast, and the dialog stays up.
        forced.findViewById(R.id.close_button).performClick();
        assertEquals("此版本有重大更新，请更新App，谢谢合作", ShadowToast.getTextOfLatestToast());
        assertTrue(forced.isShowing());
    }

    /** Opens the drawer of the home screen and taps one of its entries. */
    private static Activity fromDrawer(UserMainActivity home, int entry) {
        // The drawer opens from the left header button, and settle gives it time before an entry
        // is tapped.
        home.findViewById(R.id.main_head_left_btn).performClick();
        AppDriver.settle(300);
        home.findViewById(entry).performClick();
        return AppDriver.next();
    }

    /** An order booked with the app's own submit call (the booking screens are another job's). */
    private static String book() {
        // Car type 101 in 北京市, with a start address of type 1 and an end address of type 3, both
        // built by OrderFollowJobTest.address.
        SubmitOrderParams p = new SubmitOrderParams();
        p.setCarType(101);
        p.setCity("北京市");
        p.setBookType(1);
        p.setNeedManual("0");
        p.setAddresses(Arrays.asList(OrderFollowJobTest.address(1, 39.9087, 116.3975, "起点"), OrderFollowJobTest.address(3, 39.9834, 116.3169, "终点")));
        // blockingFirst waits on the test thread for the first response, and a non-zero code fails
        // with the server's message.
        ObjectEntity<OrderResult> answer = HttpUtils.getInstance().submitOrder(p).blockingFirst();
        assertEquals(answer.getMsg(), 0, answer.getCode());
        return answer.getResult().getNo();
    }

    private static OrderEntity order(String orderNo) {
        return HttpUtils.getInstance().getOrderDetail(orderNo).blockingFirst().getResult();
    }

    /** What the server now holds for the logged-in user (asked with the app's own token). */
    private static UserEntity userOnServer() {
        ObjectEntity<UserEntity> answer = HttpUtils.getInstance().getUserInfo().blockingFirst();
        assertEquals(0, answer.getCode());
        return answer.getResult();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String wrong(String code) {
        // Bumps the first digit by one, with 9 wrapping to 0, and keeps the rest: 483921 becomes
        // 583921 and 912345 becomes 012345. The code must not be empty.
        return (code.charAt(0) == '9' ? "0" : String.valueOf((char) (code.charAt(0) + 1))) + code.substring(1);
    }

    /** The text view whose text holds this piece, or null. */
    private static TextView findText(ViewGroup g, String piece) {
        // Depth-first in child order, so each subgroup is searched fully before its next sibling,
        // and the first match met is returned.
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof TextView && ((TextView) c).getText().toString().contains(piece)) return (TextView) c;
            if (c instanceof ViewGroup && findText((ViewGroup) c, piece) != null) return findText((ViewGroup) c, piece);
        }
        return null;
    }

    private static EditText findEditText(ViewGroup g) {
        // Only direct children are checked, not nested groups, and null comes back if none is an
        // EditText.
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof EditText) return (EditText) g.getChildAt(i);
        }
        return null;
    }

    /** Taps the row of the screen's list whose label view shows this text, scrolling the list until it shows. */
    private static void tapRow(Activity a, int labelId, String label) {
        RecyclerView list = a.findViewById(R.id.recycler);
        // A holder array is used because the lambda cannot assign a local.
        View[] row = new View[1];
        assertTrue(label, AppDriver.waitFor(() -> {
            // Each poll scans only the rows currently laid out as children, not every adapter
            // item.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(labelId);
                if (t != null && label.equals(t.getText().toString())) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            // With no match yet, the list scrolls half its height and the next poll tries again,
            // until the five-second limit fails with the label as message.
            list.scrollBy(0, list.getHeight() / 2);
            return false;
        }, 5000));
        row[0].performClick();
        // A short pause lets the tap's effect, a new list level or a new screen, take place.
        AppDriver.settle(200);
    }
}
