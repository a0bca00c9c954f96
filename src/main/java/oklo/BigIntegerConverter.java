/*
 * Converts a BigInteger to its decimal toString text for storage, passing null through unchanged.
 */
package oklo;

import java.math.BigInteger;

/**
 * Description: Stores {@link java.math.BigInteger} as Strings.
 */
public final class BigIntegerConverter extends TypeConverter {


	@Override
	public final Object getDBValue(Object model) {
		BigInteger integer = (BigInteger) model;
		return integer == null ? null : integer.toString();
	}
}
