/*
 * Plays MatchPicture rounds in which one letter is shown with three different picture options, one
 * of them that letter's picture. A right tap hides that option, shows both match slots with the
 * picture and speaks the letter's text. The next round appears after the success utterance reports
 * done, and taps made while it runs are ignored. A wrong tap plays one sound, and home releases it
 * and shuts speech down.
 */
package com.alrinor.kidsabc.play.matchpicture;

import static android.view.View.*;
import static com.alrinor.kidsabc.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static util.Alphabets.*;

import android.view.View;
import android.widget.*;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class MatchPictureTest {
    /**
     * The tests report this id's start and end to the engine's listener by hand to move the game
     * on.
     */
    private static final String SUCCESS = "UTTERANCE_ID_MATCH_PIC_SUCCESS";
    private static final int[] FRAMES = {iv_match_pic_frame, iv_match_pic_frame2, iv_match_pic_frame3};
    private static final int[] OPTIONS = {iv_match_pic_img, iv_match_pic_img2, iv_match_pic_img3};
    private static final int[] MATCHES = {iv_match_alphabet_pic1, iv_match_alphabet_pic2};
    /**
     * Collects the shadow of each MediaPlayer created, in creation order, through the create
     * listener set in setUp.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private MatchPicture game;
    private ShadowTextToSpeech tts;
    /**
     * Index of the current round's letter, set by round().
     */
    private int letter;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        game = Robolectric.buildActivity(MatchPicture.class).setup().get();
        tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    private View view(int id) {
        return game.findViewById(id);
    }

    private int picture(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    // a new round: returns the right slot
    private int round() {
        // Finds the letter by matching the shown text against names, so every array lookup below
        // uses the same index.
        letter = Arrays.asList(names).indexOf(((TextView) view(tv_match_alphabet)).getText().toString());
        List<Integer> pictures = Arrays.asList(picture(OPTIONS[0]), picture(OPTIONS[1]), picture(OPTIONS[2]));
        // A new round has three distinct pictures, all options showing and both match slots
        // hidden.
        assertEquals(3, new HashSet<>(pictures).size());
        for (int id : OPTIONS) {
            assertEquals(VISIBLE, view(id).getVisibility());
        }
        for (int id : MATCHES) {
            assertEquals(INVISIBLE, view(id).getVisibility());
        }
        // The right slot is where this letter's picture sits among the options; -1 would mean it
        // is absent.
        int right = pictures.indexOf(images[letter]);
        assertTrue(right >= 0);
        return right;
    }

    @Test
    public void rightPictureMatchesThenNextRound() {
        for (int n = 0; n < 2; n++) {
            int right = round();
            view(FRAMES[right]).performClick();
            assertEquals(GONE, view(OPTIONS[right]).getVisibility());
            for (int id : MATCHES) {
                assertEquals(VISIBLE, view(id).getVisibility());
                assertEquals(images[letter], picture(id));
            }
            assertEquals(spokenTexts[letter], tts.getLastSpokenText());
            // After onDone, the next round() call must find a new round set up.
            tts.getUtteranceProgressListener().onStart(SUCCESS);
            tts.getUtteranceProgressListener().onDone(SUCCESS);
        }
        round();
    }

    @Test
    public void wrongTapSoundsTapsWaitForSpeechHomeStops() {
        int right = round();
        // (right + 1) % 3 is always a wrong slot, e.g. right 2 gives slot 0.
        view(FRAMES[(right + 1) % 3]).performClick();
        // One wrong tap starts one player and speaks nothing, and round() then finds the same
        // right slot.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertNull(tts.getLastSpokenText());
        assertEquals(right, round());
        view(FRAMES[right]).performClick();
        // Only onStart is sent, so the success speech counts as running and no frame tap may play
        // or speak.
        tts.getUtteranceProgressListener().onStart(SUCCESS);
        tts.clearLastSpokenText();
        for (int frame : FRAMES) {
            view(frame).performClick();
        }
        assertEquals(1, players.size());
        assertNull(tts.getLastSpokenText());
        view(btn_home).performClick();
        // Home must end the wrong-tap player, shut the engine down and finish.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertTrue(tts.isShutdown());
        assertTrue(game.isFinishing());
    }
}
