/*
 * Builds the content URI that tells observers which table changed. The path is the table name with
 * any backticks removed, the action becomes a query parameter, and each condition that has a
 * column adds one more parameter.
 */
package oklo;

import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * content://authority/Table?action=UPDATE&`id`=5 : the table, the change and the changed row's key.
 */
public final class ContentUris {
    private ContentUris() {
    }

    public static Uri getNotificationUri(String authority, Class<?> table, BaseModel.Action action, SqlCondition... conditions) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(authority)
                .appendPath(FlowManager.getModelAdapter(table).getTableName().replace("`", ""));
        if (action != null) builder.appendQueryParameter("action", action.name());
        if (conditions != null) {
            for (SqlCondition condition : conditions) {
                if (condition.columnName() != null) {
                    // A column-to-column condition has a null value, which String.valueOf writes
                    // as "null".
                    builder.appendQueryParameter(condition.columnName(), String.valueOf(condition.value()));
                }
            }
        }
        return builder.build();
    }
}
