/*
 * Shows the comments for one recipe and lets a signed-in user add one. onCreate reads the recipe
 * id from the launching intent, fetches that recipe's comments asynchronously and installs a
 * CommentAdapter when the reply arrives. sendComment rejects empty text or text matching an entry
 * from the bundled bad-words.csv asset, then either posts at once or sends the user through
 * FirebaseUI sign-in first, and onActivityResult resumes the same post path after a successful
 * sign-in. The recipeId, commentInput and commentsAdapter fields are shared by the fetch, the post
 * and the reset that follows a post.
 */
package com.priratec.food.recipes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.priratec.apis.ApiUtils;
import com.priratec.apis.CommentsApi;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.modelclasses.comments.Comments;
import com.priratec.modelclasses.user.UserResponse;
import com.priratec.ui.SendCommentButton;
import com.priratec.ui.DialogUtils;
import com.priratec.utils.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oklo.AppDialog;
import oklo.CommentAdapter;
import oklo.RecipeRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing SendClickListener lets sendButton call sendComment once onCreate registers this
 * activity as its listener.
 */
public class CommentsActivity extends AppCompatActivity implements SendCommentButton.SendClickListener {

    private Toolbar toolbar;
    private String placeholderText = "";
    LinearLayout rootLayout;
    RecyclerView commentsList;
    LinearLayout addCommentLayout;
    EditText commentInput;
    SendCommentButton sendButton;
    CoordinatorLayout snackBarHost;
    /**
     * Set once in onCreate and reused by both the initial fetch and every later post, so posts
     * always target the recipe this screen was opened for.
     */
    String recipeId;
    /**
     * Stays null until the first successful fetch reply, then is replaced with a new adapter on
     * every fetch or post reply.
     */
    CommentAdapter commentsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        rootLayout = findViewById(R.id.contentRoot);
        commentsList = findViewById(R.id.rvComments);
        addCommentLayout = findViewById(R.id.llAddComment);
        commentInput = findViewById(R.id.etComment);
        sendButton = findViewById(R.id.btnSendComment);
        snackBarHost = findViewById(R.id.placeSnackBar);
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The launching intent must carry extras holding the id under the key named by
        // R.string.recipe_id; the title lookup on the next line needs RecipeRepository to know
        // that id.
        recipeId = getIntent().getExtras().getString(getString(R.string.recipe_id));
        setTitle(RecipeRepository.getRecipeById(recipeId).getName());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        commentsList.setLayoutManager(linearLayoutManager);
        commentsList.setHasFixedSize(true);
        CommentsApi commentsApi = ApiUtils.getCommentsApi();
        // Left empty when nobody is signed in; the fetch is still sent with the empty user id.
        String userId = "";
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if(firebaseUser != null) {
                userId = firebaseUser.getUid();
        }
        commentsApi.getComments(recipeId, AppConfig.apiKey, getPackageName(), userId).enqueue(new Callback<Comments>() {
            @Override
            public void onResponse(Call<Comments> call, Response<Comments> response) {
                // The list is built only when response.isSuccessful() is true; otherwise the screen
                // stays empty and no message is shown.
                if(response.isSuccessful()){
                    Comments responseComments = response.body();
                    commentsAdapter = new CommentAdapter(getApplicationContext() , responseComments.getResponse().getData());
                    commentsList.setAdapter(commentsAdapter);
                    commentsList.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    commentsList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            // Once the user drags the list, the adapter is told its entry
                            // animation is finished.
                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                                commentsAdapter.setAnimationFinished(true);
                            }
                        }
                    });

                    // An empty list still gets an adapter; the snackbar only explains why nothing
                    // appears.
                    if(responseComments.getResponse().getData().size()==0) {
                        Snackbar.make(snackBarHost, R.string.no_comments_msg, Snackbar.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Comments> call, Throwable t) {
                showCommentsError();
                Crashlytics.logException(t);
            }
        });

        // Registered after the fetch is enqueued, so the button can fire before any reply has
        // created commentsAdapter.
        sendButton.setSendClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void sendComment() {
        boolean cancel = false;
        // TextUtils.isEmpty is false for whitespace, so a comment of only spaces passes this
        // check.
        if (TextUtils.isEmpty(commentInput.getText())) {
            cancel = true;
        } else if (isBadWord(commentInput.getText().toString())){
            cancel = true;
            Snackbar.make(snackBarHost, "Please don't enter bad words. Remove them and post again. :)", Snackbar.LENGTH_LONG).show();
        }
        if (cancel) {
            // Both rejection paths shake the button, but only the word-filter path also explains
            // the reason.
            sendButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_error));
        } else {
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if ( firebaseUser != null ) {
                String name = firebaseUser.getDisplayName();
                String email = firebaseUser.getEmail();
                Uri photoUrl = firebaseUser.getPhotoUrl();
                boolean emailVerified = firebaseUser.isEmailVerified();
                String uid = firebaseUser.getUid();

                // The verified flag travels as "1" or "0", and a missing photo becomes the string
                // "null" through String.valueOf.
                postUser( name, email, emailVerified ? "1" : "0", String.valueOf(photoUrl), uid);
                // The profile upload and the comment post are both enqueued at once, and neither
                // waits for the other's reply.
                postComment(uid);
            }else {
                //user not signed in, show dialog
                AppDialog signInDialog = DialogUtils.createSignInDialog(CommentsActivity.this, new AppDialog.ButtonCallback() {
                    @Override
                    public void onClick(@NonNull AppDialog dialog) {
                        List<AuthUI.IdpConfig> providers = Arrays.asList(
                                new AuthUI.IdpConfig.EmailBuilder().build(),
                                new AuthUI.IdpConfig.GoogleBuilder().build(),
                                new AuthUI.IdpConfig.FacebookBuilder().build());

                        // Must equal the literal checked in onActivityResult, or the sign-in
                        // result is never matched and the comment is never posted.
                        int RC_SIGN_IN = 59095;
                        startActivityForResult(
                                AuthUI.getInstance()
                                        .createSignInIntentBuilder()
                                        .setAvailableProviders(providers)
                                        .setLogo(R.drawable.app_logo)
                                        .setTheme(R.style.LoginTheme)
                                        .build(),
                                RC_SIGN_IN);
                    }
                });
                signInDialog.show();
            }

        }
    }

    private void postComment(String uid) {
        CommentsApi commentsApi = ApiUtils.getCommentsApi();
        // The text is read here, at enqueue time, so clearing the input later in this method does
        // not change what is sent.
        commentsApi.postComment(recipeId, AppConfig.apiKey, getPackageName(), uid, commentInput.getText().toString()).enqueue(new Callback<Comments>() {
            @Override
            public void onResponse(Call<Comments> call, Response<Comments> response) {
                // An error status carries no comment list: the post failed.
                if (!response.isSuccessful()) {
                    showCommentsError();
                    return;
                }
                Comments responseComments = response.body();
                // The reply carries the full comment list, so a fresh adapter replaces the old one
                // instead of appending one item.
                commentsAdapter = new CommentAdapter(getApplicationContext() , responseComments.getResponse().getData());
                commentsList.setAdapter(commentsAdapter);
                // Scrolls to the last index, e.g. with 6 comments it moves to position 5.
                commentsList.scrollToPosition(responseComments.getResponse().getData().size()-1);
                Snackbar.make(snackBarHost, R.string.comment_posted, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<Comments> call, Throwable t) {
                showCommentsError();
                Crashlytics.logException(t);
            }
        });
        // Runs right after enqueueing, before the reply; the list's adapter is there only once a
        // fetch reply has arrived.
        try {
            if (commentsAdapter != null) {
                commentsAdapter.setAnimationFinished(false);
                commentsAdapter.disableStagger();
            }
            sendButton.setButtonState(SendCommentButton.STATE_DONE);
            commentInput.setText("");
        } catch (Exception ex) {
            DialogUtils.showToast(getString(R.string.comments_error));
            Crashlytics.logException(ex);
        }
    }

    /**
     * Reads the whole asset on every send, adding each line as one entry without splitting on
     * commas, and decodes it as Cp1252.
     */
    private boolean isBadWord(String commentText) {
        InputStream csvInputStream = null;

        try {
            csvInputStream = getAssets().open("bad-words.csv");
        } catch (IOException e) {
            Crashlytics.logException(e);
        }

        BufferedReader csvfile = null;

        try {
            // The second argument sets the reader's buffer to 100 characters; lines longer than
            // that are still read whole.
            csvfile = new BufferedReader( new InputStreamReader(csvInputStream, "Cp1252"), 100 );

        } catch (UnsupportedEncodingException e) {
            Crashlytics.logException(e);
        }
        List<String> wordsList = null;
        try {
            wordsList = new ArrayList<String>();
            String line;
            while ((line = csvfile.readLine()) != null) {
                wordsList.add(line);
            }
            csvfile.close();
        } catch (IOException e) {
            Crashlytics.logException(e);
        }

        // Any failure above is logged rather than rethrown, so this call runs with whatever
        // entries were collected.
        return containsAnyWord(commentText, wordsList);
    }

    /**
     * Case-insensitive substring test: entry "pan" matches "Spanish rice" because "spanish rice"
     * contains "pan". An empty list returns false, while an empty entry matches any text because
     * contains("") is always true.
     */
    private static boolean containsAnyWord(String inSource, List<String> seperatedWords) {
        if (seperatedWords.size()<1) {
            return false;
        } else {
            for (String what : seperatedWords) {
                if (inSource.toLowerCase().contains(what.toLowerCase())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Shared by the fetch and post failure callbacks, so both show the same snackbar.
     */
    public void showCommentsError() {
        Snackbar.make(snackBarHost, R.string.comments_error, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the sign-in request started from the dialog in sendComment are handled
        // here.
        if (requestCode == 59095) {
            // The parsed IdpResponse is not kept; only resultCode decides what happens next.
            IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {
                DialogUtils.showToast("Successfully signed in!");
                // After RESULT_OK the current user is read without a null check, then the same
                // profile-upload and comment-post sequence as in sendComment follows.
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                String name = firebaseUser.getDisplayName();
                String email = firebaseUser.getEmail();
                Uri photoUrl = firebaseUser.getPhotoUrl();
                boolean emailVerified = firebaseUser.isEmailVerified();
                String uid = firebaseUser.getUid();

                postUser( name, email, emailVerified ? "1" : "0", String.valueOf(photoUrl), uid);
                postComment(uid);
            } else {
                DialogUtils.showToast("Sign in error!");
            }
        }
    }

    /**
     * The success reply is ignored; only failures are recorded, and the comment post does not
     * depend on this call completing.
     */
    private void postUser(String name, String email, String emailVerified, String photoUri, String uid) {
        ApiUtils.getUserApi().postUser(AppConfig.apiKey, getApplicationContext().getPackageName(), name, email, emailVerified, photoUri, uid).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Crashlytics.logException(t);
            }
        });
    }
}
