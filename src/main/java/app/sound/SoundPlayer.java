/*
 * Plays three short effect clips through one SoundPool at a volume taken from the music stream
 * when constructed. The constructor starts asynchronous loads, and the play methods stay silent
 * until a load-complete callback arrives.
 */
package app.sound;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.alrinor.kidsabc.R;

public class SoundPlayer {
    private SoundPool soundPool;
    private int balloonId;
    private int tingId;
    private int splitId;
    private boolean loaded;
    private float volume;

    public SoundPlayer(Activity activity) {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Read once, so later volume changes are not picked up; for example, level 7 of 15 gives
        // about 0.47.
        volume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC)
                / (float) am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // SoundPool.Builder exists only from Lollipop; older devices use the constructor with the
        // same five-stream limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes aa = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder().setAudioAttributes(aa).setMaxStreams(5).build();
        } else {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Set by the first callback, for whichever sample and status it reports.
                loaded = true;
            }
        });
        // load returns sample IDs at once, before decoding finishes.
        balloonId = soundPool.load(activity, R.raw.balloon_pop, 1);
        tingId = soundPool.load(activity, R.raw.sound_ting, 1);
        splitId = soundPool.load(activity, R.raw.sound_split, 1);
    }

    public void playBalloonPop() {
        if (loaded) {
            // Priority 1, loop 0 plays once, rate 1 is normal speed.
            soundPool.play(balloonId, volume, volume, 1, 0, 1);
        }
    }

    public void playTing() {
        if (loaded) {
            soundPool.play(tingId, volume, volume, 1, 0, 1);
        }
    }

    public void playSplit() {
        if (loaded) {
            soundPool.play(splitId, volume, volume, 1, 0, 1);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            // Nulling lets a second release call pass harmlessly.
            soundPool = null;
        }
    }
}
