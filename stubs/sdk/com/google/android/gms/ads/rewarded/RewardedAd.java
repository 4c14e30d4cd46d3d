// Part of the Google Mobile Ads stand-in: see FullScreenAd. Closing the ad earns its reward of 1
// before it is dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        answerLoad(adUnitId, () -> callback.onAdLoaded(new RewardedAd()), callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The reward is fixed and comes on Close here, whereas a real ad grants its unit's
        // configured reward after enough viewing.
        show(activity, () -> listener.onUserEarnedReward(new RewardItem(1, "reward")));
    }
}
