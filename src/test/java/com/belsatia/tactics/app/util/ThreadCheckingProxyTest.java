/*
 * Puts a Runnable behind a dynamic proxy whose handler is ThreadCheckingProxy with a main-looper
 * Handler. It checks that an exception thrown by the target reaches the caller as the same
 * IllegalArgumentException with its message, so any reflective wrapper has to be removed on the
 * way out.
 */
package com.belsatia.tactics.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadCheckingProxyTest {

    @Test
    public void theTargetsOwnExceptionReachesTheCaller() {
        Runnable target = () -> {
            throw new IllegalArgumentException("bad move");
        };
        Runnable proxy = (Runnable) Proxy.newProxyInstance(Runnable.class.getClassLoader(),
                new Class<?>[] {Runnable.class}, new ThreadCheckingProxy(target, new Handler(Looper.getMainLooper())));
        try {
            proxy.run();
            // Reached only if run returned normally, and that fails the test.
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("bad move", e.getMessage());
        }
    }
}
