/*
 * Stand-in for the mobile ad service: it shows no ads and reaches no network. It lets the game run
 * with only what ActGameMain calls: an ad asked for loads, a shown interstitial closes at once, a
 * shown rewarded video is watched to its end (rewarded, then closed).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner's place in the layout; it stays empty.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }
}
