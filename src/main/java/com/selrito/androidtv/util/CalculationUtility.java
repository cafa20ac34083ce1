/*
 * Subtracts doubles through BigDecimal.
 */
package com.selrito.androidtv.util;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for prices.
 */
public class CalculationUtility {

	public static double sub(double v1, double v2) {
		// Double.toString keeps the short decimal form, so sub(0.3, 0.1) gives 0.2, not
		// 0.19999999999999998.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}
}
