package oklo;

import java.sql.Date;

/**
 * Description: Stores a Date as its time in milliseconds
 */
public final class SqlDateConverter extends TypeConverter {


	@Override
	public final Object getDBValue(Object model) {
		// Stored as epoch milliseconds. Null stays null.
		Date date = (Date) model;
		return date == null ? null : date.getTime();
	}
}
