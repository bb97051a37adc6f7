/* Stand-in for Stetho (com.facebook.stetho), a debugging bridge to desktop Chrome that is not rebuilt here. */
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    public static void initializeWithDefaults(Context context) {
    }
}
