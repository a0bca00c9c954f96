/*
 * Maps Bookmark objects to the `Bookmark` SQLite table, which has an auto-incremented integer id,
 * a recipe id and a creation time stored as an integer. Each bind method fills the placeholders of
 * its matching query string below, in the same column order as ALL_COLUMN_PROPERTIES, and
 * loadFromCursor reads a row back into a model. The creation date is converted between Date and
 * Long on every read and write path. Because recipeId is unique, saving a bookmark for a recipe
 * that already has one replaces the old row.
 */
package com.priratec.modelclasses;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

import oklo.ConflictAction;
import oklo.DateConverter;
import oklo.TypeConverter;
import oklo.QueryUtils;
import oklo.ConditionGroup;
import oklo.SQLite;
import oklo.IProperty;
import oklo.Property;
import oklo.TypeConvertedProperty;
import oklo.SingleModelSaver;
import oklo.ModelSaver;
import oklo.DatabaseStatement;
import oklo.DatabaseWrapper;
import oklo.FlowCursor;

public final class Bookmark_Table extends ModelAdapter<Bookmark> {
  public static final Property<Integer> id = new Property<Integer>(Bookmark.class,"id");

  public static final Property<String> recipeId = new Property<String>(Bookmark.class, "recipeId");

  /**
   * The converter is found only when a query needs it, by looking up the registered Bookmark_Table
   * instance, so this static property shares the converter fetched in the constructor.
   */
  public static final TypeConvertedProperty<Long,Date> createdOn = new TypeConvertedProperty<Long,Date>(Bookmark.class,"createdOn",new TypeConvertedProperty.TypeConverterGetter() {
    public final TypeConverter getTypeConverter(Class<?> type) {
      return ((Bookmark_Table)FlowManager.getInstanceAdapter(type)).global_typeConverterDateConverter;
    }
  });

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,recipeId,createdOn};

  private final DateConverter global_typeConverterDateConverter;

  public Bookmark_Table(DatabaseHolder config, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Takes whatever converter the holder has registered for Date; the cast throws
    // ClassCastException if that converter is not a DateConverter.
    global_typeConverterDateConverter = (DateConverter)config.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Bookmark> getModelClass() {
    return Bookmark.class;
  }

  @Override
  public final String getTableName() {
    return "`Bookmark`";
  }

  @Override
  public final Bookmark newInstance() {
    return new Bookmark();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Every case label is a backtick-quoted column name, so the input is normalized before
    // matching; an unknown name throws rather than returning null.
    columnName = QueryUtils.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`recipeId`": {
        return recipeId;
      }
      case "`createdOn`": {
        return createdOn;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Bookmark model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(Bookmark model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<Bookmark> createSingleModelSaver() {
    return new SingleModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Bookmark model) {
    // Leaves out id so the AUTOINCREMENT column assigns it; bindToContentValues adds id for writes
    // that carry an existing one.
    values.put("`recipeId`", model.getRecipeId());
    {
      values.put("`createdOn`", model.getCreatedOn() != null ? DateConverter.getDBValue(model.getCreatedOn()) : null);
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, Bookmark model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Bookmark model,
      int start) {
    // Placeholders are offset by start: with start 0 they fill the two ? of
    // getInsertStatementQuery, while bindToStatement passes 1 so recipeId lands at 2 and createdOn
    // at 3, after id in getCompiledStatementQuery.
    statement.bindStringOrNull(start + 1, model.getRecipeId());
    statement.bindNumberOrNull(start + 2, model.getCreatedOn() != null ? DateConverter.getDBValue(model.getCreatedOn()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Bookmark model) {
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Bookmark model) {
    // The id is bound twice, at 1 for the SET list and at 4 for the WHERE clause, matching the
    // four placeholders of getUpdateStatementQuery.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getRecipeId());
    statement.bindNumberOrNull(3, model.getCreatedOn() != null ? DateConverter.getDBValue(model.getCreatedOn()) : null);
    statement.bindLong(4, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Bookmark model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Bookmark model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.setRecipeId(cursor.getStringOrDefault("recipeId"));
    int index_createdOn = cursor.getColumnIndex("createdOn");
    // An index of -1 (column not in the cursor) and a SQL NULL both pass null to the converter
    // instead of reading a long.
    if(index_createdOn != -1 && !cursor.isNull(index_createdOn)) {
      model.setCreatedOn(DateConverter.getModelValue(cursor.getLong( index_createdOn)));
    } else {
      model.setCreatedOn(DateConverter.getModelValue(null));
    }
  }

  @Override
  public final boolean exists(Bookmark model, DatabaseWrapper wrapper) {
    // An id of 0 or below counts as never saved, so false is returned without running the count
    // query.
    return model.getId() > 0 && SQLite.selectCountOf().from(Bookmark.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Bookmark model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // With UNIQUE ON CONFLICT REPLACE, SQLite deletes an existing row with the same recipeId; for
    // example, if row 3 holds recipe r1, inserting r1 again removes row 3 and AUTOINCREMENT gives
    // the new row an id above the largest used so far.
    return "CREATE TABLE IF NOT EXISTS `Bookmark`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `recipeId` TEXT UNIQUE ON CONFLICT REPLACE, `createdOn` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR REPLACE INTO `Bookmark`(`recipeId`,`createdOn`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `Bookmark`(`id`,`recipeId`,`createdOn`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Bookmark` SET `id`=?,`recipeId`=?,`createdOn`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Bookmark` WHERE `id`=?";
  }
}
