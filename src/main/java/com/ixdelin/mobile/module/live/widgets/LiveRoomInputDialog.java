/*
 * A dialog in the live_room_dialog style that shows the mlive_dialog_input layout; its window
 * resizes for the soft keyboard, which starts hidden.
 */
package com.ixdelin.mobile.module.live.widgets;
import com.ixdelin.mobile.module.live.R;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;


public class LiveRoomInputDialog extends Dialog {

    public LiveRoomInputDialog(Context context) {
        super(context, R.style.live_room_dialog);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE + WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.mlive_dialog_input);
    }
}
