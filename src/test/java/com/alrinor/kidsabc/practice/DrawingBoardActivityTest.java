/*
 * Robolectric tests with native graphics that render the drawing board into a bitmap and read
 * single pixels to check strokes, colours, brush size, eraser and clear. setUp builds and idles
 * the activity, then checks the drawing view was laid out larger than 200 by 100, so every
 * coordinate the tests sample falls inside it. stroke fakes a horizontal drag, pixel renders the
 * view's current state, and textColor reads the colour of a visible row in the letter list.
 */
package com.alrinor.kidsabc.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrinor.kidsabc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import util.Alphabets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingBoardActivityTest {
    /**
     * Opaque red in ARGB; the first colour swatch is selected at start, so strokes draw in this
     * colour.
     */
    private static final int RED = 0xFFFF0000;
    private DrawingBoardActivity activity;
    private DrawingView drawing;
    private ViewGroup colors;
    private TextToSpeech tts;

    @Before
    public void setUp() {
        // Reports every media source as 1000 ms long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.buildActivity(DrawingBoardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        drawing = activity.findViewById(R.id.drawing);
        colors = activity.findViewById(R.id.colors);
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(drawing.getWidth() > 200 && drawing.getHeight() > 100);
    }

    @Test
    public void letterStrokeAndColour() {
        assertTrue(colors.getChildAt(0).isSelected());
        assertEquals("A", shadowOf(tts).getLastSpokenText());
        stroke(10, 30, 200);
        // The stroke at y = 30 from x = 10 to 200 covers x = 100.
        assertEquals(RED, pixel(100, 30));
        ListView list = activity.findViewById(R.id.listview_alphabets);
        // Picking list item 2 must wipe the drawing (pixel back to 0), show the third letter's
        // drawable as the frame foreground, say C, and paint that row in the current colour.
        shadowOf(list).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pixel(100, 30));
        assertEquals(Alphabets.drawables[2], shadowOf(((FrameLayout) activity.findViewById(R.id.drawingFrame)).getForeground()).getCreatedFromResId());
        assertEquals("C", shadowOf(tts).getLastSpokenText());
        assertEquals(RED, textColor(list, 2));
        assertEquals(Color.BLACK, textColor(list, 0));
        colors.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(colors.getChildAt(1).isSelected());
        assertFalse(colors.getChildAt(0).isSelected());
        assertEquals("Green", shadowOf(tts).getLastSpokenText());
        // 0xFF00A000 is the green swatch; picking it recolours the layout background, the selected
        // row and later strokes.
        assertEquals(0xFF00A000, ((ColorDrawable) activity.findViewById(R.id.ll_practice).getBackground()).getColor());
        assertEquals(0xFF00A000, textColor(list, 2));
        stroke(10, 60, 200);
        assertEquals(0xFF00A000, pixel(100, 60));
    }

    @Test
    public void brushEraserClearAndHome() {
        stroke(10, 50, 220);
        // With the default brush, a stroke at y = 50 leaves y = 63, 13 px away, transparent.
        assertEquals(0, pixel(100, 63));
        activity.findViewById(R.id.img_stroke).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.large_brush).performClick();
        // A 30 px brush reaches 15 px either side of y = 50, from 35 to 65, so y = 63 is painted
        // next.
        assertEquals(30f, drawing.getLastBrushSize(), 0f);
        stroke(10, 50, 220);
        assertEquals(RED, pixel(100, 63));
        activity.findViewById(R.id.img_eraser).performClick();
        assertFalse(colors.getChildAt(0).isSelected());
        // The eraser drag spans x = 10 to 60 at y = 50, clearing x = 30. Red at x = 200, outside
        // the span, must survive.
        stroke(10, 50, 60);
        assertEquals(0, pixel(30, 50));
        assertNotEquals(0, pixel(60, 50));
        assertEquals(RED, pixel(200, 50));
        activity.findViewById(R.id.img_clear).performClick();
        assertEquals(0, pixel(200, 50));
        activity.findViewById(R.id.img_home).performClick();
        assertTrue(shadowOf(tts).isStopped());
        assertTrue(activity.isFinishing());
    }

    private void stroke(int x0, int y, int x1) {
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp, so DOWN at x0, MOVE to x1 and UP at x1 make a
        // single straight path at height y.
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y, 0));
    }

    private int pixel(int x, int y) {
        // A fresh ARGB_8888 bitmap each call starts fully transparent, so any pixel the view did
        // not paint reads 0.
        Bitmap bitmap = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private int textColor(ListView list, int position) {
        // getChildAt indexes only the rows on screen, so the list position is shifted by the first
        // visible position.
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition())).getCurrentTextColor();
    }
}
