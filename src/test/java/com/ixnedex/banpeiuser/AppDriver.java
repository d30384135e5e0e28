package com.ixnedex.banpeiuser;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnedex.banpeiuser.main.UserMainActivity;
import com.ixnedex.banpeiuser.utils.ActJump;
import com.ixnedex.banpeiuser.utils.login.LoginContext;
import com.ixnedex.banpeiuser.utils.login.LogoutState;
import com.sky.utils.SPUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric as a phone would: the backend replacement on 127.0.0.1, the app pointed at it,
 * a GPS fix, the launcher activity from the manifest, and each activity that the app starts.
 */
public final class AppDriver {
    public static StubServer server;
    /**
     * Controllers in start order; the last one is the top screen.
     */
    private static final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    private AppDriver() {
    }

    /** Starts a fresh backend replacement and points the app at it (the setting HttpUtils reads). */
    public static StubServer startServer() {
        // The previous server is stopped so no state carries into this test.
        if (server != null) server.stop();
        server = StubServer.start();
        System.setProperty("banpei.server", server.getBaseUrl());
        // A fresh app: the login state lives in a process-wide object that outlives Robolectric's reset.
        LoginContext.INSTANCE.setState(new LogoutState());
        return server;
    }

    /** The phone's clock set to now, its GPS fix, and the permissions a user grants when the app asks. */
    public static void phone(double lat, double lng) {
        // Robolectric's framework clock starts near 1970; a phone's shows the time the app's own code reads.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front, as a user would when asked, so no permission dialog stops a screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // 10 m accuracy.
        fix.setAccuracy(10f);
        // Stamped with the wall clock, which matches the framework clock set above.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The app reads the GPS provider's last known location.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** A test's run: a fresh backend replacement and the phone at (lat, lng) before it; every screen closed and the server stopped after. */
    public static ExternalResource phoneAt(double lat, double lng) {
        return new ExternalResource() {
            @Override
            protected void before() {
                startServer();
                phone(lat, lng);
            }

            @Override
            protected void after() {
                // Screens are closed first, while the server still answers.
                closeAll();
                server.stop();
            }
        };
    }

    /** The launcher activity, started from the manifest's launcher intent as the home screen starts it. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The same launcher intent the home screen sends.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity an intent names. */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() creates, starts and resumes the activity and makes it visible.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            shown.add(c);
            // Lets work posted in onCreate and the first server answers run.
            settle(300);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user turns the phone: the activity on top is made again from its saved state; the new one. */
    public static Activity rotate() {
        // Needs at least one tracked screen.
        ActivityController<? extends Activity> top = shown.get(shown.size() - 1);
        // recreate keeps the controller, so get() returns the new instance.
        top.recreate();
        settle(500);
        return top.get();
    }

    /** The user presses Home: every activity still shown is paused and stopped. */
    public static void pressHome() {
        for (ActivityController<? extends Activity> c : shown) {
            // Already destroyed screens are skipped. After the clear, these are no longer tracked:
            // closeAll, back and rotate do not reach them.
            if (!c.get().isDestroyed()) c.pause().stop();
        }
        shown.clear();
        settle(100);
    }

    /** A user opening the app on a phone that has run it before (or after the guide): the home screen. */
    public static UserMainActivity openHome() {
        // With the flag false, the launcher skips the first-run guide.
        SPUtils.getInstance("isFirst").put("isFirst", false);
        launch();
        // Enough looper time for the splash to pass to the home screen.
        settle(1000);
        Activity home = next();
        settle(500);
        return (UserMainActivity) home;
    }

    /** Logs in on the login screen (where every gate of the app leads) with the SMS code the phone receives. */
    public static void logIn(Activity from, String phone) {
        // Goes straight to the login screen, the same one every gate of the app opens.
        ActJump.INSTANCE.toLoginActivity(from);
        Activity login = next();
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        login.findViewById(R.id.tvAuthcode).performClick();
        // The stub server records the code it sends; the request runs on another thread.
        if (!waitFor(() -> server.lastSmsCode(phone) != null, 5000)) throw new AssertionError("no SMS code sent");
        ((EditText) login.findViewById(R.id.etAuthcode)).setText(server.lastSmsCode(phone));
        login.findViewById(R.id.tvLogin).performClick();
        // The login screen finishes itself only on success.
        if (!waitFor(login::isFinishing, 5000)) throw new AssertionError("login did not finish");
    }

    /** The activity the app started last (null when none), brought up. */
    public static Activity next() {
        // A copy, so entries can be removed while looping.
        for (ActivityController<? extends Activity> c : new ArrayList<>(shown)) {
            // Finishing screens are destroyed and dropped here, so they are never taken as the top
            // by back or rotate.
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
                shown.remove(c);
            }
        }
        // Consumes the recorded intent, so each start is returned only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null when nothing was started or the intent names no component.
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /** Lets time pass: the main looper's tasks and timers run, and answers from the io threads arrive. */
    public static void settle(long millis) {
        // Steps of 50 ms, so millis is rounded up: settle(120) runs 3 steps, 150 ms of looper
        // time.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Real sleep gives the io threads time to post answers; settle(1000) sleeps about
                // 20 × 5 = 100 ms.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets time pass until the condition holds; false when it still does not after the limit. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // Checked before each 50 ms step and once more after the limit.
        for (long t = 0; t < millis; t += 50) {
            if (condition.getAsBoolean()) return true;
            settle(50);
        }
        return condition.getAsBoolean();
    }

    /** The texts a person sees on the activity's screen, top to bottom. */
    public static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is invisible or gone hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Blank texts are left out; the others are trimmed.
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first in child order, so the list follows the layout order.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the activity's window at 480x800 into target/NAME.png. */
    public static File snapshot(Activity a, String name) throws IOException {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // A fixed 480x800 layout, whatever the activity's own size.
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory of the test run.
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Closes every activity still shown (end of a test): their presenters stop listening to the app's
     * event bus, which outlives a test in the same Robolectric sandbox.
     */
    public static void closeAll() {
        for (ActivityController<? extends Activity> c : shown) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        shown.clear();
    }

    /**
     * Back to the activity below the top one: the top one is left (Back pressed, unless it finished itself) and
     * destroyed; the one below is paused and resumed as when it comes to the front again (its onResume runs).
     * When Back does not close the top one, it stays and is returned.
     */
    public static Activity back() {
        ActivityController<? extends Activity> top = shown.get(shown.size() - 1);
        // Back is pressed only if the screen has not already finished itself.
        if (!top.get().isFinishing()) top.get().onBackPressed();
        // Back that does not close the screen, e.g. one that closes a popup, leaves it on top.
        if (!top.get().isFinishing()) return top.get();
        if (!top.get().isDestroyed()) top.pause().stop().destroy();
        shown.remove(top);
        // Needs a tracked screen below the top one.
        ActivityController<? extends Activity> below = shown.get(shown.size() - 1);
        // The screen below is already resumed; pause then resume makes its onResume run again.
        below.pause().resume();
        settle(300);
        return below.get();
    }
}
