/*
 * Checks that TacticTracker, given a move tree parsed from text, reports each played move to its
 * listener in one of three ways: as an error, as the opponent's reply, or as success once the line
 * ends. The listener appends every report to results in call order, so a single string comparison
 * checks the whole sequence.
 */
package com.belsatia.tactics.app.tactics;

import static org.junit.Assert.assertEquals;

import com.belsatia.tactics.core.Piece;
import com.belsatia.tactics.core.Square;
import com.belsatia.tactics.core.model.MoveParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TacticTrackerTest {
    private final List<String> results = new ArrayList<>();

    private TacticTracker tracker(String moves) {
        TacticTracker tracker = new TacticTracker(new MoveParser().parse(moves));
        tracker.setResultListener(new TacticTracker.TacticResultListener() {
            @Override
            public void onError() {
                results.add("error");
            }

            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onNextMove(String move) {
                results.add(move);
            }
        });
        return tracker;
    }

    @Test
    public void followsTheLineAndPlaysTheFirstReply() {
        // Trace: the f6 knight is the wrong piece, so error. The b8 knight to d7 matches, so the
        // main-line reply Kh8 is played, not the Kg7 variation. c4xd5 is an error, and e4xd5
        // completes the line with success.
        TacticTracker tracker = tracker("1. Nbd7 Kh8 (1... Kg7) 2. exd5");
        tracker.onMove(Piece.WHITE_KNIGHT, Square.F6, Square.D7, null);
        tracker.onMove(Piece.WHITE_KNIGHT, Square.B8, Square.D7, null);
        tracker.onMove(Piece.WHITE_PAWN, Square.C4, Square.D5, null);
        tracker.onMove(Piece.WHITE_PAWN, Square.E4, Square.D5, null);
        assertEquals("[error, Kh8, error, success]", results.toString());
    }

    @Test
    public void promotionMustMatchThePiece() {
        // Promoting to a knight fails where the line asks for a queen, and the queen promotion
        // succeeds. A third call, a queen moving a7-a8 with no promotion piece, is also reported
        // as an error.
        TacticTracker tracker = tracker("1. a8=Q");
        tracker.onMove(Piece.WHITE_PAWN, Square.A7, Square.A8, Piece.WHITE_KNIGHT);
        tracker.onMove(Piece.WHITE_PAWN, Square.A7, Square.A8, Piece.WHITE_QUEEN);
        tracker.onMove(Piece.WHITE_QUEEN, Square.A7, Square.A8, null);
        assertEquals("[error, success, error]", results.toString());
    }
}
