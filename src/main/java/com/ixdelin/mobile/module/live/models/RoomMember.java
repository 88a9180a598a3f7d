/*
 * Live-room viewer whose JSON keys viewerId, viewerName and viewerIcon map to id, name and icon,
 * with identity decided by id alone.
 */
package com.ixdelin.mobile.module.live.models;

import com.google.gson.annotations.SerializedName;

/**
 * 直播间的观众
 */
public class RoomMember {

    @SerializedName("viewerId")
    private String id;
    @SerializedName("viewerName")
    private String name;
    @SerializedName("viewerIcon")
    private String icon;

    public RoomMember(String id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Two members are equal only when both ids match and are non-null, so a member with a null id
     * equals only itself; names and icons are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof RoomMember)) return false;
        return id != null && id.equals(((RoomMember) obj).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which keeps hashCode consistent with equals.
        return id == null ? 0 : id.hashCode();
    }
}
