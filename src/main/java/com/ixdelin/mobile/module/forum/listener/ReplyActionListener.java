package com.ixdelin.mobile.module.forum.listener;

/**
 * Actions on the rows of a post's replies.
 */
public interface ReplyActionListener {
    void onReply(int position);

    void onMoreOptions(int position);

    /**
     * Takes two positions, forward first and reply second. Keep this order when calling it.
     */
    void onDeleteForward(int forwardPosition, int replyPosition);
}
