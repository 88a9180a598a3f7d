// Stand-in for PLDroid player com.pili.pldroid.player.PLOnVideoSizeChangedListener (not served).
package com.pili.pldroid.player;

public interface PLOnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);
}
