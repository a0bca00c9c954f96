/*
 * Shows the recently viewed recipes in a list, with a banner ad and a navigation drawer. onCreate
 * sets up the ad, toolbar, list and drawer, then starts RecentLoadTask. That task reads recents
 * and bookmarks off the main thread and hands them to a new RecipeAdapter on the main thread. The
 * Clear menu item empties the recents and runs the same task again, so each load replaces the
 * adapter on the static recyclerView. Back, toolbar home and the first drawer row all go through
 * navigateUp.
 */
package com.priratec.food.recipes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.crosspromote.CrossPromote;
import com.priratec.modelclasses.Bookmark;
import com.priratec.modelclasses.Recipe;
import com.priratec.ui.DialogUtils;
import com.priratec.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

import oklo.AnalyticsLogger;
import oklo.DrawerAdapter;
import oklo.RecipeAdapter;
import oklo.RecipeRepository;

public class RecentRecipesActivity extends AppCompatActivity {

	private Toolbar toolbar;
	private AdView adView;

	/**
	 * Static, so it holds the view of the most recently created instance; onCreate reassigns it
	 * and RecentLoadTask sets its adapter.
	 */
	public static RecyclerView recyclerView;
	private RecyclerView.LayoutManager listLayoutManager;
	/**
	 * Written by RecentLoadTask on a worker thread and read in onPostExecute; AsyncTask makes that
	 * write visible to the main thread.
	 */
	List<Recipe> recipes = new ArrayList<>();
	List<Bookmark> bookmarks = new ArrayList<Bookmark>();
	/**
	 * Rebuilt each time RecentLoadTask finishes; the previous adapter is simply dropped.
	 */
	public static RecipeAdapter recipeAdapter;



	RecyclerView drawerList;
	RecyclerView.Adapter drawerAdapter;
	RecyclerView.LayoutManager layoutManager;

	DrawerLayout drawerLayout;
	ActionBarDrawerToggle drawerToggle;

	/**
	 * Drawer row n uses menuTitles[n - 1], so row 1 is the first entry; menuIcons must keep the
	 * same order and length.
	 */
	int[] menuTitles = {
		R.string.dr_home, R.string.drw_more_apps, R.string.drw_settings, R.string.drw_about};

	int[] menuIcons = {
		R.drawable.drw_home, R.drawable.drw_more1, R.drawable.drw_settings, R.drawable.drw_about};

	int launcherIcon = R.mipmap.ic_launcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipes_list_with_adview);

		adView = (AdView) findViewById(R.id.adView);
		// The banner becomes visible only after an ad loads, and is removed from the layout when
		// loading fails.
		adView.setAdListener(new AdListener() {
			public final void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);

			}

			public final void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adView.setVisibility(View.GONE);
			}
		});


		//log
		AnalyticsLogger.logCategoryList("recent");

		AdRequest adRequest = AppConfig.adRequest();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);

		setTitle(R.string.recent_recipes);

		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		recyclerView.setHasFixedSize(true);
		listLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(listLayoutManager);

		AppConfig.currentActivity = this;


		new RecentLoadTask().execute();

		drawerList = (RecyclerView) findViewById(R.id.RecyclerView);
		drawerList.setHasFixedSize(true);


		String appName = getString(R.string.app_name);
		drawerAdapter = new DrawerAdapter(menuTitles, menuIcons, appName, launcherIcon);

		drawerList.setAdapter(drawerAdapter);

		GestureDetector mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});

		// Handles taps on drawer rows. The gesture detector reports true only for a single tap, so
		// scrolls pass through to the list.
		drawerList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
				View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

				if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
					// drawerLayout is assigned later in onCreate, but touch events only arrive
					// after onCreate has returned.
					drawerLayout.closeDrawers();

					//perform required action
					switch (recyclerView.getChildAdapterPosition(child)) {
						case 1:

							navigateUp();
							break;

						case 2:

							Intent intent = new Intent(RecentRecipesActivity.this, CrossPromote.class);
							intent.putExtra("URL", AppConfig.getMoreAppsUrl());
							intent.putExtra("title", getString(R.string.more_apps));
							startActivity(intent);
							break;

						case 3:
							Intent intentsettings = new Intent(RecentRecipesActivity.this, SettingsActivity.class);
							startActivity(intentsettings);
							break;
						case 4: {

							DialogUtils.createAboutDialog(RecentRecipesActivity.this).show();
						}
						break;

					}
					// The title is looked up at position minus one, so a position outside 1..4 (0
					// gives index -1) throws; the exception is logged instead of crashing.
					try {
						//log
						AnalyticsLogger.selectDrawerButton(getString(menuTitles[recyclerView.getChildAdapterPosition(child) - 1]));
					} catch (
						Exception
							e
						) {
						Crashlytics.logException(e);
					}

					// Returning true consumes the tap so the drawer list does not also handle it.
					return true;
				}

				return false;
			}

			@Override public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

			}

			@Override public void onRequestDisallowInterceptTouchEvent(boolean b) {

			}
		});

		layoutManager = new LinearLayoutManager(this);

		drawerList.setLayoutManager(layoutManager);


		drawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);

		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close) {
			public void onDrawerOpened(View drawerView) {
				// Code here will execute once drawer is opened
				super.onDrawerOpened(drawerView);
			}

			public void onDrawerClosed(View drawerView) {
				// Code here will execute once drawer is closed
				super.onDrawerClosed(drawerView);
			}

		};

		// Lets the toolbar toggle icon follow the drawer opening and closing; syncState then sets
		// the icon to match the drawer's current state.
		drawerLayout.setDrawerListener(drawerToggle);
		drawerToggle.syncState();


	}




	//Main Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.recent_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case R.id.clear:

				// The stored recents are cleared before the reload, so the reloaded list reflects
				// the cleared state.
				RecipeRepository.clearRecents();
				new RecentLoadTask().execute();

				return super.onOptionsItemSelected(item);

			case android.R.id.home: {
				navigateUp();
			}
			return true;

		}

		return super.onOptionsItemSelected(item);

	}


	/**
	 * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
	 * so only the repository queries run off the UI.
	 */
	final class RecentLoadTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = new ProgressDialog(RecentRecipesActivity.this);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.show();

		}

		@Override
		protected Void doInBackground(Void... voids) {
			recipes = RecipeRepository.getRecentRecipes();
			bookmarks = RecipeRepository.getAllBookmarks();


			return null;
		}


		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			// Dismissal is skipped while the activity is finishing and wrapped in a try, because
			// dismissing a dialog whose window is gone can throw.
			if (progressDialog != null && progressDialog.isShowing() && !RecentRecipesActivity.this.isFinishing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}

			recipeAdapter = new RecipeAdapter();
			recyclerView.setAdapter(recipeAdapter);
			// Ads stay off for this list, so no ad rows are inserted into recipes.
			recipeAdapter.setAdsEnabled(false);
			recipeAdapter.setRecipes(recipes);
			// The same list is passed both as the shown list and as the full list the adapter
			// keeps.
			recipeAdapter.setAllRecipes(recipes);

			// An empty bookmark list is never passed on, which leaves the adapter's own default in
			// place.
			if (bookmarks.size() > 0) {
				recipeAdapter.setBookmarks(bookmarks);
			}


		}

	}

	@Override
	public void onBackPressed() {
		// Back goes through navigateUp so that it behaves like the toolbar up button.
		navigateUp();
	}

	/**
	 * Opens the declared parent. If the parent belongs to another task, or this screen is the task
	 * root, the parent and its ancestors are started as a fresh back stack. Otherwise, or when no
	 * parent is declared, normal back behaviour runs. It calls super.onBackPressed, because
	 * onBackPressed would lead back here.
	 */
	public final void navigateUp() {

		Intent upIntent = NavUtils.getParentActivityIntent(this);
		if (upIntent != null) {

			if (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot()) {
				TaskStackBuilder.create(this)
					.addNextIntentWithParentStack(upIntent)
					.startActivities();

			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}


	}

}
