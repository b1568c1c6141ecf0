/*
 * Plays six raw reward sounds through one MediaPlayer field, and each public method maps to a
 * fixed resource. Calling stop when the screen leaves frees the player.
 */
package util;

import android.app.Activity;
import android.media.MediaPlayer;

import com.alrinor.kidsabc.R;

/**
 * Plays one of six short sounds, one at a time.
 */
public class RewardPlayer {
    private final Activity activity;
    private MediaPlayer player;

    public RewardPlayer(Activity activity) {
        this.activity = activity;
    }

    public void playSound1() {
        play(R.raw.reward_1);
    }

    public void playSound2() {
        play(R.raw.reward_2);
    }

    public void playSound3() {
        play(R.raw.reward_3);
    }

    public void playSound4() {
        play(R.raw.reward_4);
    }

    public void playSound5() {
        play(R.raw.reward_5);
    }

    public void playSound6() {
        play(R.raw.reward_6);
    }

    private void play(int soundId) {
        // Releases the previous player first; without this, each call would leak a MediaPlayer and
        // sounds would overlap.
        stop();
        player = MediaPlayer.create(activity, soundId);
        player.start();
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            // Cleared so that a second stop does nothing instead of releasing the player twice.
            player = null;
        }
    }
}
