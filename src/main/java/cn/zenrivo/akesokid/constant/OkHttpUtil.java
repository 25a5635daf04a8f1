/*
 * Each download call starts its own thread, which opens the connection through Util.open, so the
 * akesokid.server redirect and the timeouts apply there too. The thread streams the body into a
 * file and reports percentages to the listener as it goes. A call ends with onDownloadSuccess, or
 * with onDownloadFailed after a non-200 reply or any exception.
 */
package cn.zenrivo.akesokid.constant;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a file (the device firmware) on a background thread. The listener is called on that
 * thread, not on the main thread.
 */
public class OkHttpUtil {

    private static OkHttpUtil okHttpUtil;

    /**
     * The instance is created on the first call and returned by every later one; it holds no state
     * of its own.
     */
    public static OkHttpUtil get() {
        if (okHttpUtil == null) {
            okHttpUtil = new OkHttpUtil();
        }
        return okHttpUtil;
    }

    /**
     * Saves url into the folder saveDir of the external storage, under the last segment of its path,
     * and reports the saved file's full path.
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = Util.open(url);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        listener.onDownloadFailed();
                        return;
                    }
                    File dir = new File(Environment.getExternalStorageDirectory(), saveDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String path = url.split("\\?")[0];
                    File file = new File(dir, path.substring(path.lastIndexOf('/') + 1));
                    // This is -1 when the server sends no length, and then no progress is reported
                    // at all.
                    long total = connection.getContentLength();
                    long sum = 0;
                    try (InputStream in = connection.getInputStream();
                         FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[2048];
                        for (int len; (len = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, len);
                            sum += len;
                            if (total > 0) {
                                // With a total of 10000 bytes, the first 2048-byte chunk reports
                                // 20.
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                        out.flush();
                    }
                    // This runs after try-with-resources has closed both streams, so the file is
                    // complete when the listener sees it.
                    listener.onDownloadSuccess(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDownloadFailed();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String fileName);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
