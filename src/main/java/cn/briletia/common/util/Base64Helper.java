/*
 * Wraps android.util.Base64: encoding produces a single line with NO_WRAP, and decoding uses
 * DEFAULT flags.
 */
package cn.briletia.common.util;

import android.util.Base64;

public class Base64Helper {

    public static String encodeBase64String(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static byte[] decodeBase64(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
