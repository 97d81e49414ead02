/*
 * Shows a fill level by drawing a wrapped drawable twice. The first pass draws it whole, tinted
 * with the normal colour. The second pass clips it to a rectangle grown from the chosen edge and
 * tints it with the fill colour. setFillPercent turns a fraction into the Drawable level that draw
 * reads back. onLevelChange returning true makes setLevel report every change; the level itself is
 * stored by Drawable.
 */
package com.galrorio.spotlight.filldrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A gauge: draws the wrapped drawable, at its own bounds, in the normal colour, and the part that
 * the fill fraction covers, measured from one edge, in the fill colour. The fraction is kept as the
 * drawable's level (0 to 10000).
 */
public class FillDrawable extends Drawable {
    /**
     * Only these four single values are handled in draw. A combined edge such as LEFT | TOP
     * matches no case, so the fill then covers the whole bounds.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 4;
    public static final int BOTTOM = 8;

    private final int edge;
    private final Drawable drawable;
    /**
     * Both colours start at 0, which is fully transparent, until their setters are called.
     */
    private int normalColor;
    private int fillColor;

    public FillDrawable(int edge, Drawable drawable) {
        this.edge = edge;
        this.drawable = drawable;
    }

    public FillDrawable setNormalColor(int color) {
        normalColor = color;
        return this;
    }

    public FillDrawable setFillColor(int color) {
        fillColor = color;
        return this;
    }

    /** Fills this fraction of the drawable; 0 or less fills nothing, 1 or more fills it all. */
    public void setFillPercent(float fraction) {
        // Example: 0.25 gives level 2500, -0.5 clamps to 0 and 1.3 clamps to 10000.
        setLevel(Math.round(Math.max(0f, Math.min(1f, fraction)) * 10000));
    }

    @Override
    protected boolean onLevelChange(int level) {
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // SRC_IN keeps the drawable's alpha and replaces its colour, so the shape shows in
        // normalColor whatever its own colours are.
        drawable.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
        drawable.draw(canvas);
        // At level 0 the fill pass is skipped entirely.
        if (getLevel() <= 0) {
            return;
        }

        Rect bounds = drawable.getBounds();
        Rect filled = new Rect(bounds);
        // Integer division truncates. For a 100-pixel-tall shape at level 2500, height is 25, so
        // with BOTTOM the fill covers rows 75 to 99.
        int width = bounds.width() * getLevel() / 10000;
        int height = bounds.height() * getLevel() / 10000;
        switch (edge) {
            case LEFT:
                filled.right = bounds.left + width;
                break;
            case RIGHT:
                filled.left = bounds.right - width;
                break;
            case TOP:
                filled.bottom = bounds.top + height;
                break;
            case BOTTOM:
                filled.top = bounds.bottom - height;
                break;
        }
        // save and restore keep the clip from reaching later drawing on the same canvas. The
        // wrapped drawable keeps the fill filter after draw returns, which is why each draw first
        // sets normalColor again.
        canvas.save();
        canvas.clipRect(filled);
        drawable.setColorFilter(fillColor, PorterDuff.Mode.SRC_IN);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    /** The colours come from setNormalColor and setFillColor, so another filter is not taken. */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
