// Stand-in for RongCloud IMLib 2.x Message: the RongCloud SDK is served by no registry reachable
// here. Holds what the app puts in; nothing sends it.
package io.rong.imlib.model;

public class Message {

    public enum MessageDirection {
        SEND
    }

    private String targetId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private MessageDirection messageDirection;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }
}
