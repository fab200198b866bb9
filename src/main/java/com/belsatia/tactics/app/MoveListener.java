/*
 * Callback for a move completed by dragging; the promoted piece is null when there is no
 * promotion.
 */
package com.belsatia.tactics.app;

import com.belsatia.tactics.core.Piece;
import com.belsatia.tactics.core.Square;

public interface MoveListener {
    public void onMove(Piece piece, Square source, Square destination, Piece promotedPiece);
}
