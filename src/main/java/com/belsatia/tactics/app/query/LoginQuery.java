/*
 * Logs a user in: buildUrl puts the username and password into the server's login URL as query
 * parameters, getTypeReference makes the EntityQuery base parse the reply as a UserSummary, and
 * adapt returns that object unchanged.
 */
package com.belsatia.tactics.app.query;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belsatia.tactics.app.App;
import com.belsatia.tactics.core.api.UserSummary;

public class LoginQuery extends EntityQuery<UserSummary, UserSummary> {

    private final String username;
    private final String password;

    public LoginQuery(App app, String username, String password, QueryCallback<UserSummary> callback) {
        super(app, callback);
        this.username = username;
        this.password = password;
    }

    @Override
    protected String buildUrl() {
        return String.format(
                getServerUrl() + "/user/login?username=%s&password=%s", username, password);
    }

    @Override
    protected UserSummary adapt(UserSummary parsed) {
        return parsed;
    }

    @Override
    protected TypeReference<UserSummary> getTypeReference() {
        // Anonymous subclass, so Jackson sees the full generic type.
        return new TypeReference<UserSummary>() {};
    }
}
