/*
 * Draws a chess position from a FEN string into a bitmap, with an optional caption and a
 * promotional strip under the board. The board is 8 by 8 squares of 80 px. It is oriented for the
 * side to move, using xCoord and yCoord to map drawing columns and rows onto board files and
 * ranks. Rank numbers go down the left column and file letters along the bottom row. The strip
 * below holds the centred caption, a logo on the right and two small italic lines to the logo's
 * left.
 */
package com.belsatia.tactics.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.belsatia.tactics.R;
import com.belsatia.tactics.app.ChessBoardAdapter;
import com.belsatia.tactics.app.ChessBoardView;
import com.belsatia.tactics.core.FenParser;
import com.belsatia.tactics.core.Piece;
import com.belsatia.tactics.core.Square;

import org.apache.commons.lang.StringUtils;

public class DiagramCreator {

    /**
     * The text size is sp times the screen density, truncated, so 12 sp at density 2.0 gives 24
     * px. It uses density rather than the font scale setting.
     */
    private static Paint textPaint(Context context, int sp, boolean italic) {
        Resources r = context.getResources();
        float density = r.getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize( (int)(sp * density) );
        if (italic) {
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        }
        return paint;
    }

    /**
     * Returns the tight bounding box of the text as drawn with this paint.
     */
    private static Rect measureText(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    /**
     * The caption also sets the height of the strip below the board. If the caption is null or
     * empty, the strip has zero height.
     */
    public static Bitmap createDiagram(Context context, String fen, String captionText) {
        final int SQUARE_SIZE = 80;
        final int BOARD_SIZE_SQUARES = 8;
        final int BOARD_SIZE = BOARD_SIZE_SQUARES * SQUARE_SIZE;

        FenParser parser = new FenParser(fen);
        Paint numberPaint = textPaint(context, 12, false);

        Rect measure = null;
        int textAreaHeight = 0;
        int textHeight = 0, textWidth = 0;
        if (StringUtils.isNotEmpty(captionText)) {
            measure = measureText(numberPaint, captionText);
            // Each text band is twice the caption's height. A caption 20 px tall gives 40 px
            // bands, a 120 px strip and a 760 px tall bitmap.
            textAreaHeight = (int) (measure.height() * 2.0f);
            textHeight = measure.height();
            textWidth = measure.width();
        }
        final int totalWidth = BOARD_SIZE;
        final int totalHeight = BOARD_SIZE + (textAreaHeight * 3);

        Bitmap canvasBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);

        Paint whiteSquarePaint = new Paint(), blackSquarePaint = new Paint();
        whiteSquarePaint.setColor(ChessBoardAdapter.WHITE_SQUARE);
        blackSquarePaint.setColor(ChessBoardAdapter.BLACK_SQUARE);

        for(int x = 0; x < BOARD_SIZE_SQUARES; x++) {
            for(int y = 0; y < BOARD_SIZE_SQUARES; y++) {
                // (x + y%2)%2 has the same parity as x+y. So (0,0) is a light square and (1,0) and
                // (0,1) are dark, which puts a dark square at the bottom-left when White is to
                // move.
                boolean iswhite = ((x+ y%2)%2 == 0);
                Paint curPaint = iswhite ? whiteSquarePaint: blackSquarePaint;
                canvas.drawRect(x * SQUARE_SIZE, y*SQUARE_SIZE, (x+1)*SQUARE_SIZE, (y+1)*SQUARE_SIZE, curPaint );

                Paint numberPaintColored = new Paint(numberPaint);
                // Labels take the opposite square colour so they stay readable on both light and
                // dark squares.
                numberPaintColored.setColor(iswhite ? blackSquarePaint.getColor() : whiteSquarePaint.getColor());
                if (x == 0) {
                    // Rank numbers go in the left column. With White to move, row 0 maps to board
                    // row 7 and shows "8". With Black to move, it shows "1".
                    int labelVal = yCoord(parser.whitesMove(),y) + 1;
                    canvas.drawText( "" + labelVal, x * SQUARE_SIZE + 5, y * SQUARE_SIZE + 28, numberPaintColored );
                }

                if (y == 7) {
                    // File letters go on the bottom row. Column 0 shows 'a' with White to move and
                    // 'h' with Black to move.
                    char labelVal = (char)(xCoord(parser.whitesMove(), x) + 'a');
                    canvas.drawText("" + labelVal, x * SQUARE_SIZE + 60, y * SQUARE_SIZE + 75, numberPaintColored);
                }

                // Both coordinates are flipped for Black to move, so the side to move is always
                // drawn at the bottom.
                Piece p = parser.getPieceAt(Square.fromPosition(xCoord(parser.whitesMove(), x), yCoord(parser.whitesMove(), y)));

                if(p != null) {
                    // Each piece image is decoded from resources and scaled to one 80 px square,
                    // once per occupied square.
                    Bitmap pieceBitmap = BitmapFactory.decodeResource(context.getResources(), ChessBoardView.PIECE_TO_DRAWABLE.get(p));
                    pieceBitmap = Bitmap.createScaledBitmap(pieceBitmap, SQUARE_SIZE, SQUARE_SIZE, false);
                    canvas.drawBitmap(pieceBitmap, x*SQUARE_SIZE, y*SQUARE_SIZE, null);
                }
            }
        }

        Paint textBgPaint = new Paint();
        textBgPaint.setColor(Color.WHITE);
        // The strip under the board is filled white, because a new ARGB_8888 bitmap starts
        // transparent.
        canvas.drawRect(0,BOARD_SIZE, BOARD_SIZE, totalHeight, textBgPaint);

        if (StringUtils.isNotEmpty(captionText))
        {
            // Centres the caption horizontally. Its baseline sits half a caption height above the
            // end of the first band.
            int xPos = (totalWidth / 2) - (textWidth / 2);
            int yPos = BOARD_SIZE + textAreaHeight - (textHeight/2);
            canvas.drawText(captionText, xPos, yPos, numberPaint);
        }

        Drawable logoDrawable = context.getResources().getDrawable(R.drawable.sac_logo);
        // The logo fills the right part of the strip below the first band, about two bands wide,
        // inset 5 px from the right and bottom edges.
        logoDrawable.setBounds(totalWidth - (2*textAreaHeight), BOARD_SIZE + textAreaHeight, totalWidth - 5, totalHeight - 5);
        logoDrawable.draw(canvas);

        Paint smallPaint = textPaint(context, 10, true);
        smallPaint.setColor(Color.DKGRAY);

        String line1 = "SAC Puzzles";
        String line2 = "Download for Android or iOS";

        Rect line1Bounds = measureText(smallPaint, line1);
        Rect line2Bounds = measureText(smallPaint, line2);
        // Both small lines are right-aligned 10 px to the left of the logo's left edge. The second
        // line is placed one band lower than the first.
        canvas.drawText(line1, BOARD_SIZE - (2 * textAreaHeight) - line1Bounds.width() - 10, BOARD_SIZE + textAreaHeight + 18 + line1Bounds.height(), smallPaint);
        canvas.drawText(line2, BOARD_SIZE - (2 * textAreaHeight) - line2Bounds.width() - 10, BOARD_SIZE + textAreaHeight * 2 + 6 + line1Bounds.height(), smallPaint);

        return canvasBitmap;
    }

    /**
     * Maps a drawing column to a board file, mirroring it when Black is to move.
     */
    private static int xCoord(boolean whitesMove, int source) {
        return whitesMove ? source : 7 - source;
    }

    /**
     * Maps a drawing row to a board rank. Rows count down from the top, so White to move needs the
     * flip.
     */
    private static int yCoord(boolean whitesMove, int source) {
        return whitesMove ? 7 - source : source;
    }
}
