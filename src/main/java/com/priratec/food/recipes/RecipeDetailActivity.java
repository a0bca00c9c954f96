/*
 * Shows one recipe. onCreate takes the recipe id from the launching extras or from a
 * recipe/<digits> link, loads the Recipe from RecipeRepository, fills the header image and the
 * WebView, and starts background loads for categories, related recipes and comments. A navigation
 * drawer, the options menu and several buttons lead to bookmarking, translation, reminders, the
 * shopping list and sharing through Facebook, Messenger, WhatsApp (as a PDF) or as a PNG image.
 * Both share tasks draw the WebView into a bitmap on the UI thread, watermark it and stack two
 * images on top before writing the file. Static fields such as currentRecipeId, the related list
 * and the interstitial state are shared with the static task and with every instance of this
 * activity; the WebView, the categories and the chip cloud are each screen's own.
 */
package com.priratec.food.recipes;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.ShareCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.messenger.MessengerThreadParams;
import com.facebook.messenger.MessengerUtils;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.itextpdf.text.Anchor;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.priratec.apis.ApiUtils;
import com.priratec.apis.TranslationApi;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.modelclasses.Category;
import com.priratec.modelclasses.Recipe;
import com.priratec.modelclasses.comments.Comments;
import com.priratec.modelclasses.translate.Translated;
import com.priratec.notifications.ScheduleConnector;
import com.priratec.ui.DialogUtils;
import com.priratec.utils.AppConfig;
import com.squareup.picasso.Picasso;

import fisk.chipcloud.ChipCloud;
import fisk.chipcloud.ChipCloudConfig;
import fisk.chipcloud.ChipListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import oklo.AnalyticsLogger;
import oklo.AppDialog;
import oklo.CommentAdapter;
import oklo.DatePickerDialogFragment;
import oklo.DrawerAdapter;
import oklo.RecipeAdapter;
import oklo.RecipeRepository;
import oklo.RecipeSnapHelper;
import oklo.RecipeStatsFragment;
import oklo.RelatedRecipeAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Activity to display a recipe. This contains a Webview holding the recipe,
 * an ImageView at the header of the recipe, translate button to translate
 * the recipe into a different language,
 * a facebook share button,
 * a whatsapp share button that shares as a PDF document,
 * a Share button that shares as an image,
 * a scrolling row of categories for this recipe,
 * a scrolling row of recipes that are related to this recipe,
 * the comments on the recipe,
 * an option to set a reminder notification for the recipe.
 * Banner ad, native ad and interstitial ads.
 */
public class RecipeDetailActivity extends AppCompatActivity {

    /**
     * Static, so it stays true for the rest of the process once any instance was opened from a
     * recipe or rating notification; nothing in this class sets it back to false.
     */
    public static boolean openedFromNotification = false;
    /**
     * Drawer labels in row order. A tap at adapter position p maps to drawerTitles[p - 1], so
     * position 3 is the translate entry at index 2. The switch in the drawer touch listener
     * depends on this order, so reordering the array means renumbering those cases.
     */
    int[] drawerTitles =
            {R.string.drw_recipe_list,
                    R.string.drw_recipe_bookmark,
                    R.string.drw_recipe_translate,
                    R.string.drw_shopping_list,
                    R.string.drw_recipe_reminder,
                    R.string.drw_recipe_share_fb,
                    R.string.drw_recipe_share_whatsapp,
                    R.string.drw_recipe_share_image};

    /**
     * Icons paired index for index with drawerTitles; both arrays go to DrawerAdapter together and
     * must keep the same length and order.
     */
    int[] drawerIcons =
            {R.drawable.drw_recipe_list,
                    R.drawable.bookmark_icon,
                    R.drawable.drw_translate,
                    R.drawable.drw_shoppinglist,
                    R.drawable.drw_reminder,
                    R.drawable.fb_small,
                    R.drawable.whatsapp,
                    R.drawable.drw_image};

    /**
     * Passed to DrawerAdapter together with the app name.
     */
    int drawerHeaderIcon = R.mipmap.ic_launcher;
    RecyclerView drawerRecyclerView;
    RecyclerView.Adapter drawerAdapter;
    RecyclerView.LayoutManager drawerLayoutManager;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    /**
     * The recipe being displayed
     */
    Recipe recipe;
    /**
     * Fragment showing the stats of the recipe.
     */
    Fragment statsFragment;
    /**
     * Written by LoadRelatedRecipesTask on its worker thread and read in its onPostExecute; it is
     * static because that task class is static and holds no reference to the activity.
     */
    static List<Recipe> relatedRecipes;
    /**
     * Reassigned by every onCreate, so the newest instance's list is the one that
     * LoadRelatedRecipesTask fills.
     */
    public static RecyclerView relatedRecipesView;
    public static RelatedRecipeAdapter relatedRecipeAdapter;
    /**
     * Categories of currentRecipeId, set by LoadCategoriesTask. The chip click listener indexes
     * into this list with the chip position, so chips must be added in the list's order.
     */
    List<Category> categories;
    ImageView whatsappButton;
    EditText commentInput;
    RecyclerView commentsView;
    FlexboxLayout categoriesLayout;
    /**
     * ShareButton used to share the recipe using facebook
     */
    ShareButton fbShareButton;
    private AdView adView;
    /**
     * Menu where we will modify the favorite icon to a heart when the recipe
     * has been bookmarked
     */
    private Menu menu;
    /**
     * Layout manager of the list of recipes related to the displayed recipe
     */
    private RecyclerView.LayoutManager relatedLayoutManager;
    private Toolbar toolbar;
    String shareTitle;
    /**
     * Created in onCreate with a flag chosen by the notification logic, connected there and
     * disconnected in onDestroy; the reminder picker schedules its alarm through it.
     */
    ScheduleConnector scheduleConnector;
    /**
     * View that opens the full list of recipes related to this recipe
     */
    private TextView viewMoreRecipes;
    /**
     * Included Messenger share view; its click handler in onCreate builds a generic template from
     * the recipe.
     */
    private View messengerShareView;
    private MessengerThreadParams messengerThreadParams;
    private boolean pickedFromMessenger;
    private TextView viewMoreComments;
    /**
     * id of the recipe to be displayed
     */
    String recipeId;
    /**
     * Flag that is used to indicate whether or not this RecipeDetail
     * was opened from a notification.
     */
    private boolean fromNotification = false;
    /**
     * Flag that is used to indicate whether or not this RecipeDetail
     * was opened from a "Rate recipe" notification.
     */
    private boolean fromRateNotification = false;
    /**
     * Number of banner ad requests made
     */
    private static int bannerAdRequests = 0;
    /**
     * Counter of the calls to showInterstitialAd(); every fourth call
     * shows the preloaded InterstitialAd
     */
    private static int interstitialCounter = 0;
    /**
     * WebView being displayed. It displays an html formatted recipe using the selected
     * theme.
     */
    WebView recipeWebView;
    /**
     * Set while a translated recipe is shown, so that the original recipe is
     * displayed again when the user presses the BACK button
     */
    public boolean showingTranslation = false;
    /**
     * Instance of the CallbackManager to handle calls from the
     * FacebookSDK
     */
    CallbackManager callbackManager;
    /**
     * ImageView to display the header image for the Recipe being displayed.
     */
    ImageView headerImage;
    /**
     * Preloaded InterstitialAd instance to be used to display the ad.
     */
    private static InterstitialAd interstitialAd;

    /**
     * Static fragment manager
     */
    private static FragmentManager fragmentManager;
    /**
     * The chip cloud that shows the categories in a Flexbox
     */
    ChipCloud chipCloud;
    /**
     * Id of the displayed recipe, used by the background tasks that load
     * its categories and related recipes.
     */
    private static String currentRecipeId;
    private static Retrofit retrofit;
    /**
     * Created in onCreate and used by drawer row 6 to show a link share built from shareTitle and
     * the recipe's web URL.
     */
    ShareDialog shareDialog;
    /**
     * Flag to indicate that the activity was opened from a recipe link
     */
    public boolean openedFromLink = false;

    /**
     * This method initializes and inflates the different views on
     * RecipeDetailActivity.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppConfig.currentActivity and AppConfig.context are static and are read later by the
        // chip, related-recipe and comment listeners and by loadRecipe's Picasso call, so they
        // must point at this instance before any of those run; a failure here is only logged.
        try {
            AppConfig.currentActivity = this;
            AppConfig.context = this.getApplicationContext();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        // The layout must be set before any findViewById below, which would otherwise find
        // nothing.
        setContentView(R.layout.activity_recipe_detail);
        this.adView = (AdView) findViewById(R.id.adView);
        this.headerImage = (ImageView) findViewById(R.id.image_header);
        recipeWebView = (WebView) findViewById(R.id.recipeWebView);
        this.viewMoreRecipes = (TextView) findViewById(R.id.view_more);
        this.toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(this.toolbar);
        this.drawerRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        this.drawerRecyclerView.setHasFixedSize(true);
        // The app name comes from the FirebaseUI auth R class, not this app's R, and is handed to
        // DrawerAdapter.
        String appName = getString(com.firebase.ui.auth.R.string.app_name);
        this.drawerAdapter = new DrawerAdapter(this.drawerTitles, this.drawerIcons, appName, this.drawerHeaderIcon);
        this.drawerRecyclerView.setAdapter(this.drawerAdapter);
        // The listener returns true only from onSingleTapUp, so onTouchEvent reports true just for
        // the up event of a completed tap; down events, scrolls and flings return false and go
        // through to the list.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public final boolean onSingleTapUp(MotionEvent motionEvent) {
                return true;
            }
        });
        // Drawer rows are handled by intercepting touches instead of per-row click listeners;
        // returning true consumes the tap, returning false lets the list scroll normally.
        this.drawerRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());


                // Nothing happens unless the touch is over a row and the detector has just seen a
                // completed tap.
                if (child == null || !gestureDetector.onTouchEvent(motionEvent)) {
                    return false;
                }
                // The drawer closes for every recognised tap, whichever row it was.
                RecipeDetailActivity.this.drawerLayout.closeDrawers();
                // Cases 1 to 8 follow drawerTitles order shifted by one. Position 0 matches no
                // case, and for it the analytics lookup below uses index -1, throws, and the
                // exception is only logged.
                switch (recyclerView.getChildAdapterPosition(child)) {
                    case 1:
                        navigateUp();
                        break;
                    case 2:
                        // toggleBookmark already swaps the menu icon; updateBookmarkIcon then
                        // reads the repository again so that the icon and the stats fragment match
                        // the stored state.
                        toggleBookmark();
                        updateBookmarkIcon();
                        break;
                    case 3:
                        try {

                            // items() lists translation_languages. The chosen index i is used to
                            // look up parallel entries in translation_languages_values,
                            // translation_languages_rtl, translation_languages_ingredients and
                            // translation_languages_instructions, so those arrays must share one
                            // order and length.
                            new AppDialog.Builder(RecipeDetailActivity.this).
                                    setTitle("Select language to translate").items(R.array.translation_languages)
                                    .itemsCallback(new AppDialog.ItemListener() {
                                        /**
                                         * Prompts the user to choose the language to translate the current recipe into.
                                         * After one is selected, the recipe is translated using the API and then
                                         * the translated text is put into the current recipe's JSoup Document object
                                         * which is then reloaded into the WebView.
                                         * @param which the index of the item selected
                                         * @param language The text represeting the language selected.
                                         */
                                        public final void onItemClick(final int which, CharSequence language) {
                                            // The request is keyed by recipeId plus the API key
                                            // and package name; the target language value comes
                                            // from translation_languages_values at the picked
                                            // index.
                                            TranslationApi translationApi = ApiUtils.getTranslationApi();
                                            String[] languageValues = RecipeDetailActivity.this.getResources().getStringArray(R.array.translation_languages_values);
                                            Call<Translated> translation = translationApi.getTranslation(RecipeDetailActivity.this.recipeId, AppConfig.apiKey, RecipeDetailActivity.this.getPackageName(), languageValues[which]);
                                            // The dialog is indeterminate and cannot be dismissed
                                            // by touching outside it; both callbacks close it, the
                                            // success path in its finally block.
                                            final ProgressDialog progressDialog = new ProgressDialog(RecipeDetailActivity.this);
                                            progressDialog.setMessage("Translating....");
                                            progressDialog.setTitle("Translating recipe into: " + language.toString());
                                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                            progressDialog.setCanceledOnTouchOutside(false);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.show();
                                            // Both callbacks run later. The interstitial and
                                            // analytics calls after this statement run at once,
                                            // before any response arrives.
                                            translation.enqueue(new Callback<Translated>() {
                                                public final void onResponse(Call<Translated> call, Response<Translated> response) {
                                                    // Set before parsing, so even when building the
                                                    // translated page throws, BACK still reloads the
                                                    // original recipe and clears the flag.
                                                    RecipeDetailActivity.this.showingTranslation = true;
                                                    try {
                                                        /*
                                                         * Load the current recipe, replace the text in it's html
                                                         * with the translated text, convert the directional text to end
                                                         * and update the corresponding labels in there as well.
                                                         */
                                                        org.jsoup.nodes.Document htmlRecipe = Jsoup.parse(RecipeDetailActivity.this.getRecipeHtml());
                                                        Element body = htmlRecipe.body();
                                                        String[] rtlFlags = RecipeDetailActivity.this.getResources().getStringArray(R.array.translation_languages_rtl);
                                                        String[] ingredientsTitles = RecipeDetailActivity.this.getResources().getStringArray(R.array.translation_languages_ingredients);
                                                        String[] methodTitles = RecipeDetailActivity.this.getResources().getStringArray(R.array.translation_languages_instructions);
                                                        // Boolean.parseBoolean treats anything other than a
                                                        // case-insensitive "true" as false, so only
                                                        // languages whose translation_languages_rtl entry is
                                                        // "true" keep the urdu class on the body.
                                                        if (!Boolean.parseBoolean(rtlFlags[which])) {
                                                            body.removeClass("urdu");
                                                        }
                                                        // The end class is added for every language.
                                                        body.addClass("end");
                                                        // These element ids must exist in the recipe HTML.
                                                        // If one is missing, getElementById returns null and
                                                        // the next call throws; the catch below logs it and
                                                        // the finally block still closes the dialog.
                                                        body.getElementById("recipe_ingredients_title").html(ingredientsTitles[which]);
                                                        body.getElementById("recipe_method_title").html(methodTitles[which]);
                                                        // The title element gets the activity title, which
                                                        // loadRecipe set to the recipe name.
                                                        body.getElementById("recipe_title").html(RecipeDetailActivity.this.getTitle().toString());
                                                        // Only the first ul inside recipe_ingredients is
                                                        // rewritten, and its whole content is replaced by
                                                        // the joined items.
                                                        Element ingredientsList = body.getElementById("recipe_ingredients").getElementsByTag("ul").first();
                                                        // Each returned string is wrapped in li tags and
                                                        // appended, so ["a", "b"] becomes
                                                        // <li>a</li><li>b</li>; the strings are inserted as
                                                        // markup, not as plain text.
                                                        String ingredientsHtml = "";
                                                        Iterator<String> it = response.body().getResponse().getData().getInstructions().iterator();
                                                        while (it.hasNext()) {
                                                            ingredientsHtml = ingredientsHtml + "<li>" + it.next() + "</li>";
                                                        }
                                                        ingredientsList.html(ingredientsHtml);
                                                        // The method steps are built the same way and
                                                        // written into the first ol inside recipe_method.
                                                        Element stepsList = body.getElementById("recipe_method").getElementsByTag("ol").first();
                                                        String stepsHtml = "";
                                                        Iterator<String> it2 = response.body().getResponse().getData().getSteps().iterator();
                                                        while (it2.hasNext()) {
                                                            stepsHtml = stepsHtml + "<li>" + it2.next() + "</li>";
                                                        }
                                                        stepsList.html(stepsHtml);
                                                        // With a null base URL the WebView uses about:blank
                                                        // as the base, so relative links and images in the
                                                        // page have no base to resolve against.
                                                        RecipeDetailActivity.this.recipeWebView.loadDataWithBaseURL(null, htmlRecipe.toString(), "text/html", "UTF-8", null);
                                                    } catch (Exception ex) {
                                                        Crashlytics.logException(ex);
                                                    } finally {
                                                        progressDialog.dismiss();
                                                    }
                                                }

                                                // A failed request changes no flag, so the original
                                                // recipe stays on screen and BACK behaves as before.
                                                public final void onFailure(Call<Translated> call, Throwable th) {
                                                    progressDialog.dismiss();
                                                    DialogUtils.showToast("Error traslating the recipe. Perhaps no internet connectivity?");
                                                    Crashlytics.logException(th);
                                                }
                                            });
                                            RecipeDetailActivity.this.showInterstitialAd();
                                            AnalyticsLogger.logTranslationView(RecipeDetailActivity.this.recipe.getId(), RecipeDetailActivity.this.recipe.getName());

                                        }
                                    }).show();
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                        }
                        break;
                    case 4:
                        try {
                            Intent intent = new Intent(RecipeDetailActivity.this, ShoppingListActivity.class);
                            RecipeDetailActivity.this.startActivity(intent);
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                        }
                        break;
                    case 5:
                        showReminderPicker();
                        break;
                    case 6:
                        // The dialog is shown only when the SDK can show link content; the
                        // analytics event and the stats post below happen either way.
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(shareTitle).setContentDescription("Click now to read this delicious recipe.").setContentUrl(Uri.parse(recipe.getRecipeURL())).build();
                            shareDialog.show(content);
                        }
                        AnalyticsLogger.logShare(recipe.getId(), recipe.getName(), "facebook");
                        // "s" is the stats code posted after every share path in this class; "v"
                        // is posted on open, and "b" and "r" when a bookmark is added or removed.
                        if (statsFragment != null) {
                            ((RecipeStatsFragment) statsFragment).postStatsView("s", recipeId);
                        }
                        break;
                    case 7:
                        // Unlike the WhatsApp button, this path does not check that WhatsApp is
                        // installed first; SharePdfTask catches ActivityNotFoundException and
                        // shows a toast instead.
                        sharePdf();
                        if (statsFragment != null) {
                            ((RecipeStatsFragment) statsFragment).postStatsView("s", recipeId);
                        }
                        break;
                    case 8:
                        // ShareImageTask captures and writes the image asynchronously; the
                        // analytics and stats calls below run right away, before the file exists.
                        new ShareImageTask().execute();
                        AnalyticsLogger.logShare(RecipeDetailActivity.this.recipe.getId(), RecipeDetailActivity.this.recipe.getName(), "image");
                        if (statsFragment != null) {
                            ((RecipeStatsFragment) statsFragment).postStatsView("s", recipeId);
                        }
                        break;
                }

                try {
                    // Logs the tapped row's label. The position minus one gives the drawerTitles
                    // index, so position 8 logs drawerTitles[7], the share-as-image label.
                    AnalyticsLogger.selectDrawerButton(getString(drawerTitles[recyclerView.getChildAdapterPosition(child) - 1]));
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
                // The tap is consumed even when its action threw and was logged.
                return true;

            }

            // Left empty because every tap is handled while intercepting.
            public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            }

            public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        this.drawerLayoutManager = new LinearLayoutManager(this);
        this.drawerRecyclerView.setLayoutManager(this.drawerLayoutManager);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar, R.string.open, R.string.close) {
            public final void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }

            public final void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        this.drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
        // syncState is called after the listener is attached, so the toolbar icon matches the
        // drawer's current open or closed state.
        this.drawerLayout.setDrawerListener(this.drawerToggle);
        this.drawerToggle.syncState();
        this.categoriesLayout = (FlexboxLayout) findViewById(R.id.categories);
        relatedRecipesView = (RecyclerView) findViewById(R.id.related_recipes_rv);
        this.commentsView = (RecyclerView) findViewById(R.id.rvComments);
        this.commentInput = (EditText) findViewById(R.id.etComment);
        this.viewMoreComments = (TextView) findViewById(R.id.view_more_comments);
        this.fbShareButton = (ShareButton) findViewById(R.id.fb_share_button);
        this.messengerShareView = findViewById(R.id.include);
        this.whatsappButton = (ImageView) findViewById(R.id.whatsappImageView);
        // The banner becomes visible when an ad loads and is set to GONE on failure so it takes no
        // space.
        this.adView.setAdListener(new AdListener() {
            public final void onAdLoaded() {
                super.onAdLoaded();
                RecipeDetailActivity.this.adView.setVisibility(View.VISIBLE);
            }

            public final void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                RecipeDetailActivity.this.adView.setVisibility(View.GONE);
            }
        });
        this.adView.loadAd(AppConfig.adRequest());
        // Only counted; nothing in this class reads the value.
        bannerAdRequests++;
        try {
            // The whole native ad setup is skipped when AppConfig reports native ads as disabled,
            // and any exception while building the loader is only logged.
            if (AppConfig.isNativeAdsEnabled()) {
                String adUnitId = getString(R.string.native_id);
                AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                                               public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                                   // The ad view is inflated without a parent and
                                                   // placed into bigNativeAd at the end of this
                                                   // callback.
                                                   FrameLayout frameLayout = (FrameLayout) findViewById(R.id.bigNativeAd);
                                                   UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.view_ad_unified, null);
                                                   try {
                                                       // Video ads bind the MediaView and hide the
                                                       // ImageView; other ads do the reverse and show the
                                                       // first image of the ad.
                                                       VideoController videoController = unifiedNativeAd.getVideoController();
                                                       videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                                                           public final void onVideoEnd() {
                                                               super.onVideoEnd();
                                                           }
                                                       });
                                                       MediaView mediaView = (MediaView) unifiedNativeAdView.findViewById(R.id.ad_media);
                                                       ImageView imageView = (ImageView) unifiedNativeAdView.findViewById(R.id.ad_image);
                                                       if (videoController.hasVideoContent()) {
                                                           unifiedNativeAdView.setMediaView(mediaView);
                                                           imageView.setVisibility(View.GONE);
                                                       } else {
                                                           unifiedNativeAdView.setImageView(imageView);
                                                           mediaView.setVisibility(View.GONE);
                                                           List<NativeAd.Image> images = unifiedNativeAd.getImages();
                                                           try {
                                                               // An empty image list throws here and is caught, so
                                                               // the image view stays empty while the rest of the
                                                               // ad is still filled.
                                                               imageView.setImageDrawable(images.get(0).getDrawable());
                                                           } catch (Exception e2) {
                                                               Crashlytics.logException(e2);
                                                           }
                                                       }
                                                       // Each asset view is registered with the ad view
                                                       // here and filled below; setNativeAd comes only
                                                       // after all of them.
                                                       unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
                                                       unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
                                                       unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
                                                       unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
                                                       unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
                                                       unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
                                                       unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
                                                       unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));

                                                       ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                                                       ((TextView) unifiedNativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
                                                       ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                                                       // A missing icon removes its view with GONE, while a
                                                       // missing price, store, rating or advertiser uses
                                                       // INVISIBLE, so the layout keeps their space.
                                                       if (unifiedNativeAd.getIcon() == null) {
                                                           unifiedNativeAdView.getIconView().setVisibility(View.GONE);
                                                       } else {
                                                           ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                                                           unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
                                                       }
                                                       if (unifiedNativeAd.getPrice() == null) {
                                                           unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
                                                       } else {
                                                           unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
                                                           ((TextView) unifiedNativeAdView.getPriceView()).setText(unifiedNativeAd.getPrice());
                                                       }
                                                       if (unifiedNativeAd.getStore() == null) {
                                                           unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
                                                       } else {
                                                           unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
                                                           ((TextView) unifiedNativeAdView.getStoreView()).setText(unifiedNativeAd.getStore());
                                                       }
                                                       if (unifiedNativeAd.getStarRating() == null) {
                                                           unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
                                                       } else {
                                                           ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
                                                           unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
                                                       }
                                                       if (unifiedNativeAd.getAdvertiser() == null) {
                                                           unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
                                                       } else {
                                                           ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                                                           unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
                                                       }
                                                       unifiedNativeAdView.setNativeAd(unifiedNativeAd);
                                                   } catch (Exception ex) {
                                                       Crashlytics.logException(ex);

                                                   }
                                                   // This runs outside the try, so the inflated view
                                                   // replaces the frame's contents even when binding
                                                   // failed part way.
                                                   frameLayout.removeAllViews();
                                                   frameLayout.addView(unifiedNativeAdView);
                                               }
                                           }
                );
                // Video native ads start muted.
                builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build());
                // Load failures are ignored, so bigNativeAd keeps whatever the layout gives it.
                builder.withAdListener(new AdListener() {
                    @Override
                    public final void onAdFailedToLoad(int errorCode) {
                    }
                }).build().loadAd(AppConfig.adRequest());
            } //end if native_ads enabled
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        // recipeId is null here on a fresh onCreate. The extras, when the intent has any, supply
        // the id and the two notification flags, and each flag defaults to false.
        if (this.recipeId == null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            this.recipeId = extras.getString(getString(R.string.recipe_id));
            this.fromNotification = extras.getBoolean(getString(R.string.from_notification), false);
            this.fromRateNotification = extras.getBoolean(getString(R.string.rate_notification), false);
        }
        // A VIEW intent with data is handled after the extras, so a recipe link overrides the id
        // from the extras and sets openedFromLink.
        handleIntent(getIntent());
        // Falls back to recipe "1" when neither the extras nor a link produced an id.
        if (this.recipeId == null) {
            this.recipeId = "1";
        }
        // Always true after the fallback above. When handleIntent has already loaded a link,
        // loadRecipe runs a second time for the same id.
        if (this.recipeId != null) {
            loadRecipe(this.recipeId);
        }
        // A link or a notification for a recipe that this app does not hold shows nothing.
        if (this.recipe == null) {
            finish();
            return;
        }
        // At most one of the two notification paths logs, and the plain notification path wins if
        // both flags are set. Both read this.recipe as filled by loadRecipe above.
        if (this.fromNotification) {
            AnalyticsLogger.logNotificationView(RecipeDetailActivity.this.recipe.getId(), RecipeDetailActivity.this.recipe.getName());
            openedFromNotification = true;
        } else if (this.fromRateNotification) {
            AnalyticsLogger.logNotificationRateView(RecipeDetailActivity.this.recipe.getId(), RecipeDetailActivity.this.recipe.getName());
            openedFromNotification = true;
        }
        // Must be set before LoadCategoriesTask and LoadRelatedRecipesTask start below, because
        // those static tasks read only this static copy of the id.
        currentRecipeId = this.recipeId;
        // Consuming the long click and turning off long-clickability keep a long press on the
        // WebView from starting its text selection, and no haptic feedback is given.
        recipeWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public final boolean onLongClick(View view) {
                return true;
            }
        });
        recipeWebView.setLongClickable(false);
        recipeWebView.setHapticFeedbackEnabled(false);

        // Create a new Fragment to be placed in the activity layout
        fragmentManager = getSupportFragmentManager();
        this.statsFragment = new RecipeStatsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("data", "This is Argument Fragment");
        this.statsFragment.setArguments(bundle);

        fragmentManager.beginTransaction()
                .replace(R.id.stats_fragment, this.statsFragment, "stats")
                .commit();
        // Posts the "v" stats entry for this recipe as soon as the fragment object exists.
        if (statsFragment != null) {
            ((RecipeStatsFragment) statsFragment).postStatsView("v", recipeId);
        }
        // Defining chipCloudConfig
        final ChipCloudConfig chipCloudConfig = new ChipCloudConfig();
        chipCloudConfig.selectMode = ChipCloud.SelectMode.single;
        chipCloudConfig.checkedChipColor = Color.parseColor("#ddaa00");
        chipCloudConfig.checkedTextColor = Color.parseColor("#ffffff");
        chipCloudConfig.uncheckedChipColor = Color.parseColor("#E64A19");
        chipCloudConfig.uncheckedTextColor = Color.parseColor("#ffffff");
        chipCloudConfig.useInsetPadding = true;
        FlexboxLayout chipContainer = categoriesLayout;
        this.chipCloud = new ChipCloud(this, chipContainer, chipCloudConfig);
        chipCloud.setListener(new ChipListener() {
            // index is the chip's position, which equals its index in categories because
            // LoadCategoriesTask adds chips in list order. The list screen opens only when checked
            // is true.
            public final void chipCheckedChange(int index, boolean checked) {
                if (checked) {
                    // The new RecipesActivity is limited to the tapped category and titled with
                    // its name.
                    Intent intent = new Intent(AppConfig.currentActivity, RecipesActivity.class);
                    intent.putExtra(AppConfig.context.getString(R.string.category_extra), RecipeDetailActivity.this.categories.get(index).getId());
                    intent.putExtra(AppConfig.context.getString(R.string.category_only), true);
                    intent.putExtra(AppConfig.context.getString(R.string.recipe_list_title), RecipeDetailActivity.this.categories.get(index).getName());
                    AppConfig.currentActivity.startActivity(intent);
                    AnalyticsLogger.logCategoryView(RecipeDetailActivity.this.categories.get(index).getName());
                    AnalyticsLogger.selectButton("chipCloud");
                    RecipeDetailActivity.this.chipCloud.deselectIndex(index);
                }
            }
        });
        // RecyclerView related Code
        new LoadCategoriesTask().execute();
        RecipeDetailActivity.relatedRecipesView.setHasFixedSize(true);
        // Related recipes scroll horizontally, and nested scrolling is off so this list does not
        // take part in the enclosing layout's nested scrolling.
        this.relatedLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecipeDetailActivity.relatedRecipesView.setLayoutManager(this.relatedLayoutManager);
        RecipeDetailActivity.relatedRecipesView.setNestedScrollingEnabled(false);
        RecipeDetailActivity.relatedRecipesView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            }

            public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                // For ACTION_POINTER_UP the parent is asked not to intercept the rest of the gesture;
                // returning false leaves the event to the list's normal handling.
                if (motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // RecipeSnapHelper is attached before LoadRelatedRecipesTask sets the adapter.
        new RecipeSnapHelper().attachToRecyclerView(RecipeDetailActivity.relatedRecipesView);
        new LoadRelatedRecipesTask().execute();
        // The listener runs for every touch event the view receives, and returning false lets the
        // view handle each event as well.
        this.viewMoreRecipes.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                Intent intent = new Intent(AppConfig.currentActivity, RecipesActivity.class);
                intent.putExtra(AppConfig.context.getString(R.string.related_id), RecipeDetailActivity.this.recipeId);
                intent.putExtra(AppConfig.context.getString(R.string.related_only), true);
                // The list title is the related_to string followed directly by the recipe name.
                intent.putExtra(AppConfig.context.getString(R.string.recipe_list_title), RecipeDetailActivity.this.getString(R.string.related_to) + RecipeDetailActivity.this.recipe.getName());
                AppConfig.currentActivity.startActivity(intent);
                AnalyticsLogger.selectButton("View more recipes");
                return false;
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.commentsView.setLayoutManager(linearLayoutManager);
        this.commentsView.setHasFixedSize(true);
        this.commentsView.setNestedScrollingEnabled(false);
        // Not focusable but clickable, so a tap opens CommentsActivity instead of raising the
        // keyboard on this screen.
        this.commentInput.setFocusable(false);
        this.commentInput.setClickable(true);
        this.commentInput.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent(RecipeDetailActivity.this, CommentsActivity.class);
                intent.putExtra(AppConfig.context.getString(R.string.recipe_id), RecipeDetailActivity.this.recipeId);
                RecipeDetailActivity.this.startActivity(intent);
            }
        });
        this.viewMoreComments.setOnTouchListener(new View.OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                Intent intent = new Intent(RecipeDetailActivity.this, CommentsActivity.class);
                intent.putExtra(AppConfig.context.getString(R.string.recipe_id), RecipeDetailActivity.this.recipeId);
                RecipeDetailActivity.this.startActivity(intent);
                AnalyticsLogger.selectButton("View more comments");
                return false;
            }
        });
        // Comments load asynchronously; the list has no adapter until the callback sets one.
        loadComments();

        // onActivityResult forwards every result to this manager.
        this.callbackManager = CallbackManager.Factory.create();
        // Setup facebook sharing button
        this.shareDialog = new ShareDialog(this);


        // The button gets fixed link content once here; when the SDK cannot show link shares a
        // toast is shown instead.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(this.shareTitle).setContentDescription("Click now to read this delicious recipe.").setContentUrl(Uri.parse(this.recipe.getRecipeURL())).build();
            this.fbShareButton.setShareContent(content);
        } else {
            DialogUtils.showToast("Facebook is not installed.");
        }


        Intent intent = getIntent();
        // A PICK intent stores the Messenger thread params taken from the intent and marks the
        // activity as picked from Messenger.
        if (Intent.ACTION_PICK.equals(intent.getAction())) {
            this.messengerThreadParams = MessengerUtils.getMessengerThreadParamsForIntent(intent);
            this.pickedFromMessenger = true;
        }
        this.messengerShareView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Either Messenger package counts as installed.
                if (!AppConfig.isAppInstalled("com.facebook.orca") && !AppConfig.isAppInstalled("com.facebook.mlite")) {
                    DialogUtils.showToast("Messenger is currently not installed on your phone");
                    return;
                }

                // Title is the recipe name, subtitle its special name, image its image URL, and
                // the single button opens the recipe's web URL with the name and special name as
                // its label.
                ShareMessengerGenericTemplateElement shareMessengerGenericTemplateElement = new ShareMessengerGenericTemplateElement.Builder().setTitle(RecipeDetailActivity.this.recipe.getName()).setSubtitle(RecipeDetailActivity.this.recipe.getSpecialName()).setImageUrl(Uri.parse(RecipeDetailActivity.this.recipe.getImageUrl())).setButton(
                        new ShareMessengerURLActionButton.Builder()
                                .setTitle((RecipeDetailActivity.this.recipe.getName() + " - " + RecipeDetailActivity.this.recipe.getSpecialName()))
                                .setUrl(Uri.parse(RecipeDetailActivity.this.recipe.getRecipeURL()))
                                .build()
                ).build();
                // facebook_page_id sets the page id of the template.
                ShareMessengerGenericTemplateContent shareMessengerGenericTemplateContent = new ShareMessengerGenericTemplateContent.Builder().setPageId(RecipeDetailActivity.this.getString(R.string.facebook_page_id)).setGenericTemplateElement(shareMessengerGenericTemplateElement).build();
                MessageDialog messageDialog = new MessageDialog(RecipeDetailActivity.this);

                // The dialog opens only when it can show this content; the Messenger share is
                // logged either way.
                if (messageDialog.canShow(shareMessengerGenericTemplateContent)) {
                    MessageDialog.show(RecipeDetailActivity.this, shareMessengerGenericTemplateContent);
                }
                AnalyticsLogger.logShare(RecipeDetailActivity.this.recipe.getId(), RecipeDetailActivity.this.recipe.getName(), "fbmessenger");

            }
        });

        /*
         * Handle what happens when the Whatsapp ImageView button is clicked.
         * If Whatsapp is installed we try to share, if not we display a message
         * instead.
         */
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button checks for WhatsApp before generating the PDF; the drawer and
                // menu paths call sharePdf directly.
                if (AppConfig.isAppInstalled("com.whatsapp")) {
                    sharePdf();
                    if (statsFragment != null) {
                        ((RecipeStatsFragment) statsFragment).postStatsView("s", recipeId);
                    }
                    AnalyticsLogger.logShare(RecipeDetailActivity.this.recipe.getId(), RecipeDetailActivity.this.recipe.getName(), "whatsapp");
                } else {
                    DialogUtils.showToast("WhatsApp is currently not installed on your phone");
                }

            }
        });
        // if this is opened from a rating notification or not
        if (fromRateNotification) {
            scheduleConnector = new ScheduleConnector(getApplicationContext(), false, recipeId);
            if (statsFragment != null) {
                ((RecipeStatsFragment) statsFragment).ensureSignedIn();
            }
        } else {
            // nextInt(3) returns 0, 1 or 2, so the test passes for 1 and 2, two times in three; a
            // recipe already in the notified set always takes the false branch.
            Random random = new Random();
            // two in every three recipes will have a notification scheduled as long as we havent done so before
            if ((random.nextInt(3) > 0) && !RecipeRepository.isNotified(recipeId)) {
                scheduleConnector = new ScheduleConnector(getApplicationContext(), true, recipeId);
                // The id is recorded right away, so later openings of the same recipe never
                // schedule again through this branch.
                RecipeRepository.addNotified(recipeId);
            } else {
                scheduleConnector = new ScheduleConnector(getApplicationContext(), false, recipeId);
            }
        }
        // Connected once here and disconnected in onDestroy.
        scheduleConnector.bind();
        // Opening the recipe counts as one call in the interstitial cycle.
        showInterstitialAd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only handleIntent runs for a new intent: a recipe link reloads the recipe, title, header
        // and WebView, while currentRecipeId, categories, related recipes, comments and the stats
        // fragment keep the earlier recipe.
        handleIntent(intent);
    }

    /**
     * Acts only on VIEW intents that carry data.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            // find() takes the first "recipe/" followed by digits anywhere in the URI; for a URI
            // ending in recipe/42?ref=x, group 0 is "recipe/42" and the id is "42". With no match,
            // an empty id is passed on.
            Pattern pattern = Pattern.compile("recipe/(\\d+)");
            Matcher matcher = pattern.matcher(data.toString());
            String linkRecipeId = "";
            if (matcher.find()) {
                linkRecipeId = matcher.group(0).replace("recipe/", "");
            }
            // openedFromLink is set even when no id matched, which makes BACK use the default
            // behaviour.
            this.openedFromLink = true;
            loadRecipe(linkRecipeId);
        }
    }

    /**
     * Every call records the id as recent, even when the repository has no recipe for it; the
     * title, flags, image and page are set only when a Recipe is found.
     */
    private void loadRecipe(String id) {
        this.recipeId = id;
        if (this.recipeId != null) {
            this.recipe = RecipeRepository.getRecipeById(this.recipeId);
            RecipeRepository.addRecent(this.recipeId);
            if (this.recipe != null) {
                setTitle(this.recipe.getName());
                // Opening a recipe clears its new flag in the repository.
                if (this.recipe.isNew()) {
                    RecipeRepository.clearNewFlag(this.recipeId);
                }
                // The bundled asset image is opened first. If the asset cannot be opened, the
                // exception skips the whole Picasso load and is logged, but the recipe page below
                // still loads.
                AssetManager assets = getAssets();
                try {
                    InputStream imageStream = assets.open(this.recipe.getRecipeImageFilename());
                    Drawable drawable;
                    try {
                        // If decoding throws, the default_recipe drawable is used instead.
                        drawable = Drawable.createFromStream(imageStream, null);

                    } catch (Exception ex) {
                        drawable = ContextCompat.getDrawable(AppConfig.context, R.drawable.default_recipe);
                        Crashlytics.logException(ex);
                    }
                    imageStream.close();

                    // With a drawable, it is Picasso's placeholder before the remote image is
                    // loaded into headerImage; without one the remote image is loaded on its own.
                    if (drawable != null) {
                        Picasso.with(AppConfig.context)
                                .load(recipe.getImageUrl())
                                .placeholder(drawable)
                                .into(headerImage);

                    } else {

                        Picasso.with(AppConfig.context)
                                .load(recipe.getImageUrl())
                                .into(headerImage);
                    }


                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
                // The page and the view analytics run once for each found recipe.
                showRecipeHtml();
                AnalyticsLogger.logRecipeView(this.recipe.getId(), recipe.getName());
            }
        }
    }

    @SuppressLint("CheckResult")
    public final void loadComments() {
        // The callback runs later; until a response's isSuccessful() is true, the list
        // keeps no adapter.
        ApiUtils.getCommentsSmallApi().
                getComments(this.recipeId, AppConfig.apiKey, getPackageName()).enqueue(new Callback<Comments>() {
            public final void onResponse(Call<Comments> call, Response<Comments> response) {
                // Only when response.isSuccessful() is true is a CommentAdapter built from its
                // data; otherwise nothing on screen changes.
                if (response.isSuccessful()) {
                    Comments comments = response.body();
                    final CommentAdapter commentAdapter = new CommentAdapter(RecipeDetailActivity.this.getApplicationContext(), comments.getResponse().getData());
                    RecipeDetailActivity.this.commentsView.setAdapter(commentAdapter);
                    RecipeDetailActivity.this.commentsView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    // When the scroll state becomes SCROLL_STATE_DRAGGING, the adapter is told its
                    // animation is finished.
                    RecipeDetailActivity.this.commentsView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                commentAdapter.setAnimationFinished(true);
                            }
                        }
                    });
                }
            }

            // Failures are only logged; no message is shown.
            public final void onFailure(Call<Comments> call, Throwable th) {
                Crashlytics.logException(th);
            }
        });
    }

    /**
     * Utility method to return the html of the current recipe, read from
     * the recipe's file.
     *
     * @return String containing the html of the recipe
     */
    final String getRecipeHtml() {
        // The path is the file_path resource, the recipe's filename and the ext resource joined
        // with no separator. Callers use the value that AppConfig.readAsset returns as the HTML
        // itself: showRecipeHtml and onBackPressed load it into the WebView and the translator
        // parses it with Jsoup. recipe must be non-null.
        return AppConfig.readAsset(
                getString(R.string.file_path) + recipe.getFilename() +
                        getString(R.string.ext));
    }

    /**
     * Load a String holding the content of the recipe file into
     * the WebView so that it is displayed to the user.
     */
    private void showRecipeHtml() {
        // loadData gets the MIME type with its charset and a null encoding; the BACK path after a
        // translation uses loadDataWithBaseURL instead.
        recipeWebView.loadData(getRecipeHtml(), "text/html; charset=UTF-8", null);

    }

    /**
     * Utility method used when we want to export the current recipe to Whatsapp as
     * a PDF document.
     */
    final void sharePdf() {
        // Returns at once; the capture, PDF writing and share happen in SharePdfTask.
        new SharePdfTask().execute();
    }

    /**
     * Utility method to place two bitmaps one on top of the other and return a
     * stacked bitmap
     *
     * @param bitmap1 bitmap placed at the bottom
     * @param bitmap2 bitmap scaled to the width of bitmap1 and placed on top
     * @return Bitmap created by stacking the two bitmaps.
     */
    public static Bitmap stackBitmaps(Bitmap bitmap1, Bitmap bitmap2) {

        // bitmap2 keeps its aspect ratio while its width becomes bitmap1's width. For bitmap1 1080
        // wide and bitmap2 540x300, the ratio is 1.8 and the new height is round(1080 / 1.8) =
        // 600, so the result is 1080 wide and 600 plus bitmap1's height tall.
        final int width = bitmap1.getWidth();

        float scaleFactor = (float) bitmap2.getWidth() / (float) bitmap2.getHeight();
        float newWidthBitmap2 = bitmap1.getWidth();
        float newHeightBitmap2 = Math.round(newWidthBitmap2 / scaleFactor);

        // Scaling is done without filtering.
        bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) newWidthBitmap2, (int) newHeightBitmap2, false);
        // The result uses bitmap1's config; bitmap2 is drawn at y 0 and bitmap1 directly under it,
        // at y equal to bitmap2's scaled height.
        Bitmap resultBitmap = Bitmap.createBitmap(width, bitmap2.getHeight() + bitmap1.getHeight(), bitmap1.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmap2, 0f, 0f, null);
        canvas.drawBitmap(bitmap1, 0f, bitmap2.getHeight(), null);
        return resultBitmap;
    }

    /**
     * Utility method to stamp the bitmap with the given text at an angle.
     *
     * @param source bitmap to stamp
     * @param watermark text drawn over the bitmap
     * @return a copy of the bitmap with the text drawn on it
     */
    public static Bitmap watermarkBitmap(Bitmap source, String watermark) {
        // A new bitmap of the same size and config receives a copy of the source's pixels, so the
        // source itself is left unchanged.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);

        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTextSize(35f);
        paint.setAntiAlias(true);
        paint.setUnderlineText(true);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // text width & height
        Rect textRect = new Rect();
        paint.getTextBounds(watermark, 0, watermark.length(), textRect);

        // position
        int x = (source.getWidth() / 2) - (textRect.width() / 2);
        int y = (source.getHeight() / 2) - (textRect.height() / 2);
        // save and restore limit the rotation to the watermark, so any later drawing on this
        // canvas is unrotated.
        canvas.save();
        canvas.rotate(-45, x, y);
        canvas.drawText(watermark, x, y, paint);

        canvas.restore();

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recipe_detail_menu, menu);
        // The menu is kept so toggleBookmark and updateBookmarkIcon can change the heart; neither
        // touches the icon until this has run.
        this.menu = menu;
        updateBookmarkIcon();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The bookmark and WhatsApp items fall through to the base implementation after acting;
        // home returns true right after navigateUp.
        switch (menuItem.getItemId()) {
            case R.id.fav_item:
                toggleBookmark();
                break;
            case R.id.whatsapp_item:
                sharePdf();
                break;
            case android.R.id.home:
                navigateUp();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * When a translated recipe is showing, BACK displays the original recipe
     * again. Otherwise BACK navigates up, unless the recipe was opened from
     * a link.
     */
    @Override
    public void onBackPressed() {
        // Three cases: while a translation is showing, the original page is reloaded, the flag is
        // cleared and the activity stays; with no translation and no link, navigateUp runs; when
        // opened from a link with no translation, the default BACK finishes the activity.
        if (!openedFromLink && !showingTranslation) {
            navigateUp();
        } else if (showingTranslation) {
            recipeWebView.loadDataWithBaseURL(null, getRecipeHtml(), "text/html", "UTF-8", null);
            showingTranslation = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Method that manages nagivation out of the current activty depending
     * on whether the parent of the current activity should be recreated or not.
     */
    public final void navigateUp() {
        // The parent comes from the parent activity declared in the manifest; when none is
        // declared, the result is null and BACK behaves normally.
        Intent upIntent = NavUtils.getParentActivityIntent(RecipeDetailActivity.this);
        if (upIntent != null) {
            // A new back stack is built when NavUtils says the task should be recreated or when
            // this activity is the root of its task with nothing under it, so Up lands on the
            // parent activity instead of leaving the app.
            if (NavUtils.shouldUpRecreateTask(RecipeDetailActivity.this, upIntent) ||
                    isTaskRoot()) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(RecipeDetailActivity.this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                                // Navigate up to the closest parent
                        .startActivities();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static id that the background tasks read; the next instance's onCreate sets
        // it again.
        currentRecipeId = null;
        // Pairs with the connect call in onCreate, so a reminder can be set while the screen lives.
        if (scheduleConnector != null) {
            scheduleConnector.unbind();
        }
        super.onDestroy();
    }

    /**
     * Every fourth call shows the interstitial ad that was preloaded before;
     * the other calls load a new interstitial ad.
     */
    final void showInterstitialAd() {
        // interstitialCounter and interstitialAd are static, so the cycle spans all instances.
        // From 0, calls one to three each load a fresh ad, replacing the previous one. The fourth
        // call finds 3, shows the ad loaded by the third call and resets to 0, and the increment
        // below leaves 1, so later shows fall on every third call: the 7th, 10th and so on.
        if (interstitialCounter == 3) {
            showLoadedInterstitial();
            interstitialCounter = 0;
        } else {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_id));
            interstitialAd.loadAd(AppConfig.adRequest());
        }
        interstitialCounter++;
    }

    /**
     * The ad is shown only if it has finished loading; otherwise this turn of the cycle passes
     * with no ad. interstitialAd is never null here, since the counter reaches 3 only after
     * loading calls.
     */
    private static void showLoadedInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including that of the image share started with request code 10, is
        // forwarded to the Facebook callback manager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a filled or an empty heart in the menu depending on whether
     * the recipe is bookmarked.
     */
    public final void updateBookmarkIcon() {
        // Nothing happens before onCreateOptionsMenu stores the menu or when the repository has no
        // recipe for recipeId; otherwise the icon and the stats fragment follow the stored
        // bookmark state.
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.fav_item);
            Recipe bookmarkRecipe = RecipeRepository.getRecipeById(recipeId);
            if (bookmarkRecipe != null) {
                if (bookmarkRecipe.isBookmarked()) {
                    item.setIcon(R.drawable.heart);
                } else {
                    item.setIcon(R.drawable.noheart);
                }
                if (statsFragment != null) {
                    ((RecipeStatsFragment) statsFragment).setBookmarked(bookmarkRecipe.isBookmarked());
                }
            }
        }
    }

    /**
     * Adds the recipe to the bookmarks or removes it from them, and updates
     * the menu icon and the stats accordingly.
     */
    public final void toggleBookmark() {
        // The stored recipe is read again instead of using this.recipe, so the decision follows
        // the repository's current bookmark state.
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.fav_item);
            Recipe bookmarkRecipe = RecipeRepository.getRecipeById(recipeId);
            if (bookmarkRecipe != null) {
                // Removing a bookmark posts "r" to stats and shows the empty heart; adding one
                // posts "b", logs the bookmark with the recipe name and shows the filled heart.
                if (bookmarkRecipe.isBookmarked()) {
                    RecipeRepository.removeBookmark(bookmarkRecipe.getId());
                    AnalyticsLogger.logEvent(R.string.a_unbookmark);
                    item.setIcon(R.drawable.noheart);
                    if (statsFragment != null) {
                        ((RecipeStatsFragment) statsFragment).postStatsView("r", recipeId);
                    }
                } else {
                    RecipeRepository.addBookmark(bookmarkRecipe.getId());
                    AnalyticsLogger.logEvent(R.string.a_bookmark);
                    item.setIcon(R.drawable.heart);
                    AnalyticsLogger.logBookmark(bookmarkRecipe.getId(), bookmarkRecipe.getName());
                    if (statsFragment != null) {
                        ((RecipeStatsFragment) statsFragment).postStatsView("b", recipeId);
                    }
                }
                if (statsFragment != null) {
                    ((RecipeStatsFragment) statsFragment).setBookmarked(bookmarkRecipe.isBookmarked());
                }
            }
        }
        // The interstitial cycle advances even when the menu is not available yet and nothing was
        // toggled.
        showInterstitialAd();
    }

    /**
     * Holds the ShareImage Task which is used to generate an image of
     * the currently displayed recipe, watermarks it, and then shares it as
     * a PNG image file.
     */
    final class ShareImageTask extends AsyncTask {

        /**
         * Created in onPreExecute and dismissed at the end of onPostExecute.
         */
        ProgressDialog progressDialog;

        /**
         * Show to the user a ProgressDialog while the image is generated.
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            // Display a progress dialog to the user
            this.progressDialog = new ProgressDialog(RecipeDetailActivity.this);
            this.progressDialog.setMessage(RecipeDetailActivity.this.getString(R.string.loading_image));
            this.progressDialog.show();

        }

        /**
         * Captures the WebView into a bitmap.
         */
        @Override
        protected final Object doInBackground(Object[] objArr) {
            // Runs on a worker thread but waits there until the UI thread has drawn the WebView.
            return captureWebView();
        }

        /**
         * Stacks the header image and the addon image over and beneath the
         * watermarked recipe bitmap, saves it and asks the user where to share it.
         * Then dismisses the ProgressDialog.
         */
        @Override
        protected final void onPostExecute(Object obj) {
            // A null bitmap skips straight to closing the dialog, with no message shown.
            Bitmap bitmap = (Bitmap) obj;
            if (bitmap != null) {
                Bitmap stackBitmap = null;
                try {
                    // The watermark text is the FirebaseUI app_name string followed by a fixed
                    // suffix.
                    Bitmap watermarked = watermarkBitmap(bitmap, RecipeDetailActivity.this.getString(com.firebase.ui.auth.R.string.app_name) + " by Sample Studio");
                    // The drawing cache supplies the header view's current pixels.
                    headerImage.buildDrawingCache();
                    Bitmap drawingCache = headerImage.getDrawingCache();
                    // Final order from top to bottom: the addon_image bitmap, the header image,
                    // then the watermarked recipe; each stacking step scales the upper bitmap to
                    // the width of the lower one.
                    Bitmap recipeWithHeader = stackBitmaps(watermarked, drawingCache);
                    Bitmap addonBitmap = RecipeAdapter.loadBitmap(RecipeDetailActivity.this.getApplicationContext(), RecipeDetailActivity.this.getString(R.string.addon_image));

                    stackBitmap = stackBitmaps(recipeWithHeader, addonBitmap);
                    // When the permission check fails, a request is started and a toast is shown,
                    // but the code below still runs in the same pass.
                    if (AppConfig.hasStoragePermission(RecipeDetailActivity.this) == false) {
                        AppConfig.requestStoragePermission(RecipeDetailActivity.this);
                        DialogUtils.showToast("Got permissions. Please continue sharing again.");
                    }
                    // Files go into a recipes folder under the app's external files directory.
                    final File recipesDirectory = new File(RecipeDetailActivity.this.getExternalFilesDir(null), "recipes");
                    recipesDirectory.mkdirs();
                    // File drops the leading slash of the child name, which gives
                    // recipes/.recipe.png; every image share overwrites this one file.
                    File file = new File(recipesDirectory, "/.recipe.png");
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // For PNG the quality argument has no effect because the format is lossless.
                    stackBitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
                    fileOutputStream.flush();

                    // Close the output stream
                    fileOutputStream.close();
                    // recycle frees the pixels once they are written; the bitmap must not be used
                    // after this.
                    stackBitmap.recycle();
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_VIEW);
                    // The authority string must match a FileProvider declared for the app;
                    // otherwise getUriForFile throws and the share is logged and dropped.
                    Uri uriForFile = FileProvider.getUriForFile(RecipeDetailActivity.this, "com.priratec.arabicfoodrecipes.provider", file);
                    shareIntent.setDataAndType(uriForFile, "image/*");
                    Intent starter = ShareCompat.IntentBuilder.from(RecipeDetailActivity.this)
                            .setStream(uriForFile)
                            .setType("text/html").getIntent()
                            .setAction(Intent.ACTION_SEND)
                            .setDataAndType(uriForFile, "image/*")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Request code 10 brings the result back through onActivityResult.
                    RecipeDetailActivity.this.startActivityForResult(starter, 10);
                    RecipeDetailActivity.this.showInterstitialAd();

                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }
            // The dialog is closed only if it is still showing and the activity is not finishing;
            // a failure while closing is logged.
            if (this.progressDialog != null && this.progressDialog.isShowing() && !RecipeDetailActivity.this.isFinishing()) {
                try {
                    this.progressDialog.dismiss();
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }
        }

        /**
         * Draws the WebView into a bitmap on the UI thread.
         *
         * @return the bitmap of the WebView, or null on failure
         */
        private Bitmap captureWebView() {
            try {
                FutureTask<Bitmap> futureTask = new FutureTask<Bitmap>(new Callable<Bitmap>() {
                    public Bitmap call() throws Exception {
                        // createBitmap throws for a zero width or height, for example before
                        // layout; the exception reaches get() wrapped and is logged, so the method
                        // returns null. The bitmap covers only the WebView's own size, and
                        // ARGB_8888 takes 4 bytes per pixel, about 8.3 MB for 1080x1920.
                        Bitmap payloadBitmap = Bitmap.createBitmap(recipeWebView.getWidth(), recipeWebView.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(payloadBitmap);
                        recipeWebView.draw(canvas);
                        return payloadBitmap;
                    }
                });
                // Views are drawn on the UI thread, so the drawing runs there while get() blocks
                // this background thread until the bitmap is ready.
                RecipeDetailActivity.this.runOnUiThread(futureTask);
                return futureTask.get();
            } catch (InterruptedException ie) {
                Crashlytics.logException(ie);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
            return null;
        }

    }

    /**
     * Generates an image of the currently displayed recipe, puts it into a
     * PDF document together with the app name and the recipe's link, and
     * shares the document with WhatsApp.
     */
    final class SharePdfTask extends AsyncTask {

        ProgressDialog progressDialog;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Same progress dialog setup as in ShareImageTask.
            this.progressDialog = new ProgressDialog(RecipeDetailActivity.this);
            this.progressDialog.setMessage(RecipeDetailActivity.this.getString(R.string.loading_image));
            this.progressDialog.show();
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            return captureWebView();
        }

        /**
         * onPostExecute runs on the UI thread, so the bitmap stacking, the PDF encoding and the
         * file writing below all happen there.
         */
        @Override
        @SuppressLint("WrongThread")
        protected final void onPostExecute(Object obj) {
            Bitmap bitmap = (Bitmap) obj;
            if (bitmap != null) {
                try {
                    Bitmap watermarked = watermarkBitmap(bitmap, RecipeDetailActivity.this.getString(com.firebase.ui.auth.R.string.app_name) + " by Sample Studio");
                    headerImage.buildDrawingCache();
                    // Final order from top to bottom: the addon_image_pdf bitmap, the header
                    // image, then the watermarked recipe, with each upper bitmap scaled to the
                    // width of the one below.
                    Bitmap stackBitmap = stackBitmaps(stackBitmaps(watermarked, headerImage.getDrawingCache()),
                            RecipeAdapter.loadBitmap(RecipeDetailActivity.this.getApplicationContext(),
                                    RecipeDetailActivity.this.getString(R.string.addon_image_pdf)));
                    File recipesDirectory = new File(RecipeDetailActivity.this.getExternalFilesDir(null), "recipes");
                    if (AppConfig.hasStoragePermission(RecipeDetailActivity.this) == false) {
                        AppConfig.requestStoragePermission(RecipeDetailActivity.this);
                        DialogUtils.showToast("Got permissions. Please continue sharing again.");
                    }
                    // mkdirs creates the recipes folder, and any missing parents, on first use.
                    if (!recipesDirectory.exists()) {
                        recipesDirectory.mkdirs();
                    }
                    // The file name is the activity title, which loadRecipe set to the recipe
                    // name, so sharing the same recipe again overwrites its PDF.
                    File pdfFile = new File(recipesDirectory, RecipeDetailActivity.this.getTitle() + ".pdf");
                    ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
                    // The stacked image is kept in memory as a full-quality PNG and handed to
                    // iText as bytes.
                    stackBitmap.compress(Bitmap.CompressFormat.PNG, 100, imageStream);
                    Document document = new Document();
                    PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
                    Image recipeImage = Image.getInstance(imageStream.toByteArray());
                    // The page size must be set before open. It is the image size plus 150 points
                    // of height for the heading and link: a 1080x3000 image gives a 1080x3150
                    // page. With iText's default 36-point margins the fit box below is 1008x3078,
                    // so scaleToFit gives 1008x2800.
                    document.setPageSize(new Rectangle(recipeImage.getWidth(), recipeImage.getHeight() + 150.0F));
                    document.open();
                    String heading = RecipeDetailActivity.this.getString(com.firebase.ui.auth.R.string.app_name) + "\n";
                    // The link font is 45-point and the heading font 50-point Helvetica; both the
                    // anchor text and its target are the recipe's web URL.
                    Font linkFont = new Font(Font.FontFamily.HELVETICA, 45.0F, Font.BOLD, BaseColor.BLUE);
                    Anchor anchor = new Anchor(RecipeDetailActivity.this.recipe.getRecipeURL(), linkFont);
                    anchor.setReference(RecipeDetailActivity.this.recipe.getRecipeURL());
                    Font headingFont = new Font(Font.FontFamily.HELVETICA, 50.0F, Font.BOLD, BaseColor.BLACK);
                    Paragraph paragraph = new Paragraph(heading, headingFont);
                    paragraph.setAlignment(Paragraph.ALIGN_CENTER);
                    paragraph.add(anchor);
                    document.add(paragraph);
                    recipeImage.setAlignment(5);
                    recipeImage.scaleToFit(document.getPageSize().getWidth() - document.leftMargin()
                                    - document.rightMargin(),
                            document.getPageSize().getHeight() - document.topMargin() - document.bottomMargin());
                    document.add(recipeImage);
                    // close finishes the file, and only after this is its URI built and shared.
                    document.close();
                    Uri uriForFile = FileProvider.getUriForFile(RecipeDetailActivity.this, "com.priratec.arabicfoodrecipes.provider", pdfFile);
                    // setPackage limits the SEND intent to WhatsApp, and application/pdf replaces
                    // the text/html type set earlier.
                    Intent shareIntent = ShareCompat.IntentBuilder.from(RecipeDetailActivity.this)
                            .setStream(uriForFile)
                            .setType("text/html").getIntent()
                            .setPackage("com.whatsapp")
                            .setAction(Intent.ACTION_SEND)
                            .setDataAndType(uriForFile, "application/pdf")
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Without WhatsApp the start fails with ActivityNotFoundException and a toast
                    // is shown; the interstitial call below still runs.
                    try {
                        RecipeDetailActivity.this.startActivity(shareIntent);
                    } catch (ActivityNotFoundException ex) {
                        DialogUtils.showToast("Whatsapp may not be installed.");
                        Crashlytics.logException(ex);
                    }
                    RecipeDetailActivity.this.showInterstitialAd();
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }
            // Same guarded close as in ShareImageTask.
            if (this.progressDialog != null && this.progressDialog.isShowing() && !RecipeDetailActivity.this.isFinishing()) {
                try {
                    this.progressDialog.dismiss();
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }
        }

        /**
         * Draws the WebView into a bitmap on the UI thread.
         *
         * @return the bitmap of the WebView, or null on failure
         */
        private Bitmap captureWebView() {
            // Same capture as ShareImageTask's captureWebView; the two copies are separate
            // methods, so a change to one does not reach the other.
            try {
                FutureTask<Bitmap> futureTask = new FutureTask<Bitmap>(new Callable<Bitmap>() {
                    public Bitmap call() throws Exception {
                        Bitmap payloadBitmap = Bitmap.createBitmap(recipeWebView.getWidth(), recipeWebView.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(payloadBitmap);
                        recipeWebView.draw(canvas);
                        return payloadBitmap;
                    }
                });
                RecipeDetailActivity.this.runOnUiThread(futureTask);
                return futureTask.get();
            } catch (InterruptedException ie) {
                Crashlytics.logException(ie);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
            return null;
        }
    }

    /**
     * Reads currentRecipeId and writes this screen's categories and the chips of its chipCloud.
     */
    private final class LoadCategoriesTask extends AsyncTask<Void, Void, Void> {

        private LoadCategoriesTask() {
        }

        protected final Void doInBackground(Void... voidArr) {
            // Runs off the UI thread and reads whatever currentRecipeId holds at that moment,
            // which onCreate set just before starting the task.
            categories = RecipeRepository.getCategoriesForRecipe(currentRecipeId);
            return null;
        }

        protected final void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            // Each category is passed to chipCloud.addChip in list order, so a chip's index is its
            // category's index; an empty list adds no chips.
            if (categories.size() > 0) {
                for (Category category : categories) {
                    chipCloud.addChip(category, null);
                }
            }
        }
    }

    /**
     * Static: it reads currentRecipeId and fills relatedRecipes,
     * relatedRecipeAdapter and relatedRecipesView.
     */
    private static final class LoadRelatedRecipesTask extends AsyncTask<Void, Void, Void> {

        private LoadRelatedRecipesTask() {
        }

        protected final Void doInBackground(Void... voidArr) {
            // Runs off the UI thread with the id set by onCreate just before the task starts,
            // passing 10 as the second argument.
            relatedRecipes = RecipeRepository.getSimilarRecipes(currentRecipeId, 10);
            return null;
        }

        protected final void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            // A new adapter is created on each run and attached to the static relatedRecipesView,
            // which is the view of the most recent onCreate.
            relatedRecipeAdapter = new RelatedRecipeAdapter();
            relatedRecipesView.setAdapter(relatedRecipeAdapter);
            relatedRecipeAdapter.setRecipes(relatedRecipes);
        }
    }

    /**
     * Shows a date and time picker; the chosen moment is scheduled as a
     * reminder notification for this recipe.
     */
    private void showReminderPicker() {
        DatePickerDialogFragment pickerFragment = new DatePickerDialogFragment();
        pickerFragment.setListener(new DatePickerDialogFragment.DateSetListener() {
            @Override
            public final void onDateSelected(SelectedDate selectedDate, int hourOfDay, int minute) {
                // Starts from the current time, so fields not set below, milliseconds included,
                // keep their current values; seconds are zeroed.
                Calendar calendar = Calendar.getInstance();
                calendar.set(selectedDate.getStartDate().get(Calendar.YEAR), selectedDate.getStartDate().get(Calendar.MONTH), selectedDate.getStartDate().get(Calendar.DAY_OF_MONTH));
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                // The alarm goes through the scheduleConnector created in onCreate, with the
                // recipe id and the INTENT_NOTIFY action string.
                RecipeDetailActivity.this.scheduleConnector.schedule(calendar, RecipeDetailActivity.this.recipeId, "com.priratec.notifications.INTENT_NOTIFY");
                // The month is shown plus one because Calendar months start at 0, and the minute
                // has two digits: a MONTH value of 2 shows as 3, and hour 9 with minute 5 shows
                // as 9:05.
                DialogUtils.showToast("Reminder set for: " + selectedDate.getStartDate().get(Calendar.DAY_OF_MONTH) + "/" + (selectedDate.getStartDate().get(Calendar.MONTH) + 1) + "/" + selectedDate.getStartDate().get(Calendar.YEAR)
                        + " " + hourOfDay + ":" + String.format(Locale.US, "%02d", minute));
                RecipeDetailActivity.this.showInterstitialAd();
            }
        });
        // The options get DATE_PICKER and TIME_PICKER through addPicker and then
        // showPickersTogether, and go into the bundle under SUBLIME_OPTIONS.
        SublimeOptions options = new SublimeOptions();
        options.addPicker(SublimeOptions.Picker.DATE_PICKER);
        options.addPicker(SublimeOptions.Picker.TIME_PICKER);
        options.showPickersTogether();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUBLIME_OPTIONS", options);
        pickerFragment.setArguments(bundle);
        pickerFragment.setStyle(DatePickerDialogFragment.STYLE_NO_TITLE, 0);
        pickerFragment.show(getSupportFragmentManager(), "SUBLIME_PICKER");
        AnalyticsLogger.selectButton("recipeReminder");
    }


}
