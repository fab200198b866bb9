/*
 * The two leaderboard scopes, spelled lowercase as their enum names.
 */
package com.belsatia.tactics.core.model;

public enum LeaderboardType {
    global, daily
}
