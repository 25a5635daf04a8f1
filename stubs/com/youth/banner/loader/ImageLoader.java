// Stand-in for Banner's ImageLoader (com.youth.banner:banner 1.4, which no registry serves here):
// the app's subclass puts one banner image into the ImageView the Banner made for it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
