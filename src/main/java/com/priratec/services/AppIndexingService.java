/*
 * Publishes every recipe from RecipeRepository to Firebase App Indexing as background work.
 * enqueueIndexing schedules the job. onHandleWork then builds one Indexable per recipe from its
 * name, image URL and recipe URL, caps the batch, and sends it in a single update call. A failed
 * update is only logged to Crashlytics and is not retried.
 */
package com.priratec.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.priratec.modelclasses.Recipe;

import java.util.ArrayList;
import java.util.List;

import oklo.RecipeRepository;

public class AppIndexingService extends JobIntentService {
    public static void enqueueIndexing(Context context){
        // JobIntentService expects one fixed job id per service class, hence the constant. The
        // intent carries no extras because onHandleWork reads everything from the repository.
        enqueueWork(context, AppIndexingService.class, 42, new Intent());
    }
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        List<Indexable> indexables=new ArrayList<>();
        Indexable indexable;
        List<Recipe> recipes=RecipeRepository.getAllRecipes();
        int i=0;
        // at most 999 recipes are indexed
        for(Recipe recipe:recipes){
            indexable=new Indexable.Builder("Recipe")
                    .setName(recipe.getName())
                    .setImage(recipe.getImageUrl())
                    .setUrl(recipe.getRecipeURL()).build();
            // i is compared before it is incremented, so recipes 0 to 998 are kept, and the loop
            // breaks when the 1000th recipe sees 999.
            if(i++<999)
                indexables.add(indexable);
            else
                break;
        }
        // With no recipes, no update call is made at all.
        if (indexables.size() > 0) {
            Indexable[] myIndexables = new Indexable[indexables.size()];
            // The array is presized to the list, so toArray fills it and returns that same array.
            myIndexables = indexables.toArray(myIndexables);
            Task<Void> task = FirebaseAppIndex.getInstance().update(myIndexables);
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Crashlytics.logException(e);
                }
            });
        }
    }
}
