/*
 * XORs a string's default-charset bytes with a repeating password and passes them to Base64Helper;
 * decrypt reverses this, since the same XOR undoes itself.
 */
package cn.briletia.common.util;

public class XorUtil {

    private static void xor(byte[] source, byte[] password) {
        for (int i = 0; i < source.length; i++) {
            // Password bytes repeat cyclically; an empty password makes this modulo throw
            // ArithmeticException.
            int x = i % password.length;
            source[i] ^= password[x];
        }
    }

    public static String encrypt(String message, String password) {
        byte[] messageBytes = message.getBytes();
        byte[] passwordBytes = password.getBytes();
        xor(messageBytes, passwordBytes);
        return Base64Helper.encodeBase64String(messageBytes);
    }

    public static String decrypt(String data, String password) {
        byte[] passwordBytes = password.getBytes();
        byte[] dataBytes = Base64Helper.decodeBase64(data);
        xor(dataBytes, passwordBytes);
        return new String(dataBytes);
    }

}
