package com.rendavel.my.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Compares prices at a given number of decimals, so that 0.1f (0.100000001...) and a typed 0.1
 * count as equal.
 */
public class DoubleUtils {

    /**
     * -1, 0 or 1 as a is less than, equal to or greater than b, both rounded half up to scale
     * decimals.
     */
    public static int compare(int scale, double a, double b) {
        BigDecimal left = BigDecimal.valueOf(a).setScale(scale, RoundingMode.HALF_UP);
        BigDecimal right = BigDecimal.valueOf(b).setScale(scale, RoundingMode.HALF_UP);
        return left.compareTo(right);
    }
}
