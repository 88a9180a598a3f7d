/*
 * Shows an alert dialog around one edit box and reports the trimmed text through Callback when
 * send is pressed.
 */
package com.ixdelin.mobile.module.circle.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.circle.R;

/**
 * The comment input: an edit box in a dialog; "send" hands over the text when it is not empty.
 */
public class CommentInputDialog {

    public interface Callback {
        void onSend(String text);
    }

    public static AlertDialog show(Context context, String hint, final Callback callback) {
        final EditText input = new EditText(context);
        input.setHint(hint);
        // Returns the dialog already shown, so a caller can keep it and dismiss it.
        return new AlertDialog.Builder(context)
                .setView(input)
                .setPositiveButton(R.string.mcircle_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming first makes text of only spaces count as empty, so nothing is
                        // sent while the dialog still closes. Example: "  hi " is sent as "hi".
                        String text = input.getText().toString().trim();
                        if (!TextUtils.isEmpty(text)) {
                            callback.onSend(text);
                        }
                    }
                })
                .show();
    }
}
