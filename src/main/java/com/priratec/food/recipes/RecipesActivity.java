/*
 * Shows a recipe list whose content is chosen by intent extras: bookmarked recipes, one category,
 * recipes similar to a given id, or all recipes. onCreate reads those flags, sets up the toolbar,
 * scrollbar and drawer, and starts RecipesLoadTask. The task queries the repository in the
 * background and posts empty-result dialogs to the main thread. When it finishes, it builds a new
 * RecipeAdapter, first inserting ad rows into the list when ads are on. The search view filters
 * that adapter as the user types, and the bookmarks drawer row restarts this activity with the
 * bookmark flag set.
 */
package com.priratec.food.recipes;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.crosspromote.CrossPromote;
import com.priratec.modelclasses.Bookmark;
import com.priratec.modelclasses.Recipe;
import com.priratec.ui.DialogUtils;
import com.priratec.utils.AppConfig;
import com.turingtechnologies.materialscrollbar.AlphabetIndicator;
import com.turingtechnologies.materialscrollbar.DragScrollBar;

import java.util.ArrayList;
import java.util.List;

import oklo.AnalyticsLogger;
import oklo.DrawerAdapter;
import oklo.RecipeAdapter;
import oklo.RecipeRepository;

public class RecipesActivity extends AppCompatActivity {

	private Toolbar toolbar;

	/**
	 * One per screen; RecipesLoadTask binds to it and the search listener reaches this screen's
	 * own recipeAdapter, so each screen's search filters its own list.
	 */
	public RecyclerView recyclerView;
	private RecyclerView.LayoutManager listLayoutManager;
	List<Recipe> recipes = new ArrayList<>();
	List<Bookmark> bookmarks = new ArrayList<Bookmark>();
	public RecipeAdapter recipeAdapter;


	public static String kickLabel = "Kick";


	RecyclerView drawerList;
	RecyclerView.Adapter drawerAdapter;
	RecyclerView.LayoutManager layoutManager;

	DrawerLayout drawerLayout;
	ActionBarDrawerToggle drawerToggle;

	/**
	 * Drawer row n uses menuTitles[n - 1]; menuIcons follows the same five-entry order.
	 */
	int[] menuTitles = {
		R.string.dr_home, R.string.drw_bookmarks, R.string.drw_more_apps, R.string.drw_settings, R.string.drw_about};

	int[] menuIcons = {
		R.drawable.drw_home, R.drawable.drw_fav, R.drawable.drw_more1, R.drawable.drw_settings, R.drawable.drw_about};

	int launcherIcon = R.mipmap.ic_launcher;

	/**
	 * When several flags are set, the first true one in the order bookmark, category, related
	 * chooses the query; with none set, all recipes load.
	 */
	private boolean bookmarkOnly;
	private boolean categoryOnly;
	private boolean relatedOnly;
	String categoryName;

	String relatedId;

	private List<UnifiedNativeAd> nativeAds = new ArrayList<>();
	private List<Integer> adPositions = new ArrayList<>();
	private boolean adInserted = false;
	private int adIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipes_list);


		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		listLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(listLayoutManager);

		// Scrollbar styling is best effort: a missing colour resource is logged and the list still
		// works.
		try {
			DragScrollBar dragScrollBar = (DragScrollBar) findViewById(R.id.dragScrollBar);
			dragScrollBar.setIndicator(new AlphabetIndicator(this))
				.setHandleColor(getResources().getColor(R.color.button_color));
		} catch (Resources.NotFoundException e) {
			Crashlytics.logException(e);
		}

		// The extra keys are string resources, so callers must build the intent with the same
		// resource strings.
		Intent intent = getIntent();
		bookmarkOnly = intent.getBooleanExtra(getString(R.string.bookmark_only), false);
		categoryOnly = intent.getBooleanExtra(getString(R.string.category_only), false);
		relatedOnly = intent.getBooleanExtra(getString(R.string.related_only), false);
		categoryName = intent.getStringExtra(getString(R.string.category_extra));
		relatedId = intent.getStringExtra(getString(R.string.related_id));

		String title = intent.getStringExtra(getString(R.string.recipe_list_title));

		setTitle(title);

		AppConfig.currentActivity = this;


		// The bookmark title overrides any title passed in the intent.
		if (bookmarkOnly) {

			setTitle(getString(R.string.bookmarks_dialog_title));
		}

		new RecipesLoadTask().execute();

		drawerList = (RecyclerView) findViewById(R.id.RecyclerView);
		drawerList.setHasFixedSize(true);


		String appName = getString(R.string.app_name);
		drawerAdapter = new DrawerAdapter(menuTitles, menuIcons, appName, launcherIcon);

		drawerList.setAdapter(drawerAdapter);

		GestureDetector mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});

		// Only a single tap on a drawer row triggers an action; the detector returns false for
		// other gestures, so they reach the list.
		drawerList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
				View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

				if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
					drawerLayout.closeDrawers();

					//perform required action
					switch (recyclerView.getChildAdapterPosition(child)) {
						case 1:

							onBackPressed();
							break;
						case 2: {
							// Reuses the current intent with its other extras and forces
							// bookmark_only to true; finishing and restarting this activity
							// reloads it as the bookmark list. Because bookmark_only is checked
							// first in doInBackground, any category or related flag carried over
							// is ignored.
							Intent i = getIntent();
							i.putExtra(getString(R.string.bookmark_only), true);

							finish();

							startActivity(i);
						}
						break;
						case 3: {
							Intent i = new Intent(RecipesActivity.this, CrossPromote.class);
							i.putExtra("URL", AppConfig.getMoreAppsUrl());
							i.putExtra("title", getString(R.string.more_apps));
							startActivity(i);
						}
						break;
						case 4: {
							Intent intent = new Intent(RecipesActivity.this, SettingsActivity.class);
							startActivity(intent);
							break;

						}
						case 5: {

							DialogUtils.createAboutDialog(RecipesActivity.this).show();
							break;
						}

					}
					// The index is position minus one, so positions outside 1..5 throw; the
					// exception is logged rather than crashing.
					try {
						//log
						AnalyticsLogger.selectDrawerButton(getString(menuTitles[recyclerView.getChildAdapterPosition(child) - 1]));
					} catch (Exception e) {
						Crashlytics.logException(e);
					}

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

		drawerLayout.setDrawerListener(drawerToggle);
		drawerToggle.syncState();


	}


	/**
	 * doInBackground runs on a worker thread, so every dialog it needs is posted through
	 * runOnUiThread; the other two callbacks run on the main thread.
	 */
	final class RecipesLoadTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// If the activity is already destroyed, no dialog is made and progressDialog stays
			// null, which onPostExecute checks for.
			if (!isDestroyed()) {

				progressDialog = new ProgressDialog(RecipesActivity.this);
				progressDialog.setMessage(getString(R.string.loading));
				progressDialog.show();
			}

		}

		@Override
		protected Void doInBackground(Void... voids) {
			nativeAds = new ArrayList<>();

			if (bookmarkOnly) {
				recipes = RecipeRepository.getBookmarkedRecipes();
				AnalyticsLogger.logCategoryList("bookmarked");


			} else if (categoryOnly) {
				recipes = RecipeRepository.getRecipesInCategory(categoryName);

			} else if (relatedOnly) {

				recipes = RecipeRepository.getSimilarRecipes(relatedId, 50);
				AnalyticsLogger.logCategoryList("related");

			} else {
				recipes = RecipeRepository.getAllRecipes();
				AnalyticsLogger.logCategoryList("all");

			}


			bookmarks = RecipeRepository.getAllBookmarks();


			// A null bookmark result shows the bookmarks dialog, since there is nothing to list.
			if (bookmarkOnly && recipes == null) {
				RecipesActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.createBookmarksDialog(RecipesActivity.this).show();
					}
				});
			}

			// For a category, an empty result shows a no-recipes alert. A null category result
			// goes to the else branch, where the null check means no dialog appears.
			if (categoryOnly && recipes != null) {

				if (recipes.size() == 0) {

					RecipesActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialog errorDialog = new AlertDialog.Builder(RecipesActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
								.setTitle(R.string.no_recipes_dialog_title)
								.setCancelable(true)
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton(R.string.dialog_okay, null)
								.setMessage(R.string.no_recipes_dialog_text)
								.create();
							errorDialog.show();
						}
					});

				}

			} else {

				// In every other mode an empty list shows the bookmarks dialog, including an empty
				// all or related list.
				if (recipes != null && recipes.size() == 0) {

					RecipesActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.createBookmarksDialog(RecipesActivity.this).show();
						}
					});

				}

			}

			return null;
		}


		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			// Same guard as at dismissal elsewhere: it is skipped while finishing and wrapped in a
			// try, because dismissing a dialog with no window can throw.
			if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
			}


			recipeAdapter = new RecipeAdapter();
			recyclerView.setAdapter(recipeAdapter);
			// Only the bookmark list asks the adapter to show its empty dialog.
			recipeAdapter.setShowEmptyDialog(bookmarkOnly);
			if (bookmarks.size() > 0) {
				recipeAdapter.setBookmarks(bookmarks);
			}

			// Ad rows are inserted into recipes itself before it reaches the adapter, so list
			// positions include them.
			if (AppConfig.shouldShowAds()) {


				recipeAdapter.setAdsEnabled(true);
				String adString = "Ad";

				// One Recipe object marked as an ad is reused for every ad row.
				Recipe recipe = new Recipe();
				recipe.SetIsAd(true);
				recipe.setName(adString);

				// the bookmark list may be null when nothing is bookmarked
				for (int i = 0; recipes != null && i < recipes.size(); i++) {

					// The size is read again on every pass, so each insert shifts the list and the
					// next index is the old element. Example: 24 recipes get ads at 0, 12 and 24,
					// giving 27 rows with 11 recipes between ads.
					if (i % 12 == 0) {
						recipes.add(i, recipe);
					}
				}

			} else {

				recipeAdapter.setAdsEnabled(false);

			}


			// Both the shown list and the full list receive the list with its ad rows.
			recipeAdapter.setRecipes(recipes);
			recipeAdapter.setAllRecipes(recipes);


		}

	}

	//Main Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.list_menu, menu);
		// Connects the toolbar search item to the system searchable configuration for this
		// activity.
		MenuItem searchItem = menu.findItem(R.id.search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		SearchView searchView = null;
		if (searchItem != null) {
			searchView = (SearchView) searchItem.getActionView();
		}
		if (searchView != null) {
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.invalidate();
		}

		// Every keystroke and every submit filter the current adapter and log the query; when no
		// adapter exists yet, only the filter is skipped.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {

				if (recipeAdapter != null) {
					recipeAdapter.getFilter().filter(query);
				}
				//log
				AnalyticsLogger.logSearch(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {


				if (recipeAdapter != null) {
					recipeAdapter.getFilter().filter(newText);
				}
				//log
				AnalyticsLogger.logSearch(newText);
				return true;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}


	/**
	 * Opens the declared parent, rebuilding the back stack when the parent belongs to another task
	 * or this screen is the task root. Otherwise, or when no parent is declared, it falls back to
	 * normal back behaviour.
	 */
	@Override
	public void onBackPressed() {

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
