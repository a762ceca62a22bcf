// A small stand-in for the library ZionFileDownloader, which no registry serves.
package com.cnrylmz.zionfiledownloader;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL on a background thread into the public downloads folder as name + the type's
 * extension, and reports OnSuccess(absolute path) or OnFailed(message) on the main thread. Only
 * those two callbacks are ever made.
 */
public class ZionDownloadFactory {

    private final String url;
    private final String name;
    private FILE_TYPE fileType;

    public ZionDownloadFactory(Context context, String url, String name) {
        this.url = url;
        this.name = name;
    }

    public ZionDownloadFactory downloadFile(FILE_TYPE fileType) {
        this.fileType = fileType;
        return this;
    }

    public void start(final ZionDownloadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        final File file = new File(folder, name + fileType.getExtension());
        // Written aside first, so a failed download neither leaves a partial file nor removes an
        // earlier copy.
        final File part = new File(folder, file.getName() + ".part");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(folder, part);
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot rename " + part + " to " + file);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.OnSuccess(file.getAbsolutePath());
                        }
                    });
                } catch (final IOException e) {
                    part.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.OnFailed(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private void download(File folder, File file) throws IOException {
        folder.mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
