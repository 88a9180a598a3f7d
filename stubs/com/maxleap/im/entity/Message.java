// Stands in for the MaxLeap IM SDK's Message (the SDK is not served). Stored in the back end under im/messages as
// {"from":{"id","gid"},"to":{"id","type"},"content":{"body","media"},"remark","system","push"}.
package com.maxleap.im.entity;

public class Message {
    From from;
    To to;
    Content content;
    String remark;
    boolean system;
    boolean push = true;

    public Content getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }

    public From getFrom() {
        return from;
    }

    public To getTo() {
        return to;
    }

    public static class Content {
        String body;
        int media;

        public String getBody() {
            return body;
        }
    }

    public static class From {
        String id;
        String gid;

        public String getId() {
            return id;
        }

        public String getGid() {
            return gid;
        }
    }

    public static class To {
        String id;
        String type;

        public String getId() {
            return id;
        }
    }
}
