package com.ixdelin.mobile.module.live.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.ixdelin.mobile.module.live.LiveResource;

public class LiveRoomInputDialog extends Dialog {

    public LiveRoomInputDialog(Context context) {
        super(context, LiveResource.LiveStyleRes.live_room_dialog);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE + WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(LiveResource.Layout.mlive_dialog_input);
    }
}
