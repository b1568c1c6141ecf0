package com.alrinor.kidsabc.learn;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrinor.kidsabc.R;

import util.RandomUtil;

/**
 * Letter-learning screen with 26 entries indexed 0 to 25 (A to Z); supports swipes, buttons, taps
 * and a timed slideshow, and speaks each letter.
 */
public class LearnScreen extends androidx.appcompat.app.AppCompatActivity implements util.SpeechListener {

	private ImageView alphabetImage;
	private ImageView alphabetSlideImage;
	private ImageView leftButton;
	private ImageView rightButton;
	private TextView alphabetText;
	private TextView alphabetSlideText;
	private RelativeLayout learnLayout;
	private RelativeLayout slideLayout;
	private RelativeLayout optionsLayout;

	private int currentIndex;

	private util.Speaker tts;

	private CountDownTimer slideshowTimer;

	private Animation fadeInAnimation;
	private Animation moveLeftAnimation;
	private Animation moveRightAnimation;
	private Animation rotateAnimation;
	private Animation slideDownAnimation;
	private Animation zoomInAnimation;


	private class SwipeListener implements View.OnTouchListener {
		/**
		 * Horizontal travel must exceed 100 px to count as a swipe; shorter or mostly vertical
		 * gestures are ignored.
		 */
		private int swipeThreshold = 100;
		private float downX, downY, upX, upY;

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					//	when the user touches the point
					//	of the screen
					downX = motionEvent.getX();
					downY = motionEvent.getY();
					return true;
				case MotionEvent.ACTION_UP:
					//	when the user released from the
					//	point of contact to the screen
					upX = motionEvent.getX();
					upY = motionEvent.getY();
					float deltaX = downX - upX;
					float deltaY = downY - upY;
					// A gesture that stays within the touch slop on both axes, a tap with the
					// usual slight finger movement, speaks the current letter.
					int tapSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
					if (Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > tapSlop) {
						//	if Horizontal Movement

						if (Math.abs(deltaX) > swipeThreshold) {
							//	left and right Swipe
							if (deltaX < 0) {
								//	previous alphabet
								//	when swipe to right
								previousAlphabet();
								return true;
							}
							if (deltaX > 0) {
								//	next alphabet
								//	when swipe to left
								nextAlphabet();
								return true;
							}
							return false;
						}
						return false;
					} else if (Math.abs(deltaX) <= tapSlop && Math.abs(deltaY) <= tapSlop) {
						// a tap
						speakCurrentAlphabet();
						return true;
					}
					return false;
				default:
					break;
			}
			return false;
		}
	}

	private void stopSlideshowTimer() {
		if (slideshowTimer != null)
			slideshowTimer.cancel();
	}

	private void showAlphabet(int current) {
		alphabetText.setText(util.Alphabets.names[current]);
		alphabetText.setTextColor(getResources().getColor(util.Alphabets.COLORS[current]));
		alphabetImage.setImageResource(util.Alphabets.images[current]);
		//	for Slide Show
		alphabetSlideText.setText(util.Alphabets.names[current]);
		alphabetSlideText.setTextColor(getResources().getColor(util.Alphabets.COLORS[current]));
		alphabetSlideImage.setImageResource(util.Alphabets.images[current]);
	}

	private Animation randomSlideAnimation() {
		// Case 7 and any other value fall to the default, so if the upper bound is inclusive,
		// zoom-in is picked twice as often.
		switch (RandomUtil.nextInt(1, 7)) {
			case 1:
				return fadeInAnimation;
			case 2:
				return moveLeftAnimation;
			case 3:
				return moveRightAnimation;
			case 4:
				return rotateAnimation;
			case 5:
				return slideDownAnimation;
			case 6:
				return zoomInAnimation;
			default:
				return zoomInAnimation;
		}
	}

	//	onClick listener
	//	for button for Slideshow
	private void startSlideshow() {
		learnLayout.setVisibility(View.GONE);
		optionsLayout.setVisibility(View.GONE);
		slideLayout.setVisibility(View.VISIBLE);
		//	calculate the time for slide show:
		//	4 seconds for each alphabet from
		//	the current one up to "Z"
		currentIndex -= 1;
		long totalTimeMillis = (25 - currentIndex) * 4000;
		startSlideshowTimer(totalTimeMillis);
	}

	//	Start the 4-seconds interval CountDownTimer for slideshow
	//	@param	millisInFuture	total duration in milliseconds
	private void startSlideshowTimer(long millisInFuture) {
		stopSlideshowTimer();
		// Each tick advances one letter every 4 s. onFinish resets to A and returns to the normal
		// view.
		slideshowTimer = new CountDownTimer(millisInFuture, 4000L) {
			public void onFinish() {
				currentIndex = 0;
				stopSlideshow();
			}

			public void onTick(long millisUntilFinished) {
				// Index 25 is reached by the final tick, so the tick count must not exceed the
				// letters that remain or spokenTexts goes out of range.
				currentIndex += 1;
				showAlphabet(currentIndex);
				Animation randAnimation = randomSlideAnimation();
				alphabetSlideText.startAnimation(randAnimation);
				alphabetSlideImage.startAnimation(randAnimation);
				tts.speak(util.Alphabets.spokenTexts[currentIndex],
						"UTTERANCE_ID_ALPHABETS");
			}
		}.start();
	}

	private void stopSlideshow() {
		stopSlideshowTimer();
		learnLayout.setVisibility(View.VISIBLE);
		optionsLayout.setVisibility(View.VISIBLE);
		slideLayout.setVisibility(View.GONE);
		// Arrow visibility is recomputed because the slideshow can stop at any letter, including
		// either end.
		leftButton.setVisibility(currentIndex <= 0 ? View.INVISIBLE : View.VISIBLE);
		rightButton.setVisibility(currentIndex >= 25 ? View.INVISIBLE : View.VISIBLE);
		showAlphabet(currentIndex);
	}

	@Override
	public void onSpeechStart(String utteranceId) {
	}

	public void previousAlphabet() {
		// Bounds are checked before changing the index, so the index stays within 0 to 25.
		if (currentIndex <= 0) return;
		currentIndex -= 1;
		rightButton.setVisibility(View.VISIBLE);
		if (currentIndex == 0) {
			leftButton.setVisibility(View.INVISIBLE);
		}
		//	set the alphabet
		showAlphabet(currentIndex);
		//	animate
		alphabetText.startAnimation(moveRightAnimation);
		alphabetImage.startAnimation(moveRightAnimation);
		//	speak the alphabet
		tts.speak(util.Alphabets.spokenTexts[currentIndex],
				"UTTERANCE_ID_ALPHABETS");

	}

	public void nextAlphabet() {
		if (currentIndex >= 25) return;
		currentIndex += 1;
		leftButton.setVisibility(View.VISIBLE);
		if (currentIndex == 25) {
			rightButton.setVisibility(View.INVISIBLE);
		}
		//	set the alphabet
		showAlphabet(currentIndex);
		//	animate
		alphabetText.startAnimation(moveLeftAnimation);
		alphabetImage.startAnimation(moveLeftAnimation);
		//	speak the alphabet
		tts.speak(util.Alphabets.spokenTexts[currentIndex],
				"UTTERANCE_ID_ALPHABETS");
	}

	public void speakCurrentAlphabet() {
		//	speak alphabet
		tts.speak(util.Alphabets.spokenTexts[currentIndex],
				"UTTERANCE_ID_ALPHABETS");
	}

	@Override
	public void onSpeechDone(String utteranceId) {
	}

	@Override
	public void onBackPressed() {
		//	we need to make sure that users are not going to press the
		//	back button to exit the application.
		//	Simply Do Nothing
	}

	/**
	 * Handles the buttons of this screen, including home, slideshow start and stop, and the
	 * arrows.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_home:
				// Speech is stopped before finishing so the spoken letter does not carry over to
				// the home screen.
				tts.stop();
				finish();
				break;
			case R.id.btn_slideshow:
				startSlideshow();
				break;
			case R.id.btn_stop_slideshow:
				stopSlideshow();
				break;
			case R.id.btn_left:
				previousAlphabet();
				break;
			case R.id.btn_right:
				nextAlphabet();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_learn);

		alphabetText = findViewById(R.id.tv_alphabet);
		alphabetSlideText = findViewById(R.id.tv_alphabet_slide);

		alphabetImage = findViewById(R.id.iv_alpha_img);
		alphabetSlideImage = findViewById(R.id.iv_alpha_img_slide);

		leftButton = findViewById(R.id.btn_left);
		rightButton = findViewById(R.id.btn_right);

		learnLayout = findViewById(R.id.rl_learn);
		learnLayout.setOnTouchListener(new SwipeListener());

		optionsLayout = findViewById(R.id.rl_options);
		slideLayout = findViewById(R.id.rl_learn_slide);

		// No init listener is passed, so this screen relies on the shared Speaker instance already
		// set up by the home screen.
		tts = util.Speaker.getInstance(getApplicationContext(),
				null, LearnScreen.this);

		fadeInAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fade_in);
		moveLeftAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.move_left);
		moveRightAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.move_right);
		rotateAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rotate);
		slideDownAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.slide_down);
		zoomInAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.zoom_in);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//	stop a running slideshow
		if (slideshowTimer != null) {
			stopSlideshow();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Speaks the current letter each time the screen comes back to the front, including its
		// first appearance at A.
		tts.speak(util.Alphabets.spokenTexts[currentIndex],
				"UTTERANCE_ID_ALPHABETS");
	}
}
