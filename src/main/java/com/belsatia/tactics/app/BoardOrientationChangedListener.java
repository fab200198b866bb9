/*
 * Callback told whether the board is now drawn from White's side.
 */
package com.belsatia.tactics.app;

public interface BoardOrientationChangedListener {
    public void orientationChanged(boolean whiteOrientation);
}
