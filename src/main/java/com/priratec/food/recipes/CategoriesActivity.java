/*
 * Shows the list of recipe categories with an ad banner, a navigation drawer and a search box.
 * onCreate wires the banner, toolbar and both RecyclerViews, then starts LoadCategoriesTask, which
 * fetches categories from RecipeRepository in the background and installs a new CategoryAdapter on
 * the main list. The search listeners filter through that adapter, which is null until the load
 * finishes. mainRecycler and categoryAdapter are static, so they are shared across instances and
 * overwritten by the latest activity and load.
 */
package com.priratec.food.recipes;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.crosspromote.CrossPromote;
import com.priratec.modelclasses.Category;
import com.priratec.ui.DialogUtils;
import com.priratec.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

import oklo.AnalyticsLogger;
import oklo.CategoryAdapter;
import oklo.DrawerAdapter;
import oklo.RecipeRepository;

public class CategoriesActivity extends AppCompatActivity {

    public static RecyclerView mainRecycler;
    public static CategoryAdapter categoryAdapter;
    /**
     * Replaced by doInBackground off the main thread and read afterwards in onPostExecute.
     */
    List<Category> categories = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView drawerRecycler;
    RecyclerView.Adapter drawerAdapter;
    RecyclerView.LayoutManager drawerLayoutManager;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    /**
     * Parallel to drawerIcons: entry i of each describes the same drawer item.
     */
    int[] drawerTitles = new int[]{R.string.dr_home,
            R.string.drw_more_apps, R.string.drw_settings, R.string.drw_about};

    int[] drawerIcons = new int[]{R.drawable.drw_home,
            R.drawable.drw_more1, R.drawable.drw_settings, R.drawable.drw_about};
    int appIcon = R.mipmap.ic_launcher;
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipes_list_with_adview);

        adView = (AdView) findViewById(R.id.adView);
        // The banner is shown only once an ad loads and removed from the layout when loading
        // fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
            }
        });
        // The listener is attached before this call, so the outcome of this load reaches it.
        adView.loadAd(AppConfig.adRequest());

        setTitle(R.string.all_categories);


        AnalyticsLogger.logCategoryList("categories");

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        mainRecycler = (RecyclerView) findViewById(R.id.recycler);
        mainRecycler.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        mainRecycler.setLayoutManager(layoutManager);

        // Recorded in the shared AppConfig before the category load begins.
        AppConfig.currentActivity = this;
        // onPreExecute shows a progress dialog on the main thread, doInBackground fetches, and
        // onPostExecute dismisses the dialog and binds the adapter.
        new LoadCategoriesTask().execute();

        drawerRecycler = (RecyclerView) findViewById(R.id.RecyclerView);
        drawerRecycler.setHasFixedSize(true);

        String appName = getString(R.string.app_name);
        drawerAdapter = new DrawerAdapter(drawerTitles, drawerIcons, appName, appIcon);

        drawerRecycler.setAdapter(drawerAdapter);

        // Returning true from onSingleTapUp makes onTouchEvent report only completed single taps,
        // so scrolls and the initial down event trigger no drawer action.
        final GestureDetector gestureDetector = new GestureDetector(CategoriesActivity.this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });

        drawerRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                // child is null when the touch falls between or below rows.
                if (child != null && gestureDetector.onTouchEvent(motionEvent)) {
                    drawerLayout.closeDrawers();
                    // Adapter position 1 goes back, 2 opens CrossPromote with the more-apps
                    // address, 3 opens settings and 4 the about dialog; position 0 and any other
                    // take no action beyond closing the drawer.
                    switch (recyclerView.getChildAdapterPosition(child)) {
                        case 0:
                            break;
                        case 1:
                            onBackPressed();
                            break;
                        case 2:
                            Intent intent = new Intent(CategoriesActivity.this, CrossPromote.class);
                            intent.putExtra("URL", AppConfig.getMoreAppsUrl());
                            intent.putExtra("title", getString(R.string.more_apps));
                            startActivity(intent);
                            break;
                        case 3:
                            Intent setting = new Intent(CategoriesActivity.this, SettingsActivity.class);
                            startActivity(setting);
                            break;
                        case 4:
                            DialogUtils.createAboutDialog(CategoriesActivity.this).show();
                            break;

                    }
                    try {
                        // Position minus one indexes drawerTitles, so position 3 logs
                        // drw_settings; position 0 gives index -1, whose exception is caught and
                        // reported to Crashlytics.
                        AnalyticsLogger.selectDrawerButton(getString(drawerTitles[recyclerView.getChildAdapterPosition(child) - 1]));
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                    }
                    // Returning true claims the tap for this listener, so the touched row does not
                    // receive it.
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        drawerLayoutManager = new LinearLayoutManager(this);
        drawerRecycler.setLayoutManager(drawerLayoutManager);
        // Assigned after the touch listener is added; that listener reads drawerLayout only on a
        // tap, which comes after onCreate returns.
        drawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // Brings the toolbar's drawer indicator in line with whether the drawer is currently open.
        drawerToggle.syncState();
    }

    /**
     * Inner class, so it writes the activity's categories field directly and keeps a reference to
     * the activity until it completes.
     */
    final class LoadCategoriesTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CategoriesActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }


        @Override
        protected Void doInBackground(Void... voids) {
            categories = RecipeRepository.getAllCategories();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed only while showing and while the activity is not finishing; an exception
            // from dismiss is reported to Crashlytics instead of ending the task.
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            // A fresh adapter on each load; the same list object is passed as both the shown and
            // the full category set.
            categoryAdapter = new CategoryAdapter();
            mainRecycler.setAdapter(categoryAdapter);
            categoryAdapter.setCategories(categories);
            categoryAdapter.setAllCategories(categories);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.list_menu, menu);
        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = null;
        // The search configuration comes from the searchable metadata declared for this activity's
        // component.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (item != null) {
            searchView = (SearchView) item.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setInputType(InputType.TYPE_CLASS_TEXT);
            searchView.invalidate();
        }

        // Change and submit behave alike: each filters the current adapter, if one exists yet, and
        // logs the text, so every keystroke reaches AnalyticsLogger.
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                if (categoryAdapter != null) {
                    categoryAdapter.getFilter().filter(newText);
                }
                AnalyticsLogger.logSearch(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                if (categoryAdapter != null) {
                    categoryAdapter.getFilter().filter(query);
                }
                AnalyticsLogger.logSearch(query);
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        return super.onCreateOptionsMenu(menu);
    }

}
