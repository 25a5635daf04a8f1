// Stand-in for RongCloud IMLib 2.x ImageMessage: the RongCloud SDK is served by no registry
// reachable here.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    private Uri thumbUri;
    private Uri localUri;

    public static ImageMessage obtain(Uri thumbUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumbUri = thumbUri;
        message.localUri = localUri;
        return message;
    }
}
