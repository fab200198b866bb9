/*
 * An OkHttp interceptor that adds a Firebase ID token header to each request while a Firebase user
 * is signed in. The token comes from FirebaseUser.getIdToken, whose Task is wrapped in an RxJava
 * Single and awaited with a blocking call. If there is no user or the token is empty, the request
 * goes on unchanged.
 */
package com.belsatia.tactics.app.util;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticationHttpInterceptor implements Interceptor {
    private static final Logger LOG = LoggerFactory.getLogger(AuthenticationHttpInterceptor.class);

    public AuthenticationHttpInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // The current user is read again on every request, so signing in or out takes effect on
        // the next call.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if(user != null) {
            LOG.info("About to get a token");
            // Single.create bridges the Task's two listeners into one value or one error that
            // blockingGet can wait for.
            Single<GetTokenResult> single = Single.create(new SingleOnSubscribe<GetTokenResult>() {
                @Override
                public void subscribe(final SingleEmitter<GetTokenResult> emitter) throws Exception {
                    // Passing true asks Firebase for a fresh token on each request rather than a
                    // cached one.
                    Task<GetTokenResult> t = user.getIdToken(true);
                    t.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            emitter.onError(e);
                        }
                    }).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                        @Override
                        public void onSuccess(GetTokenResult getTokenResult) {
                            emitter.onSuccess(getTokenResult);
                        }
                    });
                }
            });

            String token;
            try {
                // blockingGet holds the calling thread until a listener fires. Task listeners
                // added without an executor run on the main thread, so intercept must run on a
                // background thread.
                token = single.blockingGet().getToken();
            } catch (RuntimeException e) {
                // A failed token fetch fails this request, as OkHttp expects, instead of the app.
                throw new IOException("Could not get a token", e);
            }
            LOG.info("Got token");

            // A null or empty token falls through and sends the request without the header.
            if(!StringUtils.isEmpty(token)) {
                Request newRequest = chain.request().newBuilder()
                        .addHeader("X-Firebase-Token", token)
                        .build();

                return chain.proceed(newRequest);
            }
        }

        // This point is reached both when no user is signed in and when the fetched token was
        // empty.
        LOG.info("Didnt find token");

        return chain.proceed(chain.request());
    }
}
