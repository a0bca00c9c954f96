/*
 * Base class that forwards save and delete of a Model to the given Database, which it starts
 * during construction. It also builds a ModelConfig from the database definition and keeps it in a
 * field.
 */
package oklo;

import androidx.annotation.NonNull;

public abstract class ModelAdapterBase  {
    private final Database database;
    private ModelConfig config;
    

    public ModelAdapterBase(@NonNull Database database,
            @NonNull com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        this.database = database;
        config = new ModelConfig(databaseDefinition);
        this.database.start();
    }
    
    public final void save(@NonNull Model model) {
        database.save(model);
    }

    public final void delete(@NonNull Model model) {
        database.delete(model);
    }
}
