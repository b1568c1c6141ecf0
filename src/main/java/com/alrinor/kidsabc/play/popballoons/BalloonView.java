/*
 * Shows a tinted balloon image that may carry a letter and moves itself upward with a
 * ValueAnimator until it leaves the top of the screen or is touched. The constructor casts the
 * context to BalloonListener, so only a context that implements it can create a balloon. Each
 * animation frame sets the Y position until the balloon is popped. A touch-down reports a pop with
 * true, and reaching the end unpopped reports an escape with false, so the listener is told once
 * per balloon in either case.
 */
package com.alrinor.kidsabc.play.popballoons;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import app.sound.DimensionUtil;

import com.alrinor.kidsabc.R;

public class BalloonView extends ImageView implements View.OnTouchListener, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    public interface BalloonListener {
        void onBalloonPopped(BalloonView balloon, boolean popped);
    }

    private BalloonListener listener;
    private boolean popped;
    private ValueAnimator animator;

    protected String letter;
    private Paint paint;
    private int balloonHeight;
    private int balloonWidth;

    public BalloonView(Context context, int color, int height, String letter) {
        super(context);
        // The cast throws ClassCastException when the context does not implement BalloonListener.
        this.listener = (BalloonListener)context;
        this.letter = letter;
        // A null or empty letter picks the heart image; onDraw likewise draws text only for a
        // non-empty letter.
        if(this.letter == null || this.letter.isEmpty()) {
            setImageResource(R.mipmap.balloon_heart);
        } else {
            setImageResource(R.mipmap.balloon);
        }
        setColorFilter(color);
        // The width is half the height, so a height of 150 gives 75, before both are converted
        // with DimensionUtil.toPixels.
        int width = height / 2;

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        paint.setTextSize(80f);

        balloonHeight = DimensionUtil.toPixels(height, context);
        balloonWidth = DimensionUtil.toPixels(width, context);
        setLayoutParams(new ViewGroup.LayoutParams(balloonWidth, balloonHeight));
        setOnTouchListener(this);
    }

    public void setPopped(boolean popped) {
        this.popped = popped;
    }

    public void startRise(int startPos, int duration) {
        animator = new ValueAnimator();
        animator.setDuration(duration);
        // Ending at minus the balloon height moves the whole view above the top edge before the
        // animation ends.
        animator.setFloatValues(startPos, -balloonHeight);
        // Rise at a constant speed
        animator.setInterpolator(new LinearInterpolator());
        animator.setTarget(this);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Once popped, the position stays where it was and later frames are ignored.
        if(!popped) {
            setY((Float)animator.getAnimatedValue());
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // ValueAnimator also calls onAnimationEnd after cancel, so this check keeps a popped
        // balloon from also being reported as escaped.
        if(!popped) {
            listener.onBalloonPopped(this, false);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(letter != null && !letter.isEmpty()) {
            // Integer division gives the centre, and the y value is the text baseline, so the
            // glyph sits slightly above the centre.
            canvas.drawText(letter, balloonWidth / 2, balloonHeight / 2, paint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on an already popped balloon are still consumed but do nothing.
        if(!popped) {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                listener.onBalloonPopped(this, true);
                // popped must be set before animator.cancel(), because cancel runs onAnimationEnd,
                // which would otherwise report an escape as well. Clearing the letter stops onDraw
                // from painting it.
                popped = true;
                letter = "";
                animator.cancel();
            }
        }
        return true;
    }

}
