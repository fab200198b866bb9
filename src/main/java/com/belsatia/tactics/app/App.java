/*
 * Application subclass that every other part of the app reaches through the static get() and its
 * getters. The constructor runs before any activity or service. It records the static instance,
 * starts three background HandlerThreads (HTTP, general and immediate work), and builds the user
 * context manager, both stores and the HTTP client. onCreate then initializes Firebase and creates
 * the database helper and the three database implementations. Work posted to one of the three
 * handlers runs on that handler's own thread, one task at a time in posting order, so a slow HTTP
 * call never delays tasks on the other two.
 */
package com.belsatia.tactics.app;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.firebase.FirebaseApp;
import com.belsatia.tactics.app.category.CategoryStore;
import com.belsatia.tactics.app.db.CategoryCountsDb;
import com.belsatia.tactics.app.db.CategoryCountsDbImpl;
import com.belsatia.tactics.app.db.CategoryDb;
import com.belsatia.tactics.app.db.CategoryDbImpl;
import com.belsatia.tactics.app.db.TacticsDb;
import com.belsatia.tactics.app.db.TacticsDbHelper;
import com.belsatia.tactics.app.db.TacticsDbImpl;
import com.belsatia.tactics.app.tactics.TacticsStore;
import com.belsatia.tactics.app.user.UserContextManager;
import com.belsatia.tactics.app.util.AuthenticationHttpInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class App extends Application {
    /**
     * Set in the constructor, and every static accessor below reads it, so they return usable
     * values only once the framework has created the Application.
     */
    private static App instance;

    public static App get() {
        return instance;
    }

    public static Handler worker() {
        return get().worker;
    }

    public static Handler workerImmediate() { return get().workerImmediate; }

    /**
     * Queues the task on the HTTP thread behind any tasks already posted there.
     */
    public static void executeHttp(Runnable runnable) {
        get().httpWorker.post(runnable);
    }

    private Handler httpWorker;
    private Handler worker;
    private Handler workerImmediate;
    private TacticsDbHelper db;
    private TacticsDb tacticsDb;
    private TacticsStore tacticsStore;
    private CategoryDb categoryDb;
    private CategoryStore categoryStore;
    private CategoryCountsDb categoryCountsDb;
    private OkHttpClient httpClient;
    private UserContextManager userContextManager;

    /**
     * Read from a JVM system property and falling back to the built-in default when the property
     * is unset.
     */
    private String serverUrl = System.getProperty("tactics.serverUrl", "https://app-backend.example/api");

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Builds a client with a 5-second connect timeout and a 15-second read timeout, and every
     * request made through it passes the authentication interceptor. Calling this again replaces
     * the field, but callers that already hold the old client keep using it.
     */
    public void setupHttpClient() {
        AuthenticationHttpInterceptor interceptor =
                new AuthenticationHttpInterceptor();
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();
    }

    /**
     * The stores get this instance while the database fields are still unset, because those fields
     * are filled only in onCreate.
     */
    public App() {
        instance = this;

        HandlerThread httpWorkerThread =
                new HandlerThread("WorkerHttp");
        // Started before getLooper is called, so a live looper exists to back the handler.
        httpWorkerThread.start();
        httpWorker = new Handler(httpWorkerThread.getLooper());

        HandlerThread workerThread =
                new HandlerThread("Worker");
        workerThread.start();
        worker = new Handler(workerThread.getLooper());

        HandlerThread workerImmediateThread =
                new HandlerThread("WorkerImmediate");
        workerImmediateThread.start();
        workerImmediate = new Handler(workerImmediateThread.getLooper());

        userContextManager = new UserContextManager();

        tacticsStore = new TacticsStore(this);

        categoryStore = new CategoryStore(this);

        setupHttpClient();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);

        // Created here rather than in the constructor, so getDb returns null until onCreate has
        // run.
        db = new TacticsDbHelper(this);

        tacticsDb = new TacticsDbImpl();
        categoryDb = new CategoryDbImpl();
        categoryCountsDb = new CategoryCountsDbImpl();
    }

    public TacticsStore getTacticsStore() {
        return tacticsStore;
    }

    public CategoryStore getCategoryStore() {
        return categoryStore;
    }

    public UserContextManager getUserContextManager() {
        return userContextManager;
    }

    public TacticsDbHelper getDb() {
        return db;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
