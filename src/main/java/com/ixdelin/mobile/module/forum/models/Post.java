/*
 * Gson model of a forum post, used for both normal and vote posts. The options, voteType,
 * voteVisible, selectNumber, vote and voteExpirationTime fields only carry meaning when type is 2.
 * The class is Serializable, and Java serialization of a populated Post requires that User and
 * Option are too, which both are. top is the only mutable field.
 */
package com.ixdelin.mobile.module.forum.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子: type 1 普通帖, 2 投票帖(voteType 1 文字, 2 图片)
 */
public class Post implements Serializable {

    /**
     * The JSON key "objectId" is read into id.
     */
    @SerializedName("objectId")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    /**
     * Kept as a String, unlike the numeric time fields in MyMessage, MyZan and MyVote.
     */
    @SerializedName("createdAt")
    private String createdAt;
    /**
     * The JSON key is all lowercase "boardtitle", unlike "boardTitle" in the message models.
     */
    @SerializedName("boardtitle")
    private String boardtitle;
    @SerializedName("adminUser")
    private User adminUser;
    @SerializedName("type")
    private int type;
    @SerializedName("replyCount")
    private int replyCount;
    @SerializedName("zanCount")
    private int zanCount;
    @SerializedName("voteUserCount")
    private int voteUserCount;
    /**
     * Null when the JSON has no "imgs".
     */
    @SerializedName("imgs")
    private ArrayList<String> imgs;
    @SerializedName("essence")
    private boolean essence;
    @SerializedName("recommended")
    private boolean recommended;
    @SerializedName("bright")
    private boolean bright;
    @SerializedName("top")
    private boolean top;
    @SerializedName("notRegisterInPost")
    private boolean notRegisterInPost;
    @SerializedName("options")
    private List<Option> options;
    @SerializedName("voteType")
    private int voteType;
    @SerializedName("voteVisible")
    private int voteVisible;            // 1 总是显示票数, 2 投票后显示, 3 不显示
    @SerializedName("selectNumber")
    private int selectNumber;
    @SerializedName("vote")
    private boolean vote;               // 当前用户已投票
    /**
     * Reads 0 when absent from the JSON.
     */
    @SerializedName("voteExpirationTime")
    private long voteExpirationTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getBoardtitle() {
        return boardtitle;
    }

    public User getAdminUser() {
        return adminUser;
    }

    public int getType() {
        return type;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getZanCount() {
        return zanCount;
    }

    public int getVoteUserCount() {
        return voteUserCount;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public boolean isEssence() {
        return essence;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public boolean isBright() {
        return bright;
    }

    public boolean isTop() {
        return top;
    }

    /**
     * Lets a caller change the pinned state locally without fetching the post again.
     */
    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isNotRegisterInPost() {
        return notRegisterInPost;
    }

    public List<Option> getOptions() {
        return options;
    }

    public int getVoteType() {
        return voteType;
    }

    public int getVoteVisible() {
        return voteVisible;
    }

    public int getSelectNumber() {
        return selectNumber;
    }

    public boolean isVote() {
        return vote;
    }

    public long getVoteExpirationTime() {
        return voteExpirationTime;
    }
}
