/*
 * Holds one review of an order or a reservation: its score, text, author, picture URLs, the
 * merchant reply and the creation time as a long. The class is Serializable, so every field type
 * used here must stay serializable too.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A review of an order or a reservation.
 */
public class Comment implements Serializable {
    private String billNum;
    /**
     * The score is stored as a float, but setScore accepts an int. A score set through this class
     * therefore never has a fraction; for example, 4 is stored as 4.0.
     */
    private float score;
    private int reserveId;
    private String userName;
    private String content;
    private int memId;
    private String mallId;
    /**
     * This stays null until addPics is first called, so getPics can return null.
     */
    private List<String> pics;
    private boolean anonymous;
    private String proCustomAttrInfo;
    private String businessReply;
    private long createdAt;

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public float getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setReserveId(int reserveId) {
        this.reserveId = reserveId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMemId(int memId) {
        this.memId = memId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public List<String> getPics() {
        return pics;
    }

    /**
     * Appends to the existing list rather than replacing it, and creates the list on first use.
     * Calling it twice with the same URLs stores them twice, and a null argument makes addAll
     * throw a NullPointerException.
     */
    public void addPics(List<String> urls) {
        if (pics == null) {
            pics = new ArrayList<>();
        }
        pics.addAll(urls);
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getProCustomAttrInfo() {
        return proCustomAttrInfo;
    }

    public String getBusinessReply() {
        return businessReply;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
