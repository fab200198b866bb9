/*
 * Supplies the 64 background cells of the chessboard grid, with no piece images. Each cell is a
 * fresh square of width/8 pixels, coloured by checkerboard parity. The leftmost column carries a
 * rank number and the bottom row a file letter. orientationChanged stores the viewing side and
 * invalidates the data set so the grid redraws its labels mirrored. The square colours are the
 * same from either side.
 */
package com.belsatia.tactics.app;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChessBoardAdapter extends BaseAdapter
    implements BoardOrientationChangedListener {
    public static final int WHITE_SQUARE = Color.parseColor("#f0d9b5");
    public static final int BLACK_SQUARE = Color.parseColor("#b58863");

    private Context context;
    private int width;

    private boolean fromWhitesPerspective = true;

    public ChessBoardAdapter(Context context, int width) {
        this.context = context;
        this.width = width;
    }

    @Override
    public int getCount() {
        return 8 * 8;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout container = new RelativeLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(width/8, width/8));

        boolean squareIsWhite = squareIsWhite(position);

        container.setBackgroundColor(squareIsWhite ? WHITE_SQUARE : BLACK_SQUARE);

        // The first column shows the rank: row 0 reads 8 from White's side, and 8 - (7 - 0) = 1
        // when flipped.
        if (position % 8 == 0) {
            TextView descriptor = new TextView(context);
            descriptor.setText(" " + (8 - updateCoordForOrientation(position / 8)));
            descriptor.setTextColor(squareIsWhite ? BLACK_SQUARE : WHITE_SQUARE);
            container.addView(descriptor);
        }

        // The bottom row, positions 56 to 63, gets a file letter in the lower-right corner.
        // Position 56 shows 'a' from White's side and 'a' + 7 = 'h' when flipped.
        if (position >= 56) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            TextView descriptor = new TextView(context);
            descriptor.setLayoutParams(lp);
            descriptor.setText((char) ('a' + updateCoordForOrientation(position - 56)) + " ");

            descriptor.setTextColor(squareIsWhite ? BLACK_SQUARE : WHITE_SQUARE);
            container.addView(descriptor);
        }

        return container;
    }

    /**
     * Mirrors a 0 to 7 row or column index when viewing from Black's side, mapping 0 to 7 and 7 to
     * 0.
     */
    private int updateCoordForOrientation(int coord) {
        return(fromWhitesPerspective ? coord: 7 - coord);
    }

    @Override
    public void orientationChanged(boolean fromWhitesPerspective) {
        this.fromWhitesPerspective = fromWhitesPerspective;
        notifyDataSetInvalidated();
    }

    /**
     * A square is white when row plus column is even. Index 9 is row 1 and column 1, so 9 + 1 = 10
     * gives white; index 8 gives 8 + 1 = 9, which is black.
     */
    private boolean squareIsWhite(int idx) {
        int offset = idx/8 % 2;
        return (idx + offset) % 2 == 0;
    }
}
