/*
 * Check that a dragged move must pass before it is applied.
 */
package com.belsatia.tactics.app;

import com.belsatia.tactics.core.Square;

public interface MoveValidator {
    public boolean validMove(Square source, Square destination);
}
