/*
 * Holds only the username from the server's JSON, such as a login reply; other properties are
 * skipped.
 */
package com.belsatia.tactics.core.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserSummary {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
