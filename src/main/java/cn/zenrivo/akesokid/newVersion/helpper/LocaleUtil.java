/*
 * Maps a stored integer language choice (0 simplified Chinese, 1 traditional Chinese, 2 English)
 * to a Locale and pushes it into the application context's resource configuration. Every path
 * reads or writes the same "currentLanguage" key in the application's shared preferences.
 * changeAppLanguage with an index saves that index and restarts at SplashActivity. The
 * one-argument form and setLanguage only reapply the saved value. needUpdateLocale compares the
 * target against getCurrentLocale, so updateLocale skips work when the locale already matches.
 */
package cn.zenrivo.akesokid.newVersion.helpper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.activity.SplashActivity;

import java.util.Locale;

// 用于更改语言
public class LocaleUtil {

    /**
     * 获取本地化信息。
     */
    public static Locale getUserLocale() {
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        // A missing key defaults to 0. Any value other than 0, 1 or 2 keeps the simplified Chinese
        // set above. This method only reads the preference and changes no resources.
        int chang_language = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0);
        switch (chang_language) {
            case 0:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 1:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 2:
                locale = Locale.ENGLISH;
                break;
        }
        return locale;
    }

    /**
     * 重新加载后，改变语言
     * context为调用方的上下文
     */
    public static void changeAppLanguage(Context context) {
        if (context == null) {
            return;
        }
        // The application-level Resources are changed here, not the caller's own.
        Context appcontext = context.getApplicationContext();
        Locale locale;
        // The default of -1 falls to the default branch, so an unsaved choice also means
        // simplified Chinese. Nothing is saved and no restart happens in this form.
        int language = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", -1);
        switch (language) {
            case 0:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 1:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 2:
                locale = Locale.ENGLISH;
                break;
            default:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
        }
        if (needUpdateLocale(appcontext, locale)) {
            updateLocale(appcontext, locale);
        }
    }

    /**
     * 改变语言
     * context为调用方的上下文
     */
    public static void changeAppLanguage(Context context, int language) {
        if (context == null) {
            return;
        }
        //保存当前简繁体至本地
        Context appcontext = context.getApplicationContext();
        // The index is saved before the restart below. apply() updates the in-memory preferences
        // at once and writes to disk in the background, so the restarted screens read the new
        // index.
        ZenrivoKidsApplication.getSharedPreferences().edit().putInt("currentLanguage", language).apply();
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        switch (language) {
            case 0:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 1:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 2:
                locale = Locale.ENGLISH;
                break;
            default:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
        }
        if (needUpdateLocale(appcontext, locale)) {
            updateLocale(appcontext, locale);
        }
        // The restart happens even when the locale was already current, so every open screen is
        // rebuilt with the saved language.
        restartApp(appcontext);
    }

    /**
     * 重启应用，回到启动页。
     */
    public static void restartApp(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed because the caller passes an application context, not an activity.
        // Combined with CLEAR_TASK, it drops the existing task's activities, so none keep strings
        // from the old locale.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 获取当前Locale。
     */
    public static Locale getCurrentLocale(Context context) {
        // From API 24 (N) the configuration holds a LocaleList whose first entry is the primary
        // locale; older versions expose only the single locale field.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                context.getResources().getConfiguration().getLocales().get(0) :
                context.getResources().getConfiguration().locale;
    }

    /**
     * 更新Locale。
     */
    public static void updateLocale(Context context, Locale locale) {
        // The equality check is repeated here so that direct callers also skip an unchanged
        // locale.
        if (needUpdateLocale(context, locale)) {
            // The Configuration returned here is edited in place and then passed back to
            // updateConfiguration, which recomputes the resources for it.
            Configuration configuration = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // setLocale also sets the layout direction from the locale.
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            context.getResources().updateConfiguration(configuration, metrics);
        }
    }

    /**
     * 是否需要更新Locale。
     */
    public static boolean needUpdateLocale(Context context, Locale locale) {
        // A null locale never triggers an update. Example: a current zh_CN and
        // Locale.SIMPLIFIED_CHINESE (zh_CN) are equal, giving false; a current en against zh_CN
        // gives true.
        return locale != null
                && !getCurrentLocale(context).equals(locale);
    }

    /**
     * Reapplies the saved language on top of the given configuration and also makes it the JVM
     * default Locale.
     */
    public static void setLanguage(Context context, Configuration newConfig) {
        if (context == null) {
            return;
        }
        Context appcontext = context.getApplicationContext();
        Locale locale = null;
        //获取是哪一种语言
        int language = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", -1);
        switch (language) {
            case 0:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 1:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 2:
                locale = Locale.ENGLISH;
                break;
            default:
                // When no value or an unknown value is saved, the app's current locale is kept, so
                // only the default Locale and the copied configuration are reapplied.
                locale = appcontext.getResources().getConfiguration().locale;
                break;
        }
        if (locale != null) {
            Locale.setDefault(locale);
            // The method works on a copy, so the caller's newConfig object is left unchanged.
            Configuration config = new Configuration(newConfig);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            appcontext.getResources().updateConfiguration(config, appcontext.getResources().getDisplayMetrics());
        }
    }
}
