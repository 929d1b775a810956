package com.tordefen.lib_common.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Number parsing and formatting for the strings the server sends.
 * A null, empty or unparsable string counts as 0.
 */
public class CommonUtils {

    public static double getDouble(String value) {
        try {
            // A null value throws NullPointerException on trim, which is caught here as well.
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getInteger(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            // "12.0" and the like still give their whole part
            return (int) getDouble(value);
        }
    }

    public static long getLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            // Whole numbers beyond the long range still come out through the double, cast to the
            // long's limit.
            return (long) getDouble(value);
        }
    }

    /**
     * The invite amount for a gift: 20% of its price, rounded to the nearest whole number.
     */
    public static int getRoundedPrice(int price) {
        // For example 99 gives 19.8, which rounds to 20; 12 gives 2.4, which rounds to 2.
        return (int) Math.round(price * 0.2);
    }

    /**
     * The number with one decimal place, e.g. "28" gives "28.0" and "9.95" gives "10.0".
     */
    public static String getFormatNumWithOnePoint(String value) {
        DecimalFormat format = new DecimalFormat("0.0");
        // HALF_UP instead of DecimalFormat's default HALF_EVEN, applied to the parsed double.
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(getDouble(value));
    }
}
