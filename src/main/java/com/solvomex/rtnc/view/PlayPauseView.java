/*
 * Draws a filled accent circle with a white play triangle or two white pause bars, chosen by the
 * flag that change sets. change stores the flag and calls invalidate, and onDraw reads the flag on
 * each draw.
 */
package com.solvomex.rtnc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solvomex.rtnc.R;

/**
 * Round play/pause button of the player screen: a play triangle while paused, two bars while
 * playing.
 */
public class PlayPauseView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean isPlay = true;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true shows the play triangle, false the pause bars.
     */
    public void change(boolean isPlay) {
        this.isPlay = isPlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle fills the shorter side, and the glyph spans half the radius each way. For
        // example, a 200 by 100 view gives cx 100, cy 50, r 50 and s 25.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy), s = r / 2f;
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        if (isPlay) {
            // The same Path object is reused between draws, so it is reset before the triangle is
            // traced again; otherwise each draw would add another triangle to the old ones.
            path.reset();
            path.moveTo(cx - s * 0.6f, cy - s);
            path.lineTo(cx + s, cy);
            path.lineTo(cx - s * 0.6f, cy + s);
            path.close();
            canvas.drawPath(path, paint);
        } else {
            canvas.drawRect(cx - s * 0.8f, cy - s, cx - s * 0.25f, cy + s, paint);
            canvas.drawRect(cx + s * 0.25f, cy - s, cx + s * 0.8f, cy + s, paint);
        }
    }
}
