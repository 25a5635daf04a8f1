/*
 * Hosts the first activation fragment once four Bluetooth and location permissions are held. The
 * static helpers start it with an optional JSON "object" extra and an int "type" extra, some for a
 * result. onCreate checks the permissions. If all are granted and the activity is not being
 * restored, it adds the fragment at once. Otherwise it requests them, and
 * onRequestPermissionsResult adds the fragment only if a re-check then passes.
 */
package cn.zenrivo.akesokid.activity;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.PermissionUtil;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.fragment.active.ActiveFirstFragment;
import cn.zenrivo.akesokid.newVersion.setting.ChildDetailActivity;

import org.json.JSONObject;

public class ActiveActivity extends Activity {

    ActiveFirstFragment activeFirstFragment;
    FragmentManager fm;

    public static final int BOND_FORM_CHILD = 500;
    public static final int BOND_FORM_START = 501;
    public static final int BOND_FORM_INDEX = 502;

    /**
     * This request code is matched in onRequestPermissionsResult; results for any other code are
     * ignored there.
     */
    private static final int PERMISSION_BLE_SCAN = 6666;
    /**
     * These must stay the same four permissions that checkPermission tests one by one, or a grant
     * here may never satisfy the check.
     */
    String[] bluetoothPermissions = new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * node must be non-null because toString is called on it; the JSON travels as a string under
     * "object".
     */
    public static void show(Activity mContext, org.json.JSONObject node, int type) {
        Intent intent = new Intent(mContext, ActiveActivity.class);
        intent.putExtra("object", node.toString());
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }


    /**
     * Starts the screen with no extras at all.
     */
    public static void show(Activity mContext) {
        Intent intent = new Intent(mContext, ActiveActivity.class);
        mContext.startActivity(intent);
    }

    public static void show(Activity mContext, int type) {
        Intent intent = new Intent(mContext, ActiveActivity.class);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    /**
     * The result comes back to mContext's onActivityResult under the given request code.
     */
    public static void showForResult(Activity mContext, org.json.JSONObject node, int type, int code) {
        Intent intent = new Intent(mContext, ActiveActivity.class);
        intent.putExtra("object", node.toString());
        intent.putExtra("type", type);
        mContext.startActivityForResult(intent, code);

    }

    /**
     * This is the same as showForResult but typed to ChildDetailActivity as the caller.
     */
    public static void showForGlass(ChildDetailActivity mContext, org.json.JSONObject node, int type, int code) {
        Intent intent = new Intent(mContext, ActiveActivity.class);
        intent.putExtra("object", node.toString());
        intent.putExtra("type", type);
        mContext.startActivityForResult(intent, code);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
        if (checkPermission()) {
            // On recreation the fragment manager restores the fragment itself, so adding it again
            // would stack a second copy in fl_active.
            if (savedInstanceState == null)
                setView();
        } else {
            // The fragment is not added on this path; it waits for the permission callback.
            PermissionUtil.request(this, bluetoothPermissions,
                    PERMISSION_BLE_SCAN);
        }
    }

    private void setView() {
        activeFirstFragment = new ActiveFirstFragment();
        fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The "active_first" tag lets the fragment be looked up later by tag.
        ft.add(R.id.fl_active, activeFirstFragment, "active_first");
        ft.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_BLE_SCAN:
                // This re-checks all four permissions instead of reading grantResults. A partial
                // grant, or an empty result from a cancelled dialog, therefore shows the error
                // toast and no fragment.
                if (grantResults.length > 0 && checkPermission()) {
                    setView();
                } else {
                    ToastUtil.show(R.string.jurisdiction_error);
                }
                break;
        }
    }

    /**
     * Returns false at the first missing permission, and true only when all four are granted.
     */
    private boolean checkPermission() {

        if (!PermissionUtil.check(this, Manifest.permission.BLUETOOTH)) {
            return false;
        }

        if (!PermissionUtil.check(this, Manifest.permission.BLUETOOTH_ADMIN)) {
            return false;
        }

        if (!PermissionUtil.check(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return false;
        }
        if (!PermissionUtil.check(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }

        return true;

    }
}
