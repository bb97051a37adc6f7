/*
 * Static helpers for checking strings, formatting numbers and parsing URL query strings. Numbers
 * are formatted either by building a java.util.Formatter pattern or by using DecimalFormat, and
 * formatInteger spells an int in Chinese numerals using the two lookup tables declared before it.
 * The only shared state is those static tables, which are read but never written, so the methods
 * can be called in any order.
 */
package cn.briletia.common.util;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtils {
    private static final String TAG = "StringUtils";

    /**
     * Used only when formatNumber is given a width: FILL_ZERO pads with zeros, ALGIN_LEFT
     * left-justifies with spaces, and ALGIN_RIGHT adds no flag, so Formatter's default right
     * alignment with spaces applies.
     */
    public enum FillType {
        FILL_ZERO, ALGIN_LEFT, ALGIN_RIGHT
    }

    /**
     * SIGN always prints + or -, NEGTIVE puts a space before positive numbers so they line up with
     * negative ones, and NONE prints only the minus.
     */
    public enum SignType {
        NONE, SIGN, NEGTIVE
    }

    /**
     * A string of only whitespace counts as empty; isNotEmpty is the exact negation.
     */
    public static boolean isEmpty(String s) {
        return (s == null || s.trim().length() <= 0);
    }

    /**
     * Matches the literal text null in any letter case; a null reference gives false.
     */
    public static boolean isNullString(String s) {
        return s == null ? false :"null".equalsIgnoreCase(s);
    }

    public static boolean isNotEmpty(String s) {
        return (s != null && s.trim().length() > 0);
    }

    /**
     * Needs exactly 11 digits starting with 1, for example 13800000000, with no spaces, dashes or
     * country prefix.
     */
    public static boolean isValidPhoneNumber(String mobiles) {
        if (mobiles == null) {
            return false;
        }
        return Pattern
                .matches(
                        "^1\\d{10}$",
                        mobiles);
    }

    /**
     * Covers 0x20 through 0x7F and the halfwidth forms range 0xFF61 through 0xFF9F.
     */
    public static boolean isHalfWidthChar(char c) {
        return ((c >= 0x0020) && (c <= 0x007f))
                || ((c >= 0xff61) && (c <= 0xff9f));
    }

    /**
     * Keeps the first maxLength chars; null or short input is returned as is, and a negative
     * maxLength makes setLength throw.
     */
    public static String resize(String s, int maxLength) {
        if (s != null && s.length() > maxLength) {
            StringBuilder builder = new StringBuilder(s);
            builder.setLength(maxLength);
            return builder.toString();
        }
        return s;
    }

    /**
     * A limit of -1 means no width, so formatNumber(3.14159, 2) builds %.2f and gives 3.14.
     */
    public static String formatNumber(double value, int dec) {
        return StringUtils.formatNumber(value, dec, SignType.NONE, -1,
                FillType.ALGIN_LEFT);
    }

    /**
     * For example 1.500 gives 1.5, and 100 gives 100 rather than 1E+2 thanks to toPlainString;
     * null or unparsable input gives an empty string.
     */
    public static String getPrettyNumber(String number) {
        String str = "";
        try{
            str = BigDecimal.valueOf(Double.parseDouble(number)).stripTrailingZeros().toPlainString();
        }catch (Exception e){
        }
        return str;
    }

    /**
     * Builds a Formatter pattern; for example 3.5, dec 2, SIGN, limit 8, FILL_ZERO gives %+08.2f
     * and +0003.50. The width is added only when limit exceeds dec, and a negative dec leaves
     * plain %f with six decimals.
     */
    public static String formatNumber(double value, int dec, SignType signType,
            int limit, FillType fillType) {

        StringBuilder builder = new StringBuilder();
        builder.append("%");

        if (signType == SignType.SIGN)
            builder.append("+");
        else if (signType == SignType.NEGTIVE)
            builder.append(" ");

        if (dec >= 0) {
            if (limit > dec) {
                // 有上限数位数，此时需要考虑补0和左/右对齐的问题
                if (fillType == FillType.FILL_ZERO)
                    builder.append("0");
                else if (fillType == FillType.ALGIN_LEFT)
                    builder.append("-");
                builder.append(limit);
            }
            // 小数位数
            builder.append(".").append(dec);
        }

        builder.append("f");

        try {
            return String.format(builder.toString(), value);
        } catch (Exception e) {
        }

        // If formatting throws, the value falls back to Double's default string form.
        return value + "";
    }

    /**
     * When point is 0 the int cast truncates toward zero, so 2.9 gives 2; otherwise a pattern such
     * as #0.00 gives 2.50 for 2.5.
     */
    public static String doubleFormat(double value, int point) {
        String res;
        if (point == 0)
            res = (int) value + "";
        else {

            StringBuilder builder = new StringBuilder();
            builder.append("#0.");
            for (int i = 0; i < point; i++) {
                builder.append("0");
            }
            DecimalFormat df = new DecimalFormat(builder.toString());
            res = df.format(value);
        }
        return res;
    }

    /**
     * Indexed by a digit's place counted from the right, so index 0 is the ones digit.
     */
    static String[] units = {"", "十", "百", "千", "万", "十万", "百万", "千万", "亿",
            "十亿", "百亿", "千亿", "万亿"};
    static char[] numArray = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    /**
     * Example: 1005 gives "一千零五". A run of zeros writes a single 零, and trailing zeros none;
     * a negative number starts with 负.
     */
    public static String formatInteger(int num) {
        // Widening to long before abs keeps Integer.MIN_VALUE from overflowing.
        char[] val = String.valueOf(Math.abs((long) num)).toCharArray();
        int len = val.length;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            String m = val[i] + "";
            int n = Integer.valueOf(m);
            boolean isZero = n == 0;
            String unit = units[(len - 1) - i];
            if (isZero) {
                // Only the first zero of a run writes 零; the zero at i == 0 occurs only for num 0.
                if (i == 0 || '0' != val[i - 1]) {
                    sb.append(numArray[n]);
                }
            } else {
                sb.append(numArray[n]);
                sb.append(unit);
            }

        }
        // Drops a trailing 零, so 1000 becomes 一千 rather than 一千零, while len > 1 keeps 零 for zero
        // itself.
        if (len > 1 && sb.charAt(sb.length() - 1) == numArray[0]) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return num < 0 ? "负" + sb : sb.toString();
    }

    public static String getQueryString(String url,String name){
        // Gives null when the name is absent.
        return urlToMap(url).get(name);
    }

    /**
     * Parses the text after the first ?, or the whole string if there is none. Each pair is split
     * at its first =, so values may contain =. Values are URL-decoded as UTF-8 but keys are not, a
     * key without = maps to an empty string, and a later duplicate key replaces an earlier one.
     */
    public static Map<String, String> urlToMap(String url) {
        String path = url;
        if(url.indexOf("?") != -1){
            path = url.substring(url.indexOf("?") + 1);
        }
        Map<String, String> map = new HashMap<>();
        if (path != null && path.indexOf("=") > -1) {

            if (path.indexOf("&") > -1) {
                String[] arrTemp = path.split("&");
                for (String aArrTemp : arrTemp) {
                    String[] qs = aArrTemp.split("=", 2);
                    try {
                        if (qs.length > 1) {
                            map.put(qs[0], URLDecoder.decode(qs[1], "UTF-8"));
                        } else {
                            map.put(qs[0], "");
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String[] qs = path.split("=", 2);
                try {
                    if (qs.length > 1) {
                        map.put(qs[0], URLDecoder.decode(qs[1], "UTF-8"));
                    } else {
                        map.put(qs[0], "");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        Dog.d(TAG, "urlToMap: " + map.toString());
        return map;
    }

    /**
     * URI.getQuery already percent-decodes. Every value whose key equals params is collected in
     * order, so ?id=1&id=2 gives [1, 2]. An invalid URI makes URI.create throw.
     */
    public static ArrayList<String> getSelctedServiceId(String url, String params){
        ArrayList<String> selectedService = new ArrayList<>();

        String path = URI.create(url).getQuery();
        if (path != null && path.indexOf("=") > -1) {

            if (path.indexOf("&") > -1) {
                String[] arrTemp = path.split("&");
                for (String aArrTemp : arrTemp) {
                    String[] qs = aArrTemp.split("=", 2);
                    if(qs[0].equals(params) && qs.length > 1)
                        selectedService.add(qs[1]);
                }
            } else {
                String[] qs = path.split("=", 2);
                if(qs[0].equals(params) && qs.length > 1)
                    selectedService.add(qs[1]);
            }
        }
        Dog.d(TAG, "getSelctedServiceId: " + Arrays.toString(selectedService.toArray()));
        return selectedService;
    }
}
