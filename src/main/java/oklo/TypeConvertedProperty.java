package oklo;

/**
 * A column whose model value (V) is stored as T through the table's type converter.
 */
public class TypeConvertedProperty<T, V> extends Property<V> {
    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }

    private final TypeConverterGetter getter;

    public TypeConvertedProperty(Class<?> table, String name, TypeConverterGetter getter) {
        super(table, name);
        this.getter = getter;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object toDatabaseValue(Object value) {
        return value == null ? null : getter.getTypeConverter(table).getDBValue(value);
    }
}
