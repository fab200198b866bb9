/*
 * Reads a FEN string once, in the constructor, into a piece grid and side-to-move, castling and en
 * passant values that the getters then return; ChessBoard.setPositionFromFen copies them onto a
 * board. The text is split on single spaces and only the first four fields are read, so any
 * further fields are ignored. Board rows come rank 8 first and are stored with the same
 * [file][rank] indexing that ChessBoard uses.
 */
package com.belsatia.tactics.core;

import java.util.HashMap;
import java.util.Map;

public class FenParser {

    /**
     * Lowercase letters give black pieces and uppercase letters white; any other non-digit
     * character makes the constructor throw.
     */
    private static Map<Character, Piece> FEN_PIECE_CHARS = new HashMap<>();

    static {

        FEN_PIECE_CHARS.put('p', Piece.BLACK_PAWN);
        FEN_PIECE_CHARS.put('r', Piece.BLACK_ROOK);
        FEN_PIECE_CHARS.put('n', Piece.BLACK_KNIGHT);
        FEN_PIECE_CHARS.put('b', Piece.BLACK_BISHOP);
        FEN_PIECE_CHARS.put('q', Piece.BLACK_QUEEN);
        FEN_PIECE_CHARS.put('k', Piece.BLACK_KING);
        FEN_PIECE_CHARS.put('P', Piece.WHITE_PAWN);
        FEN_PIECE_CHARS.put('R', Piece.WHITE_ROOK);
        FEN_PIECE_CHARS.put('N', Piece.WHITE_KNIGHT);
        FEN_PIECE_CHARS.put('B', Piece.WHITE_BISHOP);
        FEN_PIECE_CHARS.put('Q', Piece.WHITE_QUEEN);
        FEN_PIECE_CHARS.put('K', Piece.WHITE_KING);
    }

    /**
     * Indexed [file][rank]; squares the FEN leaves empty stay null.
     */
    private Piece[][] pieces = new Piece[8][8];
    private boolean whitesMove;
    private boolean whiteCanCastleKingside;
    private boolean whiteCanCastleQueenside;
    private boolean blackCanCastleKingside;
    private boolean blackCanCastleQueenside;
    private Square enPassantSquare;

    public FenParser(String fen) {

        // Fewer than four space-separated fields makes a later index throw
        // ArrayIndexOutOfBoundsException.
        String[] fields = fen.split(" ");

        String[] boardRows = fields[0].split("/");

        for (int i = 0; i < boardRows.length; i++) {

            // Digits skip that many empty files, e.g. row "4P3" puts P at file 4 and ends at 8;
            // row i is rank index 7 - i, so the first row fills rank index 7.
            int rowPos = 0;
            String row = boardRows[i];

            for (int j = 0; j < row.length(); j++) {
                char pieceChar = row.charAt(j);
                if (Character.isDigit(pieceChar)) {
                    rowPos += Integer.valueOf(pieceChar + "");
                } else {
                    Piece piece = FEN_PIECE_CHARS.get(pieceChar);
                    if (piece != null) {
                        pieces[rowPos][7 - i] = piece;
                        rowPos++;
                    } else {
                        throw new IllegalArgumentException("Invalid piece char: " + pieceChar);
                    }
                }
            }
        }

        // Any value other than w or W means black to move.
        whitesMove = fields[1].equalsIgnoreCase("w");

        // Each right is set if its letter appears anywhere in the field, so "-" gives none.
        whiteCanCastleKingside = fields[2].contains("K");
        whiteCanCastleQueenside = fields[2].contains("Q");

        blackCanCastleKingside = fields[2].contains("k");
        blackCanCastleQueenside = fields[2].contains("q");

        // A "-" field means no en passant target.
        if (!"-".equals(fields[3])) {
            enPassantSquare = Square.fromAlgebraic(fields[3]);
        } else {
            enPassantSquare = null;
        }

    }

    public Piece getPieceAt(Square square) {

        return pieces[square.getX()][square.getY()];
    }

    public boolean whitesMove() {

        return whitesMove;
    }

    public boolean whiteCanCastleKingside() {
        return whiteCanCastleKingside;
    }

    public boolean whiteCanCastleQueenside() {
        return whiteCanCastleQueenside;
    }

    public boolean blackCanCastleKingside() {
        return blackCanCastleKingside;
    }

    public boolean blackCanCastleQueenside() {
        return blackCanCastleQueenside;
    }

    public Square getEnPassantSquare() {

        return enPassantSquare;
    }
}
