/*
 * Hosts the leaderboard screen: a pager of leaderboard tabs plus two buttons whose labels and
 * actions follow Firebase sign-in state. An auth-state listener registered in onCreate switches
 * between noUser and validUser, and each call replaces both click listeners rather than adding to
 * them. Signed out, the buttons offer the hosted sign-in screen and sample problems. Signed in,
 * they offer logout and category selection. Signing out from the logout button fires the listener
 * again, which puts the signed-out setup back.
 */
package com.belsatia.tactics.app.leaderboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.belsatia.tactics.R;
import com.belsatia.tactics.app.App;
import com.belsatia.tactics.app.BaseActivity;
import com.belsatia.tactics.app.category.CategorySelectActivity;
import com.belsatia.tactics.app.tactics.TacticsActivity;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeaderboardActivity extends BaseActivity {

	private static final Logger LOG = LoggerFactory.getLogger(LeaderboardActivity.class);
	/**
	 * Request code passed with the sign-in intent that the signed-out button starts.
	 */
	public static final int REQUEST_CODE = 1001;

	private FirebaseAuth firebaseAuth;
	private FirebaseAuth.AuthStateListener authStateListener;
	private App app;
	private LinearLayout container;
	
	private Button signupButton;
	private Button samplesButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The listener runs once after it is registered and again on every sign-in or sign-out.
		// The two buttons get their text and click actions only from here.
		// It is removed in onDestroy, so a closed screen no longer reacts.
		authStateListener = new FirebaseAuth.AuthStateListener() {
					@Override
					public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
						if (firebaseAuth.getCurrentUser() == null) {
							noUser();
						} else {
							validUser();
						}
					}
				};
		FirebaseAuth.getInstance()
				.addAuthStateListener(authStateListener);
				

		this.app = App.get();
		this.firebaseAuth = FirebaseAuth.getInstance();
        setContentView(R.layout.activity_leaderboard);
        
        signupButton = findViewById(R.id.btn_signup);
        samplesButton = findViewById(R.id.btn_sample);
        
        //Leaderboard container/pager
        ViewPager vpPager = findViewById(R.id.pager);
        // The adapter supplies one LeaderboardFragment per tab, and each fragment loads its own
        // data when it resumes.
        vpPager.setAdapter(new LeaderboardPagerAdapter(getSupportFragmentManager()));
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FirebaseAuth.getInstance().removeAuthStateListener(authStateListener);
	}

	/**
	 * Signed-out setup. setOnClickListener replaces any listener left by validUser, so whichever
	 * setup ran last decides what the buttons do.
	 */
	private void noUser() {
        //Button that will go to signup
        signupButton.setText("Login / Signup");
        signupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the FirebaseUI sign-in flow with only the Google and email/password
				// providers, and with Smart Lock credential saving turned off.
				startActivityForResult(AuthUI.getInstance()
		                .createSignInIntentBuilder()
		                .setIsSmartLockEnabled(false)
		                .setAvailableProviders(
		                        Arrays.asList(new AuthUI.IdpConfig.Builder("google.com").build(),
		                        		new AuthUI.IdpConfig.Builder("password").build()
		                        		))
		                .build(),
		            REQUEST_CODE);

			}
		});
        
        //Sample problems
        samplesButton.setText("Sample Problems");
        samplesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(LeaderboardActivity.this, TacticsActivity.class));
			}
		});
	}
	
	/**
	 * Signed-in setup, the mirror of noUser: the same two buttons keep their views and only change
	 * text and action.
	 */
	private void validUser() {
        //Button that will logout
        signupButton.setText("Logout");
        signupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		    	// Nothing on screen changes here directly; the sign-out fires the auth listener,
		    	// which runs noUser to relabel the buttons.
		    	firebaseAuth.signOut();
			}
		});
        
        //Category selection
        samplesButton.setText("Get Started");
        samplesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(LeaderboardActivity.this, CategorySelectActivity.class));
			}
		});
	}
}
