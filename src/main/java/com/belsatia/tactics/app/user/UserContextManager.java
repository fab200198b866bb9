/*
 * Tracks who is logged in. The username is persisted in the private "user-preferences" shared
 * preferences, while the password lives only in a field. isLoggedIn needs both values, so after
 * the process restarts a stored username alone does not count as logged in until login is called
 * again. logout clears the preferences, the in-memory password and the app's tactics store.
 */
package com.belsatia.tactics.app.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.belsatia.tactics.app.App;
import com.belsatia.tactics.core.api.UserSummary;

import org.apache.commons.lang.StringUtils;

public class UserContextManager {
    /**
     * These are keys into the "user-preferences" file; PREF_PASSWORD is used only to remove a
     * stored value.
     */
    private static final String PREF_USERNAME = "pref_username";
    private static final String PREF_PASSWORD = "pref_password";
    private static final String USER_PREFS= "user-preferences";

    /**
     * Kept in memory only, so the password is never written to the app's data.
     */
    private String password;

    /**
     * Clearing the whole preferences file removes the username and any other keys kept there.
     */
    public void logout(){
        prefs().edit().clear().apply();
        password = null;
        App.get().getTacticsStore().clear();
    }

    /**
     * The username is written with apply(), so the write to disk is asynchronous, but later reads
     * in this process already see it.
     */
    public void login(UserSummary userSummary, String password) {
        set(PREF_USERNAME, userSummary.getUsername());
        // Drops a password that an earlier login wrote to the preferences in plain text.
        prefs().edit().remove(PREF_PASSWORD).apply();
        this.password = password;
    }

    /**
     * Returns false when either value is null or empty.
     */
    public boolean isLoggedIn() {
        return StringUtils.isNotEmpty(username())
                && StringUtils.isNotEmpty(password());
    }

    public String username() {
        return stringVal(PREF_USERNAME);
    }

    public String password() {
        return password;
    }

    private void set(String pref, String value) {
        prefs().edit().putString(pref, value).apply();
    }

    /**
     * Returns null when the key has never been set or has been cleared.
     */
    private String stringVal(String name) {
        return prefs().getString(name, null);
    }

    /**
     * The preferences are looked up through the application context on every call rather than
     * being held in a field.
     */
    private SharedPreferences prefs() {
        return App.get().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }

}
