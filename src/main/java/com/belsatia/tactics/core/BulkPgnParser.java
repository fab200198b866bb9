package com.belsatia.tactics.core;

import com.belsatia.tactics.core.model.Pgn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A bulk PGN is a PGN that contains multiple games. A new game starts at the first tag line
 * that follows a non-tag line; blank lines are ignored.
 */
public class BulkPgnParser {

    public List<Pgn> parse(String bulkPgn) {

        List<Pgn> result = new ArrayList<>();

        // Lines are split on "\n" only, so a trailing "\r" stays on each line; trim() still treats
        // such lines as blank.
        List<String> bulkPgnLines = Arrays.asList(bulkPgn.split("\n"));

        List<String> currentPgnLines = new ArrayList<>();

        boolean readingTags = true;
        for (String line : bulkPgnLines) {

            if (!line.trim().isEmpty()) {

                boolean isTagLine = PgnParser.isTagLine(line);
                // A tag line that follows move text closes the previous game. Consecutive tag
                // lines all stay with the same game.
                if (isTagLine && !readingTags) {

                    result.add(new PgnParser().parse(currentPgnLines));
                    readingTags = true;
                    currentPgnLines.clear();

                } else if (!isTagLine) {

                    readingTags = false;
                }

                currentPgnLines.add(line);
            }

        }

        // Input holding only tag lines, or no text at all, yields no game.
        if (!readingTags && !currentPgnLines.isEmpty()) {

            result.add(new PgnParser().parse(currentPgnLines));
        }

        return result;
    }

}
