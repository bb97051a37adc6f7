/* Stand-in for Walle's channel reader (com.meituan.android.walle), which no registry here serves. */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    /** A build made here carries no channel block in its signature, so there is none to read. */
    public static String getChannel(Context context) {
        return null;
    }
}
