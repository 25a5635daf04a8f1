// Stand-in for RongCloud IMLib 2.x TextMessage: the RongCloud SDK is served by no registry
// reachable here.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {

    private String content;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }
}
