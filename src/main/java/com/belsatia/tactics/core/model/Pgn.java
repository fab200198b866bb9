/*
 * Holds a parsed game: its tag pairs, the raw movetext and the move tree built from it. Tag names
 * are upper-cased on insert, so getFen finds Fen or fen alike. A repeated tag keeps only its last
 * value.
 */
package com.belsatia.tactics.core.model;

import com.belsatia.tactics.core.MoveTreeNode;

import java.util.HashMap;
import java.util.Map;

public class Pgn {

    public static final String TAG_FEN = "FEN";

    private Map<String, String> tags = new HashMap<>();
    private MoveTreeNode moves;
    private String movesText;

    public void addTag(String name, String value) {
        tags.put(name.toUpperCase(), value);
    }

    public String getFen() {
        return tags.get(TAG_FEN);
    }

    public void setMoves(MoveTreeNode moves) {
        this.moves = moves;
    }

    public MoveTreeNode getMoves() {
        return moves;
    }

    public String getMovesText() {
        return movesText;
    }

    public void setMovesText(String movesText) {
        this.movesText = movesText;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Rebuilds tag lines in HashMap iteration order rather than input order, then writes a
        // blank line and the stored movetext as is.
        for (String tag : tags.keySet()) {
            result.append("[");
            result.append(tag);
            result.append(" ");
            result.append("\"").append(tags.get(tag)).append("\"");
            result.append("]\n");
        }
        result.append("\n");
        result.append(movesText);
        return result.toString();
    }
}
