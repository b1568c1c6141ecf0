/*
 * Lets a child trace letters with a finger and pick colours and brush sizes. Choosing an alphabet
 * entry from the list clears the DrawingView, puts that letter's drawable in the frame's
 * foreground and speaks its name. Each colour swatch holds a colour string in its tag and a spoken
 * name in its content description. paintClicked applies the swatch to the brush, the list tint and
 * the background, and keeps one swatch marked as selected. A brush dialog and toolbar buttons
 * change the stroke, erase or clear the drawing, and background music plays only while the
 * activity is in the foreground.
 */
package com.alrinor.kidsabc.practice;

import android.app.Dialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.alrinor.kidsabc.R;

import adapter.AlphabetAdapter;

import util.Alphabets;
import util.Speaker;
import util.SpeechListener;

import java.util.Arrays;
import java.util.List;

public class DrawingBoardActivity extends AppCompatActivity implements SpeechListener {

    /**
     * Static, so every instance of the activity shares it; each onCreate points it at the view in
     * the current layout.
     */
    private static DrawingView drawingView;
    private LinearLayout practiceLayout;

    private AlphabetAdapter alphabetAdapter;

    private ImageView selectedColorView;
    private MediaPlayer music;
    private Speaker speaker;

    private void onAlphabetClick(AdapterView<?> parent, View view, int position, long id) {
        selectAlphabet(view, position);
    }

    /**
     * Each brush handler leaves erase mode, marks the colour swatch selected again, and sets the
     * current and last sizes. Storing the last size lets paintClicked restore it after erasing.
     */
    private void onSmallBrush(Dialog dialog, View view) {
        drawingView.setErase(false);
        selectedColorView.setSelected(true);
        drawingView.setBrushSize(10.0f);
        drawingView.setLastBrushSize(10.0f);
        dialog.dismiss();
    }

    private void onMediumBrush(Dialog dialog, View view) {
        drawingView.setErase(false);
        selectedColorView.setSelected(true);
        drawingView.setBrushSize(20.0f);
        drawingView.setLastBrushSize(20.0f);
        dialog.dismiss();
    }

    private void onLargeBrush(Dialog dialog, View view) {
        drawingView.setErase(false);
        selectedColorView.setSelected(true);
        drawingView.setBrushSize(30.0f);
        drawingView.setLastBrushSize(30.0f);
        dialog.dismiss();
    }

    /**
     * A new dialog is built each time, and its buttons dismiss it after applying a size.
     */
    private void showBrushDialog() {
        Dialog brushDialog = new Dialog(this);
        brushDialog.setTitle("Brush size:");
        brushDialog.setContentView(R.layout.brush_chooser);
        ImageButton smallBtn = brushDialog.findViewById(R.id.small_brush);
        smallBtn.setOnClickListener(view -> onSmallBrush(brushDialog, view));
        ImageButton mediumBtn = brushDialog.findViewById(R.id.medium_brush);
        mediumBtn.setOnClickListener(view -> onMediumBrush(brushDialog, view));
        ImageButton largeBtn = brushDialog.findViewById(R.id.large_brush);
        largeBtn.setOnClickListener(view -> onLargeBrush(brushDialog, view));

        brushDialog.show();
    }

    /**
     * position indexes Alphabets.drawables and Alphabets.names in parallel, so both arrays must
     * line up with the list entries.
     */
    public void selectAlphabet(View view, int position) {
        alphabetAdapter.setSelectedPosition(position);
        alphabetAdapter.notifyDataSetChanged();

        // clear also turns off erase mode, so the swatch is marked selected again below.
        drawingView.clear();
        FrameLayout frameDrawing = findViewById(R.id.drawingFrame);
        // The letter drawable goes in the frame's foreground, so the outline stays on top of
        // whatever is drawn.
        frameDrawing.setForeground(getResources().getDrawable(Alphabets.drawables[position]));
        speaker.speak(Alphabets.names[position], "UTTERANCE_ID_ALPHABETS");
        selectedColorView.setSelected(true);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onSpeechStart(final String utteranceId) {
    }

    @Override
    public void onSpeechDone(final String utteranceId) {
    }

    public void onClick(View view) {
        // The eraser deselects the colour swatch to show that no colour is active, and clear
        // selects it again.
        switch(view.getId()) {
            case R.id.img_home:
                speaker.stop();
                finish();
                break;
            case R.id.img_stroke:
                showBrushDialog();
                break;
            case R.id.img_eraser:
                selectedColorView.setSelected(false);
                drawingView.setErase(true);
                break;
            case R.id.img_clear:
                drawingView.clear();
                selectedColorView.setSelected(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_practice);
        drawingView = findViewById(R.id.drawing);
        practiceLayout = findViewById(R.id.ll_practice);
        LinearLayout paintLayout = findViewById(R.id.colors);

        // The first color is selected initially
        selectedColorView = (ImageView)paintLayout.getChildAt(0);
        selectedColorView.setSelected(true);
        // The tag must be a string that Color.parseColor accepts, such as "#FF0000"; otherwise it
        // throws IllegalArgumentException.
        practiceLayout.setBackgroundColor(Color.parseColor(selectedColorView.getTag().toString()));
        drawingView.setColor(selectedColorView.getTag().toString());

        ListView alphabetList = findViewById(R.id.listview_alphabets);
        List<String> list = Arrays.asList(Alphabets.names);
        alphabetAdapter = new AlphabetAdapter(this, list);
        alphabetAdapter.setColor(Color.parseColor(selectedColorView.getTag().toString()));
        alphabetList.setAdapter(alphabetAdapter);
        // Item click listener
        alphabetList.setOnItemClickListener((parent, view, position, id) -> onAlphabetClick(parent, view, position, id));
        speaker = Speaker.create(getApplicationContext(), null, this);
        speaker.speak(Alphabets.names[0], "UTTERANCE_ID_ALPHABETS");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released here and created again in onResume, so each time in the
        // foreground gets its own MediaPlayer.
        if(music != null) {
            music.stop();
            music.reset();
            music.release();
            music = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        music = MediaPlayer.create(this, R.raw.abcmusic);
        music.setVolume(0.2f, 0.2f);
        music.setLooping(true);
        music.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        speaker.shutdown();
    }

    /**
     * Always leaves erase mode and restores the last chosen brush size. Picking the same swatch
     * only marks it selected again, which matters after the eraser deselected it.
     */
    public void paintClicked(View view) {
        drawingView.setErase(false);
        drawingView.setBrushSize(drawingView.getLastBrushSize());
        if(view != selectedColorView) {
            // Update this new color and save the old color to be set unselected
            String color = view.getTag().toString();
            String name = view.getContentDescription().toString();
            drawingView.setColor(color);
            alphabetAdapter.setColor(Color.parseColor(color));
            alphabetAdapter.notifyDataSetChanged();
            practiceLayout.setBackgroundColor(Color.parseColor(color));
            speaker.speak(name, "UTTERANCE_ID_COLORS");
            view.setSelected(true);
            // The old swatch is deselected before the reference moves to the new one.
            selectedColorView.setSelected(false);
            selectedColorView = (ImageView)view;
        } else {
            selectedColorView.setSelected(true);
        }
    }

}
