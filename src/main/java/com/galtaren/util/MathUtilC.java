/*
 * Double arithmetic done through decimal text to keep binary rounding noise out of results.
 */
package com.galtaren.util;

import java.math.BigDecimal;
import java.math.MathContext;

public class MathUtilC {

    /**
     * Both factors go through Double.toString, so 0.1 × 3 is computed as exact decimals 0.1 × 3 =
     * 0.3, not 0.30000000000000004.
     */
    public static double multiply(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }

    /**
     * Rounds to 15 significant digits: 0.30000000000000004 becomes 0.300000000000000, returned as
     * 0.3.
     */
    public static double correctFloatingPointsCalculationPrecision(double value) {
        return new BigDecimal(Double.toString(value)).round(new MathContext(15)).doubleValue();
    }
}
