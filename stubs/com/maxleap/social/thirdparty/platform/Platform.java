// Stands in for the MaxLeap social SDK's share Platform (the SDK is not served).
package com.maxleap.social.thirdparty.platform;

public class Platform {
    public enum Type {
        WEIBO, QQ, WECHAT
    }

    private final Type type;

    public Platform(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
