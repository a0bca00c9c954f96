/*
 * Exercises ShoppingListActivity through its own widgets. Items are added through the fab dialog
 * with a title and a priority radio button, ticked with the row button, and edited through a
 * dialog opened from the row text. They are removed with fab_remove, brought back by the snackbar
 * action, and finally reloaded by a new activity built from the same intent. After each action the
 * main looper is advanced one second so that pending animation steps run before the laid-out rows
 * are read. Because of this, every asserted order is the order on screen.
 */
package com.priratec.food.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priratec.Host;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.modelclasses.Recipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import oklo.RecipeRepository;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {
    static {
        Host.useServer();
    }

    @Test
    public void shoppingListFromTheRecipeDrawer() throws Exception {
        // Recipe "2" comes from the imported data, and its id and filename become the extras that
        // RecipeDetailActivity is started with.
        RecipeRepository.importData();
        Recipe recipe = RecipeRepository.getRecipeById("2");
        Host.bindServices();
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class,
                new Intent().putExtra("recipe_id", recipe.getId()).putExtra("recipe_extra", recipe.getFilename()))
                .setup().get();
        Host.settle();
        // Row 4 of the recipe drawer starts the shopping list; the captured intent is reused at
        // the end to rebuild the screen.
        Host.tapRow(detail.findViewById(R.id.RecyclerView), 4);
        Intent shopping = shadowOf(detail).getNextStartedActivity();
        ActivityController<ShoppingListActivity> controller =
                Robolectric.buildActivity(ShoppingListActivity.class, shopping).setup();
        ShoppingListActivity list = controller.get();

        add(list, "Rice", R.id.task_priority_green);
        add(list, "Lamb", R.id.task_priority_red);
        add(list, "Onion", R.id.task_priority_blue);
        add(list, "", R.id.task_priority_blue);
        // The asserted order puts red first, then both blue items with the empty title ahead of
        // Onion, then green; an empty title is accepted as an item.
        assertEquals("[Lamb, , Onion, Rice]", names(list).toString());

        row(list, 0).findViewById(R.id.listbutton).performClick();
        animate();
        // Ticking Lamb moves it to the end despite its red priority and strikes its text through.
        assertEquals("[, Onion, Rice, Lamb]", names(list).toString());
        TextView done = row(list, 3).findViewById(R.id.listtext);
        assertTrue((done.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // Row 2 is Rice at this point; renaming it and raising it to red brings it to the top.
        row(list, 2).findViewById(R.id.listtext).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.task_title)).setText("Brown rice");
        ((RadioGroup) edit.findViewById(R.id.task_priority)).check(R.id.task_priority_red);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        animate();
        assertEquals("[Brown rice, , Onion, Lamb]", names(list).toString());

        // Lamb, the only ticked item, disappears; the snackbar action then returns it to the end.
        list.findViewById(R.id.fab_remove).performClick();
        animate();
        assertEquals("[Brown rice, , Onion]", names(list).toString());
        list.findViewById(R.id.snackbar_action).performClick();
        animate();
        assertEquals("[Brown rice, , Onion, Lamb]", names(list).toString());

        // Destroying the screen and building a new one from the same intent checks that titles,
        // order and ticked state outlive the activity instance.
        controller.pause().stop().destroy();
        list = Robolectric.buildActivity(ShoppingListActivity.class, shopping).setup().get();
        animate();
        assertEquals("[Brown rice, , Onion, Lamb]", names(list).toString());
        done = row(list, 3).findViewById(R.id.listtext);
        assertTrue((done.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void twoItemsTickedQuicklyAreTheOnesCompleted() {
        // Built without any intent, so this test does not depend on a recipe screen.
        ShoppingListActivity list = Robolectric.buildActivity(ShoppingListActivity.class).setup().get();
        add(list, "Rice", R.id.task_priority_green);
        add(list, "Lamb", R.id.task_priority_red);
        add(list, "Onion", R.id.task_priority_blue);
        row(list, 0).findViewById(R.id.listbutton).performClick();
        // No looper idling happens between the two clicks, so row 1 still shows Onion when it is
        // clicked. The expected [Lamb, Onion] means each click must act on the item its row
        // showed, not on whatever moved there after the first reorder.
        row(list, 1).findViewById(R.id.listbutton).performClick();
        animate();
        List<String> done = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            TextView text = row(list, i).findViewById(R.id.listtext);
            if ((text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0) {
                done.add(text.getText().toString());
            }
        }
        // Rows end up in the activity's order, so they are sorted and only the set of ticked
        // titles is compared.
        Collections.sort(done);
        assertEquals("[Lamb, Onion]", done.toString());
    }

    private static void add(ShoppingListActivity list, String title, int priority) {
        // Each add opens a new dialog and takes the latest one, so dialogs left from earlier adds
        // are never touched.
        list.findViewById(R.id.fab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.task_title)).setText(title);
        ((RadioGroup) dialog.findViewById(R.id.task_priority)).check(priority);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        animate();
    }

    private static void animate() {
        // idleFor moves the paused main looper's clock forward by one second and runs every task
        // that falls due, delayed animation steps included.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static View row(ShoppingListActivity list, int i) {
        ListView view = list.findViewById(R.id.listview);
        return view.getChildAt(i - view.getFirstVisiblePosition());
    }

    private static List<String> names(ShoppingListActivity list) {
        ListView view = list.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        // Only children currently laid out are read, so items scrolled off screen would be missing
        // from the list.
        for (int i = 0; i < view.getChildCount(); i++) {
            names.add(((TextView) view.getChildAt(i).findViewById(R.id.listtext)).getText().toString());
        }
        return names;
    }
}
