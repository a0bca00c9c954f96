/*
 * Drives the cross-promotion screen under Robolectric against the test server whose base URL
 * Host.useServer returns. It checks the rows built from a feed, the download tap, failed or
 * incomplete feeds, and the icon loader's caches. open clears the static line buffer and runs the
 * main looper until the static CrossPromote.listView has an adapter, so every test reads that
 * shared list only after open returns. openFromHome reaches the same screen through a drawer tap
 * on the home screen. brokenServer starts a local HTTP server whose feed entry lacks a description
 * and whose image download breaks off halfway.
 */
package com.priratec.crosspromote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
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

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoteTest {
    /**
     * Static final, so it is set once when the class loads; the tests build feed URLs by appending
     * paths to this base.
     */
    private static final String SERVER = Host.useServer();

    /**
     * Opens the screen as a new process would, with no lines kept from before, and waits until it
     * has built its list.
     */
    private static CrossPromote open(Intent intent) {
        // The field is static, so without this reset lines read by an activity earlier in the same
        // test would still be in it.
        CrossPromote.rawAppLines = new ArrayList<>();
        CrossPromote activity = Robolectric.buildActivity(CrossPromote.class, intent).setup().get();
        // Polls for at most ten seconds (10_000_000_000 ns), running queued main-looper work on
        // each pass; if no adapter arrives the loop simply ends and the caller's reads of the list
        // fail.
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
        // The drawer was opened without animation, and idling runs any work posted by opening it
        // before tapRow looks for the row.
        shadowOf(Looper.getMainLooper()).idle();
        Host.tapRow(home.findViewById(R.id.RecyclerView), row);
        // The intent the home screen started is replayed to build the screen; row 4 leads to the
        // recipe-apps list and row 5 to the general list, as the drawer test in HomeJobsTest also
        // checks.
        return open(shadowOf(home).getNextStartedActivity());
    }

    private static String title(CrossPromote activity) {
        return ((Toolbar) activity.findViewById(ResourceIds.ViewIds.toolbar)).getTitle().toString();
    }

    /**
     * Passing null as convertView makes the adapter build a fresh row for each position, so the
     * texts come from the adapter's items rather than recycled views, and every row's getView runs
     * once per call.
     */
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
        // Titles must come in exactly this order, and the price column is compared with them index
        // by index.
        assertEquals(Arrays.asList("Rice Dishes", "Baking Book", "Soup Recipes", "Sweet Treats", "Grill Master"),
                column(list, ResourceIds.ViewIds.titleView));
        assertEquals(Arrays.asList("Free", "Paid", "Free", "Paid", "Free"), column(list, ResourceIds.ViewIds.priceView));
        assertEquals("Breads and cakes, step by step", column(list, ResourceIds.ViewIds.descriptionView).get(1));

        // The item behind row 0 supplies the URL that the tapped button must open.
        AppItem first = (AppItem) list.getAdapter().getItem(0);
        // A freshly built row's action button is clicked; it must start an ACTION_VIEW intent
        // whose data is that item's download URL.
        list.getAdapter().getView(0, null, list).findViewById(ResourceIds.ViewIds.actionButton).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(first.getDownloadUrl(), opened.getDataString());

        // A second open replaces the static listView, so the titles read below belong to the row-5
        // list.
        CrossPromote moreApps = openFromHome(5);
        assertEquals("More Apps", title(moreApps));
        assertEquals(Arrays.asList("Unit Converter", "Prayer Times", "Arabic Words"),
                column(CrossPromote.listView, ResourceIds.ViewIds.titleView));
    }

    /**
     * A server whose feed has an entry without a description, and whose picture breaks off after
     * its first half (the handler's exception drops the connection before the last chunk).
     */
    private static String brokenServer() throws IOException {
        // The path is relative to the working directory, so the test has to run from the module
        // root.
        byte[] picture = Files.readAllBytes(Paths.get("src/main/assets/images/falafel.png"));
        // Port 0 lets the system pick a free port on the loopback address; the returned URL uses
        // the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/feed.json", ex -> {
            // A single entry with every field but a description; the test below expects that gap
            // to leave the list empty.
            byte[] body = "{\"Apps\":[{\"Title\":\"No Text\",\"Order\":\"1\",\"Visibility\":\"true\",\"Type\":\"free\",\"ImageURL\":\"x\",\"DownloadURL\":\"y\"}]}".getBytes();
            // Sending body.length as the length gives a fixed-length response, so the feed arrives
            // whole.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/picture.png", ex -> {
            // A length of 0 makes the server use chunked transfer, so the client cannot know the
            // size in advance and only sees the cut when the stream ends without its final chunk.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(picture, 0, picture.length / 2);
            ex.getResponseBody().flush();
            throw new IOException("connection dropped");
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void aFailedFeedOrAnEntryWithoutAFieldLeavesTheListEmpty() throws Exception {
        // The server has no feed at this path; the list still gets an adapter, with no rows, which
        // is also what ends open's polling.
        open(new Intent().putExtra("URL", SERVER + "/missing/feed.json"));
        assertEquals(0, CrossPromote.listView.getAdapter().getCount());
        // This feed parses, but its only entry lacks a description, and that too yields zero rows.
        open(new Intent().putExtra("URL", brokenServer() + "/feed.json"));
        assertEquals(0, CrossPromote.listView.getAdapter().getCount());
    }

    /** The files of the image cache that this process holds open. */
    private static List<Path> openCacheFiles(CrossPromote activity) throws IOException {
        // The cache directory is taken as the parent of a cache file path, made absolute so it can
        // be compared with the absolute targets read from /proc.
        Path cache = new ImageFileCache(activity).getFile("").getParentFile().toPath().toAbsolutePath();
        List<Path> open = new ArrayList<>();
        // On Linux each entry of /proc/self/fd is a symbolic link from one open descriptor of this
        // process to the file it refers to.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                // A descriptor listed a moment ago may close before its link is read; such an
                // entry is skipped.
                try {
                    Path target = Files.readSymbolicLink(fd);
                    if (target.startsWith(cache)) {
                        open.add(target);
                    }
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return open;
    }

    @Test
    public void iconsKeepNoCacheFileOpenAndABrokenDownloadIsNotCached() throws Exception {
        CrossPromote activity = open(new Intent().putExtra("URL", SERVER + "/crosspromote/more_apps.json"));
        ListView list = CrossPromote.listView;
        // Building every row starts the icon loads for the list's items through the adapter's
        // image loader.
        column(list, ResourceIds.ViewIds.titleView);
        String broken = brokenServer() + "/picture.png";
        ImageLoader loader = CrossPromote.adapter.imageLoader;
        // Queues the truncated download on the same loader.
        loader.displayImage(broken, new ImageView(activity));
        // shutdown lets tasks already queued finish while refusing new ones, so awaitTermination
        // returns true only after every load, the broken one included, has ended within 20
        // seconds.
        loader.executor.shutdown();
        assertTrue(loader.executor.awaitTermination(20, TimeUnit.SECONDS));
        // The first item's icon reached the memory cache, so the loads completed rather than
        // failing.
        assertNotNull(loader.memoryCache.get(((AppItem) list.getAdapter().getItem(0)).getImageUrl()));
        // After the loads ended, no descriptor of this process still points into the cache
        // directory.
        assertEquals(Collections.emptyList(), openCacheFiles(activity));
        // The half-received picture must leave no file under the cache name for its URL.
        assertFalse(new ImageFileCache(activity).getFile(broken).exists());
    }
}
