/*
 * Maps Category objects to the `Category` table, whose five columns are all text and whose primary
 * key id comes from the model rather than from the database. Each bind method fills the
 * placeholders of its matching query string in the column order of ALL_COLUMN_PROPERTIES, and
 * loadFromCursor reads the same columns back by name. There is no auto-increment handling, so
 * every write, insert included, binds the id. Inserts use INSERT OR REPLACE, so saving a category
 * whose id already exists overwrites that row.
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
import oklo.DatabaseStatement;
import oklo.DatabaseWrapper;
import oklo.FlowCursor;

public final class Category_Table extends ModelAdapter<Category> {
  public static final Property<String> id = new Property<String>(Category.class,"id");

  public static final Property<String> name = new Property<String>(Category.class, "name");

  public static final Property<String> specialName = new Property<String>(Category.class,"specialName");

  public static final Property<String> filename = new Property<String>(Category.class,"filename");

  /**
   * The column is named order, an SQL keyword, which is one reason every query wraps column names
   * in backticks.
   */
  public static final Property<String> order = new Property<String>(Category.class,"order");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,specialName,filename,order};

  public Category_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Category> getModelClass() {
    return Category.class;
  }

  @Override
  public final String getTableName() {
    return "`Category`";
  }

  @Override
  public final Category newInstance() {
    return new Category();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Case labels are backtick-quoted, so the name is normalized first; any column not in this
    // table throws IllegalArgumentException.
    columnName = QueryUtils.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`specialName`": {
        return specialName;
      }
      case "`filename`": {
        return filename;
      }
      case "`order`": {
        return order;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Category model) {
    // Unlike the integer-keyed tables, id is written on insert because nothing else assigns it.
    values.put("`id`", model.getId());
    values.put("`name`", model.getName());
    values.put("`specialName`", model.getSpecialName());
    values.put("`filename`", model.getFilename());
    values.put("`order`", model.getOrder());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Category model,
      int start) {
    // Parameters begin at start + 1; with start 0 they fill the five placeholders of
    // getCompiledStatementQuery in order.
    statement.bindStringOrNull(start + 1, model.getId());
    statement.bindStringOrNull(start + 2, model.getName());
    statement.bindStringOrNull(start + 3, model.getSpecialName());
    statement.bindStringOrNull(start + 4, model.getFilename());
    statement.bindStringOrNull(start + 5, model.getOrder());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Category model) {
    // The id is bound at 1 for the SET list and again at 6 for the WHERE clause, so the row
    // matched and the id written are the same value.
    statement.bindStringOrNull(1, model.getId());
    statement.bindStringOrNull(2, model.getName());
    statement.bindStringOrNull(3, model.getSpecialName());
    statement.bindStringOrNull(4, model.getFilename());
    statement.bindStringOrNull(5, model.getOrder());
    statement.bindStringOrNull(6, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Category model) {
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Category model) {
    model.setId(cursor.getStringOrDefault("id"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setSpecialName(cursor.getStringOrDefault("specialName"));
    model.setFilename(cursor.getStringOrDefault("filename"));
    model.setOrder(cursor.getStringOrDefault("order"));
  }

  @Override
  public final boolean exists(Category model, DatabaseWrapper wrapper) {
    // There is no id check before the count query, so the lookup runs for every model.
    return SQLite.selectCountOf().from(Category.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Category model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // A TEXT primary key gets no automatically assigned value, so the id stored is whatever the
    // model holds when it is saved.
    return "CREATE TABLE IF NOT EXISTS `Category`(`id` TEXT, `name` TEXT, `specialName` TEXT, `filename` TEXT, `order` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `Category`(`id`,`name`,`specialName`,`filename`,`order`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Category` SET `id`=?,`name`=?,`specialName`=?,`filename`=?,`order`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Category` WHERE `id`=?";
  }
}
