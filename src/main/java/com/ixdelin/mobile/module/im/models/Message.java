/*
 * One chat message as returned by the history endpoints, with no setters. After a send,
 * ChatActivity appends the copy the server returns.
 */
package com.ixdelin.mobile.module.im.models;

public class Message {
    /**
     * Set to true by ImApi.sendMessage for messages sent from this client.
     */
    private boolean me;
    private long timestamp;
    /**
     * ChatActivity matches message actions against the start of this text.
     */
    private String content;
    private String name;
    /**
     * Preferred over name when ChatActivity picks a sender.
     */
    private String remarkName;
    private String avatar;
    private String audioUrl;
    private int audioTime;
    private String imageUrl;
    private String speakId;
    private String signature;

    public boolean isMe() {
        return me;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSpeakId() {
        return speakId;
    }

    public String getSignature() {
        return signature;
    }
}
