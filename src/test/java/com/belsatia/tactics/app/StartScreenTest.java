package com.belsatia.tactics.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.belsatia.tactics.R;
import com.belsatia.tactics.app.leaderboard.LeaderboardActivity;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    @Test
    public void buttonsFollowSignIn() {
        FirebaseAuth.getInstance().signOut();
        LeaderboardActivity activity = Robolectric.setupActivity(LeaderboardActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Button signup = activity.findViewById(R.id.btn_signup);
        Button sample = activity.findViewById(R.id.btn_sample);
        assertEquals("Login / Signup", signup.getText().toString());
        assertEquals("Sample Problems", sample.getText().toString());
        signup.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthUI.ACTION_SIGN_IN, next.getAction());
    }
}
