/*
 * Hex digests: md5 and sha1 of bytes, and md5 of a string's UTF-8 bytes. All go through one
 * MessageDigest helper that emits lower-case hex, two characters per byte, so md5 gives 32
 * characters and sha1 gives 40.
 */
package cn.briletia.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CodecUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hex md5 of the string's UTF-8 bytes. */
    public static String md5Hex(String data) {
        return md5Hex(data.getBytes(Charset.forName("UTF-8")));
    }

    public static String md5Hex(byte[] data) {
        return digestHex("MD5", data);
    }

    public static String sha1Hex(byte[] data) {
        return digestHex("SHA-1", data);
    }

    private static String digestHex(String algorithm, byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask is needed because bytes are signed. For example 0xAB (-85) >> 4 is -6,
                // which & 0xf turns into 10 ('a'), and the low nibble 0xb gives 'b', so the result
                // is "ab".
                out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is turned into an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
