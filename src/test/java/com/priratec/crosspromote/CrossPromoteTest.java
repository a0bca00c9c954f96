package com.priratec.crosspromote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.priratec.Host;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.food.recipes.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoteTest {
    private static final String SERVER = Host.useServer();

    /**
     * Opens the screen as a new process would, with no lines kept from before, and waits until it
     * has built its list.
     */
    private static CrossPromote open(Intent intent) {
        CrossPromote.rawAppLines = new ArrayList<>();
        CrossPromote activity = Robolectric.buildActivity(CrossPromote.class, intent).setup().get();
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (CrossPromote.listView.getAdapter() == null && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** Taps a row of the home screen's drawer and opens the screen that the tap asks for. */
    private static CrossPromote openFromHome(int row) throws InterruptedException {
        Host.bindServices();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        ((DrawerLayout) home.findViewById(R.id.DrawerLayout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        Host.tapRow(home.findViewById(R.id.RecyclerView), row);
        return open(shadowOf(home).getNextStartedActivity());
    }

    private static String title(CrossPromote activity) {
        return ((Toolbar) activity.findViewById(ResourceIds.ViewIds.toolbar)).getTitle().toString();
    }

    private static List<String> column(ListView list, int viewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void listsVisibleAppsByOrderAndOpensTheDownload() throws Exception {
        CrossPromote activity = openFromHome(4);
        assertEquals("More Recipe Apps", title(activity));
        ListView list = CrossPromote.listView;
        assertEquals(Arrays.asList("Rice Dishes", "Baking Book", "Soup Recipes", "Sweet Treats", "Grill Master"),
                column(list, ResourceIds.ViewIds.titleView));
        assertEquals(Arrays.asList("Free", "Paid", "Free", "Paid", "Free"), column(list, ResourceIds.ViewIds.priceView));

        AppItem first = (AppItem) list.getAdapter().getItem(0);
        list.getAdapter().getView(0, null, list).findViewById(ResourceIds.ViewIds.actionButton).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(first.getDownloadUrl(), opened.getDataString());

        CrossPromote moreApps = openFromHome(5);
        assertEquals("More Apps", title(moreApps));
        assertEquals(Arrays.asList("Unit Converter", "Prayer Times", "Arabic Words"),
                column(CrossPromote.listView, ResourceIds.ViewIds.titleView));
    }

    @Test
    public void aFailedFeedLeavesTheListEmpty() throws Exception {
        open(new Intent().putExtra("URL", SERVER + "/missing/feed.json"));
        assertEquals(0, CrossPromote.listView.getAdapter().getCount());
    }
}
