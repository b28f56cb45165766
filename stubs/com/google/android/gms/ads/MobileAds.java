/*
 * Stand-in for the mobile ad service: it shows no ads and reaches no network. It lets the game run
 * with only what ActGameMain calls: an ad asked for loads, a shown interstitial closes at once, a
 * shown rewarded video is watched to its end (rewarded, then closed).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
