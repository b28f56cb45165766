/*
 * Stand-in for the mobile ad service: it shows no ads and reaches no network. It lets the game run
 * with only what ActGameMain calls: an ad asked for loads, a shown interstitial closes at once, a
 * shown rewarded video is watched to its end (rewarded, then closed).
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
