/*
 * Plays MissingAlphabet rounds. Four bees show four consecutive letters with one bee hidden over
 * its empty stand, and three flowers offer distinct letters, one of them the hidden bee's. Tapping
 * the right flower brings the bee back, empties that flower and speaks praise whose wording
 * depends on the wrong taps before it. Taps are ignored while the praise plays, the next round
 * starts once it is done, each wrong tap plays a new sound, and home releases the players and
 * shuts speech down.
 */
package com.alrinor.kidsabc.play.missingalphabet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.alrinor.kidsabc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import util.Alphabets;

@RunWith(RobolectricTestRunner.class)
public class MissingAlphabetTest {
    /**
     * The tests report this id's start by hand to hold the game in its praise state.
     */
    private static final String DONE = "UTTERANCE_ID_FIND_ALPHABETS_SUCCESS";
    private static final int[] BEES = {R.id.rl_bee1_with_alpha, R.id.rl_bee2_with_alpha, R.id.rl_bee3_with_alpha, R.id.rl_bee4_with_alpha};
    private static final int[] STANDS = {R.id.iv_bee1_stand, R.id.iv_bee2_stand, R.id.iv_bee3_stand, R.id.iv_bee4_stand};
    private static final int[] TEXTS = {R.id.tv_bee1, R.id.tv_bee2, R.id.tv_bee3, R.id.tv_bee4};
    private static final int[] FLOWERS = {R.id.iv_flower1, R.id.iv_flower2, R.id.iv_flower3};
    private static final int[] LETTERS = {R.id.tv_flower1, R.id.tv_flower2, R.id.tv_flower3};
    /**
     * Each MediaPlayer created, in order, added by the create listener.
     */
    private final List<MediaPlayer> sounds = new ArrayList<>();
    private MissingAlphabet a;
    private TextToSpeech tts;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
        a = Robolectric.buildActivity(MissingAlphabet.class).setup().get();
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Checks that the four bee letters run on from the first (first C gives C D E F) with at most
     * one bee GONE and its stand showing. Returns that bee's index, or -1 if none is hidden.
     */
    private int hiddenBee() {
        int hidden = -1, first = Arrays.asList(Alphabets.names).indexOf(text(TEXTS[0]));
        for (int i = 0; i < 4; i++) {
            assertEquals(Alphabets.names[first + i], text(TEXTS[i]));
            if (visibility(BEES[i]) == View.GONE) {
                assertEquals(-1, hidden);
                assertEquals(View.VISIBLE, visibility(STANDS[i]));
                hidden = i;
            }
        }
        return hidden;
    }

    /**
     * The three flower letters must differ; returns the flower holding the hidden bee's letter, or
     * -1 if none holds it.
     */
    private int rightFlower(int bee) {
        List<String> shown = Arrays.asList(text(LETTERS[0]), text(LETTERS[1]), text(LETTERS[2]));
        assertEquals(3, shown.stream().distinct().count());
        return shown.indexOf(text(TEXTS[bee]));
    }

    private void tap(int flower) {
        a.findViewById(FLOWERS[flower]).performClick();
    }

    // The TTS shadow posts the utterance's onStart and onDone to the main looper.
    private void finishPraise() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void roundCompletesRowAndNextStartsAfterPraise() {
        int bee = hiddenBee(), right = rightFlower(bee);
        tap(right);
        assertEquals(View.VISIBLE, visibility(BEES[bee]));
        assertEquals(View.GONE, visibility(STANDS[bee]));
        // The used flower's letter is cleared to an empty string.
        assertEquals("", text(LETTERS[right]));
        assertEquals(a.getString(R.string.message_excellent), shadowOf(tts).getLastSpokenText());
        // With only the start reported, the two taps after it must speak nothing more and create
        // no sound.
        shadowOf(tts).getUtteranceProgressListener().onStart(DONE);
        tap(right);
        tap((right + 1) % 3);
        assertEquals(1, shadowOf(tts).getSpokenTextList().size());
        assertTrue(sounds.isEmpty());
        // Running the posted utterance events ends the praise, so a new round with a hidden bee
        // and a matching flower must appear.
        finishPraise();
        assertTrue(rightFlower(hiddenBee()) >= 0);
    }

    @Test
    public void praiseCountsWrongTapsAndHomeReleasesAll() {
        // Wrong taps before the right one choose the praise: 3 gives good, 0 gives excellent, and
        // 2 gives very good.
        int[] wrongTaps = {3, 0, 2};
        int[] praise = {R.string.message_good, R.string.message_excellent, R.string.message_very_good};
        for (int round = 0; round < 3; round++) {
            int right = rightFlower(hiddenBee());
            sounds.clear();
            for (int i = 0; i < wrongTaps[round]; i++) {
                // (right + 1 + i % 2) % 3 alternates between the two wrong flowers, e.g. right 0
                // gives flowers 1, 2, 1.
                tap((right + 1 + i % 2) % 3);
            }
            // Each wrong tap creates exactly one new player.
            assertEquals(wrongTaps[round], sounds.size());
            tap(right);
            assertEquals(a.getString(praise[round]), shadowOf(tts).getLastSpokenText());
            finishPraise();
        }
        // sounds is cleared each round, so after round three's two wrong taps index 1 is the
        // latest player, and home must release it to END.
        MediaPlayer last = sounds.get(1);
        a.findViewById(R.id.btn_home).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
        assertTrue(shadowOf(tts).isShutdown());
        assertTrue(a.isFinishing());
    }
}
