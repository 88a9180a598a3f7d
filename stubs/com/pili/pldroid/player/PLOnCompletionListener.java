// Stand-in for PLDroid player com.pili.pldroid.player.PLOnCompletionListener (not served).
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
