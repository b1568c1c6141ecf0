/*
 * Checks that ThemeResources resolves app resources: the default colour of letter_color_1, swatch
 * as a state-list drawable, and pic_a as a bitmap.
 */
package app.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import com.alrinor.kidsabc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeResourcesTest {
    @Test
    public void resolvesAppColourAndDrawables() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0xFFC62828, ThemeResources.getColorStateList(context, R.color.letter_color_1).getDefaultColor());
        assertTrue(ThemeResources.getDrawable(context, R.drawable.swatch) instanceof StateListDrawable);
        BitmapDrawable pic = (BitmapDrawable) ThemeResources.getDrawable(context, R.drawable.pic_a);
        // getCreatedFromResId ties the bitmap back to the resource it was loaded from, which
        // proves that pic_a itself was resolved.
        assertEquals(R.drawable.pic_a, shadowOf(pic).getCreatedFromResId());
    }
}
