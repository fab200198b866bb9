/*
 * Shares one server per test class through a static field, so answers recorded by one test stay
 * for the next; the helpers run Robolectric's main looper by hand, poll conditions against it,
 * flatten view texts and post answers straight to the server.
 */
package com.belsatia.tactics.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app's screens against a fresh backend stand-in for each test class, signed out at the
 * start of each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new BackendServer(0);
        // Published before any screen starts; ServerDownTest rewrites the same property to aim the
        // screens elsewhere.
        System.setProperty("tactics.serverUrl", server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        // Running the looper lets anything reacting to the sign-out finish before the test body
        // starts.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps the main looper running, as a device would, until the condition holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds with 20 ms sleeps, so roughly ten seconds plus looper time before
        // failing.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            // Sleeping off the main looper gives background threads time to deliver results for
            // the next idle.
            Thread.sleep(20);
        }
        fail("Timed out waiting");
    }

    /**
     * Depth first; buttons count as TextViews, and views that are neither text nor groups add
     * nothing.
     */
    protected static List<String> texts(View view) {
        List<String> result = new ArrayList<>();
        if (view instanceof TextView) {
            result.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                result.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return result;
    }

    /**
     * Records an answer on the server for another user, as that user's app would.
     */
    protected static void answer(String user, long tacticId, boolean correct) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl()
                + "/tactics/answer?tacticId=" + tacticId + "&correct=" + correct + "&hash=-1").openConnection();
        // The server takes the user name as the token, so the answer is filed under that user.
        connection.setRequestProperty("X-Firebase-Token", user);
        // Asking for the status sends the request and waits for the reply, so the answer is on the
        // server before the caller goes on.
        connection.getResponseCode();
        connection.disconnect();
    }
}
