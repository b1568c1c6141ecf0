/*
 * Menu activity that launches one of three letter games. onClick reads the tapped view's id and
 * starts PopTheBalloons, MissingAlphabet or MatchPicture, while the home button finishes this
 * screen.
 */
package com.alrinor.kidsabc.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alrinor.kidsabc.R;
import com.alrinor.kidsabc.play.matchpicture.MatchPicture;
import com.alrinor.kidsabc.play.missingalphabet.MissingAlphabet;
import com.alrinor.kidsabc.play.popballoons.PopTheBalloons;

public class PlayScreen extends AppCompatActivity {

    /**
     * The empty body swallows the back key, so btn_home is the only way this class closes itself.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Each game starts on top of this screen without finishing it, so closing a game returns here.
     * Ids with no case fall to default and do nothing.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_home:
                finish();
                break;
            case R.id.iv_play_balloons:
                intent = new Intent(PlayScreen.this, PopTheBalloons.class);
                startActivity(intent);
                break;
            case R.id.iv_play_missing_alphabet:
                intent = new Intent(PlayScreen.this, MissingAlphabet.class);
                startActivity(intent);
                break;
            case R.id.iv_play_match_picture:
                intent = new Intent(PlayScreen.this, MatchPicture.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_play);
    }

}
