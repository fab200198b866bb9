/*
 * Draws chess pieces as image views laid over the board grid and connects user drags and text
 * moves to a ChessBoard. setPosition must come first. It stores the board, turns the view to face
 * the side to move, registers this view as a board listener and creates one view per occupied
 * square. Dragging a piece hides it. Dropping it on the grid converts the pixel position to a
 * square, runs the validators, asks for a promotion piece where needed, then applies the move to
 * the board and notifies the move listener. Piece views are added and removed only through
 * setPiecePosition, which is called from setPosition and from boardUpdated.
 */
package com.belsatia.tactics.app;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belsatia.tactics.R;
import com.belsatia.tactics.core.ChessBoard;
import com.belsatia.tactics.core.Piece;
import com.belsatia.tactics.core.PieceType;
import com.belsatia.tactics.core.Square;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChessBoardView implements ChessBoard.ChessBoardListener {

    private RelativeLayout container;
    private GridView view;
    private ChessBoard board;
    private int boardWidth;
    private int squareWidth;
    /**
     * Every created piece view, keyed by its tag string so the drop handler can look up the
     * dragged view from the clip text. Removing a piece by square destroys its view but leaves its
     * entry here until clearBoard.
     */
    private Map<Object, PieceView> pieces = new HashMap<>();
    /**
     * Square of each piece view currently shown. The drag-end handler and removal by square both
     * walk this map.
     */
    private Map<PieceView, Square> pieceLocations = new HashMap<>();
    /**
     * Drives both pixel-to-square conversion and piece placement through posForOrientation, so
     * flipping it mirrors both together.
     */
    private boolean fromWhitesPerspective = true;
    private BoardOrientationChangedListener orientationListener;
    private Context context;

    public static Map<Piece, Integer> PIECE_TO_DRAWABLE = new HashMap<>();

    private List<MoveValidator> moveValidators = new ArrayList<>();
    private MoveListener moveListener = null;

    public void setOrientationListener(BoardOrientationChangedListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    /**
     * Promotion choices, shown in the dialog in this order.
     */
    private static List<Piece> WHITE_PROMOTE = new ArrayList<>();
    private static List<Piece> BLACK_PROMOTE = new ArrayList<>();

    static {
        PIECE_TO_DRAWABLE.put(Piece.WHITE_PAWN, R.drawable.white_pawn);
        PIECE_TO_DRAWABLE.put(Piece.WHITE_ROOK, R.drawable.white_rook);
        PIECE_TO_DRAWABLE.put(Piece.WHITE_KNIGHT, R.drawable.white_knight);
        PIECE_TO_DRAWABLE.put(Piece.WHITE_BISHOP, R.drawable.white_bishop);
        PIECE_TO_DRAWABLE.put(Piece.WHITE_QUEEN, R.drawable.white_queen);
        PIECE_TO_DRAWABLE.put(Piece.WHITE_KING, R.drawable.white_king);

        PIECE_TO_DRAWABLE.put(Piece.BLACK_PAWN, R.drawable.black_pawn);
        PIECE_TO_DRAWABLE.put(Piece.BLACK_ROOK, R.drawable.black_rook);
        PIECE_TO_DRAWABLE.put(Piece.BLACK_KNIGHT, R.drawable.black_knight);
        PIECE_TO_DRAWABLE.put(Piece.BLACK_BISHOP, R.drawable.black_bishop);
        PIECE_TO_DRAWABLE.put(Piece.BLACK_QUEEN, R.drawable.black_queen);
        PIECE_TO_DRAWABLE.put(Piece.BLACK_KING, R.drawable.black_king);

        WHITE_PROMOTE.add(Piece.WHITE_QUEEN);
        WHITE_PROMOTE.add(Piece.WHITE_ROOK);
        WHITE_PROMOTE.add(Piece.WHITE_BISHOP);
        WHITE_PROMOTE.add(Piece.WHITE_KNIGHT);

        BLACK_PROMOTE.add(Piece.BLACK_QUEEN);
        BLACK_PROMOTE.add(Piece.BLACK_ROOK);
        BLACK_PROMOTE.add(Piece.BLACK_BISHOP);
        BLACK_PROMOTE.add(Piece.BLACK_KNIGHT);
    }

    public ChessBoardView(Context context, RelativeLayout container, GridView view, int width) {
        this.context = context;
        this.container = container;
        this.view = view;
        this.boardWidth = width;
        this.squareWidth = width/8;

        // Base validator that refuses every drop until a board has been set and otherwise defers
        // to the board's own move check.
        moveValidators.add(new MoveValidator() {
            @Override
            public boolean validMove(Square source, Square destination) {
                return ChessBoardView.this.board != null && ChessBoardView.this.board.validMove(source, destination);
            }
        });

        this.view.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_ENDED:
                        // A piece released outside the grid gets no drop, so every piece on the
                        // board is shown again when any drag ends.
                        for (PieceView pieceView : pieceLocations.keySet()) {
                            pieceView.getView().setVisibility(View.VISIBLE);
                        }
                        break;
                    case DragEvent.ACTION_DROP: {
                        // The clip text is the tag that createPiece gave the view, which is also
                        // its key in pieces.
                        final PieceView piece = pieces.get(event.getClipData().getItemAt(0).getText());

                        piece.getView().setVisibility(View.VISIBLE);

                        int x = (int)event.getX();
                        int y = (int)event.getY();

                        // Snap the drop point to the top-left corner of its square
                        x = x - (x % squareWidth);
                        y = y - (y % squareWidth);

                        final Square sourceSquare = pieceLocations.get(piece);
                        // Snapping leaves the square unchanged, because getClosestSquare divides
                        // by squareWidth again. With squareWidth 100, a drop at (250, 730) becomes
                        // (200, 700), giving column 2 and board row 7 - 7 = 0 from White's side,
                        // or 5 and 7 when flipped.
                        final Square targetSquare = getClosestSquare(x, y);

                        if (validate(sourceSquare, targetSquare)) {
                            // A pawn reaching row 0 or 7 needs a promotion choice, so the move is
                            // completed only from a click in the dialog. The dialog cannot be
                            // cancelled, so one of the pieces has to be picked.
                            if (piece.getPiece().getType() == PieceType.PAWN &&
                                    (targetSquare.getY() == 0 || targetSquare.getY() == 7)) {
                                final LinearLayout dialogContainer = new LinearLayout(context);
                                dialogContainer.setOrientation(LinearLayout.HORIZONTAL);

                                final Dialog dialog = new Dialog(context);

                                // The options follow the side to move, not the colour of the
                                // dragged piece.
                                List<Piece> promoteOptions = board.isWhitesMove() ? WHITE_PROMOTE : BLACK_PROMOTE;

                                for (final Piece promotePiece : promoteOptions) {
                                    // Promotion icons are drawn one and a half squares wide so
                                    // they are easier to tap.
                                    ImageView pieceView = new PieceView(promotePiece, context,PIECE_TO_DRAWABLE.get(promotePiece), (int)(squareWidth * 1.5)).getView();
                                    pieceView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            completeMove(piece.getPiece(), sourceSquare, targetSquare, promotePiece);
                                        }
                                    });
                                    dialogContainer.addView(pieceView);
                                }

                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(dialogContainer);
                                dialog.setCancelable(false);
                                dialog.show();

                            } else {
                                completeMove(piece.getPiece(), sourceSquare, targetSquare, null);
                            }
                        }
                    }
                }
                // Returning true for every event keeps the grid receiving the rest of the drag's
                // events, including the drop.
                return true;
            }
        });
    }

    /**
     * Applies the move to the board and only then tells the move listener, which must already be
     * set by the time the first drop completes.
     */
    private void completeMove(Piece movedPiece, Square sourceSquare, Square targetSquare, Piece promotedPiece) {
        board.makeMove(sourceSquare, targetSquare, promotedPiece);
        notifyMove(movedPiece, sourceSquare, targetSquare, promotedPiece);
    }

    @Override
    public void boardUpdated(Square square, Piece piece) {
        setPiecePosition(square, piece);
    }

    /**
     * Parses one move in algebraic notation and applies it to the board without notifying the move
     * listener. For "Nbd7" with knights able to reach d7 from both b8 and f6, the letter N selects
     * knights of the side to move and the last two characters give d7. Both knights pass
     * validMove, and the 'b' at index 1 picks the knight whose square name contains it.
     */
    public void makeMove(String move) {
        String m = preprocessMoveText(move);

        System.out.println("Move: " + m);

        // Find if the promotion piece is specified
        Piece promotePiece = null;
        int equalsIndex = m.indexOf("=");
        if (equalsIndex >= 0) {
            // The text after '=' is the piece's notation, e.g. "Q"; it is cut off so the target
            // square stays last.
            PieceType promoteType = PieceType.getPiece(m.substring(equalsIndex + 1));
            promotePiece = Piece.fromType(board.isWhitesMove(), promoteType);
            m = m.substring(0, equalsIndex);
        }

        // Determine the piece type so we can evaluate the correct squares
        PieceType pieceType = PieceType.getPiece("" + m.charAt(0));
        // Only squares holding this exact piece, colour included, for the side to move become
        // candidates.
        Piece piece = Piece.fromType(board.isWhitesMove(), pieceType);

        List<Square> candidateSourceSquares = new ArrayList<Square>();

        for (Square square : Square.values()) {
            Piece squarePiece = board.getPiece(square);
            if (squarePiece != null && squarePiece.equals(piece)) {
                candidateSourceSquares.add(square);
            }
        }

        System.out.println("Number of candidate source squares: " + candidateSourceSquares.size());

        // The target is always the last two characters, which is why the promotion suffix was cut
        // off first.
        Square targetSquare = Square.fromAlgebraic(m.substring(m.length() - 2));

        Iterator<Square> iter = candidateSourceSquares.iterator();
        while (iter.hasNext()) {
            Square candidateSourceSquare = iter.next();
            if (!board.validMove(candidateSourceSquare, targetSquare)) {
                iter.remove();
            } else {
                System.out.println("Valid source square: " + candidateSourceSquare);
            }
        }

        // The first surviving candidate is used when the move text needs no disambiguation.
        Square sourceSquare = candidateSourceSquares.get(0);

        // More than one square was valid for the move target square, so we need to find
        // the one referenced in the move. (i.e. Nbd7 instead of simple Nd7)
        if (candidateSourceSquares.size() > 1) {
            // When the first character is lowercase, as in "ed5" once the x is removed, that
            // character is the differentiator. Otherwise the character after the piece letter is
            // used. Because indexOf checks the whole square name, a rank digit also works: "R1e4"
            // uses '1'.
            String differentiator = "" + (Character.isLowerCase(m.charAt(0)) ? m.charAt(0) : m.charAt(1));

            for (Square candidateSquare: candidateSourceSquares) {
                if (candidateSquare.getSquareName().indexOf(differentiator) >= 0) {
                    sourceSquare = candidateSquare;
                    break;
                }
            }
        }

        // Unlike completeMove, this path does not call the move listener.
        board.makeMove(sourceSquare, targetSquare, promotePiece);
    }

    private String preprocessMoveText(String move) {
        // Every 'x', '+' and '#' is removed. Castling, written with zeros or with the letter O,
        // becomes a king move to the g or c file.
        String m = move.trim().replace("x", "").replace("+", "").replace("#", "").replace("O", "0");

        // For example, "O-O-O+" becomes "0-0-0" and, with Black to move, "Kc8". Only the uppercase
        // letter O is turned into a zero.
        if (m.equals("0-0")) {
            if (board.isWhitesMove()) {
                m = "Kg1";
            } else {
                m = "Kg8";
            }
        } else if (m.equals("0-0-0")) {
            if (board.isWhitesMove()) {
                m = "Kc1";
            } else {
                m = "Kc8";
            }
        }

        return m;
    }

    /**
     * Every validator must accept the move, and checking stops at the first refusal. The base
     * validator added in the constructor means the list is never empty here.
     */
    private boolean validate(Square source, Square destination) {
        boolean valid = true;

        for (MoveValidator validator : moveValidators) {
            if (!validator.validMove(source, destination)) {
                valid = false;
                break;
            }
        }

        return valid;
    }

    private void notifyMove(Piece piece, Square source, Square destination, Piece promotedPiece) {
        moveListener.onMove(piece, source, destination, promotedPiece);
    }

    public void setMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    /**
     * Destroys every view ever created since the last clear, including ones already removed by
     * square, and empties both maps.
     */
    public void clearBoard() {
        for (PieceView pView : pieces.values()) {
            pView.destroy();
        }

        pieces.clear();
        pieceLocations.clear();
    }

    /**
     * The view is turned to face the side to move. When that changes the orientation, the
     * orientation listener is called, so it must be set before such a position arrives; this also
     * lets the background labels flip to match.
     */
    public void setPosition(ChessBoard board) {
        this.board = board;

        Log.i("ChessBoardView", "Board fen: " + board.getFen());

        if (this.fromWhitesPerspective != board.isWhitesMove()) {
            this.fromWhitesPerspective = board.isWhitesMove();
            orientationListener.orientationChanged(fromWhitesPerspective);
        }

        this.board.addBoardUpdateListener(this);
        // The old views are cleared after the orientation update, so the new pieces below are
        // placed using the new orientation.
        this.clearBoard();

        for (Square square : Square.values()) {
            Piece piece = board.getPiece(square);
            if (piece != null) {
                setPiecePosition(square, piece);
            }
        }
    }

    /**
     * Creates a piece view whose touch handler starts a drag carrying the view's tag as plain-text
     * clip data, registers it in pieces and adds it to the container. It starts at the container's
     * origin until setPiecePosition sets its margins.
     */
    private PieceView createPiece(RelativeLayout container, Piece p, int resource) {
        final PieceView piece = new PieceView(p, context, resource, squareWidth);

        piece.getView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hidden for the drag; the drop or the end of the drag makes it visible again.
                piece.getView().setVisibility(View.GONE);

                ClipData.Item item = new ClipData.Item((String) v.getTag());
                String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
                ClipData dragData = new ClipData(v.getTag().toString(), mimeTypes, item);
                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(piece.getView()) {
                    Point scaleFactor = null;

                    @Override
                    public void onProvideShadowMetrics(Point size, Point touch) {
                        // The drag shadow is one and a half times the view's size and is held at
                        // its centre. An 80-pixel piece gives a 120 by 120 shadow, and
                        // onDrawShadow scales the canvas by 120 / 80 = 1.5 so the piece fills it.
                        int width = (int)(getView().getWidth() * 1.5);
                        int height = (int)(getView().getHeight() * 1.5);
                        size.set(width, height);
                        scaleFactor = size;
                        touch.set(width/2, height/2);
                    }

                    @Override
                    public void onDrawShadow(Canvas canvas) {
                        canvas.scale(
                                (float) scaleFactor.x / getView().getWidth(),
                                (float) scaleFactor.y / getView().getHeight()
                        );
                        getView().draw(canvas);
                    }
                };

                v.startDrag(dragData, myShadow, null, 0);

                return true;
            }
        });

        pieces.put(piece.getView().getTag(), piece);
        container.addView(piece.getView());

        return piece;
    }

    /**
     * Pixel rows grow downward, so the row is turned round. With squareWidth 100, pixel y 50 falls
     * in screen row 0, which is board row 7 from White's side; from Black's side posForOrientation
     * mirrors it again to row 0.
     */
    public Square getClosestSquare(int xPixel, int yPixel) {
        int x = xPixel / squareWidth;
        int y = 7 - yPixel / squareWidth;

        return Square.fromPosition(posForOrientation(x), posForOrientation(y));
    }

    /**
     * A null piece removes the view mapped to target, if there is one. A non-null piece always
     * gets a new view, and any view already mapped to target stays, so replacing a piece takes a
     * separate null update for that square.
     */
    public void setPiecePosition(Square target, Piece piece) {
        if (piece == null) {
            for (PieceView pieceView : pieceLocations.keySet()) {
                Square viewSquare = pieceLocations.get(pieceView);
                if (viewSquare != null && viewSquare.equals(target)) {
                    // Returning right after the removal ends the loop, so the map is not iterated
                    // again after it has changed.
                    pieceLocations.remove(pieceView);
                    pieceView.destroy();
                    return;
                }
            }
        }
        else {
            PieceView view = createPiece(container, piece, PIECE_TO_DRAWABLE.get(piece));

            pieceLocations.put(view, target);

            // With squareWidth 100, a piece at board x 4, y 1 gets left 400 and top (7 - 1) * 100
            // = 600 from White's side. Flipped, it gets left 300 and top (7 - 6) * 100 = 100.
            int leftMargin = (posForOrientation(target.getX()) * squareWidth);
            int topMargin = ((7 - posForOrientation(target.getY())) * squareWidth);

            ((RelativeLayout.LayoutParams) view.getView().getLayoutParams()).leftMargin = leftMargin;
            ((RelativeLayout.LayoutParams) view.getView().getLayoutParams()).topMargin = topMargin;

            // Setting the same params object again requests a new layout, so the changed margins
            // take effect.
            view.getView().setLayoutParams(view.getView().getLayoutParams());
        }
    }

    private int posForOrientation(int pos) {
        return(fromWhitesPerspective ? pos: 7 - pos);
    }
}
