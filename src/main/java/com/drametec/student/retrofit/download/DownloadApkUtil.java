/*
 * Downloads an APK from a full URL into the app's cache, then opens the system installer. The
 * request runs asynchronously. A successful response body is written on a new thread by save,
 * which reports progress to ApkProgressHandler after each chunk and reports done once the file is
 * closed. The done report is what starts the install.
 */
package com.drametec.student.retrofit.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.drametec.student.retrofit.HttpService;
import com.drametec.student.retrofit.download.progress.DownloadProgressHandler;
import com.drametec.student.retrofit.download.progress.ProgressBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Downloads the new version's APK and hands it to the package installer.
 */
public class DownloadApkUtil {

    /**
     * @param url 安装包的完整地址
     */
    public static void retrofitDownload(final Context context, String url) {
        // The application context is held because the callbacks and the handler can outlive the
        // caller.
        final Context appContext = context.getApplicationContext();
        // Uses the external cache when available and the internal cache otherwise; the fixed name
        // means each download overwrites the last.
        final File apk = new File(appContext.getExternalCacheDir() != null ? appContext.getExternalCacheDir() : appContext.getCacheDir(), "student.apk");
        final ApkProgressHandler handler = new ApkProgressHandler(appContext, apk);
        // The url is absolute, so the base URL only satisfies the builder.
        HttpService service = new Retrofit.Builder().baseUrl("http://localhost/").build().create(HttpService.class);
        service.getDownloadFile(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    // Retrofit on Android delivers callbacks on the main thread, so the toast can
                    // be shown here.
                    Toast.makeText(appContext, "下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The body is read on a new thread because streaming it on the main thread would
                // block the UI, and network access there is not allowed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        save(response.body(), apk, handler);
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(appContext, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Installs the APK once the download is done.
     */
    private static class ApkProgressHandler extends DownloadProgressHandler {
        private final Context context;
        private final File apk;

        ApkProgressHandler(Context context, File apk) {
            this.context = context;
            this.apk = apk;
        }

        void post(long bytesRead, long contentLength, boolean done) {
            sendMessage(new ProgressBean(bytesRead, contentLength, done));
        }

        @Override
        protected void onProgress(long bytesRead, long contentLength, boolean done) {
            if (done) {
                // A new-task flag is required because the activity is started from the application
                // context, not from an Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    private static void save(ResponseBody body, File file, ApkProgressHandler handler) {
        // OkHttp gives -1 when the server sends no length.
        long total = body.contentLength();
        long read = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                // Reports after every read of up to 8192 bytes, so a 20000-byte file gives at
                // least three updates before done.
                handler.post(read, total, false);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read or write error no done report is sent, so the installer never opens.
            return;
        }
        // Sent after try-with-resources has closed both streams, so the installer sees the whole
        // APK.
        handler.post(read, total, true);
    }
}
