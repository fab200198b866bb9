package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for a signed-in Firebase user: its ID token names the user.
 */
public class FirebaseUser {
    private final String username;

    FirebaseUser(String username) {
        this.username = username;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(username));
    }
}
