/*
 * Maps Notified objects to the `Notified` table, which stores recipe ids under an auto-incremented
 * integer id, with at most one row per non-null recipe id. Insert binding leaves out id so SQLite
 * assigns it, and updateAutoIncrement is the hook that writes an assigned id back onto the model.
 * The other bind methods include id and fill the placeholders of their matching query strings in
 * column order. loadFromCursor reads both columns back, and exists queries the table only when the
 * id is positive.
 */
package com.priratec.modelclasses;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import oklo.ConflictAction;
import oklo.QueryUtils;
import oklo.ConditionGroup;
import oklo.SQLite;
import oklo.IProperty;
import oklo.Property;
import oklo.SingleModelSaver;
import oklo.ModelSaver;
import oklo.DatabaseStatement;
import oklo.DatabaseWrapper;
import oklo.FlowCursor;

public final class Notified_Table extends ModelAdapter<Notified> {
  public static final Property<Integer> id = new Property<Integer>(Notified.class,"id");

  public static final Property<String> recipeId = new Property<String>(Notified.class, "recipeId");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,recipeId};

  public Notified_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Notified> getModelClass() {
    return Notified.class;
  }

  @Override
  public final String getTableName() {
    return "`Notified`";
  }

  @Override
  public final Notified newInstance() {
    return new Notified();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryUtils.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`recipeId`": {
        return recipeId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Notified model, Number id) {
    // Narrows the database-assigned id to int before storing it on the model.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(Notified model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<Notified> createSingleModelSaver() {
    return new SingleModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Notified model) {
    // Only recipeId is put, so an insert lets the AUTOINCREMENT column choose the id;
    // bindToContentValues adds id first when an existing id is written.
    values.put("`recipeId`", model.getRecipeId());
  }

  @Override
  public final void bindToContentValues(ContentValues values, Notified model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Notified model,
      int start) {
    // With start 0 this fills the single placeholder of getInsertStatementQuery; bindToStatement
    // passes 1 so recipeId goes to position 2, after id.
    statement.bindStringOrNull(start + 1, model.getRecipeId());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Notified model) {
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Notified model) {
    // The id fills both the SET entry at 1 and the WHERE entry at 3 of getUpdateStatementQuery.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getRecipeId());
    statement.bindLong(3, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Notified model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Notified model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.setRecipeId(cursor.getStringOrDefault("recipeId"));
  }

  @Override
  public final boolean exists(Notified model, DatabaseWrapper wrapper) {
    // A model whose id is 0 or negative is reported as absent without querying.
    return model.getId() > 0 && SQLite.selectCountOf().from(Notified.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Notified model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // ON CONFLICT REPLACE on recipeId means inserting a recipe id already present deletes the
    // earlier row, which then gets a new AUTOINCREMENT id.
    return "CREATE TABLE IF NOT EXISTS `Notified`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `recipeId` TEXT UNIQUE ON CONFLICT REPLACE)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR REPLACE INTO `Notified`(`recipeId`) VALUES (?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `Notified`(`id`,`recipeId`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Notified` SET `id`=?,`recipeId`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Notified` WHERE `id`=?";
  }
}
