package app.sound;

import android.content.Context;
import android.util.TypedValue;

public final class DimensionUtil {
    /**
     * Whole pixels for a size in dp on this screen's density.
     */
    public static int toPixels(int dp, Context context) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5; 10 dp at density
        // 2 gives 20.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
