/*
 * Converts a BigDecimal to its toString text for storage, passing null through unchanged.
 */
package oklo;

import java.math.BigDecimal;

/**
 * Description: Stores {@link java.math.BigDecimal} as Strings.
 */
public final class BigDecimalConverter extends TypeConverter {


	@Override
	public final Object getDBValue(Object model) {
		BigDecimal decimal = (BigDecimal) model;
		return decimal == null ? null : decimal.toString();
	}
}
