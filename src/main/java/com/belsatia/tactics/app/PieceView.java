/*
 * Wraps one ImageView showing a piece bitmap scaled to a square, together with the piece it shows.
 * Each view is tagged with a number string, unique within the process, that ChessBoardView uses
 * both as its drag clip text and as its map key. destroy detaches the view from its parent and
 * clears both references, so getView and getPiece return null afterwards.
 */
package com.belsatia.tactics.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belsatia.tactics.core.Piece;

import java.util.concurrent.atomic.AtomicLong;

public class PieceView {
    private Piece piece;
    private ImageView view;

    /**
     * Shared by all instances. Tags start at 1 and are never handed out twice, even after destroy.
     */
    private static final AtomicLong idGen = new AtomicLong();

    public PieceView(Piece piece, Context context, int imageResource, int squareWidth) {
        this.piece = piece;
        view = new ImageView(context);

        view.setTag("" + idGen.incrementAndGet());
        view.setBackgroundColor(Color.TRANSPARENT);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                imageResource);
        // Scaled to exactly squareWidth on both sides, with no filtering.
        view.setImageBitmap(Bitmap.createScaledBitmap(icon, squareWidth, squareWidth, false));

        // Plain params. A RelativeLayout parent converts them to its own type when the view is
        // added.
        view.setLayoutParams(new ViewGroup.LayoutParams(squareWidth, squareWidth));
    }

    public ImageView getView() {
        return view;
    }

    public Piece getPiece() {
        return piece;
    }

    public void destroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }

        this.view = null;
        this.piece = null;
    }
}
