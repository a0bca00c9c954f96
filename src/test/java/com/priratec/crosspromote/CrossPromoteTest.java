package com.priratec.crosspromote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priratec.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoteTest {
    private static final String SERVER = Host.useServer();

    /** Opens the screen on a feed URL and waits until the list has been built from it. */
    private static CrossPromote open(String url) throws InterruptedException {
        CrossPromote.rawAppLines = new ArrayList<>();
        CrossPromote.listView = null;
        CrossPromote activity = Robolectric.buildActivity(CrossPromote.class,
                new Intent().putExtra("URL", url)).setup().get();
        for (int i = 0; i < 200 && CrossPromote.listView.getAdapter() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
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
        CrossPromote activity = open(SERVER + "/crosspromote/more_apps.json");
        ListView list = CrossPromote.listView;
        List<String> titles = column(list, ResourceIds.ViewIds.titleView);
        List<String> prices = column(list, ResourceIds.ViewIds.priceView);
        List<Integer> orders = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            AppItem app = (AppItem) list.getAdapter().getItem(i);
            orders.add(Integer.parseInt(app.getOrder()));
            assertEquals(app.getTitle(), titles.get(i));
            assertEquals(app.isFree() ? "Free" : "Paid", prices.get(i));
        }
        List<Integer> sorted = new ArrayList<>(orders);
        sorted.sort(null);
        assertEquals(sorted, orders);
        assertEquals(true, list.getAdapter().getCount() > 1);
        assertEquals(true, prices.contains("Free") && prices.contains("Paid"));

        AppItem first = (AppItem) list.getAdapter().getItem(0);
        list.getAdapter().getView(0, null, list).findViewById(ResourceIds.ViewIds.actionButton).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(first.getDownloadUrl(), opened.getDataString());
    }

    @Test
    public void aFailedFeedLeavesTheListEmpty() throws Exception {
        open(SERVER + "/missing/feed.json");
        assertEquals(0, CrossPromote.listView.getAdapter().getCount());
    }
}
