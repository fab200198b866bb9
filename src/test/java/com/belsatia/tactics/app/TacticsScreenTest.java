/*
 * Plays tactics on the TacticsActivity by driving its board the way touch input would: drag builds
 * drop events through DragEvent's obtain, found by reflection and aimed at the centre of a
 * square's cell, while board and piece read the screen's private board and piece images to check
 * results. waitForTactic is the sync point after every load, waiting first for the FEN and then
 * for the HTTP thread. The tests expect SACRIFICE then BACK_RANK in Checkmates, and FORK then
 * PROMOTION in the other category.
 */
package com.belsatia.tactics.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsatia.tactics.R;
import com.belsatia.tactics.app.model.CategoryModel;
import com.belsatia.tactics.app.model.TacticModel;
import com.belsatia.tactics.app.tactics.TacticsActivity;
import com.belsatia.tactics.core.ChessBoard;
import com.belsatia.tactics.core.Piece;
import com.belsatia.tactics.core.Square;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TacticsScreenTest extends ScreenTest {
    /**
     * White to move: rooks on d1 and d2 against a black rook on c8 and a king boxed in by its own
     * pawns.
     */
    private static final String SACRIFICE = "2r3k1/5ppp/8/8/8/8/3R1PPP/3R2K1 w - - 0 1";
    /**
     * White rook a1 and king g1, black king g8 behind pawns on f7, g7 and h7.
     */
    private static final String BACK_RANK = "6k1/5ppp/8/8/8/8/5PPP/R5K1 w - - 0 1";
    /**
     * Black to move, with a knight on d4 able to check from c2 while eyeing the white queen on a1.
     */
    private static final String FORK = "4k3/8/8/8/3n4/8/8/Q3K3 b - - 0 1";
    /**
     * White pawn on a7, one step from promoting.
     */
    private static final String PROMOTION = "8/P5k1/8/8/8/8/6K1/8 w - - 0 1";

    private TacticsActivity activity;

    /**
     * A null user skips both sign-in and the category extras, which the screen treats as sample
     * mode.
     */
    private void open(String user, int categoryId, String categoryName) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TacticsActivity.class);
        if (user != null) {
            FirebaseAuth.getInstance().signIn(user);
            CategoryModel category = new CategoryModel();
            category.setId(categoryId);
            category.setName(categoryName);
            TacticsActivity.writeCategoryToIntent(category, intent);
        }
        activity = Robolectric.buildActivity(TacticsActivity.class, intent).setup().get();
    }

    /**
     * Reads two private fields by reflection, so renaming either breaks the helper; the board can
     * be null before a tactic is loaded.
     */
    private ChessBoard board() throws Exception {
        Field view = TacticsActivity.class.getDeclaredField("chessboardView");
        view.setAccessible(true);
        Field board = ChessBoardView.class.getDeclaredField("board");
        board.setAccessible(true);
        return (ChessBoard) board.get(view.get(activity));
    }

    /**
     * Waits until the tactic with this FEN is on the board and the HTTP thread is done with it.
     */
    private void waitForTactic(final String fen) throws Exception {
        waitFor(() -> board() != null && fen.equals(board().getFen()));
        // Work already queued on the HTTP thread runs ahead of this countdown, so its end means
        // that work is done; the last idle then runs what the reply posted.
        final CountDownLatch done = new CountDownLatch(1);
        App.executeHttp(done::countDown);
        waitFor(() -> done.getCount() == 0);
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Drops the piece on from onto to through the board's drag listener, as a finger would.
     */
    private void drag(Square from, Square to) throws Exception {
        // The board faces the side to move, read from the FEN's side field.
        boolean white = board().getFen().contains(" w ");
        GridView grid = activity.findViewById(R.id.chessboard);
        // One cell's size in pixels; the drop point is that cell's centre, e.g. with White to move
        // and 100 px cells E3 sits at left 4, top 5, giving 450, 550.
        int size = grid.getLayoutParams().width / 8;
        String tag = (String) piece(from).getTag();
        // The dragged piece view's tag travels as both label and text of the clip.
        ClipData data = ClipData.newPlainText(tag, tag);
        float x = left(to, white) * size + size / 2f;
        float y = top(to, white) * size + size / 2f;
        // Start, drop and end in order, then an idle to run the replies and dialogs the move
        // triggers.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            grid.dispatchDragEvent(dragEvent(action, x, y, data));
        }
        idle();
    }

    /**
     * The piece image drawn on this square.
     */
    private View piece(Square square) throws Exception {
        boolean white = board().getFen().contains(" w ");
        RelativeLayout parent = activity.findViewById(R.id.chessboard_parent);
        int size = ((GridView) activity.findViewById(R.id.chessboard)).getLayoutParams().width / 8;
        View result = null;
        // Matches image children by margins against the square's cell; the last match wins, and
        // null means no image there.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
            if (child instanceof ImageView && params.leftMargin == left(square, white) * size
                    && params.topMargin == top(square, white) * size) {
                result = child;
            }
        }
        return result;
    }

    /**
     * Column from the left: the file for White, mirrored for Black, so D2 is 3 or 4.
     */
    private static int left(Square square, boolean white) {
        return white ? square.getX() : 7 - square.getX();
    }

    /**
     * Row from the top: rank 8 is row 0 for White and rank 1 is row 0 for Black, so D2 is 6 or 1.
     */
    private static int top(Square square, boolean white) {
        return white ? 7 - square.getY() : square.getY();
    }

    private static DragEvent dragEvent(int action, float x, float y, ClipData data) throws Exception {
        // Takes the first static obtain with more than one parameter, in the order reflection
        // lists them.
        for (Method method : DragEvent.class.getDeclaredMethods()) {
            if (method.getName().equals("obtain") && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() > 1) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                int ints = 0;
                int floats = 0;
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == int.class) {
                        // The first int is the action and any later ints are 0.
                        args[i] = ints++ == 0 ? action : 0;
                    } else if (types[i] == float.class) {
                        // The first two floats are x and y, any others 0; booleans are false, the
                        // ClipData goes in as given and other types stay null.
                        args[i] = floats == 0 ? x : floats == 1 ? y : 0f;
                        floats++;
                    } else if (types[i] == boolean.class) {
                        args[i] = false;
                    } else if (types[i] == ClipData.class) {
                        args[i] = data;
                    }
                }
                method.setAccessible(true);
                return (DragEvent) method.invoke(null, args);
            }
        }
        throw new IllegalStateException("No DragEvent.obtain");
    }

    private static View dialogView() {
        // Needs some dialog to have been shown; a hidden one, as after Retry, gives null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    private static void click(View root, String label) {
        // Clicks every button with this label under root, and idles after each view visited.
        if (root instanceof Button && ((Button) root).getText().toString().equals(label)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), label);
            }
        }
        idle();
    }

    @Test
    public void signedOutLoadsASampleFacingTheSideToMove() throws Exception {
        open(null, 0, null);
        waitForTactic(SACRIFICE);
        assertEquals("Sample Problems", activity.getTitle().toString());
        assertEquals("White to Move", text(R.id.whosemove));
        GridView grid = activity.findViewById(R.id.chessboard);
        // With White at the bottom the top-left cell is a8, so it shows the rank label 8.
        assertEquals("[ 8]", texts(grid.getAdapter().getView(0, null, grid)).toString());
        assertTrue(activity.findViewById(R.id.button_share).isEnabled());
    }

    @Test
    public void solvesWithTheAutomaticReplyAndSendsTheAnswer() throws Exception {
        open("eve", 1, "Checkmates");
        waitForTactic(SACRIFICE);
        assertEquals("Checkmates", activity.getTitle().toString());
        // A rook cannot move diagonally, so the board keeps its position.
        drag(Square.D2, Square.E3);
        assertEquals(Piece.WHITE_ROOK, board().getPiece(Square.D2));
        assertNull(board().getPiece(Square.E3));
        // Rd8 check is answered automatically by the black rook taking from c8.
        drag(Square.D2, Square.D8);
        assertEquals(Piece.BLACK_ROOK, board().getPiece(Square.D8));
        assertNull(board().getPiece(Square.C8));
        // Rook takes on d8 is mate, which ends the tactic as solved.
        drag(Square.D1, Square.D8);
        assertEquals("Correct!", texts(dialogView()).get(0));

        // Stop closes the dialog and leaves the navigation bar with Next and Previous.
        click(dialogView(), "Stop");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_nav).getVisibility());
        click(activity.findViewById(R.id.container_nav), "Next");
        waitForTactic(BACK_RANK);
        click(activity.findViewById(R.id.container_nav), "Previous");
        waitForTactic(SACRIFICE);
        // Coming back shows the stored outcome of this tactic.
        assertEquals("Result was correct", text(R.id.prevResultSummary));
    }

    @Test
    public void wrongMoveOffersRetryAndTheFirstTacticHasNoPrevious() throws Exception {
        open("fay", 1, "Checkmates");
        waitForTactic(SACRIFICE);
        // g3 is legal but not the answer.
        drag(Square.G2, Square.G3);
        assertEquals("Wrong", texts(dialogView()).get(0));
        // Retry hides the dialog and sets the position back.
        click(dialogView(), "Retry");
        assertNull(dialogView());
        assertEquals(Piece.WHITE_PAWN, board().getPiece(Square.G2));

        drag(Square.H2, Square.H3);
        click(dialogView(), "Stop");
        // Previous on a category's first tactic only toasts.
        click(activity.findViewById(R.id.container_nav), "Previous");
        waitFor(() -> "Already at first tactic for category".equals(ShadowToast.getTextOfLatestToast()));

        click(activity.findViewById(R.id.container_nav), "Next");
        waitForTactic(BACK_RANK);
        // The second tactic has no stored result yet, so no summary shows.
        assertEquals(View.GONE, activity.findViewById(R.id.prevResultSummary).getVisibility());
        click(activity.findViewById(R.id.container_nav), "Previous");
        waitForTactic(SACRIFICE);
        // After the failed tries the stored result is incorrect.
        assertEquals("Result was incorrect", text(R.id.prevResultSummary));
    }

    @Test
    public void blackToMoveTurnsTheBoardThenPromotes() throws Exception {
        open("gil", 2, "Forks and promotion");
        waitForTactic(FORK);
        assertEquals("Black to Move", text(R.id.whosemove));
        GridView grid = activity.findViewById(R.id.chessboard);
        // Flipped for Black, the top-left cell is h1 and shows rank 1.
        assertEquals("[ 1]", texts(grid.getAdapter().getView(0, null, grid)).toString());
        // Knight to c2 checks, and the automatic reply moves the white king from e1 to d2.
        drag(Square.D4, Square.C2);
        assertEquals(Piece.WHITE_KING, board().getPiece(Square.D2));
        // Knight takes the queen on a1, which solves it.
        drag(Square.C2, Square.A1);
        assertEquals("Correct!", texts(dialogView()).get(0));

        click(dialogView(), "Next Problem");
        waitForTactic(PROMOTION);
        // Reaching the last rank opens a picker with four choices; the test expects the first to
        // be a queen.
        drag(Square.A7, Square.A8);
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, picker.getChildCount());
        picker.getChildAt(0).performClick();
        idle();
        assertEquals(Piece.WHITE_QUEEN, board().getPiece(Square.A8));
        assertEquals("Correct!", texts(dialogView()).get(0));
    }

    @Test
    public void repliesThatPromoteOrCastleArePlayedOnTheBoard() throws Exception {
        open("kim", 1, "Checkmates");
        waitForTactic(SACRIFICE);
        // Swaps the loaded tactic's position and move list by reflection; Reset then rebuilds the
        // board from them.
        Field current = TacticsActivity.class.getDeclaredField("currentTactic");
        current.setAccessible(true);
        TacticModel tactic = (TacticModel) current.get(activity);
        // After Kf2 the reply b1=Q must put a black queen on b1.
        tactic.setFen("6k1/8/8/8/8/8/1p6/R5K1 w - - 0 1");
        tactic.setMoveList("1. Kf2 b1=Q 2. Rxb1");
        activity.findViewById(R.id.button_reset).performClick();
        idle();
        drag(Square.G1, Square.F2);
        assertEquals(Piece.BLACK_QUEEN, board().getPiece(Square.B1));

        // Black may castle kingside, and the reply O-O must move both king and rook.
        tactic.setFen("4k2r/8/8/8/8/8/8/4K3 w k - 0 1");
        tactic.setMoveList("1. Kd2 O-O 2. Ke3");
        activity.findViewById(R.id.button_reset).performClick();
        idle();
        drag(Square.E1, Square.D2);
        assertEquals(Piece.BLACK_KING, board().getPiece(Square.G8));
        assertEquals(Piece.BLACK_ROOK, board().getPiece(Square.F8));
    }

    @Test
    public void aPieceDroppedOffTheBoardIsShownAgain() throws Exception {
        open("lou", 1, "Checkmates");
        waitForTactic(SACRIFICE);
        View rook = piece(Square.D2);
        // Touching a piece hides it as the drag begins.
        rook.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.GONE, rook.getVisibility());
        GridView grid = activity.findViewById(R.id.chessboard);
        // A drag that ends without a drop must bring the piece back.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENDED}) {
            grid.dispatchDragEvent(dragEvent(action, 0, 0, null));
        }
        assertEquals(View.VISIBLE, rook.getVisibility());
    }

    @Test
    public void nextWaitsForAResultAndResetStartsOver() throws Exception {
        open("hal", 1, "Checkmates");
        waitForTactic(SACRIFICE);
        // Next before any answer keeps the same tactic.
        activity.findViewById(R.id.button_nextLocal).performClick();
        idle();
        assertEquals(SACRIFICE, board().getFen());

        // Rd8 and its reply, then Reset restores both rooks.
        drag(Square.D2, Square.D8);
        activity.findViewById(R.id.button_reset).performClick();
        idle();
        assertEquals(Piece.WHITE_ROOK, board().getPiece(Square.D2));
        assertEquals(Piece.BLACK_ROOK, board().getPiece(Square.C8));
    }

    @Test
    public void reportSendsTheTacticAndLoadsTheNext() throws Exception {
        open("ivy", 1, "Checkmates");
        waitForTactic(SACRIFICE);
        // Reporting files tactic 1, the first Checkmates tactic, under this user and moves on to
        // the next.
        shadowOf(activity).clickMenuItem(R.id.action_report);
        waitForTactic(BACK_RANK);
        assertEquals("[1]", server.getReportedTacticIds("ivy").toString());
    }

    @Test
    public void shareSendsTheDiagramThroughTheFileProvider() throws Exception {
        open("jon", 2, "Forks and promotion");
        waitForTactic(FORK);
        activity.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent carrying a PNG through the app's file provider.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.belsatia.tactics.fileprovider", uri.getAuthority());
        // The provider is expected to serve the diagrams folder under the app's files directory.
        File file = new File(new File(activity.getFilesDir(), "diagrams"), uri.getLastPathSegment());
        assertTrue(file.length() > 0);
        assertFalse(uri.getPath().isEmpty());

        // A file where the diagrams folder belongs: the diagram can't be written, so nothing is sent.
        file.delete();
        // Both calls return true only when they took effect, so this confirms the folder is now a
        // plain file.
        assertTrue(file.getParentFile().delete() && file.getParentFile().createNewFile());
        activity.findViewById(R.id.button_share).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
