package oklo;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

/**
 * The database a model's adapter belongs to.
 */
public final class ModelConfig {
    private final DatabaseDefinition databaseDefinition;

    public ModelConfig(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }
}
