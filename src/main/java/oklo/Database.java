package oklo;

/**
 * A store that models are saved to and deleted from once it is started.
 */
public interface Database {
    void start();

    void save(Model model);

    void delete(Model model);
}
