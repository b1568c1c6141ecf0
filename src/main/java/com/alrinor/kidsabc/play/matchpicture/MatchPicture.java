/*
 * Runs a picture-matching round: showQuestion shows a random letter and puts its picture plus two
 * different decoy pictures into three frames in random order, remembering which frame is correct.
 * onClick compares the tapped frame with that id. A wrong tap plays one of six sounds; a right tap
 * hides that option, shows the picture in both match views and speaks the letter's text. The
 * speaking flag blocks taps until onSpeechDone clears it on the UI thread and starts the next
 * round. Speaker and RewardPlayer are created in onCreate and released on home or destroy.
 */
package com.alrinor.kidsabc.play.matchpicture;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alrinor.kidsabc.R;

import util.Alphabets;
import util.RandomUtil;
import util.RewardPlayer;
import util.Speaker;
import util.SpeechListener;

public class MatchPicture extends AppCompatActivity implements SpeechListener {

    /**
     * True from a correct tap until the success utterance ends; taps on the picture frames are
     * ignored then, so a round cannot be answered twice.
     */
    private volatile boolean speaking;
    /**
     * Index into the parallel Alphabets arrays for this round. names, images and spokenTexts are
     * all read with it, so they must share one order.
     */
    private int alphabetIndex;
    private Speaker speaker;
    private RewardPlayer reward;

    private TextView alphabetText;

    /**
     * Resource id of the current letter's picture. Decoys are checked against it by resource id,
     * not by index.
     */
    private int correctImageRes;

    private ImageView optionView1;
    private ImageView optionView2;
    private ImageView optionView3;

    private ImageView matchView1;
    private ImageView matchView2;

    /**
     * View id of the frame (not the image inside it) that holds the right picture; onClick
     * compares v.getId() against it.
     */
    private int correctFrameId;

    private void bindViews() {
        alphabetText = findViewById(R.id.tv_match_alphabet);

        optionView1 = findViewById(R.id.iv_match_pic_img);
        optionView2 = findViewById(R.id.iv_match_pic_img2);
        optionView3 = findViewById(R.id.iv_match_pic_img3);

        matchView1 = findViewById(R.id.iv_match_alphabet_pic1);
        matchView2 = findViewById(R.id.iv_match_alphabet_pic2);

        reward = new RewardPlayer(MatchPicture.this);
    }

    /**
     * Resets the board for a new round: both match views are hidden and all three options are made
     * visible again, since the last correct tap set one option to GONE.
     */
    private void showQuestion() {
        matchView1.setVisibility(View.INVISIBLE);
        matchView2.setVisibility(View.INVISIBLE);

        optionView1.setVisibility(View.VISIBLE);
        optionView2.setVisibility(View.VISIBLE);
        optionView3.setVisibility(View.VISIBLE);

        alphabetIndex = RandomUtil.nextInt(0, 26);

        alphabetText.setText(Alphabets.names[alphabetIndex]);

        correctImageRes = Alphabets.images[alphabetIndex];

        // Redraws until the decoy's resource id differs from the answer. For example, with answer
        // index 3, drawing 3 again just loops.
        int imgIndex1;
        int img1;
        do {
            imgIndex1 = RandomUtil.nextInt (0, 26);
            img1 = Alphabets.images[imgIndex1];
        } while (img1 == correctImageRes);

        // The second decoy must differ from both the answer and the first decoy, so the three
        // frames never show the same picture twice.
        int imgIndex2;
        int img2;
        do {
            imgIndex2 = RandomUtil.nextInt (0, 26);
            img2 = Alphabets.images[imgIndex2];
        } while (img2 == correctImageRes || img2 == img1);

        // Slot 1, 2 or 3 gets the answer, and the other two slots take img1 then img2 in that
        // order.
        int optionIndex = RandomUtil.nextInt (1, 4);

        switch (optionIndex) {
            case 1:
                correctFrameId = R.id.iv_match_pic_frame;
                optionView1.setImageResource(correctImageRes);
                optionView2.setImageResource(img1);
                optionView3.setImageResource(img2);
                break;
            case 2:
                correctFrameId = R.id.iv_match_pic_frame2;
                optionView1.setImageResource(img1);
                optionView2.setImageResource(correctImageRes);
                optionView3.setImageResource(img2);
                break;
            case 3:
                correctFrameId = R.id.iv_match_pic_frame3;
                optionView1.setImageResource(img1);
                optionView2.setImageResource(img2);
                optionView3.setImageResource(correctImageRes);
                break;
        }
    }

    /**
     * Plays one of the six RewardPlayer sounds chosen by a draw matched against cases 1 to 6; any
     * other value plays nothing.
     */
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

    private void showMatchedAnswer() {
        matchView1.setImageResource(correctImageRes);
        matchView1.setVisibility(View.VISIBLE);

        matchView2.setImageResource(correctImageRes);
        matchView2.setVisibility(View.VISIBLE);

        // Set before speak so that taps arriving before onSpeechStart fires are already ignored.
        speaking = true;
        speaker.speak(
                Alphabets.spokenTexts[alphabetIndex],
                "UTTERANCE_ID_MATCH_PIC_SUCCESS");
    }

    @Override
    public void onSpeechDone(final String utteranceId) {
        // Views must be changed on the UI thread, so the check and the next round run inside
        // runOnUiThread; other utterance ids are ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (utteranceId.equals("UTTERANCE_ID_MATCH_PIC_SUCCESS")) {
                    speaking = false;
                    showQuestion();
                }
            }
        });
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        if (utteranceId.equals("UTTERANCE_ID_MATCH_PIC_SUCCESS")) {
            speaking = true;
        }
    }

    @Override
    public void onBackPressed() {
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                reward.stop();
                speaker.shutdown();
                finish();
                break;
            case R.id.iv_match_pic_frame:
                if (speaking) {
                    break;
                }

                // A correct tap hides the option image in this frame, leaving the answer shown
                // only in the two match views.
                if (correctFrameId == v.getId()) {
                    optionView1.setVisibility(View.GONE);
                    showMatchedAnswer();
                } else {
                    playRandomReward();
                }

                break;
            case R.id.iv_match_pic_frame2:
                if (speaking) {
                    break;
                }

                if (correctFrameId == v.getId()) {
                    optionView2.setVisibility(View.GONE);
                    showMatchedAnswer();
                } else {
                    playRandomReward();
                }

                break;
            case R.id.iv_match_pic_frame3:
                if (speaking) {
                    break;
                }

                if (correctFrameId == v.getId()) {
                    optionView3.setVisibility(View.GONE);
                    showMatchedAnswer();
                } else {
                    playRandomReward();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_play_match_picture);

        speaker = Speaker.create(getApplicationContext(), null, MatchPicture.this);

        bindViews();

        showQuestion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reward.stop();
        speaker.shutdown();
    }
}
