// Stand-in for PLDroid player com.pili.pldroid.player.PLOnPreparedListener (not served).
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
