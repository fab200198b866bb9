/*
 * Drives the start screen, a LeaderboardActivity, through its sign-in buttons and leaderboard
 * tabs. For timing, holdHttp parks the HTTP thread behind a latch, waitForWorker confirms queries
 * have been handed off, and waitForHttp drains the HTTP thread without letting replies reach the
 * main thread, so tests can close or resume a screen while its query is still pending.
 */
package com.belsatia.tactics.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.belsatia.tactics.R;
import com.belsatia.tactics.app.category.CategorySelectActivity;
import com.belsatia.tactics.app.leaderboard.LeaderboardActivity;
import com.belsatia.tactics.app.leaderboard.LeaderboardFragment;
import com.belsatia.tactics.app.tactics.TacticsActivity;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class StartScreenTest extends ScreenTest {

    /**
     * Starts the launcher screen that the manifest names, as the device's launcher does.
     */
    static LeaderboardActivity launch() throws Exception {
        // Resolved from the package manager, so the test follows whichever activity the manifest
        // marks as launcher; the cast fails if that is no longer LeaderboardActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belsatia.tactics");
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        LeaderboardActivity activity = (LeaderboardActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs main-thread work the screen posted during setup.
        idle();
        return activity;
    }

    @Test
    public void signedOutOffersSignInAndSamples() throws Exception {
        LeaderboardActivity activity = launch();
        Button signup = activity.findViewById(R.id.btn_signup);
        Button sample = activity.findViewById(R.id.btn_sample);
        assertEquals("Login / Signup", signup.getText().toString());
        assertEquals("Sample Problems", sample.getText().toString());

        // Signed out, the first button is expected to start the sign-in flow for a result carrying
        // the activity's request code.
        signup.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AuthUI.ACTION_SIGN_IN, signIn.intent.getAction());
        assertEquals(LeaderboardActivity.REQUEST_CODE, signIn.requestCode);

        // The second button opens the tactics screen when signed out.
        sample.performClick();
        assertEquals(TacticsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buttonsFollowSignInAndSignOut() throws Exception {
        LeaderboardActivity activity = launch();
        Button signup = activity.findViewById(R.id.btn_signup);
        Button sample = activity.findViewById(R.id.btn_sample);

        // Idling lets the auth change reach the screen, which relabels both buttons and sends the
        // second button to the category list instead.
        FirebaseAuth.getInstance().signIn("dora");
        idle();
        assertEquals("Logout", signup.getText().toString());
        assertEquals("Get Started", sample.getText().toString());
        sample.performClick();
        assertEquals(CategorySelectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The first button now signs out, and both labels go back.
        signup.performClick();
        idle();
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Login / Signup", signup.getText().toString());
        assertEquals("Sample Problems", sample.getText().toString());
    }

    /**
     * Waits until the tab of this type shows these texts.
     */
    static void waitForTab(final LeaderboardActivity activity, final String type, final String texts) throws Exception {
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Every fragment must carry arguments, or getArguments() is null and the check
                // throws; a match also needs the exact joined texts, such as [Your Score: 1, 1.
                // ann, 2, 2. bob, 1].
                if (type.equals(fragment.getArguments().getString(LeaderboardFragment.PARAM_LEADERBOARD_TYPE))
                        && texts(fragment.getView()).toString().equals(texts)) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Holds the HTTP thread until the returned latch is counted down.
     */
    private static CountDownLatch holdHttp() {
        final CountDownLatch gate = new CountDownLatch(1);
        // Queued first, this task blocks the HTTP thread, so tasks queued after it wait until the
        // latch opens.
        App.executeHttp(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and lets the thread go on.
                Thread.currentThread().interrupt();
            }
        });
        return gate;
    }

    /**
     * Waits until the thread the leaderboard posts its queries from has run everything posted so
     * far.
     */
    private static void waitForWorker() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // Posted behind the earlier work, so the count reaches zero only after that work has run;
        // waitFor keeps the main looper going meanwhile.
        App.worker().post(done::countDown);
        waitFor(() -> done.getCount() == 0);
    }

    /**
     * Waits, without running the main thread, until the HTTP thread has done everything posted so
     * far.
     */
    private static void waitForHttp() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        App.executeHttp(done::countDown);
        // Blocks this thread for up to ten seconds; replies the HTTP thread posts to the main
        // looper stay queued until the next idle.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void leaderboardRanksUsersAndShowsOwnScore() throws Exception {
        // Two loads overlap when the screen resumes again before the first answer arrives.
        CountDownLatch gate = holdHttp();
        ActivityController<LeaderboardActivity> controller = Robolectric.buildActivity(LeaderboardActivity.class).setup();
        // Setup loads once and the second resume loads again, both held behind the gate.
        controller.pause().resume();
        // Both queries are queued behind the gate before it opens, and the HTTP thread then runs
        // them both.
        waitForWorker();
        gate.countDown();
        waitForHttp();
        LeaderboardActivity activity = controller.get();
        // With no answers yet each tab shows a blank first text and the empty message.
        waitForTab(activity, "global", "[, No entries in leaderboard]");
        waitForTab(activity, "daily", "[, No entries in leaderboard]");
        activity.finish();

        // ann scores 2 and bob 1, as a wrong answer adds nothing, so ann ranks first and bob,
        // signed in, sees his own score of 1; both tabs list the same since every answer was just
        // made.
        answer("ann", 1, true);
        answer("ann", 2, true);
        answer("bob", 1, true);
        answer("bob", 2, false);
        FirebaseAuth.getInstance().signIn("bob");
        activity = launch();
        waitForTab(activity, "global", "[Your Score: 1, 1. ann, 2, 2. bob, 1]");
        waitForTab(activity, "daily", "[Your Score: 1, 1. ann, 2, 2. bob, 1]");
    }

    @Test
    public void aClosedStartScreenIgnoresSignInAndItsLeaderboardAnswer() throws Exception {
        CountDownLatch gate = holdHttp();
        ActivityController<LeaderboardActivity> controller = Robolectric.buildActivity(LeaderboardActivity.class).setup();
        idle();
        Button signup = controller.get().findViewById(R.id.btn_signup);
        waitForWorker();
        // The screen is destroyed while its leaderboard query is still held, then the gate opens
        // and the reply is produced.
        controller.pause().stop().destroy();
        gate.countDown();
        waitForHttp();

        // Neither the late reply nor this sign-in may relabel the closed screen's button.
        FirebaseAuth.getInstance().signIn("cy");
        idle();
        assertEquals("Login / Signup", signup.getText().toString());
    }
}
