/*
 * Thin static helpers that load color state lists and drawables for a context's resource ID.
 */
package app.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

public final class ThemeResources {
    /**
     * Delegates to ContextCompat, which picks the platform call that suits the device's API level.
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }
    
    /**
     * Loads the drawable through appcompat's shared ResourceManagerInternal.
     */
    public static Drawable getDrawable(Context context, int id) {
        return ResourceManagerInternal.get().getDrawable(context, id);
    }
}
