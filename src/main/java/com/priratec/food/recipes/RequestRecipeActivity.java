/*
 * Collects a recipe name and a comment, checks that both are filled in, and posts them with the
 * API key, the package name and the current user's uid to the request API. The submit button is
 * disabled while the call is in flight. A successful reply shows a toast and closes the screen,
 * while an HTTP error or a network failure turns the button back on and shows a failure toast.
 */
package com.priratec.food.recipes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.priratec.apis.ApiUtils;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.modelclasses.user.UserResponse;
import com.priratec.utils.AppConfig;

import oklo.AnalyticsLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lets a signed-in user ask for a recipe: a name and a comment are posted to the request API.
 */
public class RequestRecipeActivity extends AppCompatActivity {
    private EditText nameInput;
    private EditText commentInput;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_recipe);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.request_recipe);
        nameInput = findViewById(R.id.request_name);
        commentInput = findViewById(R.id.request_comment);
        submitButton = findViewById(R.id.request_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String name = nameInput.getText().toString().trim();
        String comment = commentInput.getText().toString().trim();
        // The name is checked first, so when both fields are empty only the name field shows the
        // error and gets focus.
        if (TextUtils.isEmpty(name)) {
            nameInput.setError(getString(R.string.request_field_empty));
            nameInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(comment)) {
            commentInput.setError(getString(R.string.request_field_empty));
            commentInput.requestFocus();
            return;
        }
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // With no signed-in user the request still goes out, with an empty uid.
        String uid = user != null ? user.getUid() : "";
        // The button is disabled before the call is queued so repeated taps cannot send duplicate
        // requests. Only requestFailed turns it back on, because success finishes the activity.
        submitButton.setEnabled(false);
        ApiUtils.getRequestApi().postRequest(AppConfig.apiKey, getPackageName(), name, comment, uid)
                .enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        // A non-2xx status is handled like a network failure, and the body is
                        // never read.
                        if (response.isSuccessful()) {
                            Toast.makeText(RequestRecipeActivity.this, R.string.request_sent, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            requestFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {
                        Crashlytics.logException(t);
                        requestFailed();
                    }
                });
        // This runs as soon as the call is queued, before its outcome is known and whatever that
        // outcome is.
        AnalyticsLogger.logWishlistRequest(name);
    }

    private void requestFailed() {
        submitButton.setEnabled(true);
        Toast.makeText(this, R.string.request_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
