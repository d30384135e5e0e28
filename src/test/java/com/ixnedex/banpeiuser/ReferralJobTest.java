/*
 * Runs the referral reward flow end to end under Robolectric, using AppDriver's screen helpers and
 * AppDriver.server. Each test logs USER in on the home screen, opens the invite screen from
 * tvRecommend and goes from there to the cash-out screen. The first test also decodes the share QR
 * code and binds an account before cashing out. friendPays has the server record FRIEND as
 * referred by USER's code, lets FRIEND book and finish a paid move through OrderFollowJobTest's
 * helpers, and then logs USER back in with logInAgain, so it is called only after USER has logged
 * in once. Screens fill in from server answers, so checks poll with AppDriver.waitFor instead of
 * reading at once.
 */
package com.ixnedex.banpeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.model.ArrayEndorser;
import com.ixnedex.banpeiuser.ui.activity.BindWithdrawAccountActivity;
import com.ixnedex.banpeiuser.utils.ActJump;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Job: the referral reward — invited friends and rewards, the share code, binding a withdrawal account, cash-out. */
@RunWith(RobolectricTestRunner.class)
public class ReferralJobTest {
    static final String USER = "13800000020", FRIEND = "13800000021";

    @Rule
    public final ExternalResource phone = AppDriver.phoneAt(39.9087, 116.3975);

    @Test
    public void aFriendsPaidOrderEarnsARewardThatIsCashedOutToTheBoundAccount_anEmptyAccountIsNotBound() throws Exception {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, USER);
        friendPays(home, 41.5, 118.0); // a long move: 5% of it is over the 100 needed to cash out
        home.findViewById(R.id.tvRecommend).performClick();
        Activity invite = AppDriver.next();
        TextView invited = invite.findViewById(R.id.userCount_text);
        // The friend count arrives after the screen opens, so it is polled for up to 5000 ms, and
        // the order count and total are read only once it has shown up.
        assertTrue(AppDriver.waitFor(() -> "1".equals(invited.getText().toString()), 5000));
        assertEquals("1", ((TextView) invite.findViewById(R.id.finishedOrderCount_text)).getText().toString());
        String amount = ((TextView) invite.findViewById(R.id.totalAmount_text)).getText().toString();
        // Passing amount as the message shows the actual figure on failure. The total must exceed
        // 100, the balance that cash-out needs, or the later withdraw click would not reach the
        // bind screen.
        assertTrue(amount, Double.parseDouble(amount) > 100);

        invite.findViewById(R.id.passenger_qr_lin).performClick();
        Activity code = AppDriver.next();
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.share_qrcode_img)).getDrawable()).getBitmap();
        // Only the end of the decoded text is checked, so any address before the query passes;
        // uniqCode must be the server's referral code for USER.
        assertTrue(decode(qr).endsWith("?endorserTel=" + USER + "&uniqCode=" + AppDriver.server.referralCode(USER)));
        AppDriver.back();

        invite.findViewById(R.id.passenger_money_lin).performClick();
        Activity cash = AppDriver.next();
        TextView balance = cash.findViewById(R.id.bonus_text);
        assertTrue(AppDriver.waitFor(() -> amount.equals(balance.getText().toString()), 5000));
        // With a balance over 100 and no account bound, the withdraw button opens the bind screen
        // instead of paying out.
        cash.findViewById(R.id.all_withdraw_btn).performClick();
        Activity bind = AppDriver.next();
        assertTrue(bind instanceof BindWithdrawAccountActivity); // no account yet
        ((EditText) bind.findViewById(R.id.input_name_edittext)).setText("张三");
        bind.findViewById(R.id.bind_finish_btn).performClick(); // the account left empty
        assertEquals("请正确输入账户信息", ShadowToast.getTextOfLatestToast());
        // The screen stayed open on the bad input, so the second click below is on the same bind
        // screen.
        assertFalse(bind.isFinishing());
        ((EditText) bind.findViewById(R.id.input_account_edittext)).setText("zhangsan@example.com");
        bind.findViewById(R.id.bind_finish_btn).performClick();
        assertTrue(AppDriver.waitFor(bind::isFinishing, 5000));
        AppDriver.back();
        // Without this wait the second withdraw click could reach the screen before it knows of
        // the binding and open the bind screen again.
        assertTrue(AppDriver.waitFor(() -> bound(cash), 5000));
        cash.findViewById(R.id.all_withdraw_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> "提现成功，请等待到账".equals(ShadowToast.getTextOfLatestToast()), 5000));

        cash.findViewById(R.id.withdraw_detail).performClick();
        Activity detail = AppDriver.next();
        // The payout is listed as minus the amount followed by 元; an amount of 120.5 gives
        // "-120.5元".
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).contains("-" + amount + "元"), 5000));
        AppDriver.back();
        assertTrue(AppDriver.waitFor(() -> "0.0".equals(balance.getText().toString()), 5000));
    }

    @Test
    public void withNoRewardCashOutIsOffAndSharingTheInviteReportsTheFailure() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, USER);
        home.findViewById(R.id.tvRecommend).performClick();
        Activity invite = AppDriver.next();
        invite.findViewById(R.id.passenger_money_lin).performClick();
        Activity cash = AppDriver.next();
        TextView withdraw = cash.findViewById(R.id.all_withdraw_btn);
        // Cash-out is turned off by making the button unclickable, which happens only once the
        // balance has arrived, hence the poll.
        assertTrue(AppDriver.waitFor(() -> !withdraw.isClickable(), 5000));
        assertEquals("0.0", ((TextView) cash.findViewById(R.id.bonus_text)).getText().toString());
        assertEquals(View.VISIBLE, cash.findViewById(R.id.invit_friend_layout).getVisibility());

        cash.findViewById(R.id.to_invit_friend).performClick();
        // Tapping to_invit_friend opens a popup window; the latest popup known to the
        // application's shadow is taken and its WeChat entry clicked.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llWeChatShare).performClick();
        assertTrue(AppDriver.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()), 2000)); // no WeChat here
    }

    @Test
    public void aRewardOfAtMost100IsNotCashedOut() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, USER);
        friendPays(home, 39.9834, 116.3169); // a short move: a reward of a few yuan
        home.findViewById(R.id.tvRecommend).performClick();
        AppDriver.next().findViewById(R.id.passenger_money_lin).performClick();
        Activity cash = AppDriver.next();
        // The cash-out screen shows this toast by itself on opening when the balance is at most
        // 100, with no tap needed.
        assertTrue(AppDriver.waitFor(() -> "余额大于100时才能提现".equals(ShadowToast.getTextOfLatestToast()), 5000));
        TextView balance = cash.findViewById(R.id.bonus_text);
        // Kept so the visit to the detail screen can be shown to leave the balance unchanged.
        String before = balance.getText().toString();

        assertFalse(cash.findViewById(R.id.all_withdraw_btn).isClickable()); // cash-out is off
        cash.findViewById(R.id.withdraw_detail).performClick();
        Activity detail = AppDriver.next();
        // With nothing withdrawn, the detail screen shows its empty layout.
        assertTrue(AppDriver.waitFor(() -> detail.findViewById(R.id.no_detail_layout).getVisibility() == View.VISIBLE, 5000));
        AppDriver.back();
        assertEquals(before, balance.getText().toString());
        // The unchanged balance is a real, unpaid reward, not zero.
        assertTrue(Double.parseDouble(before) > 0);
    }

    /**
     * A friend registers through the user's share link, books a move on this phone from Tiananmen to (lat, lng), the
     * driver finishes it and the friend pays; then the user logs in again.
     */
    static void friendPays(UserMainActivity home, double lat, double lng) {
        // The friend is tied to USER's referral code before the friend's first login, so the move
        // below counts toward USER's reward.
        AppDriver.server.referUser(AppDriver.server.referralCode(USER), FRIEND);
        AppDriver.logIn(home, FRIEND);
        // The returned string identifies the order for the next two calls.
        String no = OrderFollowJobTest.book(202, 0, new double[]{lat, lng});
        OrderFollowJobTest.driveToUnloaded(no);
        AppDriver.server.payNotice(no, 1);
        // USER has logged in on this phone before, so logInAgain is used to avoid typing an old
        // SMS code.
        logInAgain(home, USER);
    }

    /** Logs in on the login screen a phone that logged in before: waits for the new SMS code, not the old one. */
    static void logInAgain(Activity from, String phone) {
        ActJump.INSTANCE.toLoginActivity(from);
        Activity login = AppDriver.next();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        // Clearing toasts first means only the toast for this code request can satisfy the wait
        // below.
        ShadowToast.reset();
        login.findViewById(R.id.tvAuthcode).performClick();
        if (!AppDriver.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 5000)) throw new AssertionError("no SMS code sent");
        ((EditText) login.findViewById(R.id.etAuthcode)).setText(AppDriver.server.lastSmsCode(phone));
        login.findViewById(R.id.tvLogin).performClick();
        if (!AppDriver.waitFor(login::isFinishing, 5000)) throw new AssertionError("login did not finish");
        // Takes the activity started after login, so later next() calls in the test see only
        // screens opened after it.
        AppDriver.next();
    }

    /** The cash-out screen has the server's answer that an account is bound (it asks again when it comes back). */
    private static boolean bound(Activity cash) {
        try {
            // getDeclaredField finds the field only on the activity's own class, not a superclass;
            // if it is renamed or missing, the lookup fails with IllegalStateException.
            java.lang.reflect.Field f = cash.getClass().getDeclaredField("arrayEndorser");
            f.setAccessible(true);
            ArrayEndorser<?> e = (ArrayEndorser<?>) f.get(cash);
            // Null means no server answer yet, which counts as not bound, so waitFor keeps
            // polling.
            return e != null && e.isBindWithdrawAccount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads the pixels row by row with the width as stride (a 200 x 200 bitmap fills 40,000 ints)
     * and decodes them as a QR code. PURE_BARCODE tells ZXing the image holds only the code, and
     * an unreadable code throws, which fails the test.
     */
    private static String decode(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
