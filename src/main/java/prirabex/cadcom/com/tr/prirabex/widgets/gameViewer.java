/*
 * Custom RelativeLayout that caches its measured width and height on each measure pass and, when a
 * listener is registered, notifies it from inside that pass; the game mode is kept through a
 * setter.
 */
package prirabex.cadcom.com.tr.prirabex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import prirabex.cadcom.com.tr.prirabex.util.onBalloonBlasted;

public class gameViewer extends RelativeLayout {
    private int width = 0;
    private int height = 0;


    private int gameMode = 0;
    private onBalloonBlasted mOnBalloonBlasted;
    Context context;

    public gameViewer(Context context) {
        super(context);
        this.context = context;
    }

    public gameViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure so they hold this pass's result; both stay 0 until the first
        // measure.
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();
        // Measure can run several times per layout, so the listener may fire repeatedly; it gets a
        // new empty layout, not this view.
        if (mOnBalloonBlasted != null) {
            mOnBalloonBlasted.onBlasted(
                    new RelativeLayout(context)
            );
        }
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }


    //EVENTS

    public void setOnBalloonBlastedEventListener(onBalloonBlasted mOnBalloonBlasted) {
        this.mOnBalloonBlasted = mOnBalloonBlasted;
    }



}
