/*
 * Read from the server's JSON through the setters, with unknown properties skipped; the score is a
 * nested Score object that Jackson maps in turn.
 */
package com.belsatia.tactics.core.api;

import com.belsatia.tactics.core.model.Score;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One leaderboard row. loggedInUserScore marks the signed-in user's own entry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeaderboardResponseEntry {
    private String username;
    private Score score;
    /**
     * Primitive, so an entry whose JSON lacks this flag reads as false, meaning not the signed-in
     * user's.
     */
    private boolean loggedInUserScore;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Score getScore() {
        return score;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    public boolean isLoggedInUserScore() {
        return loggedInUserScore;
    }

    public void setLoggedInUserScore(boolean loggedInUserScore) {
        this.loggedInUserScore = loggedInUserScore;
    }
}
