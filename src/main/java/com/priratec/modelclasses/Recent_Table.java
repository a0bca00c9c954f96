/*
 * Maps rows of the `Recent` table to and from `Recent` objects through DBFlow's adapter contract.
 * The column properties describe the three columns. The bind methods fill prepared statements or
 * ContentValues from a model, and loadFromCursor fills a model from a query row. The Date column
 * is stored as a long through DateConverter; its instance is fetched from the holder at
 * construction and reached by the createdOn property through FlowManager. Inserts use REPLACE on
 * conflict, and recipeId is UNIQUE with REPLACE, so recording the same recipe twice leaves one row
 * for it.
 */
package com.priratec.modelclasses;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Date;

import oklo.ConflictAction;
import oklo.DateConverter;
import oklo.DatabaseStatement;
import oklo.DatabaseWrapper;
import oklo.FlowCursor;
import oklo.IProperty;
import oklo.ConditionGroup;
import oklo.ModelSaver;
import oklo.Property;
import oklo.QueryUtils;
import oklo.SQLite;
import oklo.SingleModelSaver;
import oklo.TypeConvertedProperty;
import oklo.TypeConverter;

/**
 * DBFlow adapter mapping {@link Recent} to the `Recent` table.
 */
public final class Recent_Table extends ModelAdapter<Recent> {
  public static final Property<Integer> id = new Property<Integer>(Recent.class, "id");

  public static final Property<String> recipeId = new Property<String>(Recent.class, "recipeId");

  /**
   * The getter asks FlowManager for this table's registered adapter and returns its DateConverter,
   * so the converter is resolved only when the property needs it, not when the class loads.
   */
  public static final TypeConvertedProperty<Long, Date> createdOn = new TypeConvertedProperty<Long, Date>(Recent.class, "createdOn", new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((Recent_Table)FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
    }
  });

  /**
   * The order is id, recipeId, createdOn, which matches the column order in the creation query and
   * the compiled insert.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,recipeId,createdOn};

  private final DateConverter global_typeConverterDateConverter;

  public Recent_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Recent> getModelClass() {
    return Recent.class;
  }

  @Override
  public final Recent newInstance() {
    return new Recent();
  }

  @Override
  public final String getTableName() {
    return "`Recent`";
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Bare names are quoted first, so "id" and "`id`" both match. Any name outside the three
    // columns throws.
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

  /**
   * Receives the row id SQLite generated on insert and narrows it to int for the model.
   */
  @Override
  public final void updateAutoIncrement(Recent model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(Recent model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Recent`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `recipeId` TEXT UNIQUE ON CONFLICT REPLACE, `createdOn` INTEGER)";
  }

  /**
   * Binds only recipeId and createdOn, at 1+start and 2+start. With start 0 they fill the two
   * placeholders of getInsertStatementQuery; with start 1 they follow id in
   * getCompiledStatementQuery. A null date binds as SQL NULL, not a converted value.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Recent model, int start) {
    statement.bindStringOrNull(1 + start, model.getRecipeId());
    statement.bindNumberOrNull(2 + start, model.getCreatedOn() != null ? DateConverter.getDBValue(model.getCreatedOn()) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Recent model) {
    // Position 1 takes id, and offset 1 then places recipeId at 2 and createdOn at 3, matching the
    // three-column compiled insert.
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Recent model) {
    // The id is bound twice: at 1 for the SET clause and at 4 for the WHERE clause of
    // getUpdateStatementQuery.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getRecipeId());
    statement.bindNumberOrNull(3, model.getCreatedOn() != null ? DateConverter.getDBValue(model.getCreatedOn()) : null);
    statement.bindLong(4, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Recent model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Recent model) {
    values.put("`recipeId`", model.getRecipeId());
    values.put("`createdOn`", model.getCreatedOn() != null ? DateConverter.getDBValue(model.getCreatedOn()) : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Recent model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Recent model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.setRecipeId(cursor.getStringOrDefault("recipeId"));
    // createdOn is read by index, so a missing column (-1) or a NULL value goes through
    // getModelValue(null) instead of reading a long.
    int index_createdOn = cursor.getColumnIndex("createdOn");
    if (index_createdOn != -1 && !cursor.isNull(index_createdOn)) {
      model.setCreatedOn(DateConverter.getModelValue(cursor.getLong(index_createdOn)));
    } else {
      model.setCreatedOn(DateConverter.getModelValue(null));
    }
  }

  @Override
  public final boolean exists(Recent model, DatabaseWrapper wrapper) {
    // An id of zero or less counts as never saved, and the count query is skipped. Otherwise
    // existence means a row with the same id.
    return model.getId() > 0 && SQLite.selectCountOf().from(Recent.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Recent model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out id so SQLite assigns it through AUTOINCREMENT. A repeated recipeId replaces the
    // earlier row.
    return "INSERT OR REPLACE INTO `Recent`(`recipeId`,`createdOn`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `Recent`(`id`,`recipeId`,`createdOn`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Recent` SET `id`=?,`recipeId`=?,`createdOn`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Recent` WHERE `id`=?";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final ModelSaver<Recent> createSingleModelSaver() {
    return new SingleModelSaver<Recent>();
  }
}
