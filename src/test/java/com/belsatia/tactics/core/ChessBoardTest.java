/*
 * Builds ChessBoard positions from FEN strings and checks which moves validMove accepts. It then
 * plays moves with makeMove and checks the resulting squares, side to move, castling rights and en
 * passant. Each makeMove passes the move to the other side, which is why the same validMove call
 * can change its answer after a move is played.
 */
package com.belsatia.tactics.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ChessBoardTest {
    private static final String START = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";

    private static ChessBoard board(String fen) {
        ChessBoard board = new ChessBoard();
        board.setPositionFromFen(fen);
        return board;
    }

    @Test
    public void piecesMoveByTheirRulesAndPathsMustBeClear() {
        ChessBoard board = board(START);
        assertTrue(board.validMove(Square.E2, Square.E4));
        assertTrue(board.validMove(Square.E2, Square.E3));
        // From the start, e2 may advance one or two squares but not three, and may not go
        // diagonally with nothing to capture. The g1 knight jumps but cannot move straight, the f1
        // bishop and a1 rook are blocked by their own pawns, e7 is Black's while White is to move,
        // and the queen cannot land on its own pawn.
        assertFalse(board.validMove(Square.E2, Square.E5));
        assertFalse(board.validMove(Square.E2, Square.D3));
        assertTrue(board.validMove(Square.G1, Square.F3));
        assertFalse(board.validMove(Square.G1, Square.G3));
        assertFalse(board.validMove(Square.F1, Square.C4));
        assertFalse(board.validMove(Square.A1, Square.A3));
        assertFalse(board.validMove(Square.E7, Square.E5));
        assertFalse(board.validMove(Square.D1, Square.D2));
        // A pawn's double step may not take the piece standing on its target.
        assertFalse(board("4k3/8/8/8/4p3/8/4P3/4K3 w - - 0 1").validMove(Square.E2, Square.E4));

        // After 1. e4 Black is to move, so only Black's moves pass: e7-e5 is allowed and e4-e5 is
        // not.
        board.makeMove(Square.E2, Square.E4, null);
        assertFalse(board.isWhitesMove());
        assertTrue(board.validMove(Square.E7, Square.E5));
        assertFalse(board.validMove(Square.E4, Square.E5));
        board.makeMove(Square.E7, Square.E5, null);
        // Moving the e2 pawn opened lines for the f1 bishop to c4 and the queen to h5, while e4-e5
        // is now blocked by the black pawn.
        assertTrue(board.validMove(Square.F1, Square.C4));
        assertTrue(board.validMove(Square.D1, Square.H5));
        assertFalse(board.validMove(Square.E4, Square.E5));
    }

    @Test
    public void ownKingMayNotBeLeftInCheck() {
        // The d1 rook gives check and covers rank 1 and the d-file; the e2 knight is pinned.
        ChessBoard board = board("4r1k1/8/8/8/8/8/4N3/3rK3 w - - 0 1");
        assertFalse(board.validMove(Square.E2, Square.C3));
        // The king may step to f2, off both lines of the d1 rook, and may capture that rook, since
        // neither the e8 rook nor the g8 king covers d1.
        assertTrue(board.validMove(Square.E1, Square.F2));
        assertFalse(board.validMove(Square.E1, Square.D2));
        assertTrue(board.validMove(Square.E1, Square.D1));
        // f1 counts as attacked because the king stops shielding it from the d1 rook once it
        // leaves e1.
        assertFalse(board.validMove(Square.E1, Square.F1));
    }

    @Test
    public void castlingMovesTheRookAndNeedsRightsAndSafeSquares() {
        ChessBoard board = board("r3k2r/8/8/8/8/8/8/R3K2R w KQkq - 0 1");
        // Castling is asked for as the king's two-square move, and with all rights and empty
        // squares both sides pass.
        assertTrue(board.validMove(Square.E1, Square.G1));
        assertTrue(board.validMove(Square.E1, Square.C1));
        // Castling also moves the h1 rook to f1.
        board.makeMove(Square.E1, Square.G1, null);
        assertEquals(Piece.WHITE_KING, board.getPiece(Square.G1));
        assertEquals(Piece.WHITE_ROOK, board.getPiece(Square.F1));
        assertNull(board.getPiece(Square.H1));
        // Black's rook leaves a8, and White's reply f1-d1 hands the move back to Black.
        board.makeMove(Square.A8, Square.B8, null);
        board.makeMove(Square.F1, Square.D1, null);
        // Queenside now fails, with the a8 rook moved and d8 on the d1 rook's file, while the
        // untouched kingside castle is still allowed.
        assertFalse(board.validMove(Square.E8, Square.C8));
        assertTrue(board.validMove(Square.E8, Square.G8));

        // With no rights in the FEN, castling fails even across empty squares.
        assertFalse(board("r3k2r/8/8/8/8/8/8/R3K2R w - - 0 1").validMove(Square.E1, Square.G1));
        // The f-file rook attacks f1, which the king would cross.
        assertFalse(board("r3kr2/8/8/8/8/8/8/R3K2R w KQ - 0 1").validMove(Square.E1, Square.G1));
        // Queenside castling is still allowed because the f8 rook covers none of the squares the
        // king uses on that side.
        assertTrue(board("r3kr2/8/8/8/8/8/8/R3K2R w KQ - 0 1").validMove(Square.E1, Square.C1));

        // A rook taken on its corner takes its side's castling right with it.
        ChessBoard taken = board("4k3/8/8/8/8/6n1/8/4K2R b K - 0 1");
        taken.makeMove(Square.G3, Square.H1, null);
        // The capture also passed the move to White, so this is White trying to castle after
        // losing the right.
        assertFalse(taken.validMove(Square.E1, Square.G1));
    }

    @Test
    public void castlingNeedsEmptySquaresBetweenKingAndRook() {
        // Queens on d1/d8 and bishops on f1/f8 stand between king and rook, so all four castles
        // fail.
        ChessBoard bishops = board("r2qkb1r/8/8/8/8/8/8/R2QKB1R w KQkq - 0 1");
        assertFalse(bishops.validMove(Square.E1, Square.G1));
        assertFalse(bishops.validMove(Square.E1, Square.C1));
        // White's queen move only passes the move to Black, whose queen and bishop still block.
        bishops.makeMove(Square.D1, Square.D2, null);
        assertFalse(bishops.validMove(Square.E8, Square.G8));
        assertFalse(bishops.validMove(Square.E8, Square.C8));
        // A piece on the king's target square blocks castling, whatever its colour: the own knight
        // on c1 blocks queenside, and an enemy knight on g1 blocks kingside.
        assertFalse(board("4k3/8/8/8/8/8/8/R1N1K3 w Q - 0 1").validMove(Square.E1, Square.C1));
        assertFalse(board("4k3/8/8/8/8/8/8/4K1nR w K - 0 1").validMove(Square.E1, Square.G1));
    }

    @Test
    public void initialPositionGivesWhiteTheMoveAndAllCastlingRights() {
        ChessBoard board = new ChessBoard();
        // setInitialPosition gives White the move and all four castling rights, so once the minor
        // pieces clear f1, g1, f8 and g8, both kings may castle.
        board.setInitialPosition();
        assertTrue(board.validMove(Square.E2, Square.E4));
        assertTrue(board.validMove(Square.G1, Square.F3));
        board.makeMove(Square.G1, Square.F3, null);
        board.makeMove(Square.G8, Square.F6, null);
        board.makeMove(Square.E2, Square.E3, null);
        board.makeMove(Square.E7, Square.E6, null);
        board.makeMove(Square.F1, Square.E2, null);
        board.makeMove(Square.F8, Square.E7, null);
        // White's castle passes the move, and then Black's kingside castle is valid as well.
        assertTrue(board.validMove(Square.E1, Square.G1));
        board.makeMove(Square.E1, Square.G1, null);
        assertTrue(board.validMove(Square.E8, Square.G8));
    }

    @Test
    public void enPassantFollowsADoubleStepOnly() {
        ChessBoard board = board("4k3/8/8/8/3p4/8/4P3/4K3 w - - 0 1");
        // The double step past the d4 pawn allows d4xe3 en passant, which removes the pawn
        // standing on e4, not anything on e3.
        board.makeMove(Square.E2, Square.E4, null);
        assertTrue(board.validMove(Square.D4, Square.E3));
        board.makeMove(Square.D4, Square.E3, null);
        assertNull(board.getPiece(Square.E4));
        assertEquals(Piece.BLACK_PAWN, board.getPiece(Square.E3));

        board = board("4k3/8/8/8/3p4/8/4P3/4K3 w - - 0 1");
        // Reaching e4 by two single steps, with a king move in between, gives no en passant.
        board.makeMove(Square.E2, Square.E3, null);
        board.makeMove(Square.E8, Square.E7, null);
        board.makeMove(Square.E3, Square.E4, null);
        assertFalse(board.validMove(Square.D4, Square.E3));
    }

    @Test
    public void enPassantSquareFromTheFen() {
        // The en passant square can come from the FEN alone, with no move played on the board.
        assertTrue(board("4k3/8/8/8/3pP3/8/8/4K3 b - e3 0 1").validMove(Square.D4, Square.E3));
    }

    @Test
    public void promotionReplacesThePawnAndListenersHearEachSquare() {
        // The listener records square=piece for each update, so the test can see a7 emptied and
        // the order of the updates.
        ChessBoard board = board("8/P5k1/8/8/8/8/6K1/8 w - - 0 1");
        final List<String> changes = new ArrayList<>();
        board.addBoardUpdateListener(new ChessBoard.ChessBoardListener() {
            @Override
            public void boardUpdated(Square square, Piece piece) {
                changes.add(square.getSquareName() + "=" + piece);
            }
        });
        assertTrue(board.validMove(Square.A7, Square.A8));
        board.makeMove(Square.A7, Square.A8, Piece.WHITE_QUEEN);
        assertEquals(Piece.WHITE_QUEEN, board.getPiece(Square.A8));
        assertNull(board.getPiece(Square.A7));
        assertFalse(board.isWhitesMove());
        assertTrue(changes.contains("a7=null"));
        // The queen on a8 is the last update, so a listener sees the promoted piece and not the
        // pawn as the final state of that square.
        assertEquals("a8=WHITE_QUEEN", changes.get(changes.size() - 1));
    }
}
