/*
 * Listeners are called in the order they were added, each after the super call. The list is
 * dropped once the destroy callback has reached all of them.
 */
package com.ixdelin.mobile.module.common.activities;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.common.listener.ActivityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity: forwards onNewIntent / onActivityResult / onDestroy to the added listeners.
 */
public class CommonBaseActivity extends AppCompatActivity {
    private final List<ActivityListener> activityListeners = new ArrayList<>();

    public void addActivityListener(ActivityListener listener) {
        // Null and an already added listener are ignored, so each listener is called at most once
        // per event.
        if (listener != null && !activityListeners.contains(listener)) {
            activityListeners.add(listener);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Looping over a copy lets a listener add another during the callback without a
        // ConcurrentModificationException; a listener added that way is first called on the next
        // event.
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ActivityListener listener : new ArrayList<>(activityListeners)) {
            listener.onDestroy();
        }
        // Cleared after notifying so the destroyed activity no longer holds the listeners.
        activityListeners.clear();
    }
}
