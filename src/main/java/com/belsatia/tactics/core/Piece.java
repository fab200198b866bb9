/*
 * Each constant pairs a side flag with a PieceType; getType and isWhite split a constant into
 * those parts, and fromType joins them back.
 */
package com.belsatia.tactics.core;

/**
 * The twelve pieces, each a colour and a PieceType.
 */
public enum Piece {
    WHITE_PAWN(true, PieceType.PAWN), WHITE_ROOK(true, PieceType.ROOK),
    WHITE_KNIGHT(true, PieceType.KNIGHT), WHITE_BISHOP(true, PieceType.BISHOP),
    WHITE_QUEEN(true, PieceType.QUEEN), WHITE_KING(true, PieceType.KING),
    BLACK_PAWN(false, PieceType.PAWN), BLACK_ROOK(false, PieceType.ROOK),
    BLACK_KNIGHT(false, PieceType.KNIGHT), BLACK_BISHOP(false, PieceType.BISHOP),
    BLACK_QUEEN(false, PieceType.QUEEN), BLACK_KING(false, PieceType.KING);

    private final boolean white;
    private final PieceType type;

    private Piece(boolean white, PieceType type) {
        this.white = white;
        this.type = type;
    }

    public PieceType getType() {
        return type;
    }

    public boolean isWhite() {
        return white;
    }

    /**
     * Scans the constants in declaration order and returns the one where both values match; a null
     * type matches none, so the result is then null.
     */
    public static Piece fromType(boolean white, PieceType type) {
        for (Piece piece : values()) {
            if (piece.white == white && piece.type == type) {
                return piece;
            }
        }
        return null;
    }
}
