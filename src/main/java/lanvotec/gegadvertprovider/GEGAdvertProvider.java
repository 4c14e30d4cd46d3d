/*
 * Contract for an ad network driven by the engine. Its tests set the activity and the post-consent
 * callback before Initialize, which resolves consent and then starts the SDK. Banners,
 * interstitials and rewards each have create, request, show or trigger, and clear calls. Sizes are
 * in pixels, derived from dp with the display density.
 */
package lanvotec.gegadvertprovider;

import lanvotec.GLUE.AdSupportedActivity;
import lanvotec.gegadvert.GEGAdvertJava;

/**
 * An ad network as the engine calls it.
 */
public interface GEGAdvertProvider {

    void Initialize(String appIDString, String bannerIDString, String interstitialIDString, String rewardIDString, boolean isDebug);

    boolean IsEditConsentAvailable();

    void ShowEditConsent();

    void ResetConsent();

    void SetActivityReference(AdSupportedActivity activity);

    void SetPostConsentCallback(GEGAdvertJava.GEGAdvertProviderInterface callback);

    void CreateBanner();

    void RequestBanner();

    void SuspendBanner(boolean suspended);

    void PositionBanner(int xPos, int yPos);

    void CreateInterstitial();

    void RequestInterstitial();

    boolean IsInterstitialReady();

    boolean TriggerInterstitial();

    void ClearInterstitial();

    void CreateReward();

    void RequestReward();

    void TriggerReward();

    void ClearReward();

    float GetDisplayDensity();

    float GetBannerHeightPx();

    float GetBannerWidthPx();

    void ShowDebug(boolean show);
}
