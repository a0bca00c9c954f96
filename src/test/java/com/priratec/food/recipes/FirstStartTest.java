/*
 * Checks the first-run import. The first home-screen start imports the shipped recipes and
 * categories, shows the what's-new dialog and stores version 24 in the default preferences. A
 * start with that version already stored imports nothing. The version is stored only after the
 * background import has run, so an import that never ran is repeated at the next start.
 */
package com.priratec.food.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import android.preference.PreferenceManager;

import androidx.fragment.app.DialogFragment;

import com.priratec.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import oklo.RecipeRepository;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    private static MainActivity start() throws InterruptedException {
        Host.bindServices();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        return activity;
    }

    @Test
    public void firstStartImportsTheShippedDataAndShowsWhatsNew() throws Exception {
        MainActivity activity = start();
        assertEquals(8, RecipeRepository.getAllRecipes().size());
        assertEquals(4, RecipeRepository.getAllCategories().size());
        DialogFragment changelog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("changelogdemo_dialog");
        assertTrue(changelog.getDialog().isShowing());
        assertEquals(24, PreferenceManager.getDefaultSharedPreferences(activity).getInt("version", 1));
    }

    @Test
    public void anImportCutShortRunsAgainAtTheNextStart() throws Exception {
        // The process dies before the background import gets to run.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        try {
            // The executor is replaced by one that drops every task, so the import queued by this
            // start never runs; reset in finally restores the normal executor for the next start
            // and for later tests.
            start();
        } finally {
            ShadowPausedAsyncTask.reset();
        }
        // The version keeps its default of 1, which is why the next start imports again.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("version", 1));
        start();
        assertEquals(8, RecipeRepository.getAllRecipes().size());
    }

    @Test
    public void aLaterStartImportsNothing() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("version", 24).commit();
        MainActivity activity = start();
        // A stored version of 24 makes the home screen treat the data as imported, so the
        // repository stays empty and no changelog appears.
        assertEquals(0, RecipeRepository.getAllRecipes().size());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("changelogdemo_dialog"));
    }
}
