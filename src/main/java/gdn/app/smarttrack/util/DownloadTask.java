package gdn.app.smarttrack.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Creating the object starts the download: the file at url is saved on a background thread into
 * the public Download folder, and a toast says whether it worked. A failed download leaves no
 * file behind.
 */
public class DownloadTask {

    private Context ctx;
    private String url;
    private String fileName;

    /**
     * The file is named after the last path segment of url.
     */
    public DownloadTask(Context ctx, String url) {
        this(ctx, url, Uri.parse(url).getLastPathSegment());
    }

    public DownloadTask(Context ctx, String url, String fileName) {
        this.ctx = ctx;
        this.url = url;
        this.fileName = fileName;

        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        File file = null;
        HttpURLConnection connection = null;
        boolean done = false;
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            file = new File(dir, fileName);

            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }

            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing half-written stays in the Download folder.
            if (file != null) {
                file.delete();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        final String message = done ? "Download complete : " + fileName : "Download failed : " + fileName;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
