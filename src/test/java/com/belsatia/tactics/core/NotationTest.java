/*
 * Checks the notation parsers from FEN and move text up to whole PGN files. FenParser reads
 * placement, side to move, castling rights and the en passant square. MoveParser turns move text
 * into a MoveTreeNode tree in which each variation becomes an extra child beside the main move.
 * PgnParser and BulkPgnParser build on that for one game and for many.
 */
package com.belsatia.tactics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsatia.tactics.core.model.MoveParser;
import com.belsatia.tactics.core.model.Pgn;

import java.util.List;

import org.junit.Test;

public class NotationTest {

    @Test
    public void fenGivesPlacementSideCastlingAndEnPassant() {
        // Kq grants White only kingside and Black only queenside castling, e3 is the en passant
        // square, and a dash in that field gives null.
        FenParser parser = new FenParser("rnbqkbnr/pp1ppppp/8/2p5/4P3/8/PPPP1PPP/RNBQKBNR b Kq e3 0 2");
        assertEquals(Piece.BLACK_ROOK, parser.getPieceAt(Square.A8));
        assertEquals(Piece.WHITE_KING, parser.getPieceAt(Square.E1));
        assertEquals(Piece.BLACK_PAWN, parser.getPieceAt(Square.C5));
        assertEquals(Piece.WHITE_PAWN, parser.getPieceAt(Square.E4));
        assertNull(parser.getPieceAt(Square.E2));
        assertFalse(parser.whitesMove());
        assertTrue(parser.whiteCanCastleKingside());
        assertFalse(parser.whiteCanCastleQueenside());
        assertFalse(parser.blackCanCastleKingside());
        assertTrue(parser.blackCanCastleQueenside());
        assertEquals(Square.E3, parser.getEnPassantSquare());
        assertNull(new FenParser("8/8/8/8/8/8/8/8 w - - 0 1").getEnPassantSquare());
    }

    @Test(expected = IllegalArgumentException.class)
    public void fenRejectsUnknownPieces() {
        // X is not a piece letter, so the constructor throws.
        new FenParser("8/8/8/8/8/8/8/7X w - - 0 1");
    }

    @Test
    public void moveListBuildsTreeWithVariations() {
        // e4 gets two children: the main-line e5 first, then the variation c5, whose own Nf3 stays
        // inside the variation. Capture and check marks are dropped, so Nxf3+ is stored as Nf3,
        // and e8=Q splits into the move e8 and the promoted piece Q.
        MoveTreeNode root = new MoveParser().parse("1. e4 e5 (1... c5 2. Nf3) 2. Nxf3+ Nc6 3. e8=Q");
        MoveTreeNode e4 = root.getNextMoves().get(0);
        assertEquals("e4", e4.getMove());
        assertTrue(e4.isWhitesMove());
        assertEquals(2, e4.getNextMoves().size());
        MoveTreeNode e5 = e4.getNextMoves().get(0);
        assertFalse(e5.isWhitesMove());
        MoveTreeNode c5 = e4.getNextMoves().get(1);
        assertEquals("c5", c5.getMove());
        assertEquals("Nf3", c5.getNextMoves().get(0).getMove());
        MoveTreeNode nf3 = e5.getNextMoves().get(0);
        assertEquals("Nf3", nf3.getMove());
        assertTrue(nf3.isWhitesMove());
        MoveTreeNode promotion = nf3.getNextMoves().get(0).getNextMoves().get(0);
        assertEquals("e8", promotion.getMove());
        assertEquals("Q", promotion.getPromotedPiece());
    }

    @Test
    public void moveNumberWithDotsStartsWithBlack() {
        // "12..." makes the first move Black's, while the mate sign, the capture mark and the 0-1
        // result are dropped, leaving Qg2 with no children.
        MoveTreeNode first = new MoveParser().parse("12... Qxg2# 0-1").getNextMoves().get(0);
        assertEquals("Qg2", first.getMove());
        assertFalse(first.isWhitesMove());
        assertTrue(first.getNextMoves().isEmpty());
    }

    @Test
    public void pgnReadsTagsFenAndMoves() {
        // The Fen tag fills getFen, and getMovesText joins each move line with a leading space,
        // giving " 1. Ka2 Kh2 2. Kb3 *".
        Pgn pgn = new PgnParser().parse("[Event \"Test\"]\n[Fen \"8/8/8/8/8/8/8/K6k w - - 0 1\"]\n\n1. Ka2 Kh2\n2. Kb3 *\n");
        assertEquals("8/8/8/8/8/8/8/K6k w - - 0 1", pgn.getFen());
        assertEquals(" 1. Ka2 Kh2 2. Kb3 *", pgn.getMovesText());
        MoveTreeNode kh2 = pgn.getMoves().getNextMoves().get(0).getNextMoves().get(0);
        assertEquals("Kh2", kh2.getMove());
        // The * result is not a move, so Kb3 ends the tree.
        assertTrue(kh2.getNextMoves().get(0).getNextMoves().isEmpty());
    }

    @Test
    public void bulkPgnSplitsGamesAtTags() {
        // A tag that follows moves starts a new game. The Event tag after FEN "a" stays in the
        // first game, FEN "b" begins the second, and the trailing FEN "c" with no moves yields no
        // game. The tag is read as FEN here and as Fen in the test above, and both fill getFen.
        List<Pgn> games = new BulkPgnParser().parse(
                "[FEN \"a\"]\n[Event \"x\"]\n\n1. e4\n\n[FEN \"b\"]\n1... e5\n[FEN \"c\"]\n");
        assertEquals(2, games.size());
        assertEquals("a", games.get(0).getFen());
        assertEquals("b", games.get(1).getFen());
        // "1..." makes the second game open with Black's move.
        assertFalse(games.get(1).getMoves().getNextMoves().get(0).isWhitesMove());
    }
}
