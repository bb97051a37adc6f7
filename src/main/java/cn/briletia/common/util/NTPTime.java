package cn.briletia.common.util;

/**
 * The wall clock the signatures use. No time server is configured, so it is the device clock.
 */
public class NTPTime {

    public static void init() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
