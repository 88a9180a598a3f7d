/*
 * Gson fills each field from the key named in its SerializedName, and nothing here changes the
 * fields afterwards. createdAt is kept as the raw string.
 */
package com.ixdelin.mobile.module.formset.models;

import com.google.gson.annotations.SerializedName;

/**
 * 我提交的表单: status 1 待审核, 2 已审核, 3 未通过
 */
public class FormsetInfo {

    @SerializedName("objectId")
    private String objectId;
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("formTitle")
    private String formTitle;
    @SerializedName("showScore")
    private boolean showScore;
    /**
     * A plain int, so a missing score reads as 0.
     */
    @SerializedName("score")
    private int score;
    /**
     * A missing status reads as 0, which is outside the listed values.
     */
    @SerializedName("status")
    private int status;

    public String getObjectId() {
        return objectId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public boolean isShowScore() {
        return showScore;
    }

    public int getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }
}
