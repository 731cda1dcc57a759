/*
 * Signs the user in. onCreate first asks the application's local store for a session; if one
 * exists, it opens the home screen without inflating any views. Otherwise it builds the form, and
 * the sign-in button sends the email and password in a ProfileRequest through the application's
 * repository. Success opens the home screen and finishes this activity; failure hides the spinner
 * and shows the response's message.
 */
package com.tallatix.epstopik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallatix.epstopik.EPSApplication;
import com.tallatix.epstopik.R;
import com.tallatix.epstopik.api.ApiResponse;
import com.tallatix.epstopik.api.DataSource;
import com.tallatix.epstopik.api.ResultSource;
import com.tallatix.epstopik.api.model.ProfileRequest;
import com.tallatix.epstopik.api.model.UserData;

/**
 * Sign-in screen. A session that already has a user goes straight to the home screen.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText emailField;
    private EditText passwordField;
    private TextView errorText;
    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (((EPSApplication) getApplication()).getLocalStore().isLoggedIn()) {
            openHome();
            // Returns before setContentView, so no view is looked up for an activity that is
            // already finishing.
            return;
        }

        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        errorText = (TextView) findViewById(R.id.login_error);
        progressBar = findViewById(R.id.progress_bar);
        Button signInButton = (Button) findViewById(R.id.sign_in);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed; the password is sent exactly as typed, spaces
                // included.
                signIn(emailField.getText().toString().trim(), passwordField.getText().toString());
            }
        });
    }

    /**
     * The email is sent as both identity and email. The router stores the returned user, with
     * this password, as the session's user.
     */
    private void signIn(String email, String password) {
        UserData userData = new UserData();
        userData.identity = email;
        userData.email = email;
        userData.password = password;

        // Hides the previous attempt's error before the new request starts, so only the latest
        // outcome shows.
        errorText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        ((EPSApplication) getApplication()).getRepository()
                .<UserData>execute(new ProfileRequest(userData))
                .subscribe(new ResultSource.ResultListener<UserData>() {
                    @Override
                    public void onSuccess(UserData data, DataSource source) {
                        // The spinner is hidden on both outcomes; on success the error text stays
                        // hidden, as signIn left it.
                        progressBar.setVisibility(View.GONE);
                        openHome();
                    }

                    @Override
                    public void onError(ApiResponse<UserData> response, Throwable t, DataSource source) {
                        progressBar.setVisibility(View.GONE);
                        errorText.setText(response.getMessage());
                        errorText.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void openHome() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes this screen from the back stack, so pressing Back on the home screen does
        // not return to sign-in.
        finish();
    }
}
