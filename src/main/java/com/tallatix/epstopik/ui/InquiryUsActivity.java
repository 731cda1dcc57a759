/*
 * Collects a name, phone, email and message, checks each field, and hands the inquiry to an email
 * app through an ACTION_SENDTO mailto intent. A ValidationWatcher on every field reruns that
 * field's check after each edit, so errors appear and clear while the user types. The submit
 * button logs an analytics event and calls sendInquiry, which runs the same checks in order and
 * stops at the first failure. The activity finishes only after an email app has been found and
 * started.
 */
package com.tallatix.epstopik.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tallatix.epstopik.EPSApplication;
import com.tallatix.epstopik.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InquiryUsActivity extends AppCompatActivity {
    TextView nameField;
    TextView phoneField;
    TextView emailField;
    TextView messageField;
    Button submitButton;

    /**
     * Focus moves to the field, and only if it accepts focus is the soft keyboard requested to
     * stay visible.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Passes any non-empty string.
     */
    private boolean isNameValid(String name) {
        return !name.isEmpty();
    }

    /**
     * Requires one or more ASCII digits and nothing else: "0123456789" passes, while "+977 98"
     * fails on the plus and space, and an empty string fails because of the +.
     */
    private boolean isPhoneNumeric(String phone) {
        Pattern pattern = Pattern.compile("^[0-9]+$");
        Matcher matcher = pattern.matcher(phone);
        return (matcher.matches()) ? true : false;
    }

    /**
     * Null or empty fails; otherwise the platform EMAIL_ADDRESS pattern must match the whole
     * string.
     */
    private boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * The checks run in the order name, phone, email, message. The first failure sets its error
     * and focus and stops, so each click focuses at most one field.
     */
    private void sendInquiry() {
        if (!validateName()) {
            return;
        }

        if (!validatePhone()) {
            return;
        }

        if (!validateEmail()) {
            return;
        }

        if (!validateMessage()) {
            return;
        }

        // The untrimmed text is sent; the validators trim only for their own checks.
        String name = nameField.getText().toString();
        String phone = phoneField.getText().toString();
        String email = emailField.getText().toString();
        String message = messageField.getText().toString();

        String[] TO = {"inquiry@helpdesk.example"};
        // SENDTO with a bare "mailto:" limits the choice to email apps; the recipient goes in
        // EXTRA_EMAIL.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "INQUIRY MESSAGE FROM " + name);
        // The body puts phone and email on separate lines, then a blank line, then the message.
        String SendMessage = "USER PHONE:- " + phone + "\nUSER EMAIL:- " + email + "\n\n" + message;
        emailIntent.putExtra(Intent.EXTRA_TEXT, SendMessage);
        // If no app resolves, nothing happens and the screen stays open with the input intact.
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
            finish();
        }
    }

    /**
     * Trims first, so a name of only spaces counts as empty. Like the other validators, a failure
     * sets the error and focuses the field, and a pass clears the error.
     */
    private boolean validateName() {
        String nameText = nameField.getText().toString().trim();

        if (nameText.isEmpty()) {
            nameField.setError(getResources().getString(R.string.name_empty_warn));
            focusView(nameField);
            return false;
        }

        if (!isNameValid(nameText)) {
            nameField.setError(getResources().getString(R.string.name_character_warn));
            focusView(nameField);
            return false;
        }

        nameField.setError(null);
        return true;
    }

    /**
     * The trimmed phone is checked in order: 1 to 9 characters fails on length, empty fails next,
     * and anything else must be all digits. For example, "01234 56789" is 11 characters and passes
     * the length check, but fails the digit check on the space.
     */
    private boolean validatePhone() {
        String phoneText = phoneField.getText().toString().trim();

        if (phoneText.length() > 0 && phoneText.length() < 10) {
            phoneField.setError(getResources().getString(R.string.mobile_min_digit));
            focusView(phoneField);
            return false;
        }

        if (phoneText.isEmpty()) {
            phoneField.setError(getResources().getString(R.string.phone_empty_warn));
            focusView(phoneField);
            return false;
        }

        if (!isPhoneNumeric(phoneText)) {
            phoneField.setError(getResources().getString(R.string.phone_numeric_warn));
            focusView(phoneField);
            return false;
        }

        phoneField.setError(null);
        return true;
    }

    private boolean validateEmail() {
        String emailText = emailField.getText().toString().trim();

        if (emailText.isEmpty()) {
            emailField.setError(getResources().getString(R.string.email_empty_warn));
            focusView(emailField);
            return false;
        }

        if (!isValidEmail(emailText)) {
            emailField.setError(getResources().getString(R.string.email_emailformat_warn));
            focusView(emailField);
            return false;
        }

        emailField.setError(null);
        return true;
    }

    /**
     * Fails at 2000 or more characters and passes at 1999; an empty message passes.
     * TextView.length counts the untrimmed text.
     */
    private boolean validateMessage() {
        if (messageField.length() > 0 && messageField.length() >= 2000) {
            messageField.setError(getResources().getString(R.string.info_max_character));
            focusView(messageField);
            return false;
        }

        messageField.setError(null);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        nameField = (TextView) findViewById(R.id.inquiry_name);
        phoneField = (TextView) findViewById(R.id.inquiry_phone_number);
        emailField = (TextView) findViewById(R.id.inquiry_email);
        messageField = (TextView) findViewById(R.id.inquiry_message);
        submitButton = (Button) findViewById(R.id.inquiry_submit);

        // Each watcher keeps its own field, so afterTextChanged can choose that field's validator
        // by view id.
        nameField.addTextChangedListener(new ValidationWatcher(nameField));
        phoneField.addTextChangedListener(new ValidationWatcher(phoneField));
        emailField.addTextChangedListener(new ValidationWatcher(emailField));
        messageField.addTextChangedListener(new ValidationWatcher(messageField));

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EPSApplication) InquiryUsActivity.this.getApplication())
                        .logContentEvent("more_inquiry_submit_button", "Inquiry Button Clicked");
                sendInquiry();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only afterTextChanged does work: it dispatches on the watched view's id to the matching
     * validator.
     */
    private class ValidationWatcher implements TextWatcher {

        private View view;

        public ValidationWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An id not listed below falls through and nothing is checked.
            switch (view.getId()) {
                case R.id.inquiry_email:
                    validateEmail();
                    break;
                case R.id.inquiry_message:
                    validateMessage();
                    break;
                case R.id.inquiry_name:
                    validateName();
                    break;
                case R.id.inquiry_phone_number:
                    validatePhone();
                    break;
            }
        }
    }
}
