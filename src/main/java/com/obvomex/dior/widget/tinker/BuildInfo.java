package com.obvomex.dior.widget.tinker;

public class BuildInfo {

    public static boolean DEBUG = false;

    public static String VERSION_NAME = "1.1.1";

    public static int VERSION_CODE = 10101;

    public static String MESSAGE = "I am the base apk";

    public static String TINKER_ID = "null";

    public static String PLATFORM = "all";

}
