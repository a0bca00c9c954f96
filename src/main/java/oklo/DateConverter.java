package oklo;

import java.util.Date;

/**
 * Description: Stores a Date as its time in milliseconds
 */
public final class DateConverter extends TypeConverter {

    @Override
    public final Object getDBValue(Object model) {
        return getDBValue((Date) model);
    }

    public static Long getDBValue(Date model) {
        return model == null ? null : model.getTime();
    }

    public static Date getModelValue(Long data) {
        return data == null ? null : new Date(data);
    }
}
