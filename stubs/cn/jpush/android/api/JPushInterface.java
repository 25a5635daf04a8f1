// Stand-in for the JPush SDK's JPushInterface: the JPush client SDK is served by no registry
// reachable here and its push service can't be reached. A local notification is posted through
// Android's NotificationManager at its broadcast time (a main-thread Handler, so only while the
// process lives; adding one with the same id again replaces the pending one). An empty title shows
// the app's name. onResume/onPause have no effect.
package cn.jpush.android.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {

    private static final String CHANNEL_ID = "jpush_local";
    private static Handler handler;
    private static final Map<Long, Runnable> pending = new HashMap<>();

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void addLocalNotification(final Context context, final JPushLocalNotification notification) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        Runnable old = pending.remove(notification.getNotificationId());
        if (old != null) {
            handler.removeCallbacks(old);
        }
        Runnable post = new Runnable() {
            @Override
            public void run() {
                pending.remove(notification.getNotificationId());
                show(context, notification);
            }
        };
        pending.put(notification.getNotificationId(), post);
        long delay = Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis());
        handler.postAtTime(post, SystemClock.uptimeMillis() + delay);
    }

    private static void show(Context context, JPushLocalNotification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(TextUtils.isEmpty(notification.getTitle())
                        ? context.getApplicationInfo().loadLabel(context.getPackageManager()) : notification.getTitle())
                .setContentText(notification.getContent())
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, (int) notification.getNotificationId(), launch,
                    Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        }
        manager.notify((int) notification.getNotificationId(), builder.build());
    }
}
