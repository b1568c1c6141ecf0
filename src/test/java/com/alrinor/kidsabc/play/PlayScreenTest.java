/*
 * Checks that each of PlayScreen's three pictures starts its own game, that back does not close
 * the screen, and that only the home button finishes it.
 */
package com.alrinor.kidsabc.play;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.alrinor.kidsabc.R;
import com.alrinor.kidsabc.play.matchpicture.MatchPicture;
import com.alrinor.kidsabc.play.missingalphabet.MissingAlphabet;
import com.alrinor.kidsabc.play.popballoons.PopTheBalloons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {
    @Test
    public void opensGamesAndOnlyHomeLeaves() {
        PlayScreen play = Robolectric.buildActivity(PlayScreen.class).setup().get();
        int[] views = {R.id.iv_play_balloons, R.id.iv_play_missing_alphabet, R.id.iv_play_match_picture};
        Class<?>[] games = {PopTheBalloons.class, MissingAlphabet.class, MatchPicture.class};
        for (int i = 0; i < 3; i++) {
            // Intents are taken from the queue in click order, so click i must start games[i].
            play.findViewById(views[i]).performClick();
            assertEquals(games[i].getName(),
                    shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        }
        // onBackPressed is called directly, and the screen must not finish on it.
        play.onBackPressed();
        assertFalse(play.isFinishing());
        play.findViewById(R.id.btn_home).performClick();
        assertTrue(play.isFinishing());
    }
}
