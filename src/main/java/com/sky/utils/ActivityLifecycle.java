package com.sky.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of live activities (registered by the application), newest last.
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private static ActivityLifecycle instance;

    /**
     * Filled only once this instance is registered with the application. Newest activity last.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityLifecycle getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycle();
        }
        return instance;
    }

    /**
     * The newest live activity, or null when there is none.
     */
    public Activity getCurrent() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every activity opened after the newest one of the given class, so that one shows
     * again; nothing is closed when no activity of that class is live.
     */
    public void backToAct(Class<?> cls) {
        int target = -1;
        for (int i = activities.size() - 1; i >= 0 && target < 0; i--) {
            // Exact class match: a subclass of cls does not count.
            if (activities.get(i).getClass() == cls) target = i;
        }
        if (target < 0) return;
        // The loop walks a copy, not the live list that onActivityDestroyed changes.
        for (Activity activity : new ArrayList<>(activities.subList(target + 1, activities.size()))) {
            activity.finish();
        }
    }

    /**
     * Finishes every live activity.
     */
    public void closeAll() {
        // The loop walks a copy because onActivityDestroyed removes from the live list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed on destroy, not on finish, so a finishing activity stays in the list until it is
        // destroyed.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
