package com.belsatia.tactics.app.tactics;

import com.belsatia.tactics.app.MoveListener;
import com.belsatia.tactics.core.MoveTreeNode;
import com.belsatia.tactics.core.Piece;
import com.belsatia.tactics.core.PieceType;
import com.belsatia.tactics.core.Square;

/**
 * Follows one line of a solution tree. Each user move must match a child of the current node.
 * After a match, the first reply is played automatically, and the tracker then waits at that reply
 * node, unless the line ends there.
 */
public class TacticTracker implements MoveListener{
	private TacticResultListener resultListener;
	private MoveTreeNode currentBranch;
	private boolean whiteMovesFirst;
	
	public TacticTracker(MoveTreeNode moveTree) {
		this.currentBranch = moveTree;
		// Assumes the tree root has at least one next move. An empty root list throws
		// IndexOutOfBoundsException.
		whiteMovesFirst = currentBranch.getNextMoves().get(0).isWhitesMove();
	}
	
	public boolean whiteMovesFirst() {
		return whiteMovesFirst;
	}

	@Override
	public void onMove(Piece movedPiece, Square source, Square destination, Piece promotedTo) {
		for (MoveTreeNode possibleMove : currentBranch.getNextMoves()) {
			if (matches(possibleMove, movedPiece, source, destination, promotedTo)){
				currentBranch = possibleMove;
				// A matched move with no children ends the line as solved.
				if(currentBranch.getNextMoves().isEmpty()) {
					resultListener.onSuccess();
				} else {
					// Only the first reply is followed; other replies in the list are never
					// played.
					currentBranch = possibleMove.getNextMoves().get(0);
					String promotedPiece = currentBranch.getPromotedPiece();
					resultListener.onNextMove(currentBranch.getMove() + (promotedPiece == null ? "" : "=" + promotedPiece));
					// A reply that ends the line leaves nothing more to play, so the line is solved.
					if (currentBranch.getNextMoves().isEmpty()) {
						resultListener.onSuccess();
					}
				}
				return;
			}
		}
		// No child matched. resultListener must be set before moves arrive, as it is never
		// null-checked.
		resultListener.onError();
	}

	private boolean matches(MoveTreeNode move, Piece movedPiece, Square source, Square destination, Piece promotedTo) {
		// The stored move must end with the destination square name, e.g. "Nf3" for f3.
		if(move.getMove().endsWith(destination.getSquareName())) {
			String serversMove = move.getMove();      
			if (movedPiece.getType() == PieceType.PAWN) {
				// Pawn moves start with a lowercase file letter, so an uppercase first character
				// is a piece move.
				if (Character.isUpperCase(serversMove.charAt(0))) {
					return false;
				}
				if(move.getPromotedPiece() != null) {
					if(promotedTo != null) {
						// The promotion piece letter MoveParser took from the move, compared
						// case-insensitively with the piece's notation.
						String promotedToFromServer = move.getPromotedPiece();
						if(!promotedToFromServer.toLowerCase().equals(promotedTo.getType().getNotation().toLowerCase())) {
							return false;
						}
					} else {
						return false;
					}
				}
				// A three-character pawn move such as "ed5" carries the source file first.
				if(serversMove.length() == 3) {
					if(!matches(serversMove.charAt(0), source)) {
						return false;
					}
				}
			} else if (Character.isLowerCase(serversMove.charAt(0))
					|| serversMove.charAt(0) != movedPiece.getType().getNotation().charAt(0)) {
				return false;
			} else if (serversMove.length() == 4) {
				if (!matches(serversMove.charAt(1), source)) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	// Checks a file or rank disambiguator against the source square.
	private boolean matches(char selector, Square source) {
		boolean matches = true;
		// Square names are file then rank, e.g. "b1", so a digit is checked against index 1.
		if(Character.isDigit(selector)) {
			if (selector != source.getSquareName().charAt(1)) {
				matches = false;
			}
		} else {
			if(selector != source.getSquareName().charAt(0)) {
				matches = false;
			}
		}
		return matches;
	}

	public void setResultListener(TacticResultListener resultListener) {
		this.resultListener = resultListener;
		
	}
	
	public interface TacticResultListener {
		public void onError();
		public void onSuccess();
		public void onNextMove(String move);
	}

}
