package oklo;

/**
 * A column as it is written in SQL, e.g. `name` or `R`.`name`.
 */
public interface IProperty {
    String getQuery();
}
