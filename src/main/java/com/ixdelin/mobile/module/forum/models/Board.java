/*
 * Gson model of a forum board, with counts, follow state, access flags and admin data. It is
 * Serializable, so it can be put into a Bundle or Intent extra. followNum and attentionBoard are
 * its only mutable fields, and every other value stays as parsed.
 */
package com.ixdelin.mobile.module.forum.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 论坛版块
 */
public class Board implements Serializable {

    /**
     * The JSON key "objectId" is read into id.
     */
    @SerializedName("objectId")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("pic")
    private String pic;
    @SerializedName("brief")
    private String brief;
    @SerializedName("followNum")
    private int followNum;
    @SerializedName("postNum")
    private int postNum;
    @SerializedName("attentionBoard")
    private boolean attentionBoard;     // 当前用户已关注
    @SerializedName("attentionIn")
    private boolean attentionIn;        // 关注后才能进入
    @SerializedName("notRegisterInBoard")
    private boolean notRegisterInBoard; // 未登录可进入版块
    @SerializedName("notRegisterInPost")
    private boolean notRegisterInPost;  // 未登录可看帖子
    @SerializedName("admin")
    private String admin;
    @SerializedName("adminPermissions")
    private List<Integer> adminPermissions; // 1 置顶, 2 删除

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getBrief() {
        return brief;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getPostNum() {
        return postNum;
    }

    public boolean isAttentionBoard() {
        return attentionBoard;
    }

    public void setAttentionBoard(boolean attentionBoard) {
        this.attentionBoard = attentionBoard;
    }

    public boolean isAttentionIn() {
        return attentionIn;
    }

    public boolean isNotRegisterInBoard() {
        return notRegisterInBoard;
    }

    public boolean isNotRegisterInPost() {
        return notRegisterInPost;
    }

    public String getAdmin() {
        // A missing admin becomes "", so callers can compare it without a null check; for example,
        // absent JSON gives "".
        return admin == null ? "" : admin;
    }

    public List<Integer> getAdminPermissions() {
        // Returns the field itself, so changes to the list change this board, and the result may
        // be null.
        return adminPermissions;
    }
}
