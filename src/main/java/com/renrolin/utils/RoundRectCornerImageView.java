/*
 * Clips an ImageView's drawing to a rounded rectangle that covers the whole view. Each onDraw
 * rebuilds the path from the view's current size, so a resize is picked up on the next draw.
 */
package com.renrolin.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is clipped to a rectangle with rounded corners.
 */
public class RoundRectCornerImageView extends ImageView {
    /**
     * Corner radius in dp. onDraw multiplies it by the screen density, so at density 2 the corners
     * round at 20 px.
     */
    private static final float RADIUS_DP = 10f;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundRectCornerImageView(Context context) {
        super(context);
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        // The path and rect fields are reused on every draw, so reset clears the previous frame's
        // shape before the new one is added.
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip must come before super.onDraw, or the image would draw with square corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
