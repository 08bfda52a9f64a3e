/*
 * Live wallpaper whose engine paints a black screen with the app name centred in green. While the
 * wallpaper is visible, drawFrame reschedules itself every 500 ms through a Handler. Becoming
 * visible or a surface change triggers an immediate draw. Hiding, destroying the surface, or
 * destroying the engine clears the visible flag and removes pending frames, which stops the loop.
 */
package com.obriria.soundcontroller;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class WallService extends WallpaperService
{
    @Override
    public WallpaperService.Engine onCreateEngine()
    {
        return new WallDrawEngine();
    }

    private class WallDrawEngine extends WallpaperService.Engine
    {
        /**
         * Created with the engine, so frames run on the looper of the thread that constructs the
         * engine.
         */
        private final Handler handler = new Handler();
        /**
         * Gates rescheduling: drawFrame posts the next frame only while this is true.
         */
        private boolean visible = false;

        private final Runnable frameRunnable = new Runnable()
        {
            public void run()
            {
                drawFrame();
            }
        };

        private void drawFrame()
        {
            Canvas canvas = null;
            SurfaceHolder surfaceHolder = getSurfaceHolder();
            try
            {
                // lockCanvas can return null when the surface is not ready. In that case nothing
                // is drawn, but the next frame is still scheduled.
                canvas = surfaceHolder.lockCanvas();
                if (canvas != null)
                {
                    Paint paint = new Paint();
                    paint.setTextSize(80);
                    paint.setAntiAlias(true);

                    String text = getString(R.string.app_name);
                    int textX, textY;
                    // Half the text width. With a 1080-wide canvas and text measuring 400, textX
                    // becomes 540 - 200 = 340.
                    textX = (int) paint.measureText(text, 0,
                            text.length()) / 2;

                    textX = canvas.getWidth() / 2 - textX;
                    // This is the text baseline, so the glyphs sit just above the vertical centre.
                    textY = canvas.getHeight() / 2;

                    paint.setColor(Color.BLACK);
                    canvas.drawRect(0, 0, canvas.getWidth(),
                            canvas.getHeight(), paint);

                    paint.setColor(Color.GREEN);
                    canvas.drawText(text, textX, textY, paint);
                }
            } finally
            {
                // Unlock only a canvas that was actually locked.
                if (canvas != null)
                    surfaceHolder.unlockCanvasAndPost(canvas);
            }

            // Clearing first keeps at most one frame pending, even when drawFrame is also called
            // from the callbacks.
            handler.removeCallbacks(frameRunnable);
            if (visible)
                handler.postDelayed(frameRunnable, 500);
        }

        public void onVisibilityChanged(boolean visible)
        {
            this.visible = visible;
            if (visible)
                drawFrame();
            else
                handler.removeCallbacks(frameRunnable);
        }

        public void onSurfaceChanged(SurfaceHolder holder,
                                     int format,
                                     int width,
                                     int height)
        {
            // Redraw so the centring uses the new surface size.
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder)
        {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(frameRunnable);
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
            visible = false;
            handler.removeCallbacks(frameRunnable);
        }
    }
}
