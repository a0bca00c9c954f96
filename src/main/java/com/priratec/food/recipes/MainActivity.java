/*
 * Builds the home screen, which has three parts: six buttons that each open a recipe screen and
 * log the choice, a navigation drawer whose RecyclerView rows start social, promotion, share,
 * settings and about actions, and a banner ad. On a launch where the stored "version" preference
 * is not 24, a PreloadTask imports recipe data behind a modal progress dialog while a changelog
 * dialog is shown, and the task writes 24 once the import returns. The request-recipe button sends
 * signed-out users to FirebaseUI sign-in with request code 855. When that sign-in succeeds,
 * onActivityResult opens RequestRecipeActivity. onStart may show a rate dialog, and onStop unbinds
 * the engagement connector that onCreate binds.
 */
package com.priratec.food.recipes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.RateMeDialog;
import com.androidsx.rateme.RateMeDialogTimer;
import com.crashlytics.android.Crashlytics;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.crosspromote.CrossPromote;
import com.priratec.engagement.ScheduleServiceConnector;
import com.priratec.modelclasses.Recipe;
import com.priratec.services.AppIndexingService;
import com.priratec.ui.ChangeLogDialogFragment;
import com.priratec.ui.DialogUtils;
import com.priratec.utils.AppConfig;

import info.hoang8f.widget.FButton;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.List;

import oklo.AnalyticsLogger;
import oklo.DrawerAdapter;
import oklo.RecipeRepository;

/**
 * Entry point of the application.
 */
public class MainActivity extends AppCompatActivity {

    public static String SPACE = " ";

    RecyclerView recyclerView; // Declaring RecyclerView

    RecyclerView.Adapter adapter; // Declaring Adapter For Recycler View

    RecyclerView.LayoutManager layoutManager; // Declaring Layout Manager as a
    // linear layout manager

    DrawerLayout drawerLayout; // Declaring DrawerLayout

    ActionBarDrawerToggle drawerToggle; // Declaring Action Bar Drawer Toggle

    private Toolbar toolbar;

    /**
     * String resource ids for the drawer rows, in the same order as menuIcons. The touch listener
     * maps adapter position p to menuTitles[p - 1], so this order must match switch cases 1 to 8.
     * Entry 0 is replaced in onCreate before the array reaches DrawerAdapter.
     */
    int[] menuTitles = {R.string.drw_app_fb_page, R.string.drw_invite_fb_friends, R.string
            .drw_cmp_page, R.string.drw_more_recipe_apps, R.string.drw_more_apps, R.string
            .drw_share, R.string.drw_settings, R.string.drw_about};

    /**
     * Icon for the title at the same index in menuTitles; both arrays go to DrawerAdapter
     * together, so reordering one means reordering the other.
     */
    int[] menuIcons = {R.drawable.fb_small, R.drawable.drw_fb_invite, R.drawable.drw_company, R
            .drawable.drw_recipe_apps, R.drawable.drw_more1, R.drawable.drw_share, R.drawable
            .drw_settings, R.drawable.drw_about};

    int launcherIcon = R.mipmap.ic_launcher;

    private AdView adView;
    private FirebaseAuth auth;
    /**
     * Stays null if the constructor throws in onCreate, which is why onStop tests for null before
     * calling unbind.
     */
    private ScheduleServiceConnector engagementHelper;

    /**
     * Two steps depend on their order: Crashlytics is set up before any logException call below,
     * and menuTitles[0] is replaced before the arrays are handed to DrawerAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Must run before the engagement try block, whose catch reports through
        // Crashlytics.logException.
        Fabric.with(this, new Crashlytics());

        adView = (AdView) findViewById(R.id.adView);

        // Set an AdListener.
        adView.setAdListener(new AdListener() {
            // The banner's visibility follows the load result: it is made visible when an ad
            // arrives, and set to GONE on failure so the layout frees its space.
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

        // Start loading the ad in the background.
        adView.loadAd(AppConfig.adRequest());
        // Initialize Firebase Auth.
        auth = FirebaseAuth.getInstance();

        // For analytics.
        AnalyticsLogger.initialize(this);
        // Set single context for the entire application.
        AppConfig.context = this;
        // Done before the adapter is built further down, so the first drawer row shows this string
        // instead of drw_app_fb_page.
        menuTitles[0] = R.string.drw_fbpage_name;

        // If creating or binding the connector fails, the error is only logged and the screen
        // still loads. engagementHelper keeps whatever value it had reached.
        try {
            Context context = getApplicationContext();
            engagementHelper = new ScheduleServiceConnector(context);
            engagementHelper.bind();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        FButton flatButton1 = (FButton) findViewById(R.id.all_recipes);
        FButton flatButton2 = (FButton) findViewById(R.id.all_categories);
        FButton flatButton3 = (FButton) findViewById(R.id.bookmarked_recipes);
        FButton flatButton4 = (FButton) findViewById(R.id.request_recipe);
        FButton flatButton5 = (FButton) findViewById(R.id.random_recipe);
        FButton flatButton6 = (FButton) findViewById(R.id.recent_recipes);
        flatButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AnalyticsLogger.selectButtonByResource(R.string.all_recipes);
                Intent intent = new Intent(MainActivity.this, RecipesActivity.class);
                intent.putExtra(getString(R.string.recipe_list_title), getString(R.string
                        .all_recipes));
                startActivity(intent);
            }
        });

        flatButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AnalyticsLogger.selectButtonByResource(R.string.all_categories);
                Intent intent = new Intent(MainActivity.this, CategoriesActivity.class);
                startActivity(intent);
            }
        });

        flatButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the same RecipesActivity as the all-recipes button, but sets the
                // bookmark_only extra to true and passes no title extra.
                Intent intent = new Intent(MainActivity.this, RecipesActivity.class);
                // Add the bookmark only flag.
                intent.putExtra(getString(R.string.bookmark_only), true);
                startActivity(intent);
                AnalyticsLogger.selectButtonByResource(R.string.bookmarked_recipes);
            }
        });
        flatButton4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Signed-in users go straight to the request form. Others get FirebaseUI sign-in
                // with email, Google and Facebook providers, and the form opens later from
                // onActivityResult once request 855 returns RESULT_OK.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user != null) {
                    MainActivity.this.startActivity(new Intent(MainActivity.this, RequestRecipeActivity.class));
                } else {
                    // Ask the user to sign in first
                    List<AuthUI.IdpConfig> providers = Arrays.asList(new AuthUI.IdpConfig.EmailBuilder().build(), new
                            AuthUI.IdpConfig.GoogleBuilder().build(), new AuthUI.IdpConfig.FacebookBuilder().build());
                    MainActivity.this.startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder
                            ().setAvailableProviders(providers).setLogo(R.drawable.app_logo)
                            .setTheme(R.style.LoginTheme).build(), 855);
                }
                // Logged on every tap, whether or not sign-in was needed.
                AnalyticsLogger.selectButtonByResource(R.string.request_recipe);
            }
        });
        flatButton5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When getRandomRecipe returns null the tap does nothing, not even the analytics
                // event.
                Recipe recipe = RecipeRepository.getRandomRecipe();
                if (recipe != null) {
                    AnalyticsLogger.selectButtonByResource(R.string.random_recipe);
                    Intent intent = new Intent(MainActivity.this, RecipeDetailActivity.class);
                    // The detail screen receives the filename and the id under keys taken from
                    // string resources; RandomRecipeActivity builds the same pair.
                    intent.putExtra(getString(R.string.recipe_extra), recipe.getFilename());
                    intent.putExtra(getString(R.string.recipe_id), recipe.getId());
                    MainActivity.this.startActivity(intent);
                }

            }
        });

        flatButton6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, RecentRecipesActivity.class);
                startActivity(intent);
                AnalyticsLogger.selectButtonByResource(R.string.recent_recipes);
            }
        });

        // Check if the user is firs-time one.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as 1, so on a fresh install 1 != 24 and the preload and changelog
        // run.
        int currentVersionCode = prefs.getInt("version", 1);

        // We only care about version 24.
        if (currentVersionCode != 24) {
            // Preload the data and show the changelog.
            PreloadTask preloadTask = new PreloadTask();
            // execute returns at once: the import runs on a worker thread while this method goes
            // on to show the changelog over the progress dialog.
            preloadTask.execute();
            DialogFragment dialogFragment = new ChangeLogDialogFragment();
            // Show the ChangeLog dialog and avoid crash
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Any changelog fragment still holding this tag is removed in the same transaction, so
            // a repeated launch before the version is saved does not stack a second copy.
            Fragment prev = fm.findFragmentByTag("changelogdemo_dialog");

            if (prev != null) {
                ft.remove(prev);
            }

            if (!isFinishing()) {
                dialogFragment.show(ft, "changelogdemo_dialog");
            }
        }

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);
        /// Adapter

        String appName = getString(R.string.app_name);
        // Receives menuTitles after entry 0 was swapped above, together with the app name and
        // launcher icon.
        adapter = new DrawerAdapter(menuTitles, menuIcons, appName, launcherIcon);
        recyclerView.setAdapter(adapter);

        // The listener returns true only from onSingleTapUp, so onTouchEvent reports true for a
        // completed tap. Scrolls and long presses fall through to the RecyclerView.
        final GestureDetector mGestureDetector = new GestureDetector(MainActivity.this, new
                GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent
                    motionEvent) {
                // A touch outside any row, or one that is not a completed tap, returns false and
                // is left to the RecyclerView.
                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
                    // drawerLayout is assigned later in onCreate, but this code runs only on a
                    // touch, after onCreate has finished.
                    drawerLayout.closeDrawers();

                    // Positions 1 to 8 line up with menuTitles indices 0 to 7; for example,
                    // position 7 is drw_settings and opens SettingsActivity. Any other position
                    // matches no case.
                    switch (recyclerView.getChildAdapterPosition(child)) {
                        case 1:
                            AnalyticsLogger.selectButtonByResource(R.string.facebook_find);
                            Intent app_fb_page = AppConfig.getAppFacebookPageIntent();
                            startActivity(app_fb_page);
                            break;
                        case 2:
                            AnalyticsLogger.selectButtonByResource(R.string.facebook_invite);
                            Intent invitationIntent = new AppInviteInvitation.IntentBuilder(
                                    getString(R.string.invitation_title)).setMessage(getString(R
                                    .string.invitation_message)).setDeepLink(Uri.parse(getString(R
                                    .string.invitation_deep_link))).setCustomImage(Uri.parse
                                    (getString(R.string.invitation_custom_image))).setCallToActionText
                                    (getString(R.string.invitation_cta)).build();
                            // Request code 0 has no branch in onActivityResult, so the invite
                            // result is passed only to super.
                            startActivityForResult(invitationIntent, 0);
                            break;
                        case 3:
                            AnalyticsLogger.selectButtonByResource(R.string
                                    .facebook_find_company);
                            Intent cmp_fb_page = AppConfig.getCompanyFacebookPageIntent();
                            startActivity(cmp_fb_page);
                            break;
                        case 4:
                            // Cases 4 and 5 open the same CrossPromote screen and differ only in
                            // the URL and title extras.
                            Intent more_recipe_apps = new Intent(MainActivity.this,
                                    CrossPromote.class);
                            more_recipe_apps.putExtra("URL", AppConfig.getMoreRecipeAppsUrl());
                            more_recipe_apps.putExtra("title", getString(R.string
                                    .more_recipe_apps));
                            startActivity(more_recipe_apps);
                            break;
                        case 5:
                            Intent more_apps = new Intent(MainActivity.this, CrossPromote
                                    .class);
                            more_apps.putExtra("URL", AppConfig.getMoreAppsUrl());
                            more_apps.putExtra("title", getString(R.string.more_apps));
                            startActivity(more_apps);
                            break;
                        case 6:
                            startActivity(AppConfig.getShareIntent());
                            break;
                        case 7:
                            Intent settings = new Intent(MainActivity.this, SettingsActivity.class);
                            startActivity(settings);
                            break;
                        case 8:
                            DialogUtils.createAboutDialog(MainActivity.this).show();
                    }

                    // Update analytics for selected menu item.
                    try {
                        // Position p is logged under menuTitles[p - 1]. A position with no title,
                        // such as 0 giving index -1, throws and is only logged, so the drawer has
                        // already closed and the touch is still consumed.
                        int position = recyclerView.getChildAdapterPosition(child) - 1;
                        AnalyticsLogger.selectDrawerButton(getString(menuTitles[position]));
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    return true;
                }

                return false;
            }

            // Taps are handled completely in onInterceptTouchEvent, so this callback and the next
            // one are left empty.
            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

        });

        // Drawer Item click listeners
        layoutManager = new LinearLayoutManager(MainActivity.this);

        recyclerView.setLayoutManager(layoutManager);

        drawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);

        // Ties the toolbar's navigation button to the drawer. Calling syncState after the listener
        // is set makes the icon match the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawerLayout, toolbar, R
                .string.open, R.string.close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                // code here will execute once the drawer is opened( As I don't want anything happened whe
                // drawer is
                // open I am not going to put anything here)
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will execute once drawer is closed

                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * Runs on every start, so the rate-dialog condition is checked each time the screen becomes
     * visible, not only on first creation.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Record this start for the rate dialog.
        RateMeDialogTimer.onStart(this);
        // If the condition is satisfied, "Rate this app" dialog will be shown
        boolean shouldShowRateDialog = RateMeDialogTimer.shouldShowRateDialog(this);

        if (shouldShowRateDialog) {
            new RateMeDialog.Builder(getPackageName(), getString(com.firebase.ui.auth.R.string.app_name))
                    .setHeaderBackgroundColor(getResources().getColor(R.color.dialog_primary))
                    .setBodyBackgroundColor(getResources().getColor(R.color.dialog_primary_light))
                    .setBodyTextColor(getResources().getColor(R.color.dialog_text_foreground))
                    .enableFeedbackByEmail("feedback@recipes.example").showShareButton().showAppIcon()
                    .setRateButtonBackgroundColor(getResources().getColor(R.color.dialog_primary))
                    .setButtonTextColor(getResources().getColor(R.color.dialog_primary_dark)).setOnRatingListener(new
                    OnRatingListener() {

                        // Each rating action and its threshold are logged as strings.
                        @Override
                        public void onRating(OnRatingListener.RatingAction rating, float thresholdRating) {
                            AnalyticsLogger.logScore(String.valueOf(rating), String.valueOf(thresholdRating));
                        }

                        @Override
                        public int describeContents() {
                            return 0;
                        }

                        // Writes nothing, so parceling this listener keeps none of its state.
                        @Override
                        public void writeToParcel(Parcel parcel, int flags) {

                        }
                    }).build().show(getFragmentManager(), "custom-dialog");
        }

        // Check auth on Activity start
        FirebaseUser currentUser = auth.getCurrentUser();
    }

    @Override
    protected void onStop() {
        if (engagementHelper != null) {
            engagementHelper.unbind();
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only request 855, the sign-in started by the request-recipe button, is handled here.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 855) {
            // FirebaseUI returns a null response when the user backs out of sign-in, so that case
            // shows no toast.
            IdpResponse response = IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {
                // Successfully signed in
                startActivity(new Intent(this, RequestRecipeActivity.class));
            } else {
                // Sign in failed
                if (response != null) {
                    // Show the root cause of the problem
                    DialogUtils.showToast(response.getError().getLocalizedMessage());
                }

            }
        }
    }

    /**
     * Show an intermediate dialog while preload task is running properly.
     */
    final class PreloadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Null when onPreExecute found the activity already destroyed; onPostExecute checks for
         * this before dismissing.
         */
        ProgressDialog progressDialog;

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Show the dialog only on Activity running state
            if (!MainActivity.this.isDestroyed()) {
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setMessage(getString(R.string.first_load));
                // Back and outside taps cannot close it, so the user waits until onPostExecute
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Import the recipe data.
            RecipeRepository.importData();
            // The new version is written once the import has finished, so an import cut short
            // runs again on the next launch.
            PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("version", 24).apply();
            // Indexing is queued only after the import and the version write have run, on the same
            // worker thread.
            AppIndexingService.enqueueIndexing(MainActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void arg0) {
            super.onPostExecute(arg0);
            // Dismiss the dialog after the process is completed.
            if (progressDialog != null && progressDialog.isShowing() && !MainActivity.this
                    .isFinishing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }
    }
}
