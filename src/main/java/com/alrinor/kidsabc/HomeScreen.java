/*
 * Builds the home menu, wires the More and Close buttons to onClick, then asks the system whether
 * text-to-speech voice data is installed. voiceDataLauncher takes that answer and either gets the
 * shared util.Speaker, whose engine status arrives in onInit, or shows a non-cancelable dialog
 * whose two buttons both end the activity. Background music exists only while the screen is in the
 * foreground: onResume creates and starts a player and onPause releases it. Back is ignored, so
 * leaving goes through the close dialog, which also shuts down the speaker.
 */
package com.alrinor.kidsabc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alrinor.kidsabc.learn.LearnScreen;
import com.alrinor.kidsabc.play.PlayScreen;
import com.alrinor.kidsabc.practice.DrawingBoardActivity;

import util.RandomUtil;

import java.util.ArrayList;
import java.util.Locale;

public class HomeScreen extends androidx.appcompat.app.AppCompatActivity
		implements TextToSpeech.OnInitListener, util.SpeechListener, View.OnClickListener {

	private util.Speaker tts;
	private MediaPlayer bgMusicPlayer;

	/**
	 * Registered as a field initializer, so the launcher exists before the activity starts, as the
	 * activity result API requires. The check counts as passed only when the result has data and
	 * its list of available voices is non-empty.
	 */
	androidx.activity.result.ActivityResultLauncher<Intent> voiceDataLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					util.Logger.debug("HomeScreen", "onActivityResult of VOICE_DATA_CHECK");

					if (result.getData() != null) {
						util.Logger.debug("HomeScreen", "data not null");
						ArrayList<String> available = result.getData().getStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES);
						if (available != null && !available.isEmpty()) {
							// HomeScreen is passed in both listener positions because it
							// implements both TextToSpeech.OnInitListener and util.SpeechListener.
							util.Logger.debug("HomeScreen", "TTS_DATA check is success");
							util.Logger.info("HomeScreen", "Initialize TTS Engine");
							//	Initializing TTS
							tts = util.Speaker.getInstance(getApplicationContext(), HomeScreen.this, HomeScreen.this);

						} else {
							util.Logger.warn("HomeScreen", "TTS_DATA check is failed");
							AlertDialog.Builder dialog = new AlertDialog.Builder(HomeScreen.this);
							dialog.setTitle(R.string.text_speech_no_tts_title);
							dialog.setMessage(R.string.text_speech_no_tts_msg);
							// Not cancelable, so back or an outside touch cannot dismiss it. The
							// user must pick install or close, and both choices finish this
							// activity.
							dialog.setCancelable(false);

							dialog.setPositiveButton(R.string.btn_install, (dialogInterface, i) -> {
								Intent install = new Intent();
								install.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
								// The installer is started in a new task because this activity
								// finishes right after launching it.
								install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(install);
								dialogInterface.dismiss();
								// finish the activity
								HomeScreen.this.finish();
							});

							dialog.setNegativeButton(R.string.btn_close, (dialogInterface, i) -> {
								dialogInterface.dismiss();
								// finish the activity
								HomeScreen.this.finish();
							});
							dialog.show();
						}
					} else {
						util.Logger.warn("HomeScreen", "TTS_DATA check is failed");
						AlertDialog.Builder dialog = new AlertDialog.Builder(HomeScreen.this);
						dialog.setTitle(R.string.text_speech_no_tts_title);
						dialog.setMessage(R.string.text_speech_no_tts_msg);
						dialog.setCancelable(false);

						dialog.setPositiveButton(R.string.btn_install, (dialogInterface, i) -> {
							Intent install = new Intent();
							install.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
							install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(install);
							dialogInterface.dismiss();
							// finish the activity
							HomeScreen.this.finish();
						});

						dialog.setNegativeButton(R.string.btn_close, (dialogInterface, i) -> {
							dialogInterface.dismiss();
							// finish the activity
							HomeScreen.this.finish();
						});
						dialog.show();
					}
				}
			});

	/**
	 * Any exception while building or showing the dialog is only logged, and the app then stays
	 * open. Yes shuts down the speaker and finishes; No only dismisses.
	 */
	private void showCloseDialog() {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.text_close_app_title));
			alert.setIcon(R.mipmap.appicon);
			alert.setMessage(getString(R.string.text_close_app_text));
			alert.setPositiveButton(getString(R.string.btn_yes), this::onCloseConfirmed);
			alert.setNegativeButton(getString(R.string.btn_no), HomeScreen::onCloseCancelled);
			alert.setCancelable(false);
			alert.show();
		} catch (Exception e) {
			util.Logger.error("HomeScreen", "Unable to show the dialog for App Close...");
		}
	}

	//	Checks for the Text to Speech Data to be installed
	//	on success Initialize the TTS Engine.
	private void checkTtsData() {
		util.Logger.debug("HomeScreen", "Check for Activity for TTS_DATA");
		try {
			Intent checkTTSIntent = new Intent();
			checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			// The answer arrives in voiceDataLauncher's callback. If no activity handles the check
			// action, the exception is logged, no dialog appears and tts stays null.
			voiceDataLauncher.launch(checkTTSIntent);
		} catch (ActivityNotFoundException anfe) {
			util.Logger.error("HomeScreen", "ActivityNotFoundException: " + anfe.getMessage());
		}
	}

	private void onCloseConfirmed(DialogInterface dialog, int which) {
		dialog.dismiss();
		// tts is still null when the voice check failed or never returned, so shutdown is skipped.
		if (tts != null) {
			tts.shutdown();
		}
		finish();
	}

	private static void onCloseCancelled(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Handles the three rows of the More dialog; any other id does nothing. The two link rows
	 * first try the store URI and fall back to the web URL when no app can open it.
	 */
	private void onShareRateMoreClick(View view) {
		switch (view.getId()) {
			case R.id.rl_moreapps:
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(util.Alphabets.MORE_APPS_MARKET_URI)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(util.Alphabets.MORE_APPS_WEB_URL)));
				}
				break;
			case R.id.rl_rate:
				util.Logger.debug("HomeScreen", "Package Name: " + RandomUtil.getPackageName(getApplicationContext()));
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(util.Alphabets.APP_MARKET_URI)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(util.Alphabets.APP_WEB_URL)));
				}
				break;
			case R.id.rl_share:
				final Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_share_sub));
				emailIntent.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.text_share_text) + " " + util.Alphabets.APP_WEB_URL);
				// The chooser is always shown, so the user picks the sharing app every time.
				startActivity(Intent.createChooser(emailIntent, getString(R.string.text_share_via)));
				break;
		}
	}

	/**
	 * onSpeechStart and onSpeechDone are required by util.SpeechListener, and this screen does
	 * nothing on either.
	 */
	@Override
	public void onSpeechStart(String utteranceId) {
	}

	@Override
	public void onSpeechDone(String utteranceId) {
	}

	/**
	 * Left empty, so back does nothing; the Close button is the way out of this screen.
	 */
	@Override
	public void onBackPressed() {
		//	we need to make sure that users are not going to press the
		//	back button to exit the application.
		//	Simply Do Nothing
	}

	/**
	 * The More button builds a title-less dialog and registers this activity on its three rows.
	 * Their clicks come back here and fall through default to onShareRateMoreClick.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_more:
				final Dialog dialog = new Dialog(HomeScreen.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_dialog);
				dialog.findViewById(R.id.rl_share).setOnClickListener(HomeScreen.this);
				dialog.findViewById(R.id.rl_moreapps).setOnClickListener(this);
				dialog.findViewById(R.id.rl_rate).setOnClickListener(this);
				dialog.show();
				break;
			case R.id.btn_close:
				showCloseDialog();
				break;
			default:
				onShareRateMoreClick(view);
				break;
		}
	}

	public void onClickLearn(View view) {
		startActivity(new Intent(HomeScreen.this, LearnScreen.class));
	}

	public void onClickPlay(View view) {
		startActivity(new Intent(HomeScreen.this, PlayScreen.class));
	}

	public void onClickPractice(View view) {
		startActivity(new Intent(HomeScreen.this, DrawingBoardActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home);
		// checkTtsData runs last, after the buttons are wired.
		findViewById(R.id.btn_more).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
		checkTtsData();
	}

	/**
	 * After a successful init the language is set to Locale.US. Missing or unsupported language
	 * data gives a toast, and engine failure gives a toast with the status code. The success path
	 * sets the rate to 0.5 and returns before the toast, so toast is assigned on every path that
	 * reaches show.
	 */
	@Override
	public void onInit(int status) {
		Toast toast;
		if (status == TextToSpeech.SUCCESS) {
			util.Logger.debug("HomeScreen", "TTS Init is success");
			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				toast = Toast.makeText(getApplicationContext(), "TTS language missing", Toast.LENGTH_LONG);
			} else {
				tts.setSpeechRate(0.5f);
				return;
			}
		} else {
			util.Logger.warn("HomeScreen", "TTS init is failed");
			toast = Toast.makeText(getApplicationContext(), "TTS Initialization failed " + status, Toast.LENGTH_LONG);
		}
		toast.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The player is null if onResume has not created one. It is reset to null after release so
		// a later onPause does not touch a released player.
		if (bgMusicPlayer != null) {
			bgMusicPlayer.stop();
			bgMusicPlayer.reset();
			bgMusicPlayer.release();
			bgMusicPlayer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh player is created on each resume because onPause released the previous one. It
		// starts at half volume on both channels.
		bgMusicPlayer = MediaPlayer.create(HomeScreen.this, R.raw.bgmusic);
		bgMusicPlayer.setVolume(0.5f, 0.5f);
		bgMusicPlayer.start();
	}
}
