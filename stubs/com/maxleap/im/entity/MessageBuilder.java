// Stands in for the MaxLeap IM SDK's MessageBuilder (the SDK is not served).
package com.maxleap.im.entity;

public class MessageBuilder {
    private final Message message = new Message();

    public static MessageBuilder newBuilder() {
        return new MessageBuilder();
    }

    public MessageBuilder disablePush() {
        message.push = false;
        return this;
    }

    public MessageBuilder remark(String remark) {
        message.remark = remark;
        return this;
    }

    public MessageBuilder toRoom(String roomId) {
        message.to = new Message.To();
        message.to.id = roomId;
        message.to.type = "room";
        return this;
    }

    public Message text(String text) {
        message.content = new Message.Content();
        message.content.body = text;
        return message;
    }
}
