/*
 * Holds one shared Stack of activities, which callers add to and remove from, behind a lazily
 * created singleton.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance = null;
    /**
     * Static but assigned in the constructor, so it stays null until getInstance has run once.
     */
    private static Stack<Activity> activities;

    private ActivityStack() {
        activities = new Stack<>();
    }

    public Stack<Activity> getActivities() {
        return activities;
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void removeActivity(Activity activity) {
        if (activity != null) activities.remove(activity);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
