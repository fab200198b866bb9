/*
 * Maps each piece kind to its SAN letter, with the pawn written as the empty string.
 */
package com.belsatia.tactics.core;

public enum PieceType {
    PAWN(""), ROOK("R"), KNIGHT("N"), BISHOP("B"), QUEEN("Q"), KING("K");

    private String notation;

    private PieceType(String notation) {
        this.notation = notation;
    }
    
    public String getNotation() {
        return notation;
    }

    /**
     * Any unmatched text, null included, falls back to PAWN.
     */
    public static PieceType getPiece(String notation) {
        for (PieceType piece : values()) {
            if (piece.getNotation().equals(notation)) {
                return piece;
            }
        }

        return PAWN;
    }
}
