// Stand-in for the DBFlow library's FlowManager: loads the app's generated database holder and finds tables' adapters and databases.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import oklo.DatabaseWrapper;

public final class FlowManager {
    private static final String HOLDER_CLASS = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";
    private static Context context;
    private static DatabaseHolder holder;

    private FlowManager() {
    }

    /** Loads the generated holder and opens each of its databases, under the name a matching DatabaseConfig gives. */
    public static synchronized void init(FlowConfig config) {
        context = config.context;
        if (holder != null) {
            for (DatabaseDefinition database : holder.databases) database.close();
        }
        try {
            holder = (DatabaseHolder) Class.forName(HOLDER_CLASS).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No generated database holder " + HOLDER_CLASS, e);
        }
        for (DatabaseDefinition database : holder.databases) {
            String name = database.getDatabaseName();
            for (DatabaseConfig databaseConfig : config.databaseConfigs) {
                if (databaseConfig.databaseClass == database.getAssociatedDatabaseClassFile() && databaseConfig.databaseName != null) {
                    name = databaseConfig.databaseName;
                }
            }
            database.open(context, name);
        }
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("FlowManager.init was not called");
        return context;
    }

    /** The writable database that holds the table. */
    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return databaseForTable(table).getWritableDatabase();
    }

    /** The adapter registered for the table, for callers that cast it to the table's own adapter class. */
    public static ModelAdapter<?> getInstanceAdapter(Class<?> table) {
        return getModelAdapter(table);
    }

    /** The adapter registered for the table. */
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return databaseForTable(table).getModelAdapterForTable(table);
    }

    private static DatabaseDefinition databaseForTable(Class<?> table) {
        if (holder == null) throw new IllegalStateException("FlowManager.init was not called");
        for (DatabaseDefinition database : holder.databases) {
            if (database.getModelAdapterForTable(table) != null) return database;
        }
        throw new IllegalArgumentException("No table registered for " + table.getName());
    }
}
