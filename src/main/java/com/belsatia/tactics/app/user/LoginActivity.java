/*
 * Shows a login form and signs the user in with the entered username and password. A button press
 * posts work to App.workerImmediate(), which reads both fields and runs a LoginQuery. The nested
 * callback then either hands the returned UserSummary and the typed password to the user context
 * manager and closes the screen, or shows the error message. The action bar's up arrow also closes
 * the screen.
 */
package com.belsatia.tactics.app.user;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belsatia.tactics.R;
import com.belsatia.tactics.app.App;
import com.belsatia.tactics.app.BaseActivity;
import com.belsatia.tactics.app.query.EntityQuery;
import com.belsatia.tactics.app.query.LoginQuery;
import com.belsatia.tactics.core.api.UserSummary;

public class LoginActivity extends BaseActivity {
    private Button loginButton;
    private TextView loginError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_login);
        loginError = findViewById(R.id.err_loginfailed);
        // The error label starts hidden, and only onQueryError makes it visible.
        loginError.setVisibility(View.GONE);
        loginButton = findViewById(R.id.button_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field values are read when the posted runnable runs, not at the moment of
                // the click.
                App.workerImmediate().post(new Runnable() {
                    @Override
                    public void run() {
                        String username = getTextViewValue(R.id.text_username);
                        String password = getTextViewValue(R.id.text_password);
                        // The password goes both to the query and to the callback, because the
                        // completion callback receives only a UserSummary and the password is
                        // still needed for login.
                        new LoginQuery(App.get(), username, password, new LoginQueryCallback(password)).execute();
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The up arrow (android.R.id.home) finishes the activity and reports the item as handled;
        // any other item goes to the base class.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * The cast requires the id to name a TextView in activity_login.
     */
    private String getTextViewValue(int resourceId) {
        return ((TextView)findViewById(resourceId)).getText().toString();
    }

    /**
     * Receives the LoginQuery result and keeps the password entered for this attempt until the
     * query completes.
     */
    private class LoginQueryCallback implements EntityQuery.QueryCallback<UserSummary> {
        private String enteredPassword;
        public LoginQueryCallback(String password) {
            this.enteredPassword = password;
        }

        @Override
        public void onQueryComplete(UserSummary results) {
            App.get().getUserContextManager().login(results, this.enteredPassword);
            finish();
        }

        @Override
        public void onQueryError(final String message) {
            // The label is changed through runOnUiThread, so the error can be reported from
            // whatever thread the query calls back on.
            LoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginError.setVisibility(View.VISIBLE);
                    loginError.setText("Login failed: " + message);
                }
            });
        }
    }
}
