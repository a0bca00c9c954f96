package oklo;

/**
 * Description: Stores a character as a String
 */
public final class CharacterConverter extends TypeConverter {


	@Override
	public final Object getDBValue(Object model) {
		Character character = (Character) model;
		// Stored as a one-character string, e.g. 'a' becomes "a". Null stays null.
		return character != null ? new String(new char[] {character}) :null;
	}

}
