/*
 * Draws finger strokes into an offscreen ARGB bitmap and shows that bitmap together with the
 * stroke in progress. The bitmap and its canvas are created only in onSizeChanged, so drawing and
 * clear need the view to have been laid out first. A stroke builds a Path from the touch events
 * and is committed to the bitmap on ACTION_UP. In erase mode the paint uses the CLEAR transfer
 * mode and the path is committed on each move. An eraser icon is then drawn at the touch point
 * instead of the path.
 */
package com.alrinor.kidsabc.practice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.alrinor.kidsabc.R;

public class DrawingView extends View {

    private Path path;
    private Paint paint;

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private Paint bitmapPaint;

    private Bitmap eraserIcon;

    private float touchX, touchY;
    private int color = 0xFF660000;
    private float brushSize;
    private float lastBrushSize;
    boolean erasing = false;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        path = new Path();
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        // brushSize is still 0 at this point; setBrushSize(20) below sets the real width.
        paint.setStrokeWidth(brushSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        eraserIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.erase_icon);
        setBrushSize(20);
        setLastBrushSize(20);
    }

    public void clear() {
        setErase(false);
        // CLEAR mode sets every pixel of the bitmap to transparent, whatever colour is passed.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    public float getLastBrushSize() {
        return lastBrushSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the drawing, then the current path or the eraser icon
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if(!erasing) {
            canvas.drawPath(path, paint);
        } else {
            // Subtracting half the icon's size centres it on the finger.
            canvas.drawBitmap(eraserIcon, touchX - eraserIcon.getWidth()/2,
                touchY - eraserIcon.getHeight()/2, bitmapPaint);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // A new bitmap is made on each size change, so any earlier drawing is dropped.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(touchX, touchY);
                // While erasing, the growing path is committed on each move so that cleared pixels
                // show at once.
                if(erasing) {
                    bitmapCanvas.drawPath(path, paint);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Committing and then resetting the path keeps finished strokes only in the
                // bitmap.
                bitmapCanvas.drawPath(path, paint);
                path.reset();
                break;
            default:
                // Other actions are not consumed and cause no redraw.
                return false;
        }
        // Update UI
        invalidate();
        return true;
    }

    public void setBrushSize(float size) {
        // The size is in dp and is turned into pixels: 20 at a density of 2.0 gives 40 px.
        brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
        paint.setStrokeWidth(brushSize);
    }

    public void setColor(String colorHash) {
        invalidate();
        color = Color.parseColor(colorHash);
        paint.setColor(color);
        // Removing any shader makes the plain colour take effect.
        paint.setShader(null);
    }

    public void setErase(boolean erase) {
        erasing = erase;
        if(erasing) {
            // With CLEAR, strokes drawn onto the bitmap remove pixels instead of painting them.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setXfermode(null);
        }
        invalidate();
    }

    public void setLastBrushSize(float lastSize) {
        this.lastBrushSize = lastSize;
    }

}
