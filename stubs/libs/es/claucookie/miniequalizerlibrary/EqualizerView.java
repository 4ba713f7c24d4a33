// Stand-in for the mini equalizer library's EqualizerView (not served by any registry here): three
// bars that rise and fall after animateBars() and stand still at set heights after stopBars().
package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class EqualizerView extends View {

    private static final float[] STILL = {0.6f, 0.9f, 0.4f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (animating) {
                postDelayed(this, 100);
            }
        }
    };

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar colour is fixed here, whereas the library's EqualizerView takes its colour and
        // animation duration from the foregroundColor and animDuration attributes.
        paint.setColor(Color.rgb(233, 30, 99));
    }

    public void animateBars() {
        if (!animating) {
            animating = true;
            post(frame);
        }
    }

    public void stopBars() {
        animating = false;
        removeCallbacks(frame);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopBars();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 5f, h = getHeight();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            float level = animating ? 0.2f + 0.8f * Math.abs((float) Math.sin(t / (180.0 + 60 * i) + i)) : STILL[i];
            canvas.drawRect(w * 2 * i, h * (1 - level), w * (2 * i + 1), h, paint);
        }
    }
}
