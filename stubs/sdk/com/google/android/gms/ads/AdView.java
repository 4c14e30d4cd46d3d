// Part of the Google Mobile Ads stand-in: a banner is a plain solid placeholder with the word "Ad"
// at its size once loaded. A tap opens the ad in the full-screen placeholder and is a click.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdView extends TextView {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener = new AdListener() { };
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setOnClickListener(v -> open());
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * No check that size and unit id are set, unlike the library's AdView, which throws
     * IllegalStateException when either is missing at loadAd.
     */
    public void loadAd(AdRequest request) {
        FullScreenAd.answerLoad(adUnitId, () -> {
            responseInfo = new ResponseInfo();
            setText("Ad");
            setBackgroundColor(FullScreenAd.PLACEHOLDER_COLOR);
            adListener.onAdLoaded();
        }, adListener::onAdFailedToLoad);
    }

    private void open() {
        if (responseInfo == null) {
            return;
        }
        adListener.onAdOpened();
        adListener.onAdClicked();
        FullScreenAd.showPlaceholder((Activity) getContext(), () -> { }, () -> adListener.onAdClosed());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
    }
}
