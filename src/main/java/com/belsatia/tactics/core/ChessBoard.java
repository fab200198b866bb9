/*
 * Holds a chess position as an 8x8 array indexed by file then rank, plus side to move, en passant
 * target and four castling flags, and checks and plays moves on it. A position is loaded by
 * setInitialPosition or setPositionFromFen. makeMove applies a move without checks, so validMove
 * is the gate: it tests the piece's movement pattern with the valid*Move helpers, then plays the
 * move on a copy and rejects it if the mover's king is then attacked, using squareAttacked. Every
 * square write goes through set, which reports it to the registered listeners.
 */
package com.belsatia.tactics.core;

import java.util.ArrayList;
import java.util.List;

public class ChessBoard {

    /**
     * Unit steps along ranks and files, walked by squareAttacked to find rooks and queens;
     * DIAGONAL does the same for bishops and queens.
     */
    private static List<Direction> HORIZONTAL = new ArrayList<>();
    private static List<Direction> DIAGONAL = new ArrayList<>();
    /**
     * Pieces that attack along each kind of ray, per colour; each colour's queen appears in both
     * of its lists.
     */
    private static List<Piece> WHITE_HORIZONTAL, WHITE_DIAGONAL, BLACK_HORIZONTAL, BLACK_DIAGONAL;
    /**
     * The eight knight offsets, applied from the target square, since a knight's attack works the
     * same in both directions.
     */
    private static List<Direction> KNIGHT_DIRECTIONS;

    static {

        HORIZONTAL.add(new Direction(0, 1));
        HORIZONTAL.add(new Direction(0, -1));
        HORIZONTAL.add(new Direction(1, 0));
        HORIZONTAL.add(new Direction(-1, 0));

        DIAGONAL.add(new Direction(1, 1));
        DIAGONAL.add(new Direction(1, -1));
        DIAGONAL.add(new Direction(-1, 1));
        DIAGONAL.add(new Direction(-1, -1));

        WHITE_HORIZONTAL = new ArrayList<>();
        WHITE_DIAGONAL = new ArrayList<>();
        BLACK_HORIZONTAL = new ArrayList<>();
        BLACK_DIAGONAL = new ArrayList<>();

        WHITE_HORIZONTAL.add(Piece.WHITE_ROOK);
        WHITE_HORIZONTAL.add(Piece.WHITE_QUEEN);
        WHITE_DIAGONAL.add(Piece.WHITE_BISHOP);
        WHITE_DIAGONAL.add(Piece.WHITE_QUEEN);

        BLACK_HORIZONTAL.add(Piece.BLACK_ROOK);
        BLACK_HORIZONTAL.add(Piece.BLACK_QUEEN);
        BLACK_DIAGONAL.add(Piece.BLACK_BISHOP);
        BLACK_DIAGONAL.add(Piece.BLACK_QUEEN);

        KNIGHT_DIRECTIONS = new ArrayList<>();

        KNIGHT_DIRECTIONS.add(new Direction(2, 1));
        KNIGHT_DIRECTIONS.add(new Direction(2, -1));
        KNIGHT_DIRECTIONS.add(new Direction(-2, 1));
        KNIGHT_DIRECTIONS.add(new Direction(-2, -1));

        KNIGHT_DIRECTIONS.add(new Direction(1, 2));
        KNIGHT_DIRECTIONS.add(new Direction(1, -2));
        KNIGHT_DIRECTIONS.add(new Direction(-1, 2));
        KNIGHT_DIRECTIONS.add(new Direction(-1, -2));

    }

    /**
     * The string last passed to setPositionFromFen; makeMove does not update it, and the copy
     * constructor does not copy it.
     */
    private String fen;
    /**
     * Square a capturing pawn would land on, set only right after a two-square pawn push and
     * cleared at the start of every makeMove.
     */
    private Square enPassantSquare = null;

    /**
     * Indexed [file][rank], 0 to 7, so a1 is [0][0] and e4 is [4][3]; null means empty.
     */
    private Piece[][] position = new Piece[8][8];
    /**
     * A copied board starts with its own empty list, so the trial moves made inside validMove
     * reach no listener.
     */
    private List<ChessBoardListener> boardUpdateListeners = new ArrayList<>();

    private boolean whitesMove;
    /**
     * Cleared by makeMove when the king or the matching rook moves or that rook is captured on its
     * corner; set true only by setInitialPosition or a FEN.
     */
    private boolean whiteCanCastleKingside;
    private boolean whiteCanCastleQueenside;
    private boolean blackCanCastleKingside;
    private boolean blackCanCastleQueenside;

    public ChessBoard() {
    }

    /**
     * Copy from another chess board at the current position
     */
    public ChessBoard(ChessBoard toCopy) {

        // Copies the side to move, en passant target, castling flags and every square into this
        // board's own array, but not the fen string.
        this.whitesMove = toCopy.whitesMove;
        this.enPassantSquare = toCopy.enPassantSquare;
        whiteCanCastleKingside = toCopy.whiteCanCastleKingside;
        whiteCanCastleQueenside = toCopy.whiteCanCastleQueenside;
        blackCanCastleKingside = toCopy.blackCanCastleKingside;
        blackCanCastleQueenside = toCopy.blackCanCastleQueenside;

        for (int x = 0; x < 8; x++) {

            for (int y = 0; y < 8; y++) {

                this.position[x][y] = toCopy.position[x][y];
            }
        }
    }

    public String getFen() {

        return fen;
    }

    public boolean isWhitesMove() {

        return whitesMove;
    }

    public void addBoardUpdateListener(ChessBoardListener listener) {

        boardUpdateListeners.add(listener);
    }

    /**
     * Listeners get two calls per write: first with null for the square, then with the new piece,
     * which may itself be null.
     */
    private void set(Square square, Piece piece) {

        position[square.getX()][square.getY()] = piece;

        notifyBoardUpdated(square, null);
        notifyBoardUpdated(square, piece);
    }

    private Piece get(Square square) {

        return get(square.getX(), square.getY());
    }

    /**
     * Coordinates off the board give null, so callers such as the pawn attack check can probe x-1
     * or x+1 at an edge without their own bounds check.
     */
    private Piece get(int x, int y) {

        return x < 8 && y < 8 && x >= 0 && y >= 0 ?  position[x][y] : null;
    }

    /**
     * Returns true only if the piece on from belongs to the side to move, from and to differ, to
     * holds no piece of that side, the movement pattern allows it, and the mover's king is not
     * attacked afterwards. An empty from square gives false.
     */
    public boolean validMove(Square from, Square to) {

        boolean valid = false;

        Piece pieceBeingMoved = get(from);

        if (pieceBeingMoved != null) {

            if (pieceBeingMoved.isWhite() == whitesMove && hasMoved(from, to)) {

                Piece destinationPiece = get(to);
                if (destinationPiece == null || destinationPiece.isWhite() != whitesMove) {

                    boolean pieceMoveValid = true;

                    switch (pieceBeingMoved) {

                        case BLACK_BISHOP:
                        case WHITE_BISHOP:
                            pieceMoveValid = validBishopMove(from, to);
                            break;

                        case BLACK_KING:
                        case WHITE_KING:
                            pieceMoveValid = validKingMove(from, to);
                            break;

                        case BLACK_KNIGHT:
                        case WHITE_KNIGHT:
                            pieceMoveValid = validKnightMove(from, to);
                            break;

                        case BLACK_PAWN:
                        case WHITE_PAWN:
                            pieceMoveValid = validPawnMove(from, to);
                            break;

                        case BLACK_ROOK:
                        case WHITE_ROOK:
                            pieceMoveValid = validRookMove(from, to);
                            break;

                        case BLACK_QUEEN:
                        case WHITE_QUEEN:
                            // A queen move passes if either the bishop test or the rook test
                            // passes; each test checks its own direction first.
                            pieceMoveValid = validBishopMove(from, to) || validRookMove(from, to);
                            break;
                    }

                    if (pieceMoveValid) {

                        // The move is tried on a copy; copy.makeMove flips the copy's side to
                        // move, so this board's whitesMove still names the mover whose king is
                        // looked up and tested against the other colour.
                        ChessBoard copy = new ChessBoard(this);
                        copy.makeMove(from, to, null);

                        if (!copy.squareAttacked(copy.findKing(whitesMove), !whitesMove)) {

                            valid = true;

                        }

                    }
                }
            }
        }

        return valid;
    }

    /**
     * Assumes the validity of the move has already been checked
     */
    public void makeMove(Square from, Square to, Piece promotedPiece) {

        // Cleared first, so an en passant chance lasts for one reply only; a double pawn push
        // below sets it again.
        enPassantSquare = null;

        // For castling the rook is moved here, before the king, e.g. e1 to g1 puts the h1 rook on
        // f1; any other two-file king move throws.
        if (castling(from, to)) {

            switch (to) {
                case C1:
                    squareOnlyMove(Square.A1, Square.D1);
                    break;
                case C8:
                    squareOnlyMove(Square.A8, Square.D8);
                    break;
                case G1:
                    squareOnlyMove(Square.H1, Square.F1);
                    break;
                case G8:
                    squareOnlyMove(Square.H8, Square.F8);
                    break;
                default:
                    throw new IllegalArgumentException("Invalid to square for castling");
            }
        }

        Piece movedPiece = get(from);

        if (movedPiece.getType() == PieceType.PAWN) {

            // A two-rank push records the square it passed, e.g. e2 (4,1) to e4 (4,3) with i = 1
            // gives (4,2), which is e3.
            if (Math.abs(from.getY() - to.getY()) == 2) {


                // en passant

                int i = whitesMove ? 1 : -1;

                enPassantSquare = Square.fromPosition(from.getX(), from.getY() + i);

            } else if(Math.abs(from.getX() - to.getX()) == 1 && get(to) == null) {

                // capture by en passant

                int i = whitesMove ? -1 : 1;

                set(Square.fromPosition(to.getX(), to.getY() + i), null);
            }

        } else if (movedPiece.getType() == PieceType.ROOK) {

            // Moving a rook off a1, a8, h1 or h8 drops the right on that side; moving it from any
            // other square changes nothing.
            loseCastlingRightAt(from);
        } else if (movedPiece.getType() == PieceType.KING) {

            // Any king move, castling included, drops both of the mover's rights.
            if (whitesMove) {

                this.whiteCanCastleKingside = false;
                this.whiteCanCastleQueenside = false;
            } else {

                this.blackCanCastleKingside = false;
                this.blackCanCastleQueenside = false;
            }

        }

        // A rook captured on its corner takes that side's castling right with it.
        loseCastlingRightAt(to);

        // Runs after the en passant test, which must still see the destination empty, and after
        // the castling rook move.
        squareOnlyMove(from, to);

        // Promotion replaces the pawn now on to; the square is written null and then the new
        // piece, so listeners see both.
        if (promotedPiece != null) {

            set(to, null);
            set(to, promotedPiece);
        }

        // The turn flips last, because every step above reads whitesMove as the side making this
        // move.
        this.whitesMove = !this.whitesMove;

    }

    /**
     * Gives up the castling right that belongs to the rook's corner square; any other square
     * changes nothing.
     */
    private void loseCastlingRightAt(Square corner) {

        switch(corner) {
            case A1:
                this.whiteCanCastleQueenside = false;
                break;
            case A8:
                this.blackCanCastleQueenside = false;
                break;
            case H1:
                this.whiteCanCastleKingside = false;
                break;
            case H8:
                this.blackCanCastleKingside = false;
                break;
        }
    }

    /**
     * Moves whatever is on from, null included, and empties from; no flag or en passant state
     * changes here.
     */
    private void squareOnlyMove(Square from, Square to) {

        set(to, get(from));
        set(from, null);
    }

    /**
     * A king moving two files counts as castling; from must hold a piece, or getType is called on
     * null and throws NullPointerException.
     */
    private boolean castling(Square from, Square to) {

        Piece piece = get(from);
        return piece.getType() == PieceType.KING && Math.abs(to.getX() - from.getX()) == 2;
    }

    /**
     * False only when from and to are the same square.
     */
    private boolean hasMoved(Square from, Square to) {

        return from.getX() != to.getX() || from.getY() != to.getY();
    }

    /**
     * Any straight line along a rank or file with nothing in between; what stands on the
     * destination is checked by validMove.
     */
    private boolean validRookMove(Square from, Square to) {

        int xDelta = to.getX() - from.getX();
        int yDelta = to.getY() - from.getY();

        return (xDelta == 0 || yDelta == 0) && checkPathClear(from, to);

    }

    /**
     * Equal file and rank distances mean a diagonal, e.g. c1 to h6 is 5 and 5.
     */
    private boolean validBishopMove(Square from, Square to) {

        int xDelta = Math.abs(to.getX() - from.getX());
        int yDelta = Math.abs(to.getY() - from.getY());

        return xDelta == yDelta && checkPathClear(from, to);
    }

    /**
     * Forward means a rising rank for white and a falling rank for black; a sideways or backward
     * step fails at once.
     */
    private boolean validPawnMove(Square from, Square to) {

        boolean result = false;

        int xDelta = to.getX() - from.getX();
        int yDelta = to.getY() - from.getY();

        if ((yDelta <= 0 && whitesMove) || (yDelta >= 0 && !whitesMove)) {

            return false;
        }

        yDelta = Math.abs(yDelta);

        if (yDelta == 1) {

            // A diagonal step needs an enemy piece on to, or to must be the en passant square.
            if (Math.abs(xDelta) == 1) {

                Piece destination = get(to);
                if (destination != null) {

                    result = destination.isWhite() != this.whitesMove;

                } else {

                    result = enPassantSquare != null && enPassantSquare.equals(to);
                }

            } else if (xDelta == 0) {

                // A straight single step needs an empty square, because pawns never capture
                // forward.
                result = get(to) == null;
            }

        } else if (yDelta == 2 && xDelta == 0 &&
                (from.getY() == 1 || from.getY() == 6)) {

            // assume on initial square, per initial check
            int i = whitesMove ? 1 : -1;
            // Only from rank index 1 or 6. The square passed over and to must both be empty, e.g.
            // (4,2) and (4,3) for a pawn moving from (4,1).
            result = get(from.getX(), from.getY() + i) == null && get(to) == null;
        }

        return result;
    }

    /**
     * Only the distances count; knights jump, so no path check is made.
     */
    private boolean validKnightMove(Square from, Square to) {

        int xDelta = Math.abs(to.getX() - from.getX());
        int yDelta = Math.abs(to.getY() - from.getY());

        return (xDelta == 2 && yDelta == 1) ||
                    (xDelta == 1 && yDelta == 2);
    }

    /**
     * A two-file move is accepted only as castling from e1 or e8 to g or c; any other move passes
     * if it is at most one square in each direction.
     */
    private boolean validKingMove(Square from, Square to) {

        boolean result = false;

        if (Math.abs(to.getX() - from.getX()) == 2) {

            if (whitesMove) {

                if (Square.E1.equals(from)) {

                    if (Square.G1.equals(to)) {

                        // Castling needs the right to still be held, the squares between king and
                        // rook to be empty, and the king's start square and the square it crosses
                        // must not be attacked by black.
                        result = whiteCanCastleKingside &&
                                checkPathClear(Square.E1, Square.H1) &&
                                !squareAttacked(Square.E1, false) &&
                                !squareAttacked(Square.F1, false);
                    } else if (Square.C1.equals(to)) {

                        // Queenside needs b1, c1 and d1 empty, but only e1 and d1 are tested for
                        // attack here; the landing square c1 is covered by validMove's trial on a
                        // copy.
                        result =  whiteCanCastleQueenside &&
                                checkPathClear(Square.E1, Square.A1) &&
                                !squareAttacked(Square.E1, false) &&
                                !squareAttacked(Square.D1, false);
                    }
                }
            } else {

                // Mirror of the white checks on rank 8, with white as the attacking side.
                if (Square.E8.equals(from)) {

                    if (Square.G8.equals(to)) {

                        result = blackCanCastleKingside &&
                                checkPathClear(Square.E8, Square.H8) &&
                                !squareAttacked(Square.E8, true) &&
                                !squareAttacked(Square.F8, true);
                    } else if (Square.C8.equals(to)) {

                        result =  blackCanCastleQueenside &&
                                checkPathClear(Square.E8, Square.A8) &&
                                !squareAttacked(Square.E8, true) &&
                                !squareAttacked(Square.D8, true);
                    }
                }
            }
        } else {

            // from and to always differ here, as validMove checked, so adjacent means a one-square
            // king step.
            result = adjacent(from, to);
        }

        return result;
    }

    /**
     * Checks in order: rooks and queens along ranks and files, bishops and queens along diagonals,
     * knights, the attacking king, then pawns; the first hit returns true.
     */
    private boolean squareAttacked(Square square, boolean byWhite) {

        List<Piece> horizontalPieces;

        if (byWhite) {
            horizontalPieces = WHITE_HORIZONTAL;
        } else {
            horizontalPieces = BLACK_HORIZONTAL;
        }

        for (Direction dir : HORIZONTAL) {

            if (squareAttackedFromDirection(square, horizontalPieces, dir)) {

                return true;
            }
        }

        List<Piece> diagonalPieces;
        if (byWhite) {
            diagonalPieces = WHITE_DIAGONAL;
        } else {
            diagonalPieces = BLACK_DIAGONAL;
        }

        for (Direction dir : DIAGONAL) {

            if (squareAttackedFromDirection(square, diagonalPieces, dir)) {
                return true;
            }
        }

        Piece knight;
        if (byWhite) {
            knight = Piece.WHITE_KNIGHT;
        } else {
            knight = Piece.BLACK_KNIGHT;
        }

        // A knight of the attacking colour on any of these offsets from the square attacks it.
        for (Direction dir : KNIGHT_DIRECTIONS) {

            int x = square.getX() + dir.getXInc();
            int y = square.getY() + dir.getYInc();

            if (insideBounds(x, y)) {

                Piece piece = get(x, y);
                if (piece == knight) {
                    return true;
                }
            }

        }

        // The attacking king covers every adjacent square, so when it is adjacent the method
        // returns true without the pawn check.
        Square king = findKing(byWhite);

        if (!adjacent(square, king)) {

            // Attacking pawns sit one rank behind the square from their own side, e.g. for e4
            // (4,3) white pawns are sought at y = 3 - 1 = 2 on files 3 and 5, d3 and f3.
            int y = square.getY() + (byWhite ? -1 : 1 );

            Piece pawn;
            if (byWhite) {
                pawn = Piece.WHITE_PAWN;
            } else {
                pawn = Piece.BLACK_PAWN;
            }

            Piece leftSquare = get(square.getX() - 1, y);
            Piece rightSquare = get(square.getX() + 1, y);

            if (leftSquare == pawn || rightSquare == pawn) {
                return true;
            }

            return false;
        }

        // the attacking king covers the square
        return true;
    }

    /**
     * True for squares at most one file and one rank apart, which includes the same square.
     */
    private boolean adjacent(Square square1, Square square2) {

        return Math.abs(square1.getX() - square2.getX()) <= 1 &&
                Math.abs(square1.getY() - square2.getY()) <= 1;
    }

    /**
     * Scans files then ranks and returns the first matching king, or null if that colour has none.
     */
    private Square findKing(boolean white) {

        Piece king;

        if (white) {
            king = Piece.WHITE_KING;
        } else {
            king = Piece.BLACK_KING;
        }

        for (int x = 0; x < 8; x++) {

            for (int y = 0; y < 8; y++) {

                if (get(x, y) == king) {

                    return Square.fromPosition(x, y);
                }
            }
        }

        return null;
    }

    /**
     * Walks outward one step at a time and stops at the first piece; the square counts as attacked
     * only if that piece is in the list, so any other piece blocks the ray.
     */
    private boolean squareAttackedFromDirection(Square square, List<Piece> checkForPieces, Direction direction) {

        boolean attacked = false;

        int x = square.getX() + direction.getXInc();
        int y = square.getY() + direction.getYInc();

        while(insideBounds(x, y)) {

            Piece piece = get(x, y);

            if (piece != null) {

                attacked = checkForPieces.contains(piece);
                break;
            }

            if (get(x, y) != null) {

                break;
            }

            x += direction.getXInc();
            y += direction.getYInc();
        }

        return attacked;
    }

    private boolean insideBounds(int x, int y) {

        return x >= 0 && x <= 7 && y >= 0 && y <= 7;
    }

    /**
     * Assumes move is valid horizontal or diagonal
     */
    private boolean checkPathClear(Square from, Square to) {

        // Walks the squares strictly between from and to, e.g. e1 to h1 checks f1 and g1; neither
        // end square is checked. A blocked path also prints a message to standard output.
        int xInc = increment(from.getX(), to.getX());
        int yInc = increment(from.getY(), to.getY());

        int x = from.getX() + xInc;
        int y = from.getY() + yInc;

        while(x != to.getX() || y != to.getY()) {

            if (get(x, y) != null) {

                System.out.println("Path is not clear");
                return false;
            }

            x += xInc;
            y += yInc;
        }

        return true;
    }

    /**
     * Returns the sign of end - start: 2 to 5 gives 3 / 3 = 1, 5 to 2 gives -1, equal gives 0.
     */
    private int increment(int start, int end) {

        int diff = end - start;
        return diff == 0 ? 0 : diff / Math.abs(diff);
    }

    /**
     * Places the pieces and gives White the move with all four castling rights. All other squares
     * keep their current values.
     */
    public void setInitialPosition() {

        this.whitesMove = true;
        this.whiteCanCastleKingside = true;
        this.whiteCanCastleQueenside = true;
        this.blackCanCastleKingside = true;
        this.blackCanCastleQueenside = true;

        set(Square.fromAlgebraic("a1"), Piece.WHITE_ROOK);
        set(Square.fromAlgebraic("h1"), Piece.WHITE_ROOK);
        set(Square.fromAlgebraic("b1"), Piece.WHITE_KNIGHT);
        set(Square.fromAlgebraic("g1"), Piece.WHITE_KNIGHT);
        set(Square.fromAlgebraic("c1"), Piece.WHITE_BISHOP);
        set(Square.fromAlgebraic("f1"), Piece.WHITE_BISHOP);
        set(Square.fromAlgebraic("d1"), Piece.WHITE_QUEEN);
        set(Square.fromAlgebraic("e1"), Piece.WHITE_KING);

        set(Square.fromAlgebraic("a2"), Piece.WHITE_PAWN);
        set(Square.fromAlgebraic("b2"), Piece.WHITE_PAWN);
        set(Square.fromAlgebraic("c2"), Piece.WHITE_PAWN);
        set(Square.fromAlgebraic("d2"), Piece.WHITE_PAWN);
        set(Square.fromAlgebraic("e2"), Piece.WHITE_PAWN);
        set(Square.fromAlgebraic("f2"), Piece.WHITE_PAWN);
        set(Square.fromAlgebraic("g2"), Piece.WHITE_PAWN);
        set(Square.fromAlgebraic("h2"), Piece.WHITE_PAWN);

        set(Square.fromAlgebraic("a8"), Piece.BLACK_ROOK);
        set(Square.fromAlgebraic("h8"), Piece.BLACK_ROOK);
        set(Square.fromAlgebraic("b8"), Piece.BLACK_KNIGHT);
        set(Square.fromAlgebraic("g8"), Piece.BLACK_KNIGHT);
        set(Square.fromAlgebraic("c8"), Piece.BLACK_BISHOP);
        set(Square.fromAlgebraic("f8"), Piece.BLACK_BISHOP);
        set(Square.fromAlgebraic("d8"), Piece.BLACK_QUEEN);
        set(Square.fromAlgebraic("e8"), Piece.BLACK_KING);

        set(Square.fromAlgebraic("a7"), Piece.BLACK_PAWN);
        set(Square.fromAlgebraic("b7"), Piece.BLACK_PAWN);
        set(Square.fromAlgebraic("c7"), Piece.BLACK_PAWN);
        set(Square.fromAlgebraic("d7"), Piece.BLACK_PAWN);
        set(Square.fromAlgebraic("e7"), Piece.BLACK_PAWN);
        set(Square.fromAlgebraic("f7"), Piece.BLACK_PAWN);
        set(Square.fromAlgebraic("g7"), Piece.BLACK_PAWN);
        set(Square.fromAlgebraic("h7"), Piece.BLACK_PAWN);
    }

    public Piece getPiece(Square square) {

        return get(square);
    }

    /**
     * Writes all 64 squares from the parser, empty ones as null, so listeners hear about every
     * square; the fen is kept for getFen.
     */
    public void setPositionFromFen(String fen) {

        this.fen = fen;
        FenParser parser = new FenParser(fen);

        this.whitesMove = parser.whitesMove();
        this.whiteCanCastleKingside = parser.whiteCanCastleKingside();
        this.whiteCanCastleQueenside = parser.whiteCanCastleQueenside();
        this.blackCanCastleKingside = parser.blackCanCastleKingside();
        this.blackCanCastleQueenside = parser.blackCanCastleQueenside();
        this.enPassantSquare = parser.getEnPassantSquare();

        for (Square square : Square.values()) {

            set(square, parser.getPieceAt(square));
        }
    }

    /**
     * Listeners are called in the order they were added.
     */
    public void notifyBoardUpdated(Square square, Piece piece) {

        if (boardUpdateListeners != null) {

            for(ChessBoardListener listener : boardUpdateListeners) {
                listener.boardUpdated(square, piece);
            }
        }
    }

    /**
     * One step of a ray or one knight offset, in file and rank units.
     */
    private static class Direction {

        private final int xInc;
        private final int yInc;

        public Direction(int xInc, int yInc) {
            this.xInc = xInc;
            this.yInc = yInc;
        }

        public int getXInc() {
            return xInc;
        }

        public int getYInc() {
            return yInc;
        }
    }

    /**
     * Receives every square write made through set, including those from setInitialPosition and
     * setPositionFromFen.
     */
    public interface ChessBoardListener {

        void boardUpdated(Square square, Piece piece);
    }

}
