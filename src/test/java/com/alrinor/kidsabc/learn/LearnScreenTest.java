/*
 * Tests LearnScreen's browsing of the 26 letters by arrows, horizontal swipes and tap, its limits
 * at A and Z, and the timed slideshow. assertShown checks every view that follows the index
 * together: name, colour, picture, last spoken text, and which arrows are hidden at the ends.
 */
package com.alrinor.kidsabc.learn;

import static android.view.MotionEvent.*;
import static android.view.View.*;
import static com.alrinor.kidsabc.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static util.Alphabets.*;

import android.os.Looper;
import android.view.View;
import android.widget.*;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import util.Speaker;

@RunWith(RobolectricTestRunner.class)
public class LearnScreenTest {
    private ActivityController<LearnScreen> controller;
    private ShadowTextToSpeech tts;

    @Before
    public void setUp() {
        // Resets the shared Speaker before building, so getLastTextToSpeechInstance returns this
        // activity's engine.
        ReflectionHelpers.setStaticField(Speaker.class, "instance", null);
        controller = Robolectric.buildActivity(LearnScreen.class).setup();
        tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    private View view(int id) {
        return controller.get().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    private int vis(int id) {
        return view(id).getVisibility();
    }

    /**
     * Sends a down then an up on the learn area at one height. Moving left (300 to 100) advances
     * and moving right goes back, while moves of 2 or 50 pixels change nothing.
     */
    private void swipe(float from, float to) {
        View area = view(rl_learn);
        area.dispatchTouchEvent(obtain(0, 0, ACTION_DOWN, from, 50, 0));
        area.dispatchTouchEvent(obtain(0, 0, ACTION_UP, to, 50, 0));
    }

    private void assertShown(int i) {
        TextView tv = (TextView) view(tv_alphabet);
        assertEquals(names[i], tv.getText().toString());
        assertEquals(controller.get().getColor(COLORS[i]), tv.getCurrentTextColor());
        assertEquals(images[i],
                shadowOf(((ImageView) view(iv_alpha_img)).getDrawable()).getCreatedFromResId());
        assertEquals(spokenTexts[i], tts.getLastSpokenText());
        // Arrows become INVISIBLE, not GONE, only at index 0 and 25.
        assertEquals(i == 0 ? INVISIBLE : VISIBLE, vis(btn_left));
        assertEquals(i == 25 ? INVISIBLE : VISIBLE, vis(btn_right));
    }

    private void pass(int s) {
        // Moves the main looper's clock forward by s seconds, running any delayed slideshow steps
        // due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Test
    public void browsesByArrowsSwipesAndTap() {
        assertShown(0);
        click(btn_right);
        assertShown(1);
        swipe(300, 100);
        assertShown(2);
        swipe(100, 300);
        assertShown(1);
        click(btn_left);
        assertShown(0);
        tts.clearLastSpokenText();
        // A 2-pixel move stays on A but speaks its text again, as the cleared spoken text shows.
        swipe(100, 102);
        assertShown(0);
        click(btn_home);
        assertTrue(tts.isStopped());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void staysBetweenAAndZ() {
        // btn_left is already invisible at A, but performClick still fires its listener, so this
        // checks the screen's own index limit.
        click(btn_left);
        swipe(100, 300);
        assertShown(0);
        for (int i = 1; i < 26; i++) {
            click(btn_right);
            assertShown(i);
        }
        // Taps and swipes past Z must not speak again, so the count of spoken texts stays the
        // same.
        int spoken = tts.getSpokenTextList().size();
        click(btn_right);
        swipe(300, 100);
        swipe(100, 150);
        assertShown(25);
        assertEquals(spoken, tts.getSpokenTextList().size());
    }

    @Test
    public void slideshowRunsToZAndStops() {
        click(btn_right);
        click(btn_slideshow);
        assertEquals(GONE, vis(rl_learn));
        assertEquals(GONE, vis(rl_options));
        assertEquals(VISIBLE, vis(rl_learn_slide));
        TextView slide = (TextView) view(tv_alphabet_slide);
        for (int i = 1; i < 26; i++) {
            // The show starts at once from the shown letter B and then moves one letter every 4
            // seconds.
            pass(i == 1 ? 0 : 4);
            assertEquals(names[i], slide.getText().toString());
            assertEquals(spokenTexts[i], tts.getLastSpokenText());
        }
        // One more step after Z ends the show and returns the normal view, reset to A.
        pass(4);
        assertEquals(VISIBLE, vis(rl_learn));
        assertEquals("A", ((TextView) view(tv_alphabet)).getText().toString());
        assertEquals(INVISIBLE, vis(btn_left));
        click(btn_slideshow);
        pass(4);
        // Started from A, one step reaches B; stopping then holds B, and 8 more seconds move
        // nothing.
        click(btn_stop_slideshow);
        pass(8);
        assertShown(1);
        assertEquals(VISIBLE, vis(rl_options));
        click(btn_slideshow);
        pass(4);
        // Started from B, one step reaches C, and pausing ends the show while keeping C with the
        // slide view gone.
        controller.pause();
        assertShown(2);
        assertEquals(GONE, vis(rl_learn_slide));
    }
}
