/*
 * Robolectric tests for the balloon-popping activity. setUp builds the activity, takes its speech
 * engine, and reaches the sound pool inside its feedback object by reflection. It marks the three
 * effect sounds as loaded and idles the main looper so the opening prompt has been spoken. Tests
 * then advance the looper clock to reach the 15 s letter prompts, pop balloons by touch, and read
 * private fields such as the music player to check pause and resume behaviour.
 */
package com.alrinor.kidsabc.play.popballoons;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.alrinor.kidsabc.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class PopTheBalloonsTest {
    /**
     * The three effect sounds a pop can play; pop checks that exactly one of them, the expected
     * one, was played.
     */
    private static final int[] SOUNDS = {R.raw.balloon_pop, R.raw.sound_split, R.raw.sound_ting};
    private ActivityController<PopTheBalloons> controller;
    private PopTheBalloons a;
    private TextToSpeech tts;
    private ShadowSoundPool pool;
    private ViewGroup content;
    private String prompt;

    // A looping player shorter than an idleFor spins the shadow forever.
    @Before
    public void setUp() {
        // At 600,000 ms every reported track outlasts the 26 * 15 = 390 s that the letter-cycling
        // test idles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        controller = Robolectric.buildActivity(PopTheBalloons.class).setup();
        a = controller.get();
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Reflection walks two private fields, feedback and then its soundPool, so played sounds
        // can be read from the shadow pool.
        pool = shadowOf((SoundPool) getField(getField(a, "feedback"), "soundPool"));
        for (int sound : SOUNDS) {
            // Marks each sound as loaded so the pool reports it ready before any balloon is
            // popped.
            pool.notifyResourceLoaded(sound, true);
        }
        content = a.findViewById(R.id.content_view);
        prompt = a.getString(R.string.text_balloon_game);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Ends the spawning task, which otherwise blocks the AsyncTasks of later tests.
    @After
    public void tearDown() {
        a.findViewById(R.id.btn_home).performClick();
    }

    /**
     * Clears earlier plays, then touches the balloon at (0, 0). Passes only if the balloon has
     * left its parent and, of the three sounds, just the given one played.
     */
    private void pop(BalloonView balloon, int sound) {
        pool.clearPlayed();
        balloon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertNull(balloon.getParent());
        for (int s : SOUNDS) {
            assertEquals(s == sound, pool.wasResourcePlayed(s));
        }
    }

    @Test
    public void spawnedBalloonPopsAndLetterChangesEvery15s() throws InterruptedException {
        // Else each idle() runs frames until new balloons have risen out.
        ShadowChoreographer.setPaused(true);
        assertEquals(prompt + "a", shadowOf(tts).getLastSpokenText());
        assertTrue(((MediaPlayer) getField(a, "music")).isPlaying());
        // Balloons are spawned off the main thread, so this polls up to 50 times at 100 ms, about
        // 5 s of real time, idling the looper each round until a balloon has been added.
        for (int i = 0; i < 50 && content.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BalloonView balloon = (BalloonView) content.getChildAt(0);
        String letter = balloon.letter;
        // Expected sound follows the rule checked in popSoundDependsOnLetter: ting for a null or
        // empty letter, pop for the current letter a, split for any other letter.
        pop(balloon, letter == null || letter.isEmpty() ? R.raw.sound_ting
                : letter.equals("a") ? R.raw.balloon_pop : R.raw.sound_split);
        // One 15 s step of looper time moves the prompt from a to b.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(prompt + "b", shadowOf(tts).getLastSpokenText());
        a.findViewById(R.id.btn_home).performClick();
        assertTrue(shadowOf(tts).isStopped());
        assertTrue(a.isFinishing());
    }

    @Test
    public void popSoundDependsOnLetter() {
        String[] letters = {"a", "b", null, ""};
        int[] sounds = {R.raw.balloon_pop, R.raw.sound_split, R.raw.sound_ting, R.raw.sound_ting};
        for (int i = 0; i < letters.length; i++) {
            BalloonView balloon = new BalloonView(a, Color.RED, 150, letters[i]);
            content.addView(balloon);
            // Each balloon is popped right after this call, while it is still attached to the
            // content view.
            balloon.startRise(400, 7000);
            pop(balloon, sounds[i]);
        }
        assertEquals("a", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void escapedBalloonLeavesAndRoundEndDoesNotRestartResumedRound() {
        BalloonView balloon = new BalloonView(a, Color.RED, 150, "b");
        content.addView(balloon);
        // Idling 2 s after a rise started with 1000 lets the balloon escape, so it must have
        // detached itself.
        balloon.startRise(400, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(balloon.getParent());
        // Pausing clears the music field, as the last test shows, and resuming sets it again; the
        // next call sends the round-end callback to this resumed round.
        controller.pause().resume();
        Object music = getField(a, "music");
        a.onSpeechDone("UTTERANCE_ID_POP_BALLOON_GAME_END");
        // The same player object means the round-end callback did not restart the resumed round.
        assertSame(music, getField(a, "music"));
    }

    @Test
    public void switchesCaseAfterLastLetterAndPauseStops() {
        // 26 letters at 15 s each, 390 s, runs through a to z and past the uppercase announcement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26 * 15));
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        // The uppercase announcement must come straight after the z prompt and straight before the
        // first capital prompt.
        int end = spoken.indexOf(a.getString(R.string.text_balloon_game_uppercase_end));
        assertEquals(prompt + "z", spoken.get(end - 1));
        assertEquals(prompt + "A", spoken.get(end + 1));
        controller.pause();
        assertNull(getField(a, "music"));
        // Another 15 s after pausing must add no utterance, so pausing stops the prompt timer.
        int count = spoken.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(count, shadowOf(tts).getSpokenTextList().size());
    }
}
