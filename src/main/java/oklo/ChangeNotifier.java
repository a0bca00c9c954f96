package oklo;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Tells observers that a row or a table changed.
 */
public interface ChangeNotifier {
    <T> void notifyModelChanged(@NonNull T model, @NonNull ModelAdapter<T> adapter, @NonNull BaseModel.Action action);

    <T> void notifyTableChanged(@NonNull Class<T> tableClass, @NonNull BaseModel.Action action);

    /** Content URIs under the app's package name as authority. */
    static ChangeNotifier getInstance() {
        return new ContentChangeNotifier(FlowManager.getContext().getPackageName());
    }

    default void notifyChange(Class<?> table, BaseModel.Action action) {
        notifyTableChanged(table, action);
    }
}
