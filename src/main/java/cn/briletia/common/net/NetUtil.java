/*
 * Small network helpers: a connectivity check, in-memory gunzip of a byte array, and the default
 * WebView user agent read through the process-wide AppContext.
 */
package cn.briletia.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebSettings;

import cn.briletia.common.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class NetUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The whole decompressed result is held in memory; a bad gzip header throws IOException from
     * the constructor before the try.
     */
    public static byte[] gzipDecompress(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** The platform's default WebView user agent. */
    public static String getWebviewUa() {
        // Relies on AppContext.setContext having been called earlier.
        return WebSettings.getDefaultUserAgent(AppContext.getAppContext());
    }
}
