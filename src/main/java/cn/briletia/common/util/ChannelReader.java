/*
 * Resolves the app's distribution channel once per process. It reads the channel with Walle, falls
 * back to the UMENG_CHANNEL manifest metadata, and then to "Android". The result is cached in a
 * volatile static for later calls. readChannel logs how long the read took.
 */
package cn.briletia.common.util;

import android.content.Context;

import cn.briletia.common.AppContext;

import com.meituan.android.walle.WalleChannelReader;

public class ChannelReader {
    private static final String TAG = "ChannelReader";

    /**
     * volatile so the unlocked first check in getChannel sees a fully assigned value.
     */
    private static volatile String sChannel;

    private static String readChannel(Context context) {
        long start = System.currentTimeMillis();
        String channel = null;
        try {
            // Any exception leaves channel null, which getChannel treats like an empty value and
            // falls through to the metadata lookup.
            channel = WalleChannelReader.getChannel(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        Dog.i(TAG, "reading channel cost time:" + (end - start) + "ms" + channel);
        return channel;
    }

    public static String getChannel(Context context) {
        // The channel is resolved once per process and published only when final. After that,
        // the cached value is returned without locking.
        if (sChannel == null) {
            synchronized (ChannelReader.class) {
                if (sChannel == null) {
                    String channel = readChannel(context);
                    if (StringUtils.isEmpty(channel)) {
                        // Uses the application context from AppContext, not the context passed in.
                        channel = PackageUtils.getMetaData(AppContext.getAppContext(), "UMENG_CHANNEL");
                    }
                    if (StringUtils.isEmpty(channel)) {
                        channel = "Android";
                    }
                    sChannel = channel;
                }
            }
        }
        return sChannel;
    }
}
