/*
 * Carries one category id, username and answered count from the server's JSON; Jackson fills it
 * through the setters and drops any properties it has no field for.
 */
package com.belsatia.tactics.core.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * How many tactics of one category a user has answered.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryCompleteCount {
    private Integer category;
    private String username;
    /**
     * Boxed like the other fields, so a value absent from the JSON stays null, not 0.
     */
    private Integer completeCount;

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(Integer completeCount) {
        this.completeCount = completeCount;
    }
}
