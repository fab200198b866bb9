/*
 * Converts density-independent pixels to device pixels using the application's display metrics.
 */
package com.belsatia.tactics.app.util;

import android.util.TypedValue;

import com.belsatia.tactics.app.App;

public class AndroidUtil {
    public static int buttonMarginPx() {
        return dpToPx(5);
    }

    public static int dpToPx(int dp) {
        // The cast truncates the result, so 5 dp gives 10 px at density 2.0 but 7 px, not 7.5, at
        // density 1.5.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                App.get().getResources().getDisplayMetrics());
    }
}
