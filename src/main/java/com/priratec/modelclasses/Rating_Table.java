/*
 * Maps Rating objects to the `Rating` table: an auto-incremented integer id, a recipe id, a
 * creation time stored as an integer, a comment, a numeric rating and a uid. Each bind method
 * fills the placeholders of its matching query string in the column order of
 * ALL_COLUMN_PROPERTIES, and loadFromCursor reads every column back. The creation date passes
 * through DateConverter on both reads and writes. Because recipeId is declared unique with
 * replace-on-conflict, the table keeps at most one rating row per non-null recipe id.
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

public final class Rating_Table extends ModelAdapter<Rating> {
  public static final Property<Integer> id = new Property<Integer>(Rating.class,"id");

  public static final Property<String> recipeId = new Property<String>(Rating.class, "recipeId");

  /**
   * The converter is looked up when a query needs it, through the registered Rating_Table
   * instance, so this static property uses the converter fetched in the constructor.
   */
  public static final TypeConvertedProperty<Long,Date> createdOn = new TypeConvertedProperty<Long,Date>(Rating.class,"createdOn",new TypeConvertedProperty.TypeConverterGetter() {
    public final TypeConverter getTypeConverter(Class<?> type) {
      return ((Rating_Table)FlowManager.getInstanceAdapter(type)).global_typeConverterDateConverter;
    }
  });

  public static final Property<String> comment = new Property<String>(Rating.class, "comment");

  /**
   * The column is declared REAL, and values are read as float and written as double.
   */
  public static final Property<Float> rating = new Property<Float>(Rating.class, "rating");

  public static final Property<String> uid = new Property<String>(Rating.class, "uid");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,recipeId,createdOn,comment,rating,uid};

  private final DateConverter global_typeConverterDateConverter;

  public Rating_Table(DatabaseHolder config, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Uses the converter the holder registered for Date; the cast throws ClassCastException if it
    // is any other converter type.
    global_typeConverterDateConverter = (DateConverter)config.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Rating> getModelClass() {
    return Rating.class;
  }

  @Override
  public final String getTableName() {
    return "`Rating`";
  }

  @Override
  public final Rating newInstance() {
    return new Rating();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Normalizes the name to match the backtick-quoted labels; names of other tables' columns
    // throw.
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
      case "`comment`": {
        return comment;
      }
      case "`rating`": {
        return rating;
      }
      case "`uid`": {
        return uid;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(Rating model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(Rating model) {
    return model.getId();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final ModelSaver<Rating> createSingleModelSaver() {
    return new SingleModelSaver<>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Rating model) {
    values.put("`recipeId`", model.getRecipeId());
    {
      // A null date becomes SQL NULL rather than being passed to the converter.
      values.put("`createdOn`", model.getCreatedOn() != null ? DateConverter.getDBValue(model.getCreatedOn()) : null);
    }
    values.put("`comment`", model.getComment());
    values.put("`rating`", model.getRating());
    values.put("`uid`", model.getUid());
  }

  @Override
  public final void bindToContentValues(ContentValues values, Rating model) {
    values.put("`id`", model.getId());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Rating model,
      int start) {
    // Offsets follow start: with start 0 the five values fill getInsertStatementQuery, and with
    // start 1, as bindToStatement passes, recipeId goes to 2 and uid to 6, after id.
    statement.bindStringOrNull(start + 1, model.getRecipeId());
    statement.bindNumberOrNull(start + 2, model.getCreatedOn() != null ? DateConverter.getDBValue(model.getCreatedOn()) : null);
    statement.bindStringOrNull(start + 3, model.getComment());
    // The rating goes through bindDouble, so unlike the string and date columns it has no null
    // branch.
    statement.bindDouble(start + 4, model.getRating());
    statement.bindStringOrNull(start + 5, model.getUid());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Rating model) {
    statement.bindLong(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Rating model) {
    // The id is bound at 1 for the SET list and again at 7 for the WHERE clause, matching the
    // seven placeholders of getUpdateStatementQuery.
    statement.bindLong(1, model.getId());
    statement.bindStringOrNull(2, model.getRecipeId());
    statement.bindNumberOrNull(3, model.getCreatedOn() != null ? DateConverter.getDBValue(model.getCreatedOn()) : null);
    statement.bindStringOrNull(4, model.getComment());
    statement.bindDouble(5, model.getRating());
    statement.bindStringOrNull(6, model.getUid());
    statement.bindLong(7, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Rating model) {
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Rating model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.setRecipeId(cursor.getStringOrDefault("recipeId"));
    int index_createdOn = cursor.getColumnIndex("createdOn");
    // An index of -1, meaning the cursor lacks the column, and a SQL NULL both hand null to the
    // converter instead of reading a long.
    if(index_createdOn != -1 && !cursor.isNull(index_createdOn)) {
      model.setCreatedOn(DateConverter.getModelValue(cursor.getLong( index_createdOn)));
    } else {
      model.setCreatedOn(DateConverter.getModelValue(null));
    }
    model.setComment(cursor.getStringOrDefault("comment"));
    model.setRating(cursor.getFloatOrDefault("rating"));
    model.setUid(cursor.getStringOrDefault("uid"));
  }

  @Override
  public final boolean exists(Rating model, DatabaseWrapper wrapper) {
    // An id of 0 or below short-circuits to false, so unsaved ratings never trigger the count
    // query.
    return model.getId() > 0 && SQLite.selectCountOf().from(Rating.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Rating model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // UNIQUE ON CONFLICT REPLACE on recipeId means a second rating for a recipe deletes the first
    // row, including its comment, rating and uid, and the new row gets a fresh AUTOINCREMENT id.
    return "CREATE TABLE IF NOT EXISTS `Rating`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `recipeId` TEXT UNIQUE ON CONFLICT REPLACE, `createdOn` INTEGER, `comment` TEXT, `rating` REAL, `uid` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR REPLACE INTO `Rating`(`recipeId`,`createdOn`,`comment`,`rating`,`uid`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `Rating`(`id`,`recipeId`,`createdOn`,`comment`,`rating`,`uid`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Rating` SET `id`=?,`recipeId`=?,`createdOn`=?,`comment`=?,`rating`=?,`uid`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Rating` WHERE `id`=?";
  }
}
