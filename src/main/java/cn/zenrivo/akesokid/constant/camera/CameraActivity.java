package cn.zenrivo.akesokid.constant.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.PermissionUtil;
import cn.zenrivo.akesokid.constant.image.ImageUtil;

import java.io.File;
import java.io.IOException;

/**
 * Takes one photo with the system camera into a new file under Config.File.TEMP_PATH and returns
 * its path in the "filepath" extra with RESULT_OK; RESULT_CANCELED when no photo was taken.
 */
public class CameraActivity extends Activity {
    private static final int TAKE_PHOTO = 1;
    private static final int PERMISSION_CAMERA = 2;
    private String filepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated while the camera is open: the photo goes to the file chosen before.
        if (savedInstanceState != null) {
            filepath = savedInstanceState.getString("filepath");
            return;
        }
        // The app declares the camera permission, so the camera may only be asked once it is held.
        if (PermissionUtil.check(this, Manifest.permission.CAMERA)) {
            takePhoto();
        } else {
            PermissionUtil.request(this, Manifest.permission.CAMERA, PERMISSION_CAMERA);
        }
    }

    private void takePhoto() {
        try {
            new File(Config.File.TEMP_PATH).mkdirs();
            filepath = ImageUtil.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo through this app's file provider (res/xml/camera_paths).
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(filepath)));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filepath", filepath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("filepath", filepath));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
