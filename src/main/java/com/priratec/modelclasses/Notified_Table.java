package com.priratec.modelclasses;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.b;
import com.raizlabs.android.dbflow.structure.f;

import oklo.ar;
import oklo.bl;
import oklo.cb;
import oklo.ce;
import oklo.ck;
import oklo.cl;
import oklo.cv;
import oklo.cx;
import oklo.dh;
import oklo.dj;
import oklo.dk;

/**
 * Table adapter for Notified: an autoincrement id plus one recipeId.
 */
public final class Notified_Table extends f<Notified> {
  public static final cl<Integer> id = new cl<Integer>(Notified.class,"id");

  public static final cl<String> recipeId = new cl<String>(Notified.class, "recipeId");

  public static final ck[] ALL_COLUMN_PROPERTIES = new ck[]{id,recipeId};

  public Notified_Table(b databaseDefinition) {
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
  public final ar getInsertOnConflictAction() {
    return ar.REPLACE;
  }

  @Override
  public final cl getProperty(String columnName) {
    columnName = bl.a(columnName);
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
  public final cx<Notified> createSingleModelSaver() {
    return new cv<>();
  }

  @Override
  public final ck[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Notified model) {
    // Only recipeId is put; id is added by bindToContentValues or assigned by SQLite.
    values.put("`recipeId`", model.getRecipeId());
  }

  @Override
  public final void bindToContentValues(ContentValues values, Notified model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(dh statement, Notified model,
      int start) {
    statement.b(start + 1, model.getRecipeId());
  }

  @Override
  public final void bindToStatement(dh statement, Notified model) {
    statement.a(1, model.getId());
    // Start 1 puts recipeId at index 2, after the id bound at index 1.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(dh statement, Notified model) {
    statement.a(1, model.getId());
    statement.b(2, model.getRecipeId());
    // Index 3 is the WHERE id and must equal the id of the row being updated.
    statement.a(3, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(dh statement, Notified model) {
    statement.a(1, model.getId());
  }

  @Override
  public final void loadFromCursor(dk cursor, Notified model) {
    model.setId(cursor.b("id"));
    model.setRecipeId(cursor.a("recipeId"));
  }

  @Override
  public final boolean exists(Notified model, dj wrapper) {
    // A non-positive id means the row was never saved, so no query is run.
    return model.getId() > 0 && ce.b().a(Notified.class).a(getPrimaryConditionClause(model)).b(wrapper);
  }

  @Override
  public final cb getPrimaryConditionClause(Notified model) {
    cb clause = cb.h();
    clause.a(id.b(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // A repeated recipeId replaces the earlier row, which keeps one Notified record per recipe and
    // gives it a new id.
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
