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
import oklo.dh;
import oklo.dj;
import oklo.dk;

/**
 * Table adapter for Category, keyed by a TEXT id with no autoincrement, so callers must supply the
 * id.
 */
public final class Category_Table extends f<Category> {
  public static final cl<String> id = new cl<String>(Category.class,"id");

  public static final cl<String> name = new cl<String>(Category.class, "name");

  public static final cl<String> specialName = new cl<String>(Category.class,"specialName");

  public static final cl<String> filename = new cl<String>(Category.class,"filename");

  public static final cl<String> order = new cl<String>(Category.class,"order");

  public static final ck[] ALL_COLUMN_PROPERTIES = new ck[]{id,name,specialName,filename,order};

  public Category_Table(b databaseDefinition) {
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
  public final ar getInsertOnConflictAction() {
    return ar.REPLACE;
  }

  @Override
  public final cl getProperty(String columnName) {
    // Names are normalised before matching, so the case labels carry backticks.
    columnName = bl.a(columnName);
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
  public final ck[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Category model) {
    // Unlike the autoincrement tables, id belongs in insert values here because nothing else
    // generates it.
    values.put("`id`", model.getId());
    values.put("`name`", model.getName());
    values.put("`specialName`", model.getSpecialName());
    values.put("`filename`", model.getFilename());
    values.put("`order`", model.getOrder());
  }

  @Override
  public final void bindToInsertStatement(dh statement, Category model,
      int start) {
    // With start 0 these fill placeholders 1 to 5 of the compiled query in column order.
    statement.b(start + 1, model.getId());
    statement.b(start + 2, model.getName());
    statement.b(start + 3, model.getSpecialName());
    statement.b(start + 4, model.getFilename());
    statement.b(start + 5, model.getOrder());
  }

  @Override
  public final void bindToUpdateStatement(dh statement, Category model) {
    statement.b(1, model.getId());
    statement.b(2, model.getName());
    statement.b(3, model.getSpecialName());
    statement.b(4, model.getFilename());
    statement.b(5, model.getOrder());
    // Index 6 is the WHERE id; binding the same id as index 1 keeps the key unchanged on update.
    statement.b(6, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(dh statement, Category model) {
    statement.b(1, model.getId());
  }

  @Override
  public final void loadFromCursor(dk cursor, Category model) {
    model.setId(cursor.a("id"));
    model.setName(cursor.a("name"));
    model.setSpecialName(cursor.a("specialName"));
    model.setFilename(cursor.a("filename"));
    model.setOrder(cursor.a("order"));
  }

  @Override
  public final boolean exists(Category model, dj wrapper) {
    // No id guard here: a null or empty id still goes to a primary-key select.
    return ce.b().a(Category.class).a(getPrimaryConditionClause(model)).b(wrapper);
  }

  @Override
  public final cb getPrimaryConditionClause(Category model) {
    cb clause = cb.h();
    clause.a(id.b(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // `order` is a SQL keyword, so it only works as a column name because of the backticks.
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
