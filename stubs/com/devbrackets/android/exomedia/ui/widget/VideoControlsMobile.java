// Stand-in for exomedia 4.x com.devbrackets.android.exomedia.ui.widget.VideoControlsMobile (see VideoControls): the
// app's control view extends it and supplies its own layout and seek bar.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;

public abstract class VideoControlsMobile extends VideoControls {

    public VideoControlsMobile(Context context) {
        super(context);
    }
}
