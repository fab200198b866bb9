/*
 * Holds one permission-name string as a constant for code that refers to it.
 */
package com.belsatia.tactics;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.belsatia.tactics.permission.C2D_MESSAGE";
    }
}
