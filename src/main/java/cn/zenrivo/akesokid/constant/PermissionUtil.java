/*
 * Wraps Android runtime permissions, which exist from API 23 onward. Below that level, check
 * always reports granted and request does nothing. Every request overload funnels into the form
 * that takes an array and a message.
 */
package cn.zenrivo.akesokid.constant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class PermissionUtil {
    public static boolean isAfterSDK23() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean check(Activity activity, String permission) {
        return !isAfterSDK23()
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;

    }

    public static void request(Activity activity, String permission, int requestCode) {
        request(activity, new String[]{permission}, requestCode, null);
    }

    public static void request(Activity activity, String[] permissions, int requestCode) {
        request(activity, permissions, requestCode, null);
    }

    public static void request(Activity activity, String permission, int requestCode, String message) {
        request(activity, new String[]{permission}, requestCode, message);
    }

    public static void request(Activity activity, String[] permissions, int requestCode, String message) {
        if (!isAfterSDK23()) {
            return;
        }
        // The rationale toast depends only on the first permission and needs a non-empty array
        // whenever a message is given; results arrive in the activity's onRequestPermissionsResult
        // with requestCode.
        if (!TextUtils.isEmpty(message) && activity.shouldShowRequestPermissionRationale(permissions[0])) {
            ToastUtil.show(message);
        }
        activity.requestPermissions(permissions, requestCode);
    }
}
