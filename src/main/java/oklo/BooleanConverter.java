package oklo;

/**
 * Description: Converts Boolean to int
 */
public final class BooleanConverter extends TypeConverter {


	@Override
	public final Object getDBValue(Object model) {
		Boolean value = (Boolean) model;
		// true becomes 1 and false becomes 0. Null stays null.
		return value == null ? null : value ? 1 : 0;
	}
}
