/*
 * Tests WallService's wallpaper engine by giving it a Surface that draws into a bitmap, so the
 * frame's pixels can be inspected. The test checks that a frame is posted as soon as the engine
 * turns visible and that the background is black. The green text must be over 100 pixels wide and
 * centred horizontally. A second frame must follow after half a second, and no more may be drawn
 * once the engine is hidden.
 */
package com.obriria.soundcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics make Canvas drawing write real pixels into the bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    @Test
    public void drawsTheNameInGreenCentredOnBlackEveryHalfSecondWhileVisible() throws Exception {
        WallpaperService.Engine engine = Robolectric.setupService(WallService.class).onCreateEngine();
        // The system hands the engine its surface; here the surface draws into a bitmap.
        Bitmap frame = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        // A one-element array lets the anonymous Surface count posted frames.
        int[] posted = {0};
        ((BaseSurfaceHolder) engine.getSurfaceHolder()).mSurface = new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                // Each lock returns a canvas on the same bitmap, so every frame overwrites the
                // last.
                return new Canvas(frame);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                posted[0]++;
            }
        };
        // mDrawingAllowed is a private framework field, set here by reflection because no system
        // attaches a surface in the test.
        Field drawingAllowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
        drawingAllowed.setAccessible(true);
        drawingAllowed.setBoolean(engine, true);

        engine.onVisibilityChanged(true);
        assertEquals(1, posted[0]);
        assertEquals(Color.BLACK, frame.getPixel(0, 0));
        // left starts at the width and right at 0, so if no green pixel is found the width check
        // fails.
        int left = frame.getWidth(), right = 0;
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                if (frame.getPixel(x, y) == Color.GREEN) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        assertTrue(right - left > 100);
        // Compares the text's midpoint with the frame's centre, 300 in a 600-pixel-wide bitmap,
        // allowing under 10 pixels of error.
        assertTrue(Math.abs((left + right) / 2 - frame.getWidth() / 2) < 10);

        // Advancing the clock by 500 ms must yield exactly one more frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, posted[0]);
        engine.onVisibilityChanged(false);
        // Two seconds hidden would span several half-second intervals, yet none may post a frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2, posted[0]);
    }
}
