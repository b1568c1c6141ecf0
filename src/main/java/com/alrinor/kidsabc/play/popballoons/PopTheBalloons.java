/*
 * Runs a letter game in which balloons rise from the bottom of the screen and the child pops the
 * ones showing the spoken target letter. A background SpawnTask publishes random x positions while
 * playing is true, and spawnBalloon creates and launches each balloon on the UI thread. A
 * CountDownTimer announces a new letter every 15 seconds. When it finishes, it stops the round,
 * switches between the lowercase and uppercase alphabets, and speaks an end message. The end of
 * that utterance starts the next round unless the activity is paused. onResume starts a round and
 * onPause stops it, and the playing and speaking flags tie these paths together.
 */
package com.alrinor.kidsabc.play.popballoons;

import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alrinor.kidsabc.R;

import app.sound.SoundPlayer;

import util.Alphabets;
import util.RandomUtil;
import util.Speaker;
import util.SpeechListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PopTheBalloons extends AppCompatActivity implements BalloonView.BalloonListener, SpeechListener {

    private ViewGroup balloonContainer;
    private Animation popAnimation;

    private CountDownTimer levelTimer;
    private MediaPlayer music;
    private boolean paused = false;

    private Speaker speaker;
    private SoundPlayer feedback;
    /**
     * volatile because SpawnTask reads playing on its background thread while the UI thread writes
     * it; speaking is written on the UI thread through runOnUiThread.
     */
    private volatile boolean speaking, playing;

    private int screenWidth, screenHeight;
    private int letterIndex;
    private int nextColorIndex;
    private String currentLetter;

    private String[] letters;

    /**
     * Filled in onCreate and used in turn for successive balloons.
     */
    private int[] colors = new int[6];

    private int level = 1;

    private List<BalloonView> balloons = new ArrayList<>();

    /**
     * Loops on a background thread until playing turns false. publishProgress hands each x
     * position to onProgressUpdate on the UI thread, where the views can be changed.
     */
    private class SpawnTask extends AsyncTask<Integer, Integer, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            if(params.length != 1) {
                throw new AssertionError("Expected 1 param for current level");
            }
            int curLevel = params[0];
            // Level 1 gives 1500 ms, level 2 gives 1000 ms, and level 3 and above stay at the 500
            // ms floor.
            int maxDelay = Math.max(500, 1500 - ((curLevel - 1) * 500));
            int minDelay = maxDelay / 2;
            while(playing) {
                Random generator = new Random(new Date().getTime());
                // The x position falls in [0, screenWidth - 200), which keeps the balloon's left
                // edge at least 200 pixels from the right edge.
                int screenX = generator.nextInt(screenWidth - 200);
                this.publishProgress(screenX);
                // The delay falls in [minDelay, 2 * minDelay); at level 1 that is 750 to 1499 ms.
                int delay = generator.nextInt(minDelay) + minDelay;
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int screenX = values[0];
            spawnBalloon(screenX);
        }

    }

    private void cancelTimer() {
        if(levelTimer != null) {
            levelTimer.cancel();
        }
    }

    /**
     * Ends the round and releases the sound effects and speech, before the activity finishes.
     */
    private void stopGame() {
        playing = false;
        cancelTimer();
        feedback.release();
        speaker.stop();
    }

    /**
     * Index 26 is one past the last letter, so the alphabet starts over. The timer length covers
     * the remaining letters at 15 s each: index 0 gives 26 * 15000 = 390000 ms.
     */
    private void nextLetter() {
        if(this.letterIndex == 26) {
            this.letterIndex = 0;
        }
        currentLetter = letters[letterIndex];
        speaker.speak(getString(R.string.text_balloon_game) + currentLetter, "UTTERANCE_ID_POP_BALLOON");
        int duration = (26 - this.letterIndex) * 15000;
        startLevelTimer(duration);
    }

    /**
     * The end-of-round utterance id is the signal that starts the next round, so its spelling must
     * match the one used in onFinish.
     */
    private void onUtteranceDone(final String utteranceId) {
        if(utteranceId.equals("UTTERANCE_ID_POP_BALLOON")) {
            speaking = false;
        } else if(utteranceId.equals("UTTERANCE_ID_POP_BALLOON_GAME_END")) {
            speaking = false;
            // The end-of-round message starts the next round only if the activity is still in
            // front and no round runs; onResume starts it otherwise.
            if(!paused && !playing) {
                startGame();
            }
        }
    }

    private void onUtteranceStart(final String utteranceId) {
        if(utteranceId.equals("UTTERANCE_ID_POP_BALLOON") || utteranceId.equals("UTTERANCE_ID_POP_BALLOON_GAME_END")) {
            speaking = true;
        }
    }

    /**
     * The speech callbacks are posted to the UI thread, so the flags and startGame are only
     * touched there.
     */
    @Override
    public void onSpeechStart(final String utteranceId) {
        runOnUiThread(() -> onUtteranceStart(utteranceId));
    }

    @Override
    public void onSpeechDone(final String utteranceId) {
        runOnUiThread(() -> onUtteranceDone(utteranceId));
    }

    private void spawnBalloon(int xPosition) {
        // Cases 1 to 3 use the target letter, and case 4 keeps this random letter. Case 5 gives an
        // empty string and any other value gives null, and both of those show the heart balloon
        // without text.
        String letter = letters[RandomUtil.nextInt(0, 26)];
        int num = RandomUtil.nextInt(1, 6);
        switch(num) {
            case 1:
            case 2:
            case 3:
                letter = currentLetter;
                break;
            case 4:
                // Leave as is
                break;
            case 5:
                letter = "";
                break;
            default:
                letter = null;
                break;
        }
        BalloonView balloon = new BalloonView(this, colors[nextColorIndex],
            150, letter);
        balloons.add(balloon);
        // The colour index wraps after the last colour: index 5 goes back to 0.
        if((nextColorIndex + 1) == colors.length) {
            nextColorIndex = 0;
        } else {
            nextColorIndex = nextColorIndex + 1;
        }
        balloon.setX(xPosition);
        // Starting at the screen height puts the balloon just below the bottom edge.
        balloon.setY(screenHeight);
        balloonContainer.addView(balloon);
        // how long should it take to get from starting to ending position
        // further reduce the duration by how many level we have reached
        int duration = Math.max(1000, 8000 - (this.level * 1000));
        balloon.startRise(screenHeight, duration);
    }

    /**
     * The earlier timer is cancelled first so that two timers never announce letters at the same
     * time. Ticks come every 15 s.
     */
    private void startLevelTimer(long duration) {
        cancelTimer();
        levelTimer = new CountDownTimer(duration, 15 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick takes the letter at letterIndex and then advances the index for the
                // next tick.
                currentLetter = letters[letterIndex++];
                speaker.speak(getString(R.string.text_balloon_game) + currentLetter, "UTTERANCE_ID_POP_BALLOON");
            }

            @Override
            public void onFinish() {
                // Once the whole alphabet is done, start a new set
                // Switch between lowercase and uppercase
                stopMusic();
                // stopMusic has already cleared playing and ended the spawn loop. The reset index
                // and the other alphabet are then ready for the round that the end message starts.
                letterIndex = 0;
                if(letters == Alphabets.lowercase) {
                    letters = Alphabets.uppercase;
                    speaker.speak(getString(R.string.text_balloon_game_uppercase_end),
                        "UTTERANCE_ID_POP_BALLOON_GAME_END");
                } else {
                    letters = Alphabets.lowercase;
                    speaker.speak(getString(R.string.text_balloon_game_lowercase_end),
                        "UTTERANCE_ID_POP_BALLOON_GAME_END");
                }
            }
        }.start();
    }

    /**
     * Besides the music, this clears playing and cancels the level timer, so it ends the whole
     * round. onPause and the timer's onFinish both use it.
     */
    private void stopMusic() {
        playing = false;
        if(music != null) {
            music.stop();
            music.reset();
            music.release();
            music = null;
        }
        cancelTimer();
    }

    private void hideSystemUi() {
        balloonContainer.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * playing must be true before the SpawnTask runs, or its loop would exit at once. A new
     * MediaPlayer is created for each round, and stopMusic releases it.
     */
    private void startGame()  {
        hideSystemUi();
        playing = true;
        music = MediaPlayer.create(this, R.raw.pleasant_music);
        music.setVolume(0.5f, 0.5f);
        music.setLooping(true);
        music.start();
        SpawnTask spawnTask = new SpawnTask();
        spawnTask.execute(level);
        nextLetter();
    }

    @Override
    public void onBalloonPopped(BalloonView balloon, boolean popped) {
        if(popped) {
            // A popped balloon shows the burst image and fades out. An empty or null letter plays
            // a ting. The target letter plays the pop and is spoken only while no prompt is being
            // spoken. Any other letter, including the target during a prompt, plays the split
            // sound.
            balloon.setImageResource(R.mipmap.balloon_popped);
            balloon.startAnimation(popAnimation);
            if(balloon.letter == null || balloon.letter.isEmpty()) {
                feedback.playTing();
            } else if(balloon.letter.equals(currentLetter) && !speaking) {
                feedback.playBalloonPop();
                speaker.speak(balloon.letter, "UTTERANCE_ID_ALPHABETS");
            } else {
                feedback.playSplit();
            }
        }
        // Popped or escaped, the balloon leaves the screen and the list.
        balloonContainer.removeView(balloon);
        balloons.remove(balloon);
    }

    // Back button is disabled
    @Override
    public void onBackPressed() {
    }

    public void onClick(View view) {
        if(view.getId() == R.id.btn_home) {
            stopGame();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_play_balloons);
        balloonContainer = findViewById(R.id.content_view);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        feedback = new SoundPlayer(this);
        speaker = Speaker.create(getApplicationContext(), null, this);

        colors[0] = Color.argb(255, 255, 0, 0);
        colors[1] = Color.argb(255, 0, 255, 0);
        colors[2] = Color.argb(255, 0, 0, 255);
        colors[3] = Color.argb(255, 200, 50, 200);
        colors[4] = Color.argb(255, 250, 200, 0);
        colors[5] = Color.argb(255, 100, 100, 100);

        letterIndex = 0;
        letters = Alphabets.lowercase;

        popAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // paused is set before the round stops so that an end message finishing in the background
        // does not start a new round.
        paused = true;
        stopMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Runs after onCreate as well, so this is also where the first round starts.
        startGame();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        feedback.release();
        speaker.shutdown();
    }

}
