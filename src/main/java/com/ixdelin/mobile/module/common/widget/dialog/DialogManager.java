package com.ixdelin.mobile.module.common.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import java.util.LinkedList;

/**
 * Shows queued dialogs one at a time: the next one when the shown one is dismissed.
 */
public class DialogManager {
    private static DialogManager instance;

    private final LinkedList<DialogShowRequest> queue = new LinkedList<>();
    private LoadingDialog showing;

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void enqueue(DialogShowRequest request) {
        queue.add(request);
        if (showing == null) {
            showNext();
        }
    }

    private void showNext() {
        while (!queue.isEmpty()) {
            DialogShowRequest request = queue.poll();
            Context context = request.builder.getContext();
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                continue;
            }
            showing = request.builder.create();
            showing.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showing = null;
                    showNext();
                }
            });
            showing.show();
            return;
        }
    }
}
