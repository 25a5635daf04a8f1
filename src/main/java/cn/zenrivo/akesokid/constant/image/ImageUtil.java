/*
 * Loads images into ImageViews through Picasso from URLs, files, Uris and drawable resources.
 * Images are either fitted to the measured view, resized to given or layout-derived sizes, scaled
 * along one side, or cut to a circle with CircleTransform. Many overloads take the context from
 * the ImageView and forward to a context-taking twin. The file helpers form a second path:
 * saveSimple decodes a large image downsampled, rescales it so its longer side equals max, and
 * writes it through saveBitmapToFile into Config.File.TEMP_PATH. createImageFile makes a unique
 * JPEG path in that same folder, and galleryAddPic asks the media scanner to index a file.
 */
package cn.zenrivo.akesokid.constant.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.IOUtil;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtil {

    /**
     * Pauses Picasso requests carrying this tag; they stay paused until resume is called with the
     * same tag.
     */
    public static void pause(Context context, String tag) {
        Picasso.with(context).pauseTag(tag);
    }

    public static void resume(Context context, String tag) {
        Picasso.with(context).resumeTag(tag);
    }

    public static void load(String url, ImageView iv) {

        load(iv.getContext(), url, iv);
    }

    /**
     * A null or empty url returns without touching the view, so it keeps what it showed. fit()
     * waits until the view is measured and decodes to its size; centerCrop then fills it and crops
     * the overflow.
     */
    public static void load(Context context, String url, ImageView iv) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Picasso.with(context)
                .load(url)
                .fit()
                .centerCrop()
                .into(iv);
    }

    /**
     * Decodes to exactly dw x dh and center-crops, so the aspect ratio is kept and the excess is
     * cut off.
     */
    public static void load(String url, ImageView iv, int dw, int dh) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        Picasso.with(iv.getContext())
                .load(url)
                .resize(dw, dh)
                .centerCrop()
                .into(iv);
    }

    /**
     * This overload has no centerCrop, so Picasso scales the image to exactly dw x dh and a source
     * with another aspect ratio is stretched.
     */
    public static void load(Context context, String url, ImageView iv, int dw, int dh) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Picasso.with(context)
                .load(url)
                .resize(dw, dh)
                .into(iv);
    }

    public static void load(File file, ImageView iv) {
        load(iv.getContext(), file, iv);
    }

    /**
     * Files get no emptiness check; the File is passed to Picasso as given.
     */
    public static void load(Context context, File file, ImageView iv) {
        Picasso.with(context)
                .load(file)
                .fit()
                .centerCrop()
                .into(iv);
    }

    public static void load(File file, ImageView iv, int dw, int dh) {
        load(iv.getContext(), file, iv, dw, dh);
    }

    public static void load(Context context, File file, ImageView iv, int dw, int dh) {
        Picasso.with(context)
                .load(file)
                .resize(dw, dh)
                .centerCrop()
                .into(iv);
    }

    /**
     * The drawable is decoded at its own size, with no resize or crop.
     */
    public static void load(int resId, ImageView iv) {
        Picasso.with(iv.getContext())
                .load(resId)
                .into(iv);
    }

    /**
     * The target size comes from the layout params, not the measured view. WRAP_CONTENT and
     * MATCH_PARENT are negative constants, so such views give min <= 0 and the uri loads
     * unresized. Example: params 300x3000 give max 3000 > 2000, which equals dh, so dh becomes
     * 2000 while dw stays 300, and the request is resize(300, 2000) with centerCrop.
     */
    public static void load(Uri uri, ImageView iv) {

        int dw = iv.getLayoutParams().width;
        int dh = iv.getLayoutParams().height;

        int min = Math.min(dw, dh);
        int max = Math.max(dw, dh);

        int maxLength = 2000;

        // only the longer side is capped, the other side is left as is
        if (max > maxLength) {
            if (max == dh) {
                dw *= 1;
                dh = maxLength;
            } else {
                dh *= 1;
                dw = maxLength;
            }
        }
        // A resize is applied only when both layout sides are positive pixel sizes.
        if (min > 0) {
            Picasso.with(iv.getContext()).load(uri).resize(dw, dh).centerCrop().into(iv);
        } else {
            Picasso.with(iv.getContext()).load(uri).into(iv);
        }
    }


    /**
     * Same sizing rule as load(Uri), but the longer side is capped at 1000. Example: params
     * 1200x400 give resize(1000, 400) with centerCrop.
     */
    public static void loadRes(int resId, ImageView iv) {

        int dw = iv.getLayoutParams().width;
        int dh = iv.getLayoutParams().height;

        int min = Math.min(dw, dh);
        int max = Math.max(dw, dh);

        int maxLength = 1000;

        // only the longer side is capped, the other side is left as is
        if (max > maxLength) {
            if (max == dh) {
                dw *= 1;
                dh = maxLength;
            } else {
                dh *= 1;
                dw = maxLength;
            }
        }
        if (min > 0) {
            Picasso.with(iv.getContext()).load(resId).resize(dw, dh).centerCrop().into(iv);
        } else {
            Picasso.with(iv.getContext()).load(resId).into(iv);
        }
    }

    /**
     * Passing 0 as the width makes Picasso derive it from the aspect ratio. Example: an 800x400
     * source with maxHeight 200 becomes 400x200.
     */
    public static void loadWrapWidth(String url, ImageView iv, int maxHeight) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        Picasso.with(iv.getContext())
                .load(url)
                .resize(0, maxHeight)
                .into(iv);
    }

    public static void loadWrapWidth(File file, ImageView iv, int maxHeight) {

        Picasso.with(iv.getContext())
                .load(file)
                .resize(0, maxHeight)
                .into(iv);
    }

    /**
     * Mirror of loadWrapWidth. A 0 height is derived from the aspect ratio, so an 800x400 source
     * with maxWidth 400 becomes 400x200.
     */
    public static void loadWrapHeight(String url, ImageView iv, int maxWidth) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        Picasso.with(iv.getContext())
                .load(url)
                .resize(maxWidth, 0)
                .into(iv);
    }

    public static void loadWrapHeight(File file, ImageView iv, int maxWidth) {

        Picasso.with(iv.getContext())
                .load(file)
                .resize(maxWidth, 0)
                .into(iv);
    }

    /**
     * The circle diameter is the smaller layout side. Params 120x80 give d = 80, so an 80x80 image
     * reaches CircleTransform. Non-positive sides (wrap or match) skip the resize, and the full
     * decoded image is cut to a circle.
     */
    public static void loadCutToCircle(String url, ImageView iv) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        int w = iv.getLayoutParams().width;
        int h = iv.getLayoutParams().height;
        int d = Math.min(w, h);
        if (d > 0) {
            Picasso.with(iv.getContext()).load(url).transform(new CircleTransform()).resize(d, d).into(iv);
        } else {
            Picasso.with(iv.getContext()).load(url).transform(new CircleTransform()).into(iv);
        }
    }

    public static void loadCutToCircle(Uri uri, ImageView iv) {
        int w = iv.getLayoutParams().width;
        int h = iv.getLayoutParams().height;
        int d = Math.min(w, h);
        if (d > 0) {
            Picasso.with(iv.getContext()).load(uri).transform(new CircleTransform()).resize(d, d).into(iv);
        } else {
            Picasso.with(iv.getContext()).load(uri).transform(new CircleTransform()).into(iv);
        }
    }

    public static void loadCutToCircle(int resId, ImageView iv) {
        int w = iv.getLayoutParams().width;
        int h = iv.getLayoutParams().height;
        int d = Math.min(w, h);
        if (d > 0) {
            Picasso.with(iv.getContext()).load(resId).transform(new CircleTransform()).resize(d, d).into(iv);
        } else {
            Picasso.with(iv.getContext()).load(resId).transform(new CircleTransform()).into(iv);

        }
    }

    /**
     * Shows the default avatar drawable while the request runs. There is no resize, so
     * CircleTransform receives the full decoded image.
     */
    public static void loadCutToCircle(Context context, String url, ImageView iv) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        Picasso.with(context).load(url).placeholder(R.drawable.ic_default_avatar).transform(new CircleTransform()).into(iv);
    }

    public static void loadCutToCircle(Context context, File file, ImageView iv) {
        Picasso.with(context).load(file).transform(new CircleTransform()).into(iv);
    }

    /**
     * 保存位图到本地
     *
     * @param bitmap
     * @param path   本地路径
     *
     * @return 是否保存成功
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {

        // An existing file at path is never overwritten; the method reports false instead.
        File file = new File(path);
        if (file.exists()) {
            return false;
        }
        FileOutputStream outputStream = null;
        try {
            // The parent folder is the text before the last '/', so path must contain a '/'.
            // Without one, lastIndexOf gives -1 and substring throws an exception that neither
            // catch block handles.
            String substring = path.substring(0, path.lastIndexOf("/"));
            File fileFolder = new File(substring);
            if (!fileFolder.exists()) { //如果目录不存在，创建一个目录
                boolean mkdirs = fileFolder.mkdirs();
                if (!mkdirs) {
                    return false;
                }
            }
            // createNewFile returns false if the file already exists. That skips the write and
            // falls through to return false. The bitmap is written as JPEG at quality 100 whatever
            // extension the path has.
            boolean newFile = file.createNewFile();
            if (newFile) {
                outputStream = new FileOutputStream(file);
                // 压缩文件
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // finally runs on every exit from try, including the early returns, so outputStream
            // may still be null when it is handed over here.
            IOUtil.closeStream(outputStream);
        }
        // Reached when createNewFile refused or an IOException was caught and printed.
        return false;
    }

    /**
     * 创建图片文件
     *
     * @return 图片文件的绝对路径
     */
    public static String createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix has second resolution. File.createTempFile adds its own unique part, so two
        // calls in the same second still get distinct files. It throws IOException if TEMP_PATH
        // cannot hold the file.
        String imageFileName = "Photo_" + timeStamp;

        File image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",         /* suffix */
            new File(Config.File.TEMP_PATH)      /* directory */
        );

        return image.getAbsolutePath();
    }

    public static void galleryAddPic(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns imageUrl unchanged when both sides are at most max, or when saving fails. Otherwise
     * it returns the path of a new JPEG whose longer side is exactly max.
     */
    public static String saveSimple(String imageUrl, int max) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(imageUrl, options);

        final int width = options.outWidth;
        final int heigt = options.outHeight;

        if (width <= max && heigt <= max) {
            return imageUrl;
        }

        int i;
        int j;
        // smallest power-of-two sample size that keeps both sides within 2 * max
        for (i = 1; ; i *= 2) {
            if (width / i <= 2 * max && heigt / i <= 2 * max) {
                break;
            }
        }

        // Example: 4000x3000 with max 1000. At i = 1, 4000 > 2000 fails; at i = 2, 2000 and 1500
        // both pass, so the second decode yields about 2000x1500.
        options.inSampleSize = i;
        options.inJustDecodeBounds = false;

        bmp = BitmapFactory.decodeFile(imageUrl, options);

        Bitmap b;
        // The longer original side is scaled to max and the other side keeps the ratio, truncated.
        // Example: a decoded 2000x1500 with max 1000 gives ratio 2.0 and j = 750, so the result is
        // 1000x750. Square images take the else branch.
        if (width > heigt) {
            float ratio = (float) bmp.getWidth() / max;
            j = (int) ((float) bmp.getHeight() / ratio);
            b = Bitmap.createScaledBitmap(bmp, max, j, false);
        } else {
            float ratio = (float) bmp.getHeight() / max;
            j = (int) ((float) bmp.getWidth() / ratio);
            b = Bitmap.createScaledBitmap(bmp, j, max, false);
        }

        // createScaledBitmap returns the source itself when the size already matches, so bmp is
        // recycled only when a separate bitmap was made.
        if (bmp != b) {
            bmp.recycle();
        }

        String folder = Config.File.TEMP_PATH;

        // TEMP_PATH is joined directly to the name, so it must end with a separator. Two calls in
        // the same millisecond build the same path, and the second save returns false because the
        // file exists.
        String s = folder + System.currentTimeMillis() + ".jpeg";
        boolean save = saveBitmapToFile(b, s);
        // b is recycled only after a successful save, because a failed save returns the original
        // path instead.
        if (save) {
            b.recycle();
            return s;
        }

        return imageUrl;
    }
}
