/*
 * Checks that RoundBackgroundSpan's width is the text width plus twice the radius plus 5 dp, under
 * xhdpi, where 5 dp are 10 px.
 */
package com.cj.video.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "xhdpi")
public class RoundBackgroundSpanTest {

    @Test
    public void widthAddsTheRadiiAndFiveDpOfPaddingInPixels() {
        RoundBackgroundSpan span = new RoundBackgroundSpan(0xFFFF0000, 0xFF000000, 6, 30);
        Paint paint = new Paint();
        paint.setTextSize(30);
        // The span's third argument, 6, is added on both sides, and its fourth, 30, is used as the
        // text size.
        int text = (int) (paint.measureText("HD") + 2 * 6);

        // xhdpi: 5 dp are 10 px.
        assertEquals(text + 10, span.getSize(new Paint(), "HD", 0, 2, null));
    }
}
