package com.lz.localgamezcxl.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registry of the app's live activities (BaseActivity adds itself in onCreate and leaves in
 * onDestroy). Held weakly, so a missed removal does not keep an activity alive.
 */
public class AppManager {
    private static volatile AppManager sInstance;

    private final List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (sInstance == null) {
            synchronized (AppManager.class) {
                if (sInstance == null) {
                    sInstance = new AppManager();
                }
            }
        }
        return sInstance;
    }

    /** Registers {@code activity} as the most recent one (moving it to the end if already there). */
    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        remove(activity);
        mActivities.add(new WeakReference<Activity>(activity));
    }

    public synchronized void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        remove(activity);
    }

    /** The last registered live instance of {@code cls}, or null. */
    public synchronized Activity getActivity(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i).get();
            if (isLive(activity) && cls.isInstance(activity)) {
                return activity;
            }
        }
        return null;
    }

    /** The last registered activity still registered, or null. */
    public synchronized Activity currentActivity() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i).get();
            if (isLive(activity)) {
                return activity;
            }
        }
        return null;
    }

    private static boolean isLive(Activity activity) {
        return activity != null && !activity.isDestroyed();
    }

    /** Drops {@code activity} and any entry whose activity is gone. */
    private void remove(Activity activity) {
        Iterator<WeakReference<Activity>> it = mActivities.iterator();
        while (it.hasNext()) {
            Activity registered = it.next().get();
            if (registered == null || registered == activity) {
                it.remove();
            }
        }
    }
}
