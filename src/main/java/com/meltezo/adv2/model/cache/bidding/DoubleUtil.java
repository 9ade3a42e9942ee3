/*
 * Rounds a double to four decimals.
 */
package com.meltezo.adv2.model.cache.bidding;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DoubleUtil {

    /** Rounds to four decimals, half up. */
    public static double getDoubleByFour(double value) {
        // Works from the decimal string, so 0.12345 gives 0.1235.
        return BigDecimal.valueOf(value).setScale(4, RoundingMode.HALF_UP).doubleValue();
    }
}
