/*
 * Handles push broadcasts for a signed-in user: it sends the push registration id to the server,
 * reacts when an order notification arrives, and routes taps on notifications to a matching
 * screen. Notification extras carry a JSON payload parsed into JPushEntity, whose type picks the
 * action: type 2 leads to order navigation, type 3 to the coupon list, any other type to the
 * message list. getIntentToActivity is shared by the tap path and the in-app dialog, so both land
 * on the same screen.
 */
package com.ixnedex.banpeiuser.ui.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.belsara.Carry;
import com.belsara.http.UseCase;
import com.belsara.model.ObjectEntity;
import com.ixnedex.banpeiuser.C;
import com.ixnedex.banpeiuser.MyApplication;
import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.model.JPushEntity;
import com.ixnedex.banpeiuser.ui.activity.CouponListNewActivity;
import com.ixnedex.banpeiuser.ui.activity.MessageAllListActivity;
import com.ixnedex.banpeiuser.ui.activity.OrderDetailNewActivity;
import com.ixnedex.banpeiuser.ui.activity.OrderListNewActivity;
import com.ixnedex.banpeiuser.ui.activity.OrderNaviNewActivity;
import com.ixnedex.banpeiuser.ui.activity.OrderPayActivity;
import com.ixnedex.banpeiuser.utils.http.HttpUtils;
import com.sky.utils.ActivityLifecycle;
import com.sky.utils.GsonUtils;

import io.reactivex.Observable;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Every action, registration included, is dropped while the user is offline.
        if (!MyApplication.getInstance().getUsertOnline()) return;
        if (context == null) return;
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) { // 获取到mobileId
            actionRegistrationId(bundle);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) { //自定义消息
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) { // 通知接收
            receivingNotification(context,bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) { // 打开通知
            openNotification(context,bundle);
        }
    }

    private void actionRegistrationId(Bundle bundle) {
        final String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
        if (TextUtils.isEmpty(regId)) return;
        MyApplication.getInstance().showToast("推送中的mobileId");
        // Sends the id through HttpUtils.setMobileId; subscribe is passed null, so nothing here
        // handles the reply.
        new UseCase<ObjectEntity>() {
            @Override
            protected Observable<ObjectEntity> buildObservable() {
                return HttpUtils.getInstance().setMobileId(regId);
            }
        }.subscribe(null);
    }

    private void receivingNotification(Context context,Bundle bundle){
        JPushEntity data = GsonUtils.jsonToEntity(bundle.getString("cn.jpush.android.EXTRA"), JPushEntity.class);
        if (data == null) return;
        // Only type 2 reacts on arrival; other types act only when the notification is tapped.
        if (data.getType() == 2) refreshOrder(context,data);
    }

    private void refreshOrder(Context context,JPushEntity entity){
        // The REORDER event goes out before the screen check, so an open order screen refreshes
        // even when no dialog is shown.
        Carry.getRxBus().send(C.REORDER);
        Activity activity = ActivityLifecycle.getInstance().getCurrent();
        // No dialog appears when an order screen is already in front, since it gets the bus event,
        // or when there is no current activity to host one.
        if (activity instanceof OrderListNewActivity ||
                activity instanceof OrderNaviNewActivity ||
                activity instanceof OrderDetailNewActivity ||
                activity instanceof OrderPayActivity ||
                context == null || activity == null) return;
        creatDialog(context,entity,activity);
    }

    private void creatDialog(final Context context, final JPushEntity message, final Activity activity){
        // The dialog is built on the current activity, while the positive button starts the target
        // through the receiver's context with the new-task flag set in getIntentToActivity.
        new AlertDialog.Builder(activity).setTitle("订单有更新，是否进入")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("进入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(getIntentToActivity(context,message));
                dialog.dismiss();
            }
        }).create().show();
    }

    private void openNotification(Context context,Bundle bundle){
        JPushEntity data = GsonUtils.jsonToEntity(bundle.getString("cn.jpush.android.EXTRA"), JPushEntity.class);
        if (data == null) return;
        // With no activity in front and a type other than 1, two intents start so the main screen
        // sits under the target and Back returns to it; otherwise only the target starts. Type 2
        // with no activity in front gives UserMainActivity then OrderNaviNewActivity.
        Intent[] intents = ActivityLifecycle.getInstance().getCurrent() != null||data.getType() == 1 ?
                new Intent[1] : new Intent[2];
        if (intents.length >1) intents[0] =
                new Intent(context, UserMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intents[intents.length-1]=getIntentToActivity(context,data);
        context.startActivities(intents);
    }

    private Intent getIntentToActivity(Context context,JPushEntity data){
        // UserMainActivity is only a default; each branch below swaps the class and keeps the
        // flags.
        Intent intent = new Intent(context, UserMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (data.getType() == 2) {
            intent.setClass(context, OrderNaviNewActivity.class);
            intent.putExtra("extra",data.getOrderNo());
        }
        else if (data.getType() == 3 )intent.setClass(context, CouponListNewActivity.class);
        else intent.setClass(context, MessageAllListActivity.class);
        return intent;
    }
}
