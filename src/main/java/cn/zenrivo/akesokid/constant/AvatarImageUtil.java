/*
 * Writes a cropped avatar bitmap as a JPEG under Configurations.PATH_FILE and reads bitmaps back
 * from disk. saveCroppedImage records the generated file name in shared preferences under
 * avatarBitmapName, so a later caller can rebuild the path for getDiskBitmap.
 */
package cn.zenrivo.akesokid.constant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AvatarImageUtil {
    public static final String avatarBitmapName = "avatarBitmapName";

    public static void saveCroppedImage(Bitmap bmp) {
        File file = new File(Configurations.PATH_FILE);
        if (!file.exists())
            file.mkdir();
        // A millisecond-timestamp name keeps each save from overwriting an earlier avatar.
        String _file = String.valueOf(System.currentTimeMillis()) + ".jpg";
        // The name is stored before the file is written, so a failed write still leaves it
        // recorded.
        ZenrivoKidsApplication.getSharedPreferences().edit().putString(avatarBitmapName, _file).apply();

        // Plain concatenation, so PATH_FILE must end with a separator.
        String pathFile = Configurations.PATH_FILE + _file;
        file = new File(pathFile);
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // The finally block closes the stream even if compress or flush throws.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getDiskBitmap(String pathString)  {

        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                // The result stays null if the file is missing or cannot be decoded; exceptions
                // are swallowed.
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }
}
