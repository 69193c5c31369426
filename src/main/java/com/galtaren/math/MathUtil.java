/*
 * Rounds a Double through its decimal string, so 2.675 at precision 2 half-up gives 2.68; a null
 * value throws.
 */
package com.galtaren.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

    public static double round(Double value, int precision, int roundingMode) {
        return new BigDecimal(value.toString()).setScale(precision, RoundingMode.valueOf(roundingMode)).doubleValue();
    }
}
