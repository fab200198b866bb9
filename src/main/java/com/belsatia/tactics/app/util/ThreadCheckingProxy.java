/*
 * An InvocationHandler for java.lang.reflect.Proxy that forwards each call to a target object only
 * when the call is made on the thread that runs the given Handler's Looper. Any call on another
 * thread fails with an IllegalStateException naming the method and both threads, before the target
 * is touched.
 */
package com.belsatia.tactics.app.util;

import android.os.Handler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ThreadCheckingProxy implements InvocationHandler {
    private Object targetObject;
    /**
     * The thread is taken once in the constructor from the Handler's Looper, so later changes to
     * the Handler do not affect the check.
     */
    private Thread desiredThread;

    public ThreadCheckingProxy(Object targetObject, Handler desiredHandler) {
        this.targetObject = targetObject;
        this.desiredThread = desiredHandler.getLooper().getThread();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Every method routed through the proxy is checked, including Object methods such as
        // toString and equals.
        if(Thread.currentThread() != this.desiredThread) {
            String desiredThreadName = desiredThread.getName();
            String currentThreadName = Thread.currentThread().getName();
            throw new IllegalStateException(String.format("Method invoked on the wrong thread: Method: %s, Desired thread: %s, Current Thread %s",
                    method.getName(), desiredThreadName, currentThreadName));
        }

        try {
            // A null args array, which a proxy passes for methods with no parameters, is accepted
            // by Method.invoke as an empty argument list.
            return method.invoke(targetObject, args);
        } catch (InvocationTargetException e) {
            // The target's own exception goes on as it was thrown, so callers can catch its type.
            throw e.getCause();
        }
    }
}
