// Part of the Google Mobile Ads stand-in: what its ads share. Loads answer on the main looper: an
// empty ad unit id fails, any other loads. A full-screen ad shows a plain placeholder with a Close
// button; a tap on the ad is a click, Close dismisses, and an ad shows once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.Consumer;

public abstract class FullScreenAd {
    static final int PLACEHOLDER_COLOR = Color.rgb(21, 101, 192);

    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback callback = new FullScreenContentCallback() { };
    private boolean shown = false;

    /**
     * No request leaves the device here, so only the id decides the answer, whereas the real SDK
     * asks its servers and can fail for a valid id when it has no ad to serve.
     */
    public static void answerLoad(String adUnitId, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                onFailed.accept(new LoadAdError(1, "Invalid ad unit id."));
            } else {
                onLoaded.run();
            }
        });
    }

    /** Shows the placeholder: a tap on the ad runs onClick, Close dismisses it and runs onClose. */
    static void showPlaceholder(Activity activity, Runnable onClick, Runnable onClose) {
        // A tap only reports a click here, whereas a click on a real ad opens its landing page.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTextSize(48);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(PLACEHOLDER_COLOR);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> onClick.run());
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            onClose.run();
        });
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(close);
        layout.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void show(Activity activity, Runnable beforeDismiss) {
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            return;
        }
        shown = true;
        showPlaceholder(activity, () -> callback.onAdClicked(), () -> {
            beforeDismiss.run();
            callback.onAdDismissedFullScreenContent();
        });
        callback.onAdShowedFullScreenContent();
    }
}
