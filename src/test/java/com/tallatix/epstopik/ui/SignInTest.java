/*
 * Signs in through LoginActivity against the test server. typeAndSignIn opens the screen, types an
 * email and password and clicks sign in, and each test then waits for the outcome. A right
 * password must open MainActivity and store the session and user in the app's local store. A wrong
 * one must show the server's message and leave nobody logged in. A stored session makes a freshly
 * opened login screen go straight to MainActivity.
 */
package com.tallatix.epstopik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallatix.epstopik.R;
import com.tallatix.epstopik.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends ServerTestBase {

    static LoginActivity typeAndSignIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        return login;
    }

    @Test
    public void rightPasswordOpensHomeAndKeepsTheUser() {
        LoginActivity login = typeAndSignIn("learner@example.com", "secret123");
        // A successful sign-in ends by finishing the login screen, so isFinishing shows that the
        // reply has been handled.
        waitFor(login::isFinishing);

        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(app().getLocalStore().isLoggedIn());
        assertEquals(1, app().getLocalStore().getSession().getUser().getId());
        // The stored user is expected to keep the password exactly as it was typed.
        assertEquals("secret123", app().getLocalStore().getSession().getUser().getPassword());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = typeAndSignIn("learner@example.com", "wrong");
        TextView error = login.findViewById(R.id.login_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        assertEquals("Incorrect email or password.", error.getText().toString());
        // A failed sign-in keeps the screen open so the user can try again.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(app().getLocalStore().isLoggedIn());
    }

    @Test
    public void signedInUserGoesStraightHome() {
        LoginActivity first = typeAndSignIn("second@example.com", "secret456");
        waitFor(first::isFinishing);

        // Built after a successful sign-in, the new login screen finishes itself during setup and
        // starts MainActivity with no input.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
