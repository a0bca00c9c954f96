/*
 * Registers the Date type converter and one database definition with its six model adapters, which
 * DBFlow reads when it initialises.
 */
package com.raizlabs.android.dbflow.config;

import com.priratec.modelclasses.Bookmark_Table;
import com.priratec.modelclasses.Category_Table;
import com.priratec.modelclasses.Notified_Table;
import com.priratec.modelclasses.Rating_Table;
import com.priratec.modelclasses.Recent_Table;
import com.priratec.modelclasses.Recipe_Table;

import java.util.Date;

import oklo.DateConverter;
import oklo.RecipeRepository;

/**
 * The app's database registration, as generated database code does it: RecipeRepository's
 * "RecipeDb" (version 1) with its six tables, Dates stored through DateConverter.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    // Dates in every table are stored through DateConverter, because the converter is keyed by the
    // Date class.
    typeConverters.put(Date.class, new DateConverter());
    DatabaseDefinition recipeDb = new DatabaseDefinition(RecipeRepository.class, "RecipeDb", 1);
    recipeDb.addModelAdapter(new Recipe_Table(recipeDb));
    recipeDb.addModelAdapter(new Category_Table(recipeDb));
    // Bookmark, Recent and Rating, whose models hold a Date field, also receive this holder, which
    // carries the type converters.
    recipeDb.addModelAdapter(new Bookmark_Table(this, recipeDb));
    recipeDb.addModelAdapter(new Recent_Table(this, recipeDb));
    recipeDb.addModelAdapter(new Notified_Table(recipeDb));
    recipeDb.addModelAdapter(new Rating_Table(this, recipeDb));
    databases.add(recipeDb);
  }
}
