/*
 * Has no layout: it picks a random recipe, passes its filename and id to RecipeDetailActivity, and
 * finishes, so it closes at once when there is no recipe.
 */
package com.priratec.food.recipes;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.priratec.arabicfoodrecipes.R;
import com.priratec.modelclasses.Recipe;

import oklo.RecipeRepository;

public class RandomRecipeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Recipe recipe = RecipeRepository.getRandomRecipe();
        if (recipe != null) {
            Intent recipeIntent = new Intent(getApplicationContext(),
                    RecipeDetailActivity.class);

            recipeIntent.putExtra(getString(R.string.recipe_extra),
                    recipe.getFilename());
            recipeIntent.putExtra(getString(R.string.recipe_id), recipe.getId());

            startActivity(recipeIntent);
        }
        // Called in both branches, so this screen never stays on the back stack.
        finish();
    }

}
