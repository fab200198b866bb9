/*
 * Drives the signup and login screens under Robolectric by typing into their fields and clicking
 * their buttons. The result arrives asynchronously, so each test uses waitFor to wait until the
 * activity finishes or its error text appears before asserting. Each test uses its own username;
 * only signupOfATakenNameFails reuses one, to reach the taken-name path.
 */
package com.belsatia.tactics.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.belsatia.tactics.R;
import com.belsatia.tactics.app.user.LoginActivity;
import com.belsatia.tactics.app.user.SignupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserScreensTest extends ScreenTest {

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static SignupActivity signup(String username, String password) {
        SignupActivity activity = Robolectric.setupActivity(SignupActivity.class);
        type(activity, R.id.username, username);
        type(activity, R.id.password, password);
        type(activity, R.id.email, username + "@example.org");
        // The click only starts the signup, so callers must wait for an outcome before checking
        // anything, as every test here does.
        activity.findViewById(R.id.signup).performClick();
        return activity;
    }

    private static LoginActivity login(String username, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.text_username, username);
        type(activity, R.id.text_password, password);
        activity.findViewById(R.id.button_login).performClick();
        return activity;
    }

    @Test
    public void signupCreatesTheUser() throws Exception {
        final SignupActivity activity = signup("kim", "secret");
        // isFinishing becomes true once the screen closes itself, which the test takes as success
        // before it reads the latest toast.
        waitFor(activity::isFinishing);
        assertEquals("Signup Successful!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signupOfATakenNameFails() throws Exception {
        final SignupActivity first = signup("lea", "secret");
        waitFor(first::isFinishing);
        final SignupActivity second = signup("lea", "other");
        final TextView error = second.findViewById(R.id.err_signupfailed);
        // Waiting for the failure prefix first ensures the error view holds the server's answer
        // before the status code is looked for in it.
        waitFor(() -> error.getText().toString().startsWith("Signup Failed: "));
        assertTrue(error.getText().toString().contains("409"));
    }

    @Test
    public void loginStoresTheUser() throws Exception {
        // The user has to exist before logging in, so the signup is awaited first.
        waitFor(signup("max", "secret")::isFinishing);
        final LoginActivity activity = login("max", "secret");
        waitFor(activity::isFinishing);
        assertEquals("max", App.get().getUserContextManager().username());
        assertTrue(App.get().getUserContextManager().isLoggedIn());
        // No value stored under user-preferences may equal the typed password.
        assertFalse(App.get().getSharedPreferences("user-preferences", 0).getAll().containsValue("secret"));
    }

    @Test
    public void loginWithAWrongPasswordShowsTheError() throws Exception {
        waitFor(signup("ned", "secret")::isFinishing);
        final LoginActivity activity = login("ned", "wrong");
        final TextView error = activity.findViewById(R.id.err_loginfailed);
        waitFor(() -> error.getText().toString().startsWith("Login failed: "));
        assertTrue(error.getText().toString().contains("401"));
        assertEquals(android.view.View.VISIBLE, error.getVisibility());
        // A failed login must leave no username in the user context.
        assertEquals(null, App.get().getUserContextManager().username());
    }
}
