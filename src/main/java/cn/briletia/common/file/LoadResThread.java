/*
 * Fetches the resource at a URL into the file its FileBuffer assigns, skipping the network when
 * that file already exists, then reports the file to the listener, or null on failure. The body
 * streams into a ".tmp" sibling and is renamed onto the target only after it has been fully
 * written, so the target name is never left holding a partial body.
 */
package cn.briletia.common.file;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the resource of a URL into its FileBuffer, unless it is there already, and tells the
 * listener on the thread that runs it.
 */
public class LoadResThread extends Thread {

    public interface OnResLoadedListener {
        /** file is null when the resource could not be loaded. */
        void onResLoaded(String url, File file);
    }

    private final String mUrl;
    private final FileBuffer mBuffer;
    private final OnResLoadedListener mListener;

    public LoadResThread(Context context, String url, FileBuffer buffer, OnResLoadedListener listener) {
        mUrl = url;
        mBuffer = buffer;
        mListener = listener;
    }

    @Override
    public void run() {
        File file = mBuffer.getFile(mUrl);
        // The short-circuit tries a download only when the file is missing; a failed download
        // turns the reported file into null.
        if (!file.exists() && !download(file)) {
            file = null;
        }
        if (mListener != null) {
            mListener.onResLoaded(mUrl, file);
        }
    }

    private boolean download(File target) {
        File temp = new File(target.getPath() + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            try {
                // Any status outside 200–299 fails. For example 404/100 is 4 and is rejected,
                // while 204/100 is 2 and is accepted even with an empty body.
                if (conn.getResponseCode() / 100 != 2) {
                    return false;
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
            // Success depends on the rename; the connection is already closed at this point.
            return temp.renameTo(target);
        } catch (Exception e) {
            temp.delete();
            return false;
        }
    }
}
