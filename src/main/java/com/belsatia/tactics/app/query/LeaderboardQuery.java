/*
 * Fetches leaderboard detail rows for one leaderboard type and username, returning the server
 * entries unchanged, since the server and client element types are the same.
 */
package com.belsatia.tactics.app.query;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belsatia.tactics.app.App;
import com.belsatia.tactics.core.api.LeaderboardResponseEntry;
import com.belsatia.tactics.core.model.LeaderboardType;

import java.util.List;

public class LeaderboardQuery
        extends ListResponseQuery<LeaderboardResponseEntry, LeaderboardResponseEntry> {

    private String username;
    private LeaderboardType leaderboardType;

    public LeaderboardQuery(App app, LeaderboardType leaderboardType, String username,
                            QueryCallback<LeaderboardResponseEntry> callback) {
        super(app, callback);
        this.username = username;
        this.leaderboardType = leaderboardType;
    }

    @Override
    protected String buildUrl() {
        return String.format(
                "%s/leaderboard/detail/%s?username=%s",
                getServerUrl(),
                leaderboardType.name(),
                username);
    }

    @Override
    protected List<LeaderboardResponseEntry> adapt(List<LeaderboardResponseEntry> parsed) {
        // No conversion is needed; a JSON null body passes through as a null list.
        return parsed;
    }

    @Override
    protected TypeReference<List<LeaderboardResponseEntry>> getServerEntityTypeReference() {
        // Keeps the element type for Jackson's list binding.
        return new TypeReference<List<LeaderboardResponseEntry>>() {};
    }
}
