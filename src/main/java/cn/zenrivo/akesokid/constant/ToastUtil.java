/*
 * Shows short messages through one shared Toast. Each static show call posts a Runnable to a
 * main-looper Handler, so it can be called from any thread while the Toast is built and changed on
 * the main thread. The first message creates the Toast with the application context, and later
 * ones reuse it by swapping its text and duration.
 */
package cn.zenrivo.akesokid.constant;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;

/**
 * 复用单个Toast显示提示
 */
public class ToastUtil {

    /**
     * Volatile makes the double-checked locking in getSingleton work, so no thread sees a
     * half-built instance.
     */
    private volatile static ToastUtil mSingleton = null;

    /**
     * 单例对象实例
     */
    public static ToastUtil getSingleton() {
        if (mSingleton == null) {
            synchronized (ToastUtil.class) {
                // Checked again under the lock because another thread may have created the
                // instance after the first check.
                if (mSingleton == null) {
                    mSingleton = new ToastUtil();
                }
            }
        }
        return mSingleton;
    }

    private Toast mToast = null;
    protected Handler handler = new Handler(Looper.getMainLooper());

    public static void show(String tips) {
    	// The one-argument overloads default to Toast.LENGTH_SHORT.
    	getSingleton().show(tips, Toast.LENGTH_SHORT);
    }
	public static void show(int resId) {
		getSingleton().show(resId, Toast.LENGTH_SHORT);
	}

    public static void show(final String tips, final int duration) {
        // TextUtils.isEmpty is true for both null and "", so such calls post nothing.
        if(TextUtils.isEmpty(tips)){
            return;
        }
        getSingleton().handler.post(new Runnable() {
            @Override
            public void run() {
                // mToast is only read and written inside these posted Runnables, which all run on
                // the main thread, so it needs no locking.
                Toast toast = getSingleton().mToast;
                if (toast == null) {
                    getSingleton().mToast = Toast.makeText(ZenrivoKidsApplication.getApp(),
                            tips,
                            duration);
                    getSingleton().mToast.show();
                } else {
                    // Reusing the existing Toast replaces the message on screen instead of
                    // queueing another one behind it.
                    toast.setText(tips);
                    toast.setDuration(duration);
                    toast.show();
                }
            }
        });

    }

    /**
     * Unlike the String overload, this one does no check on resId before posting.
     */
    public static void show(final int resId, final int duration) {
        getSingleton().handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = getSingleton().mToast;
                if (toast == null) {
                    getSingleton().mToast = Toast.makeText(ZenrivoKidsApplication.getApp(),
                            resId,
                            duration);
                    getSingleton().mToast.show();
                } else {
                    toast.setText(resId);
                    toast.setDuration(duration);
                    toast.show();
                }
            }
        });

    }
}
