package app.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.p2;
import androidx.core.content.ContextCompat;

public final class ThemeResources {
    /**
     * Resolves the color list through ContextCompat so older API levels are handled.
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }
    
    /**
     * Loads the drawable through the p2 instance's j method.
     */
    public static Drawable getDrawable(Context context, int id) {
        return p2.h().j(context, id);
    }
}
