package oklo;

/**
 * Description: Converts a model object to a value stored in the database, e.g. a BigDecimal to a String.
 */
public abstract class TypeConverter<DataClass, ModelClass> {


    /**
     * Returns the stored form of model. Every converter here maps null to null.
     */
    public abstract DataClass getDBValue(ModelClass model);

    
}
