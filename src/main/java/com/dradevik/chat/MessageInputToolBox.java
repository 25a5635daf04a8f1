package com.dradevik.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Input bar of the chat screen: a plain horizontal container for the views a layout puts in it.
 */
public class MessageInputToolBox extends LinearLayout {

    public MessageInputToolBox(Context context) {
        super(context);
    }

    public MessageInputToolBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
