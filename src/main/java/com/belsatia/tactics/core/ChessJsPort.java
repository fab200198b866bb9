/*
 * Declares a public class in this package with no fields or methods.
 */
package com.belsatia.tactics.core;

public class ChessJsPort {
}
