/*
 * A move tree is built from nodes, each linking back to its parent and forward to any number of
 * next moves. Siblings are alternatives to one another. The parser's root node has a null move and
 * stands before the first move.
 */
package com.belsatia.tactics.core;

import java.util.ArrayList;
import java.util.List;

public class MoveTreeNode {
    private MoveTreeNode parent;
    private boolean whitesMove;
    private String move;
    private String promotedPiece;
    private List<MoveTreeNode> nextMoves = new ArrayList<>();

    public MoveTreeNode(MoveTreeNode parent, boolean whitesMove, String move, String promotedPiece) {
        this.parent = parent;
        this.whitesMove = whitesMove;
        // Trims surrounding spaces from the move but keeps null, which only the root uses.
        this.move = move != null ? move.trim() : move;
        this.promotedPiece = promotedPiece;
    }

    public void addNextMove(MoveTreeNode nextMove) {
        nextMoves.add(nextMove);
    }

    public boolean isWhitesMove() {
        return whitesMove;
    }

    public String getMove() {
        return move;
    }

    public List<MoveTreeNode> getNextMoves() {
        return nextMoves;
    }

    public MoveTreeNode getParent() {
        return parent;
    }

    public String getPromotedPiece() {
        return promotedPiece;
    }
}
