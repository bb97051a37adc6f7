/*
 * Mutable static strings; BASE_TINKER_ID holds the text "null", not a null reference.
 */
package com.obvomex.dior.widget.tinker;

public class BaseBuildInfo {
    public static String TEST_MESSAGE = "I won't change with tinker patch!";
    public static String BASE_TINKER_ID = "null";
}
