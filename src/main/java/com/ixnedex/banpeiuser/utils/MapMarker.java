/*
 * Shows the user's position on an AMap with a pulsing circle and a three-minute wait countdown
 * drawn as markers, then asks whether to keep waiting once the wait runs out. setLocation moves
 * the camera, draws two circles, schedules a CircleTask on the shared Timer and starts or restarts
 * a CountDownTimer whose ticks read the wait start stored per order in MyApplication. When three
 * minutes have passed, creatDialog shows an alert. Dismissing it stores a new start time and
 * restarts the countdown, opening order cancellation first if that was chosen. cancel() tears down
 * both timers, the map overlays and the alert.
 */
package com.ixnedex.banpeiuser.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.belsara.http.UseCase;
import com.belsara.model.ObjectEntity;
import com.ixnedex.banpeiuser.MyApplication;
import com.ixnedex.banpeiuser.R;
import com.ixnedex.banpeiuser.ui.activity.OrderNaviNewActivity;
import com.ixnedex.banpeiuser.ui.widget.AlertFragmentOrderNavi;
import com.ixnedex.banpeiuser.utils.http.HttpUtils;
import com.sky.ErrorMes;
import com.sky.api.OnRequestCallback;

import io.reactivex.Observable;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class MapMarker implements LocationSource {
    private AMap aMap;
    private Context context;
    private LatLng latLng;
    private TimerTask mTimerTask;
    private Timer mTimer = new Timer();
    /**
     * Set on the first setLocation, so only the first position checks whether the wait has already
     * run out.
     */
    boolean once = false;
    private String orderNo;
    CountDownTimer timer;
    /**
     * Key for this order's wait start time, stored in seconds.
     */
    private String sp_key_wait;
    private AlertFragmentOrderNavi alert;
    private final static int CANCEL = 1;
    private final static int WAIT = 2;
    /**
     * Read when the alert is dismissed: CANCEL opens order cancellation, while WAIT only restarts
     * the wait.
     */
    private int type = WAIT;
    private final static int waitTime=3*60*1000;

    public MapMarker(Context context, AMap aMap, String orderNO) {
        this.context = context;
        this.aMap = aMap;
        this.orderNo = orderNO;
        this.sp_key_wait = orderNO + "waitTime";
    }

    public void startMap() {
        aMap.setMinZoomLevel(3f);
        aMap.setMaxZoomLevel(20f);
    }

    /**
     * The listener is not kept, so no positions are pushed through it; positions arrive through
     * setLocation.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {

    }

    @Override
    public void deactivate() {

    }

    /**
     * Stops the animation, the countdown and the Timer, clears every map overlay and dismisses the
     * alert.
     */
    public void cancel() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        try {
            if (timer != null) {
                timer.cancel();
            }
            if (mTimer != null) {
                mTimer.cancel();
            }
            timer = null;
            // A cancelled java.util.Timer cannot schedule again, so it is dropped here and
            // Scalecircle creates a new one.
            mTimer = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (aMap != null) {
            aMap.clear();
        }
        deactivate();
        cancelAlert();

    }

    /**
     * CountDownTimer.start runs again from the full ten minutes. This does nothing before
     * setCountDownTimer has run.
     */
    public void startTimer() {
        if (timer != null) {
            timer.start();
        }
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setLocation(LatLng latLng) {
        this.latLng = latLng;
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 19));
        Circle circle = null;
        Circle circle2 = null;
        if (!once) {
            once = true;
            // If no start time was stored, the default 0 makes the elapsed time equal the current
            // epoch time, so the first position goes straight to the dialog.
            if(getCurrentWatiTime()>=waitTime){
                creatDialog();
            }
            else{
                setCountDownTimer();
            }

             // Both circles are 25 m and share colours. Only the first has a 5 px outline, and
             // only the borderless circle2 is animated.
             circle =aMap.addCircle(new CircleOptions().center(latLng).fillColor(Color.argb(50, 135, 194, 72)).radius(25).strokeColor(Color.argb(50, 135, 194, 72)).strokeWidth(5));
           circle2 = aMap.addCircle(new CircleOptions().center(latLng).fillColor(Color.argb(50, 135, 194, 72)).radius(25).strokeColor(Color.argb(50, 135, 194, 72)).strokeWidth(0));
        } else {
            // Later positions restart the countdown so its markers follow the new latLng.
            cancelTimer();
            setCountDownTimer();
         circle =aMap.addCircle(new CircleOptions().center(latLng).fillColor(Color.argb(50, 135, 194, 72)).radius(25).strokeColor(Color.argb(50, 135, 194, 72)).strokeWidth(5));
          circle2 = aMap.addCircle(new CircleOptions().center(latLng).fillColor(Color.argb(50, 135, 194, 72)).radius(25).strokeColor(Color.argb(50, 135, 194, 72)).strokeWidth(0));
            circle.setCenter(latLng);
            circle.setRadius(25);
            circle2.setCenter(latLng);
            circle2.setRadius(25);
        }
        // 只让无边框的圆做缩放动画
        Scalecircle(circle2);
    }

    /**
     * Runs a CircleTask with a 1000 ms duration every 30 ms, so a 25 m circle swings between 25
     * and 75 m over two seconds. The new task replaces mTimerTask, which is the task cancel()
     * stops.
     */
    public void Scalecircle(Circle Scalecircle) {
        this.mTimerTask = new CircleTask(Scalecircle, 1000);
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(mTimerTask, 0, 30l);
    }

    /**
     * Countdown markers in creation order.
     */
    private LinkedList<Marker> markers = new LinkedList<Marker>();

    private void addMarker(String text) {
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.pop_mark, null);
        TextView tv_text = view.findViewById(R.id.tv_text);
        tv_text.setText(Html.fromHtml(text));
        Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(view)).anchor(0.5f, 0.5f));
        markers.add(marker);
        // Ticks arrive every 80 ms, so trimming keeps only the three newest markers instead of one
        // per tick.
        while (markers.size() > 3) {
            Marker m1 = markers.removeFirst();
            m1.destroy();
        }
    }

    /**
     * These markers are not added to markers, so the three-marker limit does not apply to them.
     */
    public void addMarker(LatLng latLng, String text,Bitmap bitmap) {
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.pop_mark, null);
        TextView tv_text = view.findViewById(R.id.tv_text);
        tv_text.setText(text);
        ImageView img = view.findViewById(R.id.img);
        img.setImageBitmap(bitmap);
        Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(view)).anchor(0.5f, 0.5f));
    }

    public void setCountDownTimer() {
        // The three-minute limit is enforced in onTick rather than by the ten-minute length, and
        // onFinish does nothing.
        timer = new CountDownTimer(10 * 60 * 1000, 80) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (latLng == null) {
                    return;
                }
                long aa = getCurrentWatiTime();
                // A negative elapsed time, caused by a stored start in the future, also reaches
                // the dialog branch.
                if (aa < waitTime && aa >= 0) {
                    // Whole seconds left, counting the current second as spent: aa = 12250 gives
                    // 180 − 12 − 1 = 167, shown as "167".
                    String bb = String.format("%03d", 180 - (aa / 1000) - 1);
                    // Hundredths left in the current second: 1 − 250/1000 = 0.75 formats as
                    // "0.75", and substring(2) keeps "75". On an exact second, "1.00" gives "00".
                    String cc = String.format("%.2f", 1 - (aa % 1000) / (double) 1000).substring(2);
                  String  tv_text=bb + "’" + cc + "”";
                    if (MyApplication.getInstance().getObject("isSpecialDriver", false)){
                        addMarker("<font color='#c29f07'><big>" +tv_text + "</big></font>");
                    }
                    else {
                        addMarker("<font color='#c29f07'><big>" + tv_text + "</big></font>");
                    }
                } else {
                    // Cancelling first stops later ticks from opening another dialog every 80 ms.
                    timer.cancel();
                    creatDialog();
                }
            }


            @Override
            public void onFinish() {
            }
        };
        timer.start();
    }

    private long getCurrentWatiTime() {
        // The stored value is in seconds, so it is scaled to milliseconds before subtracting,
        // giving the milliseconds since the wait began.
        return System.currentTimeMillis()-MyApplication.getInstance().getObject(sp_key_wait, 0l)*1000;
    }




    /**
     * context must be an OrderNaviNewActivity, because the alert is shown through its fragment
     * manager.
     */
    private void creatDialog() {
        int img;
        String title;
        String ok_text;
        String cancel_text;
        final boolean isSpecial = (boolean) MyApplication.getInstance().getObject("isSpecialDriver", false);
        if (isSpecial) {
            img = R.mipmap.ic_order02;
            title = "当前司机未接单，是否调用其他司机";
            ok_text = "不，再叫一遍";
            cancel_text = "用其他司机";
        } else {
            img = R.mipmap.question_mark_red_bg_red;
            title = "附近暂时没有司机接单\n" +
                    "是否继续等待?";
            ok_text = "取消";
            cancel_text = "确定";
        }
        // Reset to WAIT so a choice made in an earlier dialog does not carry over.
        type=WAIT;
        alert = new AlertFragmentOrderNavi.Builder()
                .setImage(img)
                .setText(title)
                .setTextGravity(Gravity.CENTER)
                .showLineHor()
                .showLine()
                .setLeft(ok_text, new Function1<View, Unit>() {
                    @Override
                    public Unit invoke(View view) {
                        // The left button selects cancellation only for ordinary drivers; for
                        // special drivers it means call again.
                        if (isSpecial) {
                            type=WAIT;
                        }else{
                            type=CANCEL;
                        }
                        return null;
                    }
                })
                .setRightTextColor(context.getResources().getColor(R.color.tv_text_remarks_2))
                .setRight(cancel_text, new Function1<View, Unit>() {
                    @Override
                    public Unit invoke(View view) {
                        if (isSpecial) {
                            // For special drivers the order is handed to another driver. On
                            // success the flag is cleared, so later dialogs use the ordinary
                            // texts; failures are ignored.
                            new UseCase<ObjectEntity<Boolean>>() {
                                @Override
                                protected Observable<ObjectEntity<Boolean>> buildObservable() {
                                    return HttpUtils.getInstance().AddOrderToAnotherDriver(orderNo);
                                }
                            }.subscribe(new OnRequestCallback<ObjectEntity<Boolean>>() {
                                @Override
                                public void onSuccess(ObjectEntity<Boolean> booleanObjectEntity) {
                                    MyApplication.getInstance().setObject("isSpecialDriver", false);
                                }

                                @Override
                                public void onFail(ErrorMes errorMes) {

                                }
                            });
                        }

                        type=WAIT;

                        return null;
                    }
                })
                .setCanceledOnTouchOutside(false)
                .setOnDismissListener(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // On every dismissal a new wait start is stored in seconds and a fresh
                        // countdown begins, which gives another three minutes.
                        if(type==CANCEL){
                            cancelOrder();
                        }

                        MyApplication.getInstance().setObject(sp_key_wait,System.currentTimeMillis()/1000);
                        setCountDownTimer();
                        return null;
                    }
                })
                .build();
        alert.show(((OrderNaviNewActivity) context).getSupportFragmentManager(), "wait");
    }

    public void cancelAlert() {
        if (alert != null) {
            alert.dismiss();
        }
    }

    private  void cancelOrder(){
        ActJump.INSTANCE.toOrderCancel(context,orderNo);
    }

}
