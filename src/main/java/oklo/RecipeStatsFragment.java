/*
 * Fragment that shows a recipe's comment, view, bookmark, share and rating counts, fetched from a
 * stats API when created, on resume and after several actions. The recipe id comes either from a
 * VIEW deep link whose data contains "recipe/<digits>" or from the launching intent's extras.
 * Rating requires a signed-in user: ensureSignedIn posts the user's profile and opens the rating
 * dialog, or else shows a sign-in dialog whose result comes back through onActivityResult. Network
 * replies update the views inside Retrofit callbacks, and exceptions there, such as null bodies or
 * unparsable numbers, are logged to Crashlytics instead of being thrown.
 */
package oklo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.AuthUI.IdpConfig;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.priratec.apis.ApiUtils;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.food.recipes.CommentsActivity;
import com.priratec.food.recipes.RecipeDetailActivity;
import com.priratec.modelclasses.Rating;
import com.priratec.modelclasses.Recipe;
import com.priratec.modelclasses.stats.Stats;
import com.priratec.modelclasses.user.UserResponse;
import com.priratec.ui.DialogUtils;
import com.priratec.utils.AppConfig;

import oklo.AppDialog.Builder;
import oklo.AppDialog.ButtonCallback;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RecipeStatsFragment extends Fragment {
	TextView viewsText;
	TextView commentsText;
	RatingBar ratingBar;
	LinearLayout commentsLayout;
	LinearLayout viewsLayout;
	LinearLayout bookmarkLayout;
	LinearLayout shareLayout;
	String recipeId;
	TextView bookmarksText;
	TextView sharesText;
	TextView ratingsText;
	int attempts = 0;
	AppDialog ratingDialog;
	/**
	 * Set in onAttach and cleared in onDetach; the methods that need it for a dialog retry after
	 * two seconds while it is null.
	 */
	private Context context;
	private static retrofit2.Retrofit apiService;
	ImageView heartIcon;

	@Override
	public final View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recipe_stats, container,
				false);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {

		commentsText = (TextView) view.findViewById(R.id.comments);
		viewsText = (TextView) view.findViewById(R.id.views);
		bookmarksText = (TextView) view.findViewById(R.id.bookmarks);
		sharesText = (TextView) view.findViewById(R.id.shares);
		commentsLayout = (LinearLayout) view.findViewById(R.id.comments_btn);
		bookmarkLayout = (LinearLayout) view.findViewById(R.id.stats_bookmark_ll);
		shareLayout = (LinearLayout) view.findViewById(R.id.share_ll);
		heartIcon = (ImageView) view.findViewById(R.id.stats_heart);
		ratingBar = (RatingBar) view.findViewById(R.id.recipe_rating);
		ratingsText = (TextView) view.findViewById(R.id.ratings);
		viewsLayout = (LinearLayout) view.findViewById(R.id.stats_views_ll);
		// Reads the host activity's intent, so the activity must have been launched either by a
		// deep link or with the recipe-id extra.
		Intent appLinkIntent = getActivity().getIntent();
		String appLinkAction = appLinkIntent.getAction();
		Uri appLinkData = appLinkIntent.getData();
		if (Intent.ACTION_VIEW.equals(appLinkAction) && appLinkData != null){

			Pattern regex = Pattern.compile("recipe/(\\d+)");
			Matcher matcher = regex.matcher(appLinkData.toString());
			if(matcher.find()){
				// group(0) is the whole match: for data "a/recipe/42/b" the match is "recipe/42",
				// and stripping the prefix leaves "42". If nothing matches, recipeId stays null.
				recipeId = matcher.group(0).replace("recipe/","");

			}

		}else{
			Bundle extras = getActivity().getIntent().getExtras();
			// The extra's key is the recipe_id string resource, the same key the comments button
			// uses when it launches CommentsActivity.
			recipeId = extras.getString(getString(R.string.recipe_id));
		}
		commentsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent intent = new Intent(getActivity(), CommentsActivity.class);
				intent.putExtra(AppConfig.appContext.getString(R.string.recipe_id), recipeId);
				startActivity(intent);
				// This reload runs before the comments screen is shown; onResume reloads again
				// when the user comes back.
				loadStats();
				AnalyticsLogger.selectButton("statsComments");
			}
		});
		// Bookmark toggling is delegated to the host, which must be a RecipeDetailActivity or the
		// cast throws.
		bookmarkLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				((RecipeDetailActivity)getActivity()).toggleBookmark();
				AnalyticsLogger.selectButton("statsBookmark");
			}
		});
		shareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Shares only when the repository knows the recipe. The share also posts action
				// "s" to the stats API, whose reply refreshes the four count labels.
				Recipe recipe = RecipeRepository.getRecipeById(recipeId);
				if (recipe!=null) {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, "I am reading about this delicious recipe \uD83D\uDE0B : " + recipe.getName()+"\n"+"Click now to read this recipe \uD83D\uDE0A : "+recipe.getRecipeURL());
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
					postStatsView("s",recipeId);
					AnalyticsLogger.logShare(recipe.getId(), recipe.getName(), "share");
					AnalyticsLogger.selectButton("statsShare");
				}
			}
		});
		ratingBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// Returning true consumes every touch, so the bar itself never changes; the score
				// is entered in the rating dialog instead.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ensureSignedIn();
					AnalyticsLogger.selectButton("statsRating");
				}
				return true;
			}
		});
		viewsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				DialogUtils.showToast("Recipe viewed "+viewsText.getText()+" times :)");
				AnalyticsLogger.selectButton("statsViews");
			}
		});

		loadStats();
		
	}

	/**
	 * A signed-in user is synced to the backend and shown the rating dialog at once. Anyone else
	 * gets a sign-in dialog offering email, Google and Facebook providers. With no context
	 * attached, the check retries every two seconds until one is.
	 */
	public final void ensureSignedIn() {
		FirebaseAuth firebase = FirebaseAuth.getInstance();
		FirebaseUser user = firebase.getCurrentUser();

		if (user!=null) {
			String user_name = user.getDisplayName();
			String user_email = user.getEmail();
			Uri photoUri = user.getPhotoUrl();
			boolean user_verified = user.isEmailVerified();
			String user_id = user.getUid();
			// Email verification is sent as the string "1" or "0".
			String is_verified = "0";
			if (user_verified) {
				is_verified = "1";
			}
			// String.valueOf turns a missing photo URI into the text "null".
			postUser(user_name, user_email, is_verified, String.valueOf(photoUri), user_id);
			showRatingDialog(user_id);
		}
		else {
			if (context==null) {
				// new Handler() binds to the calling thread's looper, so this must run on a looper
				// thread such as the main thread.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ensureSignedIn();
					}
				}, 2000);
				return;
			}

			DialogUtils
			. createSignInDialog(
					context,
					new ButtonCallback() {
						@Override
						public void onClick(@NonNull final AppDialog dialog) {
							List<IdpConfig> providers = Arrays.asList(new IdpConfig.EmailBuilder().build(),
									new IdpConfig.GoogleBuilder().build(),
									new IdpConfig.FacebookBuilder().build());
							// The request code passed here must match the one checked in
							// onActivityResult.
							startActivityForResult(
									AuthUI
									.getInstance()
									.createSignInIntentBuilder()
									.setAvailableProviders(providers)
									.setLogo(
											R.drawable.app_logo)
											.setTheme(
													R.style.LoginTheme)
													.build(),
													59095);
						}
					}).show();
		}
	}

	@Override
	public final void onAttach(final Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		this.context = null;
	}
	
	/**
	 * Fetches stats for recipeId and fills every count label and the rating bar. If a step in the
	 * callback throws, for example on a null body or a non-numeric rating count, the error is
	 * logged and the labels after that step keep their old text.
	 */
	public final void loadStats() {
		ApiUtils
		.getStatsApi()
		.getStats(recipeId, AppConfig.apiKey, FacebookSdk.getApplicationContext().getPackageName())
		.enqueue(new retrofit2.Callback<Stats>() {
			@Override
			public void onResponse(retrofit2.Call<Stats> call, final retrofit2.Response<Stats> response) {

				try {
					commentsText.setText(response.body().getResponse().getData().getComments());
					viewsText.setText(response.body().getResponse().getData().getViews());
					bookmarksText.setText(response.body().getResponse().getData().getBookmarks());
					sharesText.setText(response.body().getResponse().getData().getShares());
					int users = Integer.parseInt(response.body().getResponse().getData().getRating_Users());
					// Zero or fewer raters shows the low_ratings text; otherwise a count such as
					// "7" becomes 7 followed by the ratings string.
					if (users<=0) {
						ratingsText.setText(getString(R.string.low_ratings));
					}
					else {
						ratingsText.setText(users+getString(R.string.ratings));
					}
					float rating = Float.parseFloat(response.body().getResponse().getData().getRating());
					ratingBar.setRating(rating);

				}
				catch(Exception e) {
					Crashlytics.logException(e);
					return;
				}

			}

			@Override
			public void onFailure(retrofit2.Call<Stats> call, Throwable throwable) {
				Crashlytics.logException(throwable);

			}

		});
	}
	/**
	 * Posts one stats action for a recipe and applies the returned comment, view, bookmark and
	 * share counts; unlike loadStats it does not touch the rating.
	 */
	public final void postStatsView(String action, String recipeId) {
		ApiUtils
		.getStatsApi()
		.postStats(action,recipeId, AppConfig.apiKey,FacebookSdk.getApplicationContext().getPackageName())
		.enqueue(new retrofit2.Callback<Stats>() {
			@Override
			public void onResponse(retrofit2.Call<Stats> call, final retrofit2.Response<Stats> response) {

				try {
					commentsText.setText(response.body().getResponse().getData().getComments());
					viewsText.setText(response.body().getResponse().getData().getViews());
					bookmarksText.setText(response.body().getResponse().getData().getBookmarks());
					sharesText.setText(response.body().getResponse().getData().getShares());

				}
				catch(Exception e) {
					Crashlytics.logException(e);
					return;
				}

			}

			@Override
			public void onFailure(retrofit2.Call<Stats> call, final Throwable throwable) {
				Crashlytics.logException(throwable);
			}

		});
	}
	/**
	 * Swaps the heart icon between the filled and empty drawables; onViewCreated must have run and
	 * an activity must be attached.
	 */
	public final void setBookmarked(boolean bookmarked) {
		if (bookmarked) {
			heartIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.heart));

		}
		else {
			heartIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.noheart));

		}
	}
	@Override
	public final void onResume() {
		super.onResume();
		// Reloading on resume picks up counts that changed while another screen, such as comments,
		// was in front.
		loadStats();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==59095) {
			// The parsed response is not kept; only resultCode decides success.
			IdpResponse.fromResultIntent(data);

			// Successfully signed in
			if (resultCode == Activity.RESULT_OK) {
				DialogUtils
				.showToast("Successfully signed in!");
				FirebaseAuth firebase = FirebaseAuth.getInstance();
				FirebaseUser user = firebase.getCurrentUser();

				String user_name = user.getDisplayName();
				String user_email = user.getEmail();
				Uri photoUri = user.getPhotoUrl();
				boolean user_verified = user.isEmailVerified();
				String user_id = user.getUid();
				String is_verified = "0";
				if (user_verified) {
					is_verified = "1";
				}
				// These are the same sync-then-rate steps as the signed-in branch of
				// ensureSignedIn.
				postUser(user_name, user_email, is_verified, String.valueOf(photoUri), user_id);
				showRatingDialog(user_id);
			}
			else {
				// Sign in failed
				DialogUtils
				.showToast("Sign in error! Perhaps no internet connectivity?");
			}
		}

	}
	/**
	 * Opens the rating dialog unless one is already showing, prefilled with any rating stored
	 * locally for this recipe. Submitting with zero stars shows a toast and shows the dialog
	 * again. Otherwise the rating and review go both to the API and to the local repository.
	 */
	public final void showRatingDialog(final String userId) {
		if ((ratingDialog == null) || !ratingDialog.isShowing()) {
			if (context==null) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showRatingDialog(userId);

					}
				}, 2000);
				return;
			}
			Builder builder = new Builder(
					context);
			final Recipe recipe = RecipeRepository.getRecipeById(recipeId);

			if (recipe!=null) {
				builder
				.setTitle(getString(R.string.rate) + recipe.getName());
			}

			builder
			.setLayout(R.layout.dialog_rating)
			.setPositiveText(
					R.string.dialog_submit)
					.setFullWidth()
					.setCanceledOnTouchOutside()
					.setPositiveCallback(
							new ButtonCallback() {
								@Override
								public void onClick(AppDialog dialog) {

								}
							});
			// An intermediate build gives access to the content view that holds the rating bar and
			// the review input.
			View ratingView = builder.build().getContentView();
			final RatingBar bar = (RatingBar) ratingView.findViewById(R.id.dialog_ratingbar);
			final EditText reviewInput = (EditText) ratingView.findViewById(R.id.review);
			reviewInput.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					reviewInput.setFocusableInTouchMode(true);
				}
			});

			builder
			.setPositiveCallback(new ButtonCallback() {
						@Override
						public void onClick(final AppDialog dialog) {

							// A rating of zero means no star was chosen.
							if (bar.getRating()!=0) {
								RatingCallback callback = new RatingCallback(
										RecipeStatsFragment.this);
								ApiUtils
								.getRatingsApi()
								.postRating(recipeId, AppConfig.apiKey, FacebookSdk.getApplicationContext().getPackageName(), 
										
										String.valueOf(bar.getRating()), reviewInput.getText().toString(),userId).enqueue(callback);
								// Keeps a local copy keyed by recipe id alongside the network
								// post.
								RecipeRepository.addRating(recipeId, bar.getRating(), reviewInput.getText().toString(), userId);
								if (recipe != null) {
									AnalyticsLogger.logScoreWithId(recipe.getId(), recipe.getName(), String.valueOf(bar.getRating()));
								}


							}
							else {
								DialogUtils
								.showToast("Please add rating");
								// Shows the dialog again so the user can still pick a score.
								dialog.show();
							}
						}
					});
			ratingDialog = builder.build();
			// A locally stored rating prefills both the stars and the review text.
			Rating rating = RecipeRepository.getRating(recipeId);
			if (rating != null) {
				bar.setRating(rating.getRating());
				reviewInput.setText(rating.getComment());
			}
			ratingDialog.show();
		}
	}
	/**
	 * Sends the user's profile to the user API; a successful reply is ignored and failures are
	 * only logged.
	 */
	private void postUser(String name, String email, String verified,
			String image, String id) {

		ApiUtils.getUserApi()
		.postUser(AppConfig.apiKey, FacebookSdk.getApplicationContext().getPackageName(), name, email, verified, image, id )
		.enqueue(new retrofit2.Callback<UserResponse>() {
			@Override
			public void onResponse(retrofit2.Call<UserResponse> call, retrofit2.Response<UserResponse> response) {

			}

			@Override
			public void onFailure(retrofit2.Call<UserResponse> call, Throwable e) {

				Crashlytics.logException(e);
			}
		});
	}


}
