// Stand-in for FirebaseUI's sign-in screen: a name (and optional email) makes a local user current.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Views: name android.R.id.edit, email android.R.id.input, "Sign in" button android.R.id.button1. */
public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(AuthUI.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        int logo = intent.getIntExtra(AuthUI.EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            root.addView(logoView);
        }
        final EditText name = new EditText(this);
        name.setId(android.R.id.edit);
        name.setHint("Name");
        name.setSingleLine();
        root.addView(name);
        final EditText email = new EditText(this);
        email.setId(android.R.id.input);
        email.setHint("Email (optional)");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(email);
        Button signIn = new Button(this);
        signIn.setId(android.R.id.button1);
        signIn.setText("Sign in");
        // Unlike FirebaseUI, nothing is verified: any non-empty name signs in. The result never
        // carries an error, so IdpResponse.getError() gives null.
        signIn.setOnClickListener(v -> {
            String n = name.getText().toString().trim();
            String e = email.getText().toString().trim();
            if (n.isEmpty()) {
                name.setError("Enter your name");
                return;
            }
            // The same name and email give the same account id on every sign-in.
            String uid = UUID.nameUUIDFromBytes((n + "\n" + e).getBytes(StandardCharsets.UTF_8)).toString();
            FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(uid, n, e.isEmpty() ? null : e));
            setResult(RESULT_OK, new Intent());
            finish();
        });
        root.addView(signIn);
        setContentView(root);
    }
}
