/*
 * Static helpers for the list tests. They start the home screen, follow each started intent into
 * the next activity, find rows by adapter position, collect titles, look up a title's position,
 * reach the toolbar's search view and tap drawer rows. The row helpers only see laid-out rows and
 * fail on any other position, so titles() and position() need every row of the list laid out.
 */
package com.priratec.food.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.priratec.Host;
import com.priratec.arabicfoodrecipes.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Moves through the app's screens as a user and Android do. */
final class Screens {
    private Screens() {
    }

    /**
     * Calls Host.bindServices before building the activity, then settles its startup work.
     */
    static MainActivity home() throws InterruptedException {
        Host.bindServices();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        return activity;
    }

    /** Starts the screen that {@code from} asked Android to start. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.settle();
        return activity;
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler);
    }

    /**
     * Looks the row up by adapter position, not by child index. Ad rows count as positions too.
     */
    static View row(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position + " not shown", row);
        return row;
    }

    /** The shown recipe or category titles, top to bottom (ad rows have none). */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            TextView title = row(list, p).findViewById(R.id.recipe_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * Returns the first position whose title matches, comparing the CharSequence directly. It
     * throws an AssertionError if no row matches.
     */
    static int position(RecyclerView list, String title) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            TextView t = row(list, p).findViewById(R.id.recipe_title);
            if (t != null && title.contentEquals(t.getText())) return p;
        }
        throw new AssertionError(title + " not shown");
    }

    /**
     * The search view is the action view of the toolbar's search item.
     */
    static SearchView search(Activity activity) {
        Toolbar bar = activity.findViewById(R.id.tool_bar);
        return (SearchView) bar.getMenu().findItem(R.id.search).getActionView();
    }

    /** Opens the drawer and taps its row at the row's centre. */
    static void drawerTap(Activity activity, int position) {
        ((DrawerLayout) activity.findViewById(R.id.DrawerLayout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        Host.tapRow(activity.findViewById(R.id.RecyclerView), position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
