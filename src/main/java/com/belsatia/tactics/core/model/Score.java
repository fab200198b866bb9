/*
 * An integer score read from JSON through the score property. Both plus and multiply return a new
 * instance and leave both operands unchanged.
 */
package com.belsatia.tactics.core.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Score {
    /**
     * A shared score of value 1.
     */
    public static Score SINGLE_PROBLEM = new Score(1);

    private int score;

    @JsonCreator
    public Score(@JsonProperty("score") int score) {
        this.score = score;
    }

    public Score plus(Score score) {
        return new Score(this.score + score.getScore());
    }

    public Score multiply(int amount) {
        // Uses int arithmetic, so very large products wrap around.
        return new Score(score * amount);
    }

    public int getScore() {
        return score;
    }

    @Override
    public String toString() {
        return score +"";
    }
}
