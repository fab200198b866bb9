/*
 * Builds the server's signup URL with the username, password and email as query parameters, in
 * that order; the Query base is built from the App alone, with no callback.
 */
package com.belsatia.tactics.app.query;

import com.belsatia.tactics.app.App;

/**
 * This class is abstract, so subclasses decide how to handle the response.
 */
public abstract class SignupQuery extends Query {

    private final String username;
    private final String password;
    private final String email;

    public SignupQuery(App app, String username, String password, String email) {
        super(app);
        this.username = username;
        this.password = password;
        this.email = email;
    }

    @Override
    protected String buildUrl() {
        return String.format(
                getServerUrl() + "/user/signup?username=%s&password=%s&email=%s",
                username,
                password,
                email);
    }
}
