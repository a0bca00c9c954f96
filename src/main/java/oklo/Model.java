package oklo;

/**
 * A row object that can store and remove itself.
 */
public interface Model {
    boolean save();

    boolean delete();
}
