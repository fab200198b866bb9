/*
 * Turns SAN movetext into a tree of MoveTreeNode under an empty root, with parenthesized
 * variations tracked on a stack of return points. Tokens alternate between move numbers and moves.
 * A number like 12... makes the next move Black's, any other number makes it White's, and after
 * each Black move a number is expected again.
 */
package com.belsatia.tactics.core.model;

import com.belsatia.tactics.core.MoveTreeNode;

import java.util.Stack;

public class MoveParser {

    public MoveTreeNode parse(String moveList) {

        // drop check, capture and result markers; pad parentheses so they become separate tokens
        moveList = moveList.replace("#", "").replace("x", "").replace("+", "").replace("(", " ( ").replace(")", " ) ")
                .replace("1-0", "").replace("0-1", "").replace("1/2-1/2", "").replace("*", "");

        // Because x, + and # were removed, a move such as Nxf3+ is stored as Nf3.
        MoveTreeNode result = new MoveTreeNode(null, true, null, null);
        Stack<MoveTreeNode> branchStack = new Stack<>();
        branchStack.push(result);
        MoveTreeNode currentParent = result;

        String[] tokens = moveList.split(" ");

        boolean parsingMoveNumber = true;
        Boolean whitesMove = null;

        for (String token : tokens) {

            token = token.trim();

            if (token.isEmpty()) {
                continue;
            }

            if (token.equals("(")) {

                whitesMove = null; // the variation's move number decides the side
                parsingMoveNumber = true;
                // A variation replaces the move just read, so its moves hang off that move's
                // parent. The node saved here resumes the main line at the closing parenthesis.
                branchStack.add(currentParent);
                currentParent = currentParent.getParent();

            } else if (token.equals(")")) {

                whitesMove = null; // reset for next move
                parsingMoveNumber = true;
                currentParent = branchStack.pop();

            } else if (parsingMoveNumber) {

                if (whitesMove == null) {
                    // Only the first number after the start or a parenthesis reads the dots, so
                    // 5... gives Black. Later numbers follow a Black move and always mean White.
                    whitesMove = token.indexOf("...") < 0;
                } else {
                    whitesMove = true;
                }

                parsingMoveNumber = false;

            } else {

                token = token.trim();
                String promotedPiece = null;
                int equalsPos = token.indexOf("=");
                // A promotion such as e8=Q keeps e8 as the move and stores Q separately.
                if (equalsPos >= 0) {
                    promotedPiece = token.substring(equalsPos + 1);
                    token = token.substring(0, equalsPos);
                }

                MoveTreeNode next = new MoveTreeNode(currentParent, whitesMove, token, promotedPiece);
                currentParent.addNextMove(next);
                currentParent = next;

                // In 1. e4 e5 2. Nf3, White's e4 is followed by Black's e5 with no number between
                // them. After e5, the token 2. is read as a number.
                if (!whitesMove) {
                    parsingMoveNumber = true;
                } else {
                    whitesMove = false;
                }

            }
        }
        return result;
    }

}
