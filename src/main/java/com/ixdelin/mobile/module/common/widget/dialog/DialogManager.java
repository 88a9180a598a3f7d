/*
 * Queues dialog builders and shows their dialogs one at a time from a single shared instance.
 * enqueue adds a request and starts showing only when nothing is on screen, or when the dialog on
 * screen belongs to a destroyed activity. showNext skips requests whose activity is finishing or
 * destroyed, builds and shows the first one left, and hooks its dismissal to show the next.
 */
package com.ixdelin.mobile.module.common.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import java.util.LinkedList;

/**
 * Shows queued dialogs one at a time: the next one when the shown one is dismissed.
 */
public class DialogManager {
    /**
     * Created on first use by getInstance.
     */
    private static DialogManager instance;

    private final LinkedList<DialogShowRequest> queue = new LinkedList<>();
    /**
     * The dialog on screen, or null when nothing is showing.
     */
    private LoadingDialog showing;

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void enqueue(DialogShowRequest request) {
        queue.add(request);
        // a dialog left on a destroyed screen never reports its dismissal
        if (showing == null || showing.getOwnerActivity() != null && showing.getOwnerActivity().isDestroyed()) {
            showNext();
        }
    }

    private void showNext() {
        while (!queue.isEmpty()) {
            // Requests are served first in, first out.
            DialogShowRequest request = queue.poll();
            Context context = request.builder.getContext();
            // Showing a dialog on a finishing or destroyed activity would fail, so such requests
            // are dropped.
            if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                continue;
            }
            showing = request.builder.create();
            if (context instanceof Activity) {
                // The owner activity is recorded so enqueue can later see that it was destroyed.
                showing.setOwnerActivity((Activity) context);
            }
            showing.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing this lets the next request show, and lets later calls to enqueue
                    // start the queue again.
                    showing = null;
                    showNext();
                }
            });
            showing.show();
            return;
        }
    }
}
