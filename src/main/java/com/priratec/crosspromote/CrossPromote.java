/*
 * Activity that downloads an app list, flattens it and shows it in a ListView. onCreate takes the
 * feed address from the launching intent's "URL" extra, or uses a default, and starts
 * FetchAppsTask. The task's background step posts to that address, parses the JSON with Gson and
 * writes each entry as one separated text line into the static rawAppLines. onPostExecute then
 * splits those lines back into AppItems, keeps the visible ones, sorts them by numeric order and
 * installs a new AppListAdapter. The list view, adapter, items and lines sit in static fields that
 * the task and the activity share.
 */
package com.priratec.crosspromote;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class CrossPromote extends AppCompatActivity {
    /**
     * Static so that the runnable posted by the task can reach it; each onCreate sets it to this
     * screen's ListView.
     */
    public static ListView listView;
    public static AppItem currentApp;
    public static AppListAdapter adapter;
    /**
     * Replaced by a new list on every completed fetch, and handed directly to the new adapter.
     */
    static List<AppItem> apps = new ArrayList<AppItem>();
    /**
     * Written by fetchApps on the background thread and read by the posted runnable on the main
     * thread. It starts empty, so a first fetch that fails before flattening leaves an empty list
     * on screen.
     */
    public static ArrayList<String> rawAppLines = new ArrayList<String>();
    // Joins the fields of a line: the unit separator, which no title or description holds.
    static final String FIELD_SEPARATOR = "\u001F";
    Handler handler;
    /**
     * Each run starts a PollTask and then schedules itself on handler again 5000 ms later.
     */
    Runnable refreshRunnable = new Runnable() {
        public final void run() {
            new PollTask().execute();
            handler.postDelayed(refreshRunnable, 5000);
        }
    };

    private final class PollTask extends AsyncTask<Void, Void, Void> {
        private PollTask() {
        }

        protected final Void doInBackground(Void... voids) {
            return null;
        }

        protected final void onPostExecute(Void aVoid) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.activityLayout);
        // Find the ListView resource.
        listView = findViewById(ResourceIds.ViewIds.listView);
        // When the launching intent has a "URL" string, it replaces the default feed address.
        Bundle extras = getIntent().getExtras();
        String url = "https://apps.example/crosspromote/cp_saudi_service.json";
        if (extras != null) {
            url = extras.getString("URL", url);
        }
        // execute runs onPreExecute right here on the main thread, which shows the progress
        // dialog. The result is applied on the main thread as well, so it can arrive only after
        // onCreate has returned.
        new FetchAppsTask().execute(url);
        Toolbar toolbar = findViewById(ResourceIds.ViewIds.toolbar);
        setSupportActionBar(toolbar);
        // The screen is titled with the caller's "title" extra when one is handed on.
        if (extras != null && extras.getString("title") != null) {
            setTitle(extras.getString("title"));
        }
    }

    final class FetchAppsTask extends AsyncTask<String, Void, Void> {
        /**
         * Shown by onPreExecute and dismissed at the end of onPostExecute.
         */
        private ProgressDialog progressDialog = new ProgressDialog(CrossPromote.this);
        /**
         * Set by fetchApps and read by the flatten step, both on the background thread.
         */
        AppsResponse response;

        protected final Void doInBackground(String... params) {
            // fetchApps returns null on every path; its real output is the static rawAppLines.
            return fetchApps(params);
        }

        protected final void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The Handler is created here on the main thread, so the posted runnable runs after
            // onPostExecute returns, which is after the dialog below has been dismissed.
            new Handler().post(
                    new Runnable() {
                        public final void run() {
                            if (CrossPromote.rawAppLines != null) {
                                // A new list on each pass, so the previous adapter's list is left
                                // untouched.
                                CrossPromote.apps = new ArrayList<AppItem>();
                                // Each line holds the fields written by fetchApps in this order:
                                // title, description, image URL, order, visibility, type, download
                                // URL. A trailing eighth field is ignored.
                                for (int i = 0; i < CrossPromote.rawAppLines.size(); i++) {
                                    String temp = CrossPromote.rawAppLines.get(i);
                                    // split takes a regex, and the separator character has no
                                    // regex meaning, so the split is literal. For example,
                                    // "A|B|img|3|true|free|link|3", with | standing for the
                                    // separator, gives eight parts, and index 3 is "3".
                                    String[] tempApp = temp.split(FIELD_SEPARATOR);
                                    String name = tempApp[0];
                                    String desc = tempApp[1];
                                    String iconURL = tempApp[2];
                                    String order = tempApp[3];
                                    String visibility = tempApp[4];
                                    String type = tempApp [5];
                                    String link = tempApp [6];
                                    // These are exact, case-sensitive matches, so "Free" counts as
                                    // paid and "TRUE" as hidden.
                                    boolean isFree = type.equals("free");
                                    boolean isVisible = visibility.equals("true");
                                    if (isVisible) {
                                        // A visible entry needs a numeric order: a non-numeric
                                        // value throws here on the main thread, and the comparator
                                        // parses it again.
                                        int orderValue = Integer.valueOf(order);
                                        // The position is the 1-based index among all lines,
                                        // hidden ones included. With lines visible, hidden,
                                        // visible, the two items get positions 1 and 3.
                                        CrossPromote.currentApp = new AppItem(i + 1, name, desc, iconURL, link, order, isFree, isVisible);
                                        CrossPromote.apps.add(CrossPromote.currentApp);
                                    }
                                }
                                // Sorts by ascending order. Collections.sort is stable, so entries
                                // with equal orders keep their feed order.
                                Collections.sort(CrossPromote.apps, new AppOrderComparator());
                                CrossPromote.adapter = new AppListAdapter(CrossPromote.apps, CrossPromote.this);
                                CrossPromote.listView.setAdapter(adapter);
                            }
                        }
                    });
            // Any exception from dismissing is ignored, so an activity that closed during the
            // fetch does not make this step throw.
            try {
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }

        protected final void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.setMessage("Loading Apps...");
            // The dialog is shown only while the activity is not finishing; the message is set in
            // either case.
            if (!CrossPromote.this.isFinishing()) {
                try {
                    // If getting the window or setting the style throws, only the animation is
                    // skipped and the dialog is still shown.
                    this.progressDialog.getWindow().getAttributes().windowAnimations = ResourceIds.StyleIds.windowAnimations;
                } catch (Exception e) {
                }

                this.progressDialog.show();
            }
        }

        /**
         * Sends a POST to link[0] and accepts only status 200 with a body shaped like
         * {"Apps":[...]}. Any other status, or any exception, is logged; an entry that lacks a field
         * ends the lines at the entries before it.
         */
        private Void fetchApps(String... link) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // link[0] is the feed address from onCreate; any further arguments are ignored.
                HttpPost httpPost = new HttpPost(link[0]);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                StatusLine statusLine = httpResponse.getStatusLine();
                // Only 200 continues. A 404, for example, logs its code and returns with
                // rawAppLines unchanged.
                if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                    Log.e("PostFetcher", "Server responded with status code: " + statusLine.getStatusCode());
                    onFetchFailed();
                    return null;
                } else {
                    HttpEntity entity = httpResponse.getEntity();
                    InputStream input = entity.getContent();
                    try {
                        // No charset is named, so the reader uses the platform default.
                        InputStreamReader stream = new InputStreamReader(input);
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // The date format has no effect on this response, whose fields are all
                        // strings.
                        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                        Gson gson = gsonBuilder.create();
                        // An empty body makes fromJson return null, and a body without "Apps"
                        // leaves the list null. Either one makes the flatten loop throw, and the
                        // catch below logs it.
                        this.response = gson.fromJson(stream, AppsResponse.class);

                        // Flatten each app into a line of separated fields for the list builder
                        Runnable flatten = new Runnable() {
                            public final void run() {
                                AppsResponse appsResponse = FetchAppsTask.this.response;
                                CrossPromote.rawAppLines = new ArrayList<>();
                                for (AppInfo appData : appsResponse.apps) {
                                    // Calling toString on a missing title, description, image URL,
                                    // type, download URL or order throws. A missing visibility is
                                    // written as "null" instead, so that entry is later treated as
                                    // hidden.
                                    CrossPromote.rawAppLines.add(appData.title.toString() + FIELD_SEPARATOR + appData.description.toString() + FIELD_SEPARATOR + appData.imageUrl.toString() + FIELD_SEPARATOR + appData.order + FIELD_SEPARATOR
                                            + appData.visibility + FIELD_SEPARATOR + appData.type.toString() + FIELD_SEPARATOR + appData.downloadUrl.toString() + FIELD_SEPARATOR + appData.order.toString());
                                }
                            }
                        };
                        // Run on this background thread, so the lines are complete before onPostExecute
                        // builds the list and an entry that lacks a field is caught below.
                        flatten.run();
                    } catch (Exception e) {
                        Log.e(
                                "PostFetcher",
                                "Failed to parse JSON due to: " + e);
                        onFetchFailed();
                    } finally {
                        // Closed whether or not parsing worked. If close itself fails, the outer
                        // catch logs it as a request failure.
                        input.close();
                    }
                    return null;
                }
            } catch (Exception e) {
                Log.e(
                        "PostFetcher",
                        "Failed to send HTTP POST request due to: " + e);
                onFetchFailed();
                return null;
            }
        }

        private void onFetchFailed() {
            new Thread() {
                public final void run() {
                }
            }.start();
        }
    }

    /**
     * Compares the integer values of order, so "10" sorts after "9", unlike a text comparison. For
     * "2" against "10", 2 - 10 = -8, so "2" comes first.
     */
    public final class AppOrderComparator implements Comparator<AppItem> {
        public final int compare(AppItem arg0, AppItem arg1) {
            int first = Integer.parseInt(arg0.getOrder());
            int second = Integer.parseInt(arg1.getOrder());
            return first - second;
        }
    }
}
