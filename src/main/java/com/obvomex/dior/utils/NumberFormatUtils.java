/*
 * Turns amounts given in cents into display strings divided by 100, dropping decimals that are
 * zero; the truncated and one-decimal variants both start from formatNumber's output.
 */
package com.obvomex.dior.utils;

import android.text.TextUtils;

import cn.briletia.common.util.StringUtils;

import java.text.DecimalFormat;

public class NumberFormatUtils {
    private static final String TAG = "NumberFormatUtils";
    public static final String PATTERN_0_0 = "0.0";
    public static final String PATTERN_0_00 = "0.00";

    /**
     * 格式化金额，注意这里单位是分
     *
     * @param number
     * @return
     */
    public static String formatNumber(double number, String... pattStrings) {
        double pattern = number / 100d;
        if (pattStrings == null || pattStrings.length == 0) {
            pattStrings = new String[1];
            pattStrings[0] = PATTERN_0_00;
        }
        DecimalFormat df1 = new DecimalFormat(pattStrings[0]);
        String pattStr = df1.format(pattern);//返回的是String类型
        int dotIndex = pattStr.indexOf(".");
        if (dotIndex != -1) {
            String subStr = pattStr.substring(dotIndex + 1);
            pattStr = pattStr.substring(0, dotIndex);
            char[] oldChar = subStr.toCharArray();
            char[] finalChar = new char[oldChar.length];
            // With the default pattern, 12345 gives "123.45" and keeps both digits; 12340 gives
            // "123.40", so only the 4 is kept; 12305 keeps "05" because its second digit is
            // non-zero; 12300 leaves no digits and returns "123".
            if (oldChar.length > 1 && oldChar[1] != '0') {
                finalChar[1] = oldChar[1];
                finalChar[0] = oldChar[0];
            } else if (oldChar[0] != '0') {
                finalChar[0] = oldChar[0];
            }
            String decimalStr = new String(finalChar).trim(); // unused slots hold NUL chars
            if (!StringUtils.isEmpty(decimalStr)) {
                pattStr = pattStr + "." + decimalStr;
            }
        }
        return pattStr;
    }

    public static String formatNumberRound(double number) {
        String numberRound = formatNumber(number);
        int index = numberRound.indexOf(".");
        // Cuts the fraction off the formatted text rather than rounding, so 12399 becomes "123.99"
        // and then "123".
        return index != -1 ? numberRound.substring(0, index) : numberRound;
    }

    /**
     * 格式化金额，注意这里单位是分
     * 格式：0.0保留一位小数
     *
     * @param numbler
     * @return
     */
    public static String formatNumber0(int numbler) {
        String format = formatNumber(numbler);
        if (!TextUtils.isEmpty(format)) {
            DecimalFormat df = new DecimalFormat(PATTERN_0_0);
            // Re-parses the trimmed text so the result always shows one decimal: 12300 gives "123"
            // and then "123.0".
            format = df.format(Double.parseDouble(format));
        }
        return format;
    }
}
