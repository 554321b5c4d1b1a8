/*
 * Whole-file text helpers for the debugger. One is a blocking UTF-8 read that returns an empty
 * string on any failure. The other overwrites a file on a new background thread and delivers the
 * result on the main thread.
 */
package com.unity3d.ads.plugins.debugger;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class CacheFileUtils {

    private CacheFileUtils() {
    }

    /**
     * 读取文件全部内容, 读不到时返回空串
     */
    public static String readAllContentFromFileByPath(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.i(MediationDebugger.TAG, "readFile=>" + e);
            return "";
        }
    }

    /**
     * 在子线程写入(覆盖)文件, 结果在主线程回调
     */
    public static void writeAllContentToFileByPathAsync(String path, String content, WriteFileCallback callback) {
        // Bound to the main looper, so the callback lands on the main thread whichever thread
        // calls this.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                File file = new File(path);
                File parent = file.getParentFile();
                if (parent != null) {
                    // If the directories cannot be made, the FileOutputStream below throws and
                    // onError is posted.
                    parent.mkdirs();
                }
                // FileOutputStream without append truncates, so afterwards the file holds only
                // content.
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(content.getBytes(StandardCharsets.UTF_8));
                }
                mainHandler.post(() -> callback.onFinish(file));
            } catch (Exception e) {
                Log.i(MediationDebugger.TAG, "writeFile=>" + e);
                // A null content also ends here, because getBytes throws on it.
                mainHandler.post(callback::onError);
            }
        }, "debugger-write-file").start();
    }

    public interface WriteFileCallback {
        void onFinish(File file);

        void onError();
    }
}
