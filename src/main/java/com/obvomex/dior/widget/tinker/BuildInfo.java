/*
 * Copies six BuildConfig values (debug flag, version name and code, message, Tinker id, platform)
 * into non-final public static fields when the class initializes.
 */
package com.obvomex.dior.widget.tinker;

import com.obvomex.dior.BuildConfig;

public class BuildInfo {

    public static boolean DEBUG = BuildConfig.DEBUG;

    public static String VERSION_NAME = BuildConfig.VERSION_NAME;

    public static int VERSION_CODE = BuildConfig.VERSION_CODE;

    public static String MESSAGE = BuildConfig.MESSAGE;

    public static String TINKER_ID = BuildConfig.TINKER_ID;

    public static String PLATFORM = BuildConfig.PLATFORM;

}
