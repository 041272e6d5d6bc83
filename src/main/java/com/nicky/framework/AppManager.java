package com.nicky.framework;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open activities so that the whole app can be closed at once.
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every open activity. It may be called from any thread.
     */
    public synchronized void AppExit() {
        for (final Activity activity : activityStack) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing())
                        activity.finish();
                }
            });
        }
        activityStack.clear();
    }
}
