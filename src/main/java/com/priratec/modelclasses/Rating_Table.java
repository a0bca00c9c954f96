package com.priratec.modelclasses;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.b;
import com.raizlabs.android.dbflow.config.c;
import com.raizlabs.android.dbflow.structure.f;

import java.util.Date;

import oklo.ar;
import oklo.ax;
import oklo.az;
import oklo.bl;
import oklo.cb;
import oklo.ce;
import oklo.ck;
import oklo.cl;
import oklo.cm;
import oklo.cv;
import oklo.cx;
import oklo.dh;
import oklo.dj;
import oklo.dk;

/**
 * Table adapter for Rating; the bind order across all methods is id, recipeId, createdOn, comment,
 * rating, uid.
 */
public final class Rating_Table extends f<Rating> {
  public static final cl<Integer> id = new cl<Integer>(Rating.class,"id");

  public static final cl<String> recipeId = new cl<String>(Rating.class, "recipeId");

  /**
   * The Date column converts through this adapter's converter, so it depends on Rating_Table being
   * registered.
   */
  public static final cm<Long,Date> createdOn = new cm<Long,Date>(Rating.class,"createdOn",new cm.a() {
    public final az getTypeConverter(Class<?> type) {
      return ((Rating_Table)FlowManager.e(type)).global_typeConverterDateConverter;
    }
  });

  public static final cl<String> comment = new cl<String>(Rating.class, "comment");

  public static final cl<Float> rating = new cl<Float>(Rating.class, "rating");

  public static final cl<String> uid = new cl<String>(Rating.class, "uid");

  public static final ck[] ALL_COLUMN_PROPERTIES = new ck[]{id,recipeId,createdOn,comment,rating,uid};

  private final ax global_typeConverterDateConverter;

  public Rating_Table(c config, b databaseDefinition) {
    super(databaseDefinition);
    // Set once at construction; the static createdOn property reads this field back through the
    // registered adapter.
    global_typeConverterDateConverter = (ax)config.getTypeConverterForClass(Date.class);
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
  public final cx<Rating> createSingleModelSaver() {
    return new cv<>();
  }

  @Override
  public final ck[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Rating model) {
    values.put("`recipeId`", model.getRecipeId());
    {
      // A null date is stored as NULL rather than converted.
      values.put("`createdOn`", model.getCreatedOn() != null ? ax.a(model.getCreatedOn()) : null);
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
  public final void bindToInsertStatement(dh statement, Rating model,
      int start) {
    // Relative indices: start 0 fills the five-placeholder insert query, start 1 the
    // six-placeholder compiled one after id.
    statement.b(start + 1, model.getRecipeId());
    statement.a(start + 2, model.getCreatedOn() != null ? ax.a(model.getCreatedOn()) : null);
    statement.b(start + 3, model.getComment());
    statement.a(start + 4, model.getRating());
    statement.b(start + 5, model.getUid());
  }

  @Override
  public final void bindToStatement(dh statement, Rating model) {
    statement.a(1, model.getId());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(dh statement, Rating model) {
    statement.a(1, model.getId());
    statement.b(2, model.getRecipeId());
    statement.a(3, model.getCreatedOn() != null ? ax.a(model.getCreatedOn()) : null);
    statement.b(4, model.getComment());
    statement.a(5, model.getRating());
    statement.b(6, model.getUid());
    // The seventh placeholder is the WHERE id; indices 1 to 6 follow the SET list.
    statement.a(7, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(dh statement, Rating model) {
    statement.a(1, model.getId());
  }

  @Override
  public final void loadFromCursor(dk cursor, Rating model) {
    model.setId(cursor.b("id"));
    model.setRecipeId(cursor.a("recipeId"));
    int index_createdOn = cursor.getColumnIndex("createdOn");
    // The date is read only when the column is present and not NULL; otherwise the converter is
    // given null.
    if(index_createdOn != -1 && !cursor.isNull(index_createdOn)) {
      model.setCreatedOn(ax.a(Long.valueOf(cursor.getLong( index_createdOn))));
    } else {
      model.setCreatedOn(ax.a((Long)null));
    }
    model.setComment(cursor.a("comment"));
    model.setRating(cursor.c("rating"));
    model.setUid(cursor.a("uid"));
  }

  @Override
  public final boolean exists(Rating model, dj wrapper) {
    // The lookup is skipped for ids of 0 or below, which SQLite autoincrement never assigns.
    return model.getId() > 0 && ce.b().a(Rating.class).a(getPrimaryConditionClause(model)).b(wrapper);
  }

  @Override
  public final cb getPrimaryConditionClause(Rating model) {
    cb clause = cb.h();
    clause.a(id.b(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // recipeId is UNIQUE with REPLACE, so a new rating for the same recipe removes the previous
    // one, whatever its uid.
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
