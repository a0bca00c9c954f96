package oklo;

import java.util.UUID;

/**
 * Description: Stores a {@link java.util.UUID} as a String
 */
public final class UuidConverter extends TypeConverter {


	@Override
	public final Object getDBValue(Object model) {
		UUID uuid = (UUID) model;
		// Stored in the 36-character hyphenated form. Null stays null.
		return uuid != null ? uuid.toString() : null;
	}
}
