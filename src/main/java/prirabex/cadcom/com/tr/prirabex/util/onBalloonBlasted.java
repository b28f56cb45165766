package prirabex.cadcom.com.tr.prirabex.util;

import android.widget.RelativeLayout;

/**
 * Told by gameViewer when a balloon is blasted.
 */
public interface onBalloonBlasted {
    void onBlasted(RelativeLayout balloon);
}
