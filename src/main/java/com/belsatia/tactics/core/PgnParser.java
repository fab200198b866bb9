/*
 * Splits PGN text into tag pairs and movetext. The tags are stored on a Pgn, and MoveParser turns
 * the joined movetext into a move tree. Tag reading stops at the first non-empty line that does
 * not start with a bracket, and every later line counts as movetext, bracketed or not.
 */
package com.belsatia.tactics.core;

import com.belsatia.tactics.core.model.MoveParser;
import com.belsatia.tactics.core.model.Pgn;

import java.util.Arrays;
import java.util.List;

public class PgnParser {

    public Pgn parse(String pgn) {
        return parse(Arrays.asList(pgn.split("\n")));
    }

    public Pgn parse(List<String> lines) {
        Pgn result = new Pgn();

        boolean tagSection = true;
        String movesText = "";

        for (String line : lines) {
            line = line.trim();
            if (!line.isEmpty()) {
                if (tagSection && isTagLine(line)) {
                    int separator = line.indexOf(" ");
                    String tagName = line.substring(1, separator);
                    // Expects the form [Name "value"]. For [FEN "8/8 w"], the separator is 4, so
                    // the name is FEN and the value runs from index 6 to length minus 2, which
                    // gives 8/8 w. A bracket line with no space makes indexOf return -1, and
                    // substring throws.
                    String tagValue = line.substring(separator + 2, line.length() - 2);

                    result.addTag(tagName, tagValue);
                } else {
                    tagSection = false;
                    // Each line is prefixed with a space, so the movetext starts with one;
                    // MoveParser skips the empty tokens this leaves.
                    movesText = movesText + " " + line;
                }
            }
        }

        result.setMovesText(movesText);
        result.setMoves(parseMoves(movesText));

        return result;
    }

    public static boolean isTagLine(String line) {
        return line.startsWith("[");
    }


    private MoveTreeNode parseMoves(String moveText) {
        return new MoveParser().parse(moveText);
    }

}
