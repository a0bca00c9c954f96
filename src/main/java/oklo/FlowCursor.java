package oklo;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor read by column name; a missing column or NULL gives null, 0 or 0f.
 */
public class FlowCursor extends CursorWrapper {
    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    public String getStringOrDefault(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? getString(index) : null;
    }

    public int getIntOrDefault(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? getInt(index) : 0;
    }

    public float getFloatOrDefault(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? getFloat(index) : 0f;
    }
}
