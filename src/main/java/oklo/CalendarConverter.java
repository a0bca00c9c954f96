package oklo;

import java.util.Calendar;

/**
 * Description: Stores a Calendar as its time in milliseconds
 */
public final class CalendarConverter extends TypeConverter {


	@Override
	public final Object getDBValue(Object model) {
		Calendar calendar = (Calendar) model;
		// Epoch milliseconds only, so the Calendar's time zone is not stored.
		return calendar == null ? null : calendar.getTimeInMillis();
	}

}
