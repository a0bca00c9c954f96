/*
 * Sends content-resolver change notifications for a single model or for a whole table. Each URI is
 * built from the stored authority, the model class and the action. For a single model, the URI
 * also carries the conditions of that model's primary-key clause. Both paths do nothing unless
 * DatabaseGuard reports enabled, and both call notifyChange with a null observer and true for the
 * sync flag.
 */
package oklo;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Description: Notifies content observers of the URI for a changed model or table.
 */
public final class ContentChangeNotifier implements ChangeNotifier {

    /**
     * Authority used in every notification URI built here; it is fixed at construction.
     */
    @NonNull
	private final String authority;

    public ContentChangeNotifier(@NonNull final String authority) {
		this.authority = authority;
	}


	@Override
	public final <T> void notifyModelChanged(@NonNull final T model,
	                                   @NonNull final com.raizlabs.android.dbflow.structure.ModelAdapter<T> adapter,
	                                   @NonNull final com.raizlabs.android.dbflow.structure.BaseModel.Action action) {
		if (DatabaseGuard.isEnabled()) {
			FlowManager.getContext().getContentResolver()
					.notifyChange(ContentUris.getNotificationUri(authority, adapter.getModelClass(), action,
							adapter.getPrimaryConditionClause(model).getConditions()), null, true);
		}
	}


	@Override
	public final <T> void notifyTableChanged(@NonNull final Class<T> tableClass,
	                                   @NonNull final com.raizlabs.android.dbflow.structure.BaseModel.Action action) {
		if (DatabaseGuard.isEnabled()) {
			FlowManager.getContext().getContentResolver()
					.notifyChange(ContentUris.getNotificationUri(authority, tableClass, action, (ConditionGroup[]) null), null, true);
		}
	}

}
