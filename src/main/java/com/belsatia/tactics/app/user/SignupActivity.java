/*
 * Shows a signup form that registers a new account from a username, password and email. A button
 * press posts work to App.workerImmediate(), which reads the three fields and runs an anonymous
 * SignupQuery. Its success hook shows a toast and closes the screen. Its error hook writes the
 * message into an error label on the UI thread. The up arrow in the action bar also closes the
 * screen.
 */
package com.belsatia.tactics.app.user;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belsatia.tactics.R;
import com.belsatia.tactics.app.App;
import com.belsatia.tactics.app.BaseActivity;
import com.belsatia.tactics.app.query.SignupQuery;

public class SignupActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_signup);

        Button signupButton = findViewById(R.id.signup);
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.workerImmediate().post(new Runnable() {
                    @Override
                    public void run() {
                        // The three values are read inside the posted runnable, so they are
                        // whatever the fields hold when it runs.
                        String username = getTextViewValue(R.id.username);
                        String password = getTextViewValue(R.id.password);
                        String email = getTextViewValue(R.id.email);
                        // The anonymous subclass routes the query's two outcomes to this
                        // activity's own methods; execute() starts it.
                        new SignupQuery(App.get(), username, password, email) {
                            @Override
                            protected void querySuccess(String response) {
                                signupSuccessful(username, password);
                            }

                            @Override
                            protected void queryError(String message) {
                                signupFailed(message);
                            }
                        }.execute();
                    }
                });
            }
        });
    }

    /**
     * Shows a long toast and then closes the signup screen, returning to the previous activity.
     */
    private void signupSuccessful(String username, String password) {
        Toast.makeText(this, "Signup Successful!", Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * The label update is posted through runOnUiThread so it happens on the UI thread, whichever
     * thread reports the error.
     */
    private void signupFailed(final String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The label's visibility is not changed here, so it is shown only as the layout
                // declares it.
                TextView errLabel = findViewById(R.id.err_signupfailed);
                errLabel.setText("Signup Failed: " + message);
            }
        });
    }

    /**
     * The cast requires the id to name a TextView in activity_signup.
     */
    private String getTextViewValue(int resourceId) {
        return ((TextView) findViewById(resourceId)).getText().toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The up arrow (android.R.id.home) finishes the activity and reports the item as handled;
        // other items go to the base class.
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
}
