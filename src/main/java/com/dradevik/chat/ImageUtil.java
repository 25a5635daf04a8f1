package com.dradevik.chat;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.zenrivo.akesokid.constant.image.CircleTransform;

import com.squareup.picasso.Picasso;

/**
 * The app's image helper (load(Context, url, ImageView) and the rest come from it) plus a round
 * avatar with a placeholder for the chat rows.
 */
public class ImageUtil extends cn.zenrivo.akesokid.constant.image.ImageUtil {

    /**
     * Shows placeholder while the avatar loads, and keeps it when url is empty.
     */
    public static void loadCutToCircle(String url, ImageView iv, int placeholder) {
        if (TextUtils.isEmpty(url)) {
            iv.setImageResource(placeholder);
            return;
        }
        Picasso.with(iv.getContext()).load(url).placeholder(placeholder).transform(new CircleTransform()).into(iv);
    }
}
