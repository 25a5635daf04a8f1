package cn.zenrivo.akesokid;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.newVersion.helpper.LocaleUtil;

import com.activeandroid.ActiveAndroid;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the session: the logged-in parent account and the child currently shown. Both live in the
 * "test" preferences file as well ("user" holds the account JSON with its children, "last_child_id"
 * the shown child, "token" the auth header value), so a restarted process picks them up again.
 */
public class ZenrivoKidsApplication extends Application {

    private static ZenrivoKidsApplication app;

    private User user;
    private User child;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // The language chosen in the app (kept in the preferences) overrides the phone's.
        LocaleUtil.changeAppLanguage(this);
        // Local tables: device data, messages and upload records.
        ActiveAndroid.initialize(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUtil.setLanguage(this, newConfig);
    }

    public static ZenrivoKidsApplication getApp() {
        return app;
    }

    /**
     * The app-wide preferences, the "test" file.
     */
    public static SharedPreferences getSharedPreferences() {
        return app.getSharedPreferences("test", MODE_PRIVATE);
    }

    /**
     * The Authorization header value "<token_type> <token>", empty when logged out.
     */
    public static String getToken() {
        return getSharedPreferences().getString("token", "");
    }

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /**
     * The logged-in account; until setUser is called it is read back from the saved "user" JSON.
     */
    public User getUserInfo() {
        if (user == null) {
            String saved = getSharedPreferences().getString("user", "");
            try {
                user = saved.length() > 0 ? User.fromJsonToUser(new JSONObject(saved)) : new User();
            } catch (Exception e) {
                user = new User();
            }
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * The child shown; until setChild is called it is the account's child saved as last_child_id.
     */
    public User getChildInfo() {
        if (child == null) {
            int lastChildId = getSharedPreferences().getInt("last_child_id", 0);
            JSONArray children = getUserInfo().getChildren();
            for (int i = 0; children != null && i < children.length(); i++) {
                JSONObject object = children.optJSONObject(i).optJSONObject("user");
                if (object != null && object.optInt("id") == lastChildId) {
                    return child = User.fromJsonToUser(object);
                }
            }
            return new User();
        }
        return child;
    }

    public void setChild(User child) {
        this.child = child;
    }

    public String getVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
