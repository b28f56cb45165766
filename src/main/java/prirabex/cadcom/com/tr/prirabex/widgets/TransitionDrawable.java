package prirabex.cadcom.com.tr.prirabex.widgets;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;

/**
 * Shows one of its drawables at a time. Each startTransition cross-fades from the one shown to the
 * next, and after the last comes the first again.
 */
public class TransitionDrawable extends LayerDrawable {

    private int shown = 0;
    private int next = 0;
    private long startTime;
    private int duration;

    public TransitionDrawable(Drawable... drawables) {
        super(drawables);
    }

    public void startTransition(int durationMillis) {
        shown = next;
        next = (next + 1) % getNumberOfLayers();
        startTime = SystemClock.uptimeMillis();
        duration = durationMillis;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float done = (SystemClock.uptimeMillis() - startTime) / (float) Math.max(duration, 1);
        if (done >= 1)
            shown = next;

        getDrawable(shown).draw(canvas);
        if (shown != next) {
            // the next one fades in over the one shown
            canvas.saveLayerAlpha(new RectF(getBounds()), (int) (255 * done), Canvas.ALL_SAVE_FLAG);
            getDrawable(next).draw(canvas);
            canvas.restore();
            invalidateSelf();
        }
    }
}
