/*
 * Renders FillDrawable onto a 10 by 100 bitmap over a white ColorDrawable and reads single pixels
 * on each side of the fill boundary. Native graphics mode is what makes getPixel return the drawn
 * colours.
 */
package com.galrorio.spotlight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.galrorio.spotlight.filldrawable.FillDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FillDrawableTest {

    private static Bitmap draw(int edge, float fraction) {
        ColorDrawable shape = new ColorDrawable(Color.WHITE);
        shape.setBounds(0, 0, 10, 100);
        FillDrawable gauge = new FillDrawable(edge, shape).setNormalColor(Color.BLUE).setFillColor(Color.RED);
        gauge.setFillPercent(fraction);
        Bitmap bitmap = Bitmap.createBitmap(10, 100, Bitmap.Config.ARGB_8888);
        gauge.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void fillsTheFractionFromTheNamedEdge() {
        // Edge 8 is BOTTOM: 0.25 gives level 2500 and a fill height of 25, so row 75 is the first
        // red row and row 74 the last blue one.
        Bitmap fromBottom = draw(8, 0.25f);
        assertEquals(Color.RED, fromBottom.getPixel(5, 75));
        assertEquals(Color.BLUE, fromBottom.getPixel(5, 74));

        // Edge 1 is LEFT: half of width 10 is 5, so columns 0 to 4 are red and column 5 is blue.
        Bitmap fromLeft = draw(1, 0.5f);
        assertEquals(Color.RED, fromLeft.getPixel(4, 50));
        assertEquals(Color.BLUE, fromLeft.getPixel(5, 50));

        // A negative fraction clamps to level 0, so even the bottom row stays blue.
        Bitmap none = draw(8, -0.5f);
        assertEquals(Color.BLUE, none.getPixel(5, 99));
    }
}
