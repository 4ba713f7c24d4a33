// Stand-in for LikeButton (com.like, not served by any registry here): a heart, filled red when
// liked and outlined grey when not, that toggles on click and tells its OnLikeListener. A click
// listener set on it replaces the toggle.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean liked;
    private OnLikeListener onLikeListener;

    /**
     * Styled attributes such as icon type, size and drawables are ignored here; the library's
     * LikeButton reads them and animates a burst around the icon when liked, which this stub never
     * does.
     */
    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setOnClickListener(v -> {
            setLiked(!liked);
            if (onLikeListener != null) {
                if (liked) {
                    onLikeListener.liked(this);
                } else {
                    onLikeListener.unLiked(this);
                }
            }
        });
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = Math.min(getWidth(), getHeight()) * 0.7f;
        float cx = getWidth() / 2f, top = (getHeight() - s) / 2f, l = cx - s / 2, r = cx + s / 2;
        heart.reset();
        heart.moveTo(cx, top + 0.3f * s);
        heart.cubicTo(cx, top, l, top, l, top + 0.3f * s);
        heart.cubicTo(l, top + 0.6f * s, cx, top + 0.75f * s, cx, top + s);
        heart.cubicTo(cx, top + 0.75f * s, r, top + 0.6f * s, r, top + 0.3f * s);
        heart.cubicTo(r, top, cx, top, cx, top + 0.3f * s);
        heart.close();
        paint.setStyle(liked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(liked ? Color.rgb(229, 57, 53) : Color.GRAY);
        canvas.drawPath(heart, paint);
    }
}
