/*
 * Runs a fill-the-gap letter game. showQuestion writes four consecutive letters on four bees and
 * hides one bee behind its empty stand. It also writes that letter plus two different wrong
 * letters onto three flowers in random order. onClick checks the tapped flower against
 * correctFlowerId: a wrong tap plays a sound and counts an attempt, while a right tap puts the bee
 * back, blanks the flower and calls showResult. showResult fades both rows out and speaks praise
 * graded by the attempt count; onSpeechDone then starts the next round on the UI thread.
 */
package com.alrinor.kidsabc.play.missingalphabet;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alrinor.kidsabc.R;

import util.Alphabets;
import util.RandomUtil;
import util.RewardPlayer;
import util.Speaker;
import util.SpeechListener;

public class MissingAlphabet extends AppCompatActivity implements SpeechListener {

    /**
     * Set from a correct flower tap until the praise utterance finishes; onClick skips every
     * flower tap while it is true.
     */
    private volatile boolean speaking;
    /**
     * Wrong flower taps in the current round, reset by showQuestion. showResult reads it to choose
     * the praise message.
     */
    private int wrongAttempts;

    private Speaker speaker;
    private RewardPlayer reward;

    /**
     * Id of the flower image carrying the missing letter. The flower texts are separate views, so
     * this image id is what onClick compares against.
     */
    private int correctFlowerId;

    private Animation fadeOutAnim;
    private Animation fadeInAnim;
    private Animation slideDownAnim;

    private LinearLayout beesLayout;
    private LinearLayout flowersLayout;

    private RelativeLayout beeLayout1;
    private RelativeLayout beeLayout2;
    private RelativeLayout beeLayout3;
    private RelativeLayout beeLayout4;

    private ImageView beeStand1;
    private ImageView beeStand2;
    private ImageView beeStand3;
    private ImageView beeStand4;

    private TextView beeText1;
    private TextView beeText2;
    private TextView beeText3;
    private TextView beeText4;

    private TextView flowerText1;
    private TextView flowerText2;
    private TextView flowerText3;

    /**
     * The bee layout and stand swapped by this round. The correct tap swaps them back, so the next
     * round starts with the previous bee restored.
     */
    private RelativeLayout selectedBeeLayout;
    private ImageView selectedBeeStand;

    /**
     * Must run after setContentView, since every findViewById here reads the inflated layout. It
     * also loads the three animations and the sound player used by every later round.
     */
    private void bindViews() {

        flowerText1 = findViewById(R.id.tv_flower1);
        flowerText2 = findViewById(R.id.tv_flower2);
        flowerText3 = findViewById(R.id.tv_flower3);

        beeLayout1 = findViewById(R.id.rl_bee1_with_alpha);
        beeLayout2 = findViewById(R.id.rl_bee2_with_alpha);
        beeLayout3 = findViewById(R.id.rl_bee3_with_alpha);
        beeLayout4 = findViewById(R.id.rl_bee4_with_alpha);

        beeText1 = findViewById(R.id.tv_bee1);
        beeText2 = findViewById(R.id.tv_bee2);
        beeText3 = findViewById(R.id.tv_bee3);
        beeText4 = findViewById(R.id.tv_bee4);

        beeStand1 = findViewById(R.id.iv_bee1_stand);
        beeStand2 = findViewById(R.id.iv_bee2_stand);
        beeStand3 = findViewById(R.id.iv_bee3_stand);
        beeStand4 = findViewById(R.id.iv_bee4_stand);

        beesLayout = findViewById(R.id.ll_bees);
        flowersLayout = findViewById(R.id.ll_flowers);

        fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        reward = new RewardPlayer(this);
    }

    private void showQuestion() {
        wrongAttempts = 0;

        // The start index must leave room for three letters after it, because names[index + 3] is
        // read. For example, index 5 puts letters 5, 6, 7 and 8 on the bees.
        int index = RandomUtil.nextInt(0, 23);
        String beeLetter1 = Alphabets.names[index];
        String beeLetter2 = Alphabets.names[index + 1];
        String beeLetter3 = Alphabets.names[index + 2];
        String beeLetter4 = Alphabets.names[index + 3];

        beeText1.setText(beeLetter1);
        beeText2.setText(beeLetter2);
        beeText3.setText(beeLetter3);
        beeText4.setText(beeLetter4);

        String correctOption = null;
        int hiddenBee = RandomUtil.nextInt(1, 5);
        switch (hiddenBee) {
            case 1:
                // The bee's layout goes GONE and its stand shows in its place, marking the gap to
                // fill.
                beeLayout1.setVisibility(View.GONE);
                beeStand1.setVisibility(View.VISIBLE);
                // Read back from the view just filled, so it equals the hidden bee's letter.
                correctOption = beeText1.getText().toString();

                selectedBeeLayout = beeLayout1;
                selectedBeeStand = beeStand1;

                break;
            case 2:
                beeLayout2.setVisibility(View.GONE);
                beeStand2.setVisibility(View.VISIBLE);
                correctOption = beeText2.getText().toString();

                selectedBeeLayout = beeLayout2;
                selectedBeeStand = beeStand2;
                break;
            case 3:
                beeLayout3.setVisibility(View.GONE);
                beeStand3.setVisibility(View.VISIBLE);
                correctOption = beeText3.getText().toString();

                selectedBeeLayout = beeLayout3;
                selectedBeeStand = beeStand3;
                break;
            case 4:
                beeLayout4.setVisibility(View.GONE);
                beeStand4.setVisibility(View.VISIBLE);
                correctOption = beeText4.getText().toString();

                selectedBeeLayout = beeLayout4;
                selectedBeeStand = beeStand4;
                break;
        }

        // Slides the bee row in after this round's texts and visibility are set.
        beesLayout.startAnimation(slideDownAnim);

        String invalidOption1 = "";
        String invalidOption2 = "";

        // Redraws until each wrong letter is distinct: the first must not equal the answer, and
        // the second must equal neither, so all three flowers differ.
        int randomAlphaIdx;
        do {
            randomAlphaIdx = RandomUtil.nextInt(0, 26);
            invalidOption1 = Alphabets.names[randomAlphaIdx];
        } while (invalidOption1.equals(correctOption));

        do {
            randomAlphaIdx = RandomUtil.nextInt(0, 26);
            invalidOption2 = Alphabets.names[randomAlphaIdx];
        } while (invalidOption2.equals(correctOption) || invalidOption2.equals(invalidOption1));

        // The answer lands on flower 1, 2 or 3, and correctFlowerId records that flower's image
        // id; the wrong letters fill the other two in order.
        int flowersIdx = RandomUtil.nextInt(1, 4);

        switch (flowersIdx) {
            case 1:
                flowerText1.setText(correctOption);
                flowerText2.setText(invalidOption1);
                flowerText3.setText(invalidOption2);

                correctFlowerId = R.id.iv_flower1;

                break;
            case 2:
                flowerText1.setText(invalidOption1);
                flowerText2.setText(correctOption);
                flowerText3.setText(invalidOption2);

                correctFlowerId = R.id.iv_flower2;

                break;
            case 3:
                flowerText1.setText(invalidOption1);
                flowerText2.setText(invalidOption2);
                flowerText3.setText(correctOption);

                correctFlowerId = R.id.iv_flower3;

                break;
        }

        flowersLayout.startAnimation(fadeInAnim);
    }

    private void playRandomReward() {
        switch (RandomUtil.nextInt(1, 7)) {
            case 1:
                reward.playSound1();
                break;
            case 2:
                reward.playSound2();
                break;
            case 3:
                reward.playSound3();
                break;
            case 4:
                reward.playSound4();
                break;
            case 5:
                reward.playSound5();
                break;
            case 6:
                reward.playSound6();
                break;
            default:
                break;
        }
    }

    /**
     * Fades both rows out, then speaks one of three praise strings under one utterance id, so
     * onSpeechDone treats them all alike.
     */
    private void showResult() {
        beesLayout.startAnimation(fadeOutAnim);
        flowersLayout.startAnimation(fadeOutAnim);

        speaking = true;
        // Grading works by wrong taps: 0 speaks message_excellent, 1 or 2 speaks
        // message_very_good, and 3 or more speaks message_good. For example, two misses then a hit
        // speaks message_very_good.
        if (wrongAttempts == 0) {
            speaker.speak(
                    getResources().getString(R.string.message_excellent),
                    "UTTERANCE_ID_FIND_ALPHABETS_SUCCESS");
        } else if (wrongAttempts < 3) {
            speaker.speak(
                    getResources().getString(R.string.message_very_good),
                    "UTTERANCE_ID_FIND_ALPHABETS_SUCCESS");
        } else {
            speaker.speak(
                    getResources().getString(R.string.message_good),
                    "UTTERANCE_ID_FIND_ALPHABETS_SUCCESS");
        }
    }

    @Override
    public void onSpeechDone(final String utteranceId) {
        // Runs on the UI thread because showQuestion changes views. Clearing speaking first
        // reopens the flowers for the new round.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (utteranceId.equals("UTTERANCE_ID_FIND_ALPHABETS_SUCCESS")) {
                    speaking = false;
                    showQuestion();
                }
            }
        });
    }

    /**
     * Blocks flower taps, as showResult does from the correct tap, until onSpeechDone clears it.
     */
    @Override
    public void onSpeechStart(String utteranceId) {
        if (utteranceId.equals("UTTERANCE_ID_FIND_ALPHABETS_SUCCESS")) {
            speaking = true;
        }
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Each flower case follows the same steps: skip while speaking; on a wrong flower, count a
     * miss and play a sound; otherwise restore the bee and end the round.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                reward.stop();
                speaker.shutdown();
                finish();
                break;
            case R.id.iv_flower1:
                if (speaking) {
                    break;
                }

                if (correctFlowerId != R.id.iv_flower1) {
                    playRandomReward();
                    wrongAttempts++;
                    break;
                }

                selectedBeeLayout.setVisibility(View.VISIBLE);
                selectedBeeStand.setVisibility(View.GONE);

                // Blanks the chosen flower so the letter seems to move to the bee.
                flowerText1.setText("");

                showResult();

                break;
            case R.id.iv_flower2:
                if (speaking) {
                    break;
                }

                if (correctFlowerId != R.id.iv_flower2) {
                    playRandomReward();
                    wrongAttempts++;
                    break;
                }

                selectedBeeLayout.setVisibility(View.VISIBLE);
                selectedBeeStand.setVisibility(View.GONE);

                flowerText2.setText("");

                showResult();

                break;
            case R.id.iv_flower3:
                if (speaking) {
                    break;
                }

                if (correctFlowerId != R.id.iv_flower3) {
                    wrongAttempts++;
                    playRandomReward();
                    break;
                }


                selectedBeeLayout.setVisibility(View.VISIBLE);
                selectedBeeStand.setVisibility(View.GONE);

                flowerText3.setText("");

                showResult();

                break;
            default:
                break;
        }
    }

    /**
     * The speaker is created before bindViews and showQuestion, so it exists before any click can
     * reach showResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_play_missing_alphabet);

        speaker = Speaker.create(getApplicationContext(), null, this);

        bindViews();

        showQuestion();
    }

    /**
     * Releases the sound player and the speech engine; btn_home also does this before finish.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        reward.stop();
        speaker.shutdown();
    }
}
