/*
 * Exercises the customer centre, its question pages and the feedback screen under Robolectric,
 * checking both the toasts and the records the server received through
 * AppDriver.server.feedback(). One test books an order first through book(), which calls the same
 * submit use case as the booking screens, so the centre has a last order to show. openCentre and
 * openQuestion walk from the home drawer to the first question, dialogView finds the reason
 * dialog's view among the fragments, and findText locates a button by its label.
 */
package com.ixnedex.banpeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belsara.model.ObjectEntity;
import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.model.OrderResult;
import com.ixnedex.banpeiuser.model.params.SubmitOrderParams;
import com.ixnedex.banpeiuser.ui.activity.CustomerNewActivity;
import com.ixnedex.banpeiuser.ui.activity.FeedbackNewActivity;
import com.ixnedex.banpeiuser.ui.activity.QuestionActivity;
import com.ixnedex.banpeiuser.ui.activity.SubmitOrderUseCase;
import com.sky.ErrorMes;
import com.sky.api.OnRequestCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Job 14: customer centre, questions, feedback with a photo. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobTest {
    /**
     * Places the phone at the same spot as the booking tests, around each test.
     */
    @Rule
    public final ExternalResource phone = AppDriver.phoneAt(39.9087, 116.3975);

    @Test
    public void centreShowsTheLastOrderAndQuestions_anUnsolvedAnswerWithItsReasonIsStored() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000021");
        AppDriver.settle(500);
        // The order is booked through the use case before the centre opens, so the centre's
        // last-order card shows its start and end.
        book();
        Activity centre = openCentre(home);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.lin_instant_order).getVisibility());
        assertEquals("天安门", ((TextView) centre.findViewById(R.id.customer_nearest_order_start_address_tv)).getText().toString());
        assertEquals("颐和园", ((TextView) centre.findViewById(R.id.customer_nearest_order_end_address_tv)).getText().toString());
        // The company button dials a tel: URI; the online-service tap that follows is not checked.
        centre.findViewById(R.id.customer_call_company).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        centre.findViewById(R.id.customer_online_customer_btn).performClick();

        Activity question = openQuestion(centre);
        assertTrue(AppDriver.texts(question).contains("支持微信、支付宝、企业支付和好友代付。"));

        // Tapping unsolved opens a reason dialog of check boxes, and the fourth box is visible as
        // well.
        question.findViewById(R.id.question_no_user).performClick();
        View dialog = dialogView(question);
        CheckBox first = dialog.findViewById(R.id.question_1);
        assertEquals("答案看不懂", first.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.question_4).getVisibility());
        first.performClick();
        ((EditText) dialog.findViewById(R.id.question_shits)).setText("没有说明手续费");
        // The ticked box and the typed reason are sent together on confirm.
        dialog.findViewById(R.id.question_confire).performClick();
        assertTrue(AppDriver.waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()), 5000));

        List<Map<String, Object>> records = AppDriver.server.feedback();
        assertEquals(1, records.size());
        // quesId is the server's id for the opened question, and content is the ticked box's label
        // followed directly by the typed text, with no separator.
        assertEquals("q3", records.get(0).get("quesId"));
        assertEquals("答案看不懂没有说明手续费", records.get(0).get("content"));
        // isUse false marks the answer as not solved.
        assertEquals(false, records.get(0).get("isUse"));
    }

    @Test
    public void anAnswerIsRatedOnce_anEmptyUnsolvedReasonIsRefused() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000022");
        AppDriver.settle(500);
        Activity question = openQuestion(openCentre(home));
        question.findViewById(R.id.question_no_user).performClick();
        View dialog = dialogView(question);
        // Confirming with no box ticked and no text is refused locally with a toast, so nothing is
        // sent.
        dialog.findViewById(R.id.question_confire).performClick();
        assertEquals("请您至少选择一个。", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.question_cancle).performClick();
        AppDriver.settle(200);

        // Solved sends one record with isUse true; the unsolved tap that follows is refused with
        // 您已经评价过了 and adds no record.
        question.findViewById(R.id.question_user).performClick();
        assertTrue(AppDriver.waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()), 5000));
        question.findViewById(R.id.question_no_user).performClick();
        assertEquals("您已经评价过了", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> records = AppDriver.server.feedback();
        assertEquals(1, records.size());
        assertEquals(true, records.get(0).get("isUse"));
    }

    @Test
    public void feedbackWithAPhotoIsSent_emptyTextAndBadPhoneAreRefused() {
        UserMainActivity home = AppDriver.openHome();
        AppDriver.logIn(home, "13800000023");
        AppDriver.settle(500);
        home.findViewById(R.id.tvFeedback).performClick();
        Activity feedback = AppDriver.next();
        assertTrue(feedback instanceof FeedbackNewActivity);

        RecyclerView photos = feedback.findViewById(R.id.recycler);
        // The first slot of the photo list opens a chooser, and item 0 of that chooser starts the
        // camera for a result.
        photos.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's reply is faked with a Bitmap in the data extra.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(feedback).receiveResult(camera, Activity.RESULT_OK, shot);
        assertTrue(AppDriver.waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After the upload, the counter reads 1/3 and the list holds the photo plus the add slot,
        // hence 2.
        assertEquals("上传相关的图片(1/3)", ((TextView) feedback.findViewById(R.id.tvNumber1)).getText().toString());
        assertEquals(2, photos.getAdapter().getItemCount());

        View submit = findText(feedback, "提交");
        // Submit checks the text first and the phone second: a seven-digit number is refused
        // before anything is sent.
        submit.performClick();
        assertEquals("反馈内容不能为空，谢谢", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.editContent)).setText("司机很准时，希望增加夜间服务");
        ((EditText) feedback.findViewById(R.id.etPhone)).setText("1380000");
        submit.performClick();
        assertEquals("您输入的电话不正确，请从新输入！", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.etPhone)).setText("13800000023");
        submit.performClick();
        // A valid submit closes the screen and sends one record with the text and the phone.
        assertTrue(AppDriver.waitFor(feedback::isFinishing, 5000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> records = AppDriver.server.feedback();
        assertEquals(1, records.size());
        assertEquals("司机很准时，希望增加夜间服务", records.get(0).get("content"));
        assertEquals("13800000023", records.get(0).get("tel"));
        assertEquals(1, ((List<?>) records.get(0).get("pictures")).size()); // the photo's id, not the empty slot
    }

    /** Home drawer -> customer centre, once the server's questions are listed. */
    private static Activity openCentre(UserMainActivity home) {
        home.findViewById(R.id.tvCustomer).performClick();
        Activity centre = AppDriver.next();
        assertTrue(centre instanceof CustomerNewActivity);
        ExpandableListView list = centre.findViewById(R.id.customer_list);
        // getCount counts flat rows, so with no group expanded, 4 means four groups; it is polled
        // because the adapter arrives after the server answers.
        assertTrue(AppDriver.waitFor(() -> list.getExpandableListAdapter() != null && list.getCount() == 4, 5000));
        assertEquals("如何取消订单？", ((TextView) centre.findViewById(R.id.customer_navigation_poor_tv)).getText().toString());
        return centre;
    }

    /** The first question of the first group ("支付相关"), as the user taps the group and then the question. */
    private static Activity openQuestion(Activity centre) {
        ExpandableListView list = centre.findViewById(R.id.customer_list);
        assertEquals("支付相关", ((TextView) list.getChildAt(0).findViewById(R.id.grouptxt)).getText().toString());
        // Clicking the group row expands it; after settle, flat row 1 is its first question, which
        // is then clicked by that flat position.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppDriver.settle(200);
        View child = list.getChildAt(1);
        assertEquals("支持哪些支付方式？", ((TextView) child.findViewById(R.id.childtxt)).getText().toString());
        list.performItemClick(child, 1, 0);
        Activity question = AppDriver.next();
        assertTrue(question instanceof QuestionActivity);
        AppDriver.settle(500);
        return question;
    }

    /** An order booked now from 天安门 to 颐和园, as the booking screens submit it. */
    private static void book() {
        SubmitOrderParams p = new SubmitOrderParams();
        // The fields are set as the booking screens set them; bookType 1 is the book-now case,
        // against 2 for a chosen time in the booking tests.
        p.setCarType(101);
        p.setCity("北京市");
        p.setBookType(1);
        p.setNeedManual("0");
        p.setAddresses(Arrays.asList(OrderFollowJobTest.address(1, 39.9087, 116.3975, "天安门"), OrderFollowJobTest.address(3, 39.9999, 116.2755, "颐和园")));
        // A one-element array lets the callback set a flag that the lambda passed to waitFor can
        // read.
        boolean[] done = new boolean[1];
        new SubmitOrderUseCase(p).subscribe(new OnRequestCallback<ObjectEntity<OrderResult>>() {
            @Override
            public void onSuccess(ObjectEntity<OrderResult> data) {
                done[0] = true;
            }

            @Override
            public void onFail(ErrorMes error) {
                // A failed submit raises an AssertionError carrying the server's message.
                throw new AssertionError(error.getMessage());
            }
        });
        assertTrue(AppDriver.waitFor(() -> done[0], 5000));
    }

    private static View dialogView(Activity question) {
        AppDriver.settle(300);
        // Returns the view of the first DialogFragment that has one; the settle before the loop
        // gives the dialog time to attach.
        for (Fragment f : ((QuestionActivity) question).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no reason dialog");
    }

    private static View findText(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text);
    }

    private static View findText(View v, String text) {
        // Unlike BookingJobTest.findText, this compares the text's string with equals and returns
        // a plain View.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
