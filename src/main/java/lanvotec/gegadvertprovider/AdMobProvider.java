/*
 * Connects the Google Mobile Ads SDK to the GEGAdvertProvider interface. User Messaging Platform
 * consent is collected first and then passed on to the AppLovin and MBridge SDKs.
 * SetActivityReference must come first, then Initialize, which fetches the consent status, shows a
 * form when one is required, and only then starts MobileAds and reports readiness through JNILib.
 * Banner, interstitial and rewarded ads each follow a load, show and release cycle, and each event
 * is sent to JNILib as a NotificationType integer code. Calls that touch views or load and show
 * ads are posted to the activity's UI thread, so the ad fields are set asynchronously and the
 * ready flags tell callers when a show can proceed.
 */
package lanvotec.gegadvertprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.applovin.AppLovinMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import lanvotec.GLUE.AdSupportedActivity;
import lanvotec.GLUE.GameView;
import lanvotec.GLUE.JNILib;
import lanvotec.gegadvert.GEGAdvertJava;
import lanvotec.gegdeviceinfo.GEGDeviceInfoJava;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AdMobProvider implements GEGAdvertProvider{

    /**
     * Holds the test-device request configuration built by fetchAndSetTestIDs in debug mode; it
     * stays null otherwise.
     */
    RequestConfiguration m_Configuration;


    /**
     * Event codes passed as plain ints to the JNILib notification methods; those ints are all
     * JNILib receives, so renumbering or reordering constants changes the meaning of every event
     * sent.
     */
    private enum NotificationType
    {
        BannerAdShowing(0),
        BannerPartialOverlay(1),
        BannerCoveringUI(2),
        BannerAdHidden(3),
        BannerLoaded(4),
        BannerLoadError(5),
        BannerClicked(6),
        InterstitialAdShown(7),
        InterstitialAdHidden(8),
        InterstitialAdLoaded(9),
        InterstitialAdLoadError(10),
        InterstitialAdClicked(11),
        RewardAdHidden(12),
        RewardAdShown(13),
        RewardGiven(14),
        RewardAdError(15),
        RewardAdClicked(16),
        RewardAdLoaded(17),
        RewardAdLoadError(18);

        private int value;
        /**
         * Reverse lookup from code to constant, filled once by the static block below when the
         * enum class loads.
         */
        private static Map map = new HashMap<>();

        private NotificationType(int value) {
            this.value = value;
        }

        static
        {
            for (NotificationType enumV : NotificationType.values()) {
                map.put(enumV.value, enumV);
            }
        }

        /**
         * Returns the constant whose code matches, or null for any code outside 0 to 18, since the
         * map holds only those keys.
         */
        public NotificationType valueOf(int code) {
            return (NotificationType) map.get(code);
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * Set by SetActivityReference; it must be assigned before Initialize or any method that posts
     * work through it.
     */
    private AdSupportedActivity m_activity = null;
    private Context m_Context = null;
    /**
     * Created by CreateBanner on the UI thread; RequestBanner, SuspendBanner and the banner
     * listener all read it.
     */
    private AdView m_bannerAdView = null;
    private InterstitialAd m_interstitialAd = null;
    /**
     * True only between a successful interstitial load and the moment that ad is shown, clicked,
     * dismissed or fails to show; m_interstitialAd stays non-null while the ad is on screen even
     * after this turns false.
     */
    private boolean m_interstitialReady = false;
    /**
     * Rewarded ad slot: non-null from load until the ad is shown, fails to show or is cleared;
     * m_rewardReady follows it but is also cleared on dismissal and on reward.
     */
    private RewardedAd m_rewardedAd = null;
    private boolean m_rewardReady = false;
    /**
     * Load callback built by CreateInterstitial and passed to every interstitial load; it is null
     * until CreateInterstitial has run.
     */
    private InterstitialAdLoadCallback m_InterstitialCallback;

    /**
     * Assigned on the UI thread inside Initialize and reassigned by ShowEditConsent and
     * ResetConsent; IsEditConsentAvailable and the consent listeners read it, so they need
     * Initialize's posted task to have run first.
     */
    private ConsentInformation m_ConsentInformation;
    private ConsentForm m_ConsentForm;

    /**
     * Remembered visibility request, so a banner that finishes loading while suspended stays
     * invisible.
     */
    private boolean m_suspended = false;

    /**
     * App and ad unit IDs; empty until Initialize stores the caller's values.
     */
    private String GEGADVERT_ADMOB_APP_ID = "";
    private String GEGADVERT_ADMOB_BANNER_ID = "";
    private String GEGADVERT_ADMOB_INTERSTITIALS_ID = "";
    private String GEGADVERT_ADMOB_REWARD_ID = "";
    /**
     * This device's advertising ID in debug mode, or empty when tracking is limited or the lookup
     * has not finished.
     */
    private String m_testDeviceID = "";

    private String LogTag = "GEGAdvertJava AdMobProvider:";
    /**
     * Set only once MobileAds reports that initialization is complete; ShowEditConsent and
     * ResetConsent return immediately until then.
     */
    private boolean m_javaInitialised = false;

    /**
     * Turns on test-device registration and verbose AppLovin logging.
     */
    boolean m_IsDebug = false;

    /**
     * One-shot hook: InternalInitialize calls it and then clears it, so PostConsentCallback fires
     * at most once for each SetPostConsentCallback.
     */
    private GEGAdvertJava.GEGAdvertProviderInterface m_Callback = null;

    /**
     * Stores the IDs and starts the consent flow. The ad SDK is initialized later, from whichever
     * consent callback ends the flow, so the IDs must be set here before any request method runs.
     */
    @Override
    public void Initialize(String appIDString, String bannerIDString, String interstitialIDString, String rewardIDString, boolean isDebug){

        m_IsDebug = isDebug;

        GEGADVERT_ADMOB_APP_ID = appIDString;
        GEGADVERT_ADMOB_BANNER_ID = bannerIDString;
        GEGADVERT_ADMOB_INTERSTITIALS_ID = interstitialIDString;
        GEGADVERT_ADMOB_REWARD_ID = rewardIDString;

        m_Context = GameView.GetApplicationContext();


        // The consent request and forms run on the UI thread; m_activity must already be set by
        // SetActivityReference, or this dereference fails with a NullPointerException.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set tag for under age of consent. false means users are not under age
                // of consent.
                ConsentRequestParameters params = new ConsentRequestParameters
                        .Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();

                m_ConsentInformation = UserMessagingPlatform.getConsentInformation(m_activity);
                m_ConsentInformation.requestConsentInfoUpdate(
                        m_activity,
                        params,
                        new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                            // When a form is available, InitialLoadConsentForm decides whether to
                            // show it and when to initialize; otherwise the current status goes to
                            // partners and the SDK starts at once.
                            @Override
                            public void onConsentInfoUpdateSuccess() {
                                // The consent information state was updated.
                                // You are now ready to check if a form is available.
                                if (m_ConsentInformation.isConsentFormAvailable()) {
                                    InitialLoadConsentForm();
                                }
                                else{
                                    UpdatePartnerConsent(m_ConsentInformation.getConsentStatus());
                                    InternalInitialize();
                                }
                            }
                        },
                        new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                            // A failed update still initializes, using whatever consent status the
                            // SDK already holds.
                            @Override
                            public void onConsentInfoUpdateFailure(FormError formError) {
                                // Handle the error.
                                UpdatePartnerConsent(m_ConsentInformation.getConsentStatus());
                                InternalInitialize();
                            }
                        });
            }
        });
    }

    /**
     * Maps the privacy options requirement to a boolean: REQUIRED gives true, while NOT_REQUIRED
     * and UNKNOWN give false. It reads m_ConsentInformation, so a consent info instance must
     * already have been fetched.
     */
    @Override
    public boolean IsEditConsentAvailable(){

        boolean isOptionsRequired = false;

        switch(m_ConsentInformation.getPrivacyOptionsRequirementStatus())
        {
            case NOT_REQUIRED:
            case UNKNOWN:{
                break;
            }
            case REQUIRED:{
                isOptionsRequired = true;
            }
            break;
        }

        return isOptionsRequired;
    }

    /**
     * Re-runs consent on demand: ResetConsent clears the stored state, a fresh update is
     * requested, and LoadConsentForm shows the form if consent is now required. Unlike Initialize,
     * the success path uses LoadConsentForm, whose dismissal only forwards the new status to
     * partners and does not start the SDK again.
     */
    @Override
    public void ShowEditConsent(){

        if( !m_javaInitialised)
        {
            return;
        }

        //IsEditConsentAvailable is based of the requirement status which will be unknown on this call.
        //Reset and reload the consent state. If consent is still required then show the edit screen.
        ResetConsent();

        // Posted after ResetConsent has run on the caller's thread, so the update starts from the
        // cleared state.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set tag for under age of consent. false means users are not under age
                // of consent.
                ConsentRequestParameters params = new ConsentRequestParameters
                        .Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();

                m_ConsentInformation = UserMessagingPlatform.getConsentInformation(m_activity);
                m_ConsentInformation.requestConsentInfoUpdate(
                        m_activity,
                        params,
                        new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                            @Override
                            public void onConsentInfoUpdateSuccess() {
                                // The consent information state was updated.
                                // You are now ready to check if a form is available.
                                if (m_ConsentInformation.isConsentFormAvailable()) {
                                    LoadConsentForm();
                                }
                            }
                        },
                        new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                            @Override
                            public void onConsentInfoUpdateFailure(FormError formError) {
                                // Handle the error.
                                UpdatePartnerConsent(m_ConsentInformation.getConsentStatus());
                                // On failure the current status is forwarded and
                                // InternalInitialize runs again, repeating its
                                // MobileAds.initialize call.
                                InternalInitialize();
                            }
                        });
            }
        });


    }

    /**
     * Clears the consent state stored by the UMP SDK, so the next consent info update starts as if
     * the user had not been asked. It runs on the caller's thread and only after initialization.
     */
    @Override
    public void ResetConsent(){

        if( !m_javaInitialised)
        {
            return;
        }
        m_ConsentInformation = UserMessagingPlatform.getConsentInformation(m_activity);
        m_ConsentInformation.reset();
    }

    /**
     * Start-up consent step: the form is shown only when the status is REQUIRED. The SDK is
     * initialized right away when the status is anything else or the load fails, or later once a
     * dismissal leaves the status OBTAINED. After any dismissal a fresh form is loaded through
     * LoadConsentForm, and that method never initializes.
     */
    private void InitialLoadConsentForm() {
        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(
                m_activity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        m_ConsentForm = consentForm;
                        if(m_ConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            m_ConsentForm.show(
                                    m_activity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // Handle dismissal by reloading form.
                                            if(m_ConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED){
                                                UpdatePartnerConsent(m_ConsentInformation.getConsentStatus());
                                                InternalInitialize();
                                            }
                                            // Loads a fresh form; LoadConsentForm shows it again
                                            // straight away whenever the status is still REQUIRED.
                                            LoadConsentForm();
                                        }
                                    });
                        } else{
                            // The status is not REQUIRED (for example OBTAINED or NOT_REQUIRED),
                            // so no form is shown and start-up continues.
                            UpdatePartnerConsent(m_ConsentInformation.getConsentStatus());
                            InternalInitialize();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error.

                        UpdatePartnerConsent(m_ConsentInformation.getConsentStatus());
                        InternalInitialize();
                    }
                }
        );
    }

    /**
     * Loads a consent form and shows it when the status is REQUIRED. Each dismissal forwards the
     * new status to partners and loads another form, so the form keeps reappearing until the
     * status is no longer REQUIRED.
     */
    private void LoadConsentForm() {
        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(
                m_activity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        m_ConsentForm = consentForm;
                        if(m_ConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            m_ConsentForm.show(
                                    m_activity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // Handle dismissal by reloading form.
                                            UpdatePartnerConsent(m_ConsentInformation.getConsentStatus());
                                            LoadConsentForm();
                                        }
                                    });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    // After a load failure, partners get the current status and the load is
                    // retried after 30000 ms, that is 30 seconds. The retry runs on the main
                    // looper, the thread loadConsentForm needs.
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error.

                        UpdatePartnerConsent(m_ConsentInformation.getConsentStatus());
                        // On failure the load is requested again after a pause.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadConsentForm();
                            }
                        }, 30000);
                    }
                }
        );
    }

    /**
     * End point of the start-up consent paths: it fires the post-consent hook once, then starts
     * MobileAds. When MobileAds reports back, the provider is marked initialized and JNILib is
     * told.
     */
    private void InternalInitialize(){

        if( m_Callback != null )
        {
            m_Callback.PostConsentCallback();
            // Cleared so that later runs, such as from ShowEditConsent's failure path, do not fire
            // the hook again.
            m_Callback = null;
            Log.v(LogTag, "Post Consent Java Callback Called.");
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(m_activity, initializationStatus -> {
            // One entry per mediation adapter, keyed by adapter class name, each logged with its
            // description and latency.
            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();

            for (String adapterClass : statusMap.keySet()) {
                AdapterStatus status = statusMap.get(adapterClass);
                Log.v(LogTag, String.format(
                        "Adapter name: %s, Description: %s, Latency: %d",
                        adapterClass, status.getDescription(), status.getLatency()));
            }

            // Set before the JNILib notification, so ShowEditConsent and ResetConsent already work
            // when the notified side reacts.
            m_javaInitialised = true;

            // The test-device lookup runs only in debug mode, after initialization and on its own
            // thread.
            if( m_IsDebug) {
                fetchAndSetTestIDs();
            }


            JNILib.AdMobProviderHandleInitNotification();
            Log.v(LogTag, "AdMob Java Initialised.");
        });
    }

    /**
     * Derives a consent flag from the UMP status and forwards it to AppLovin and MBridge: REQUIRED
     * and UNKNOWN count as no consent, any other status as consent. When privacy options are not
     * required, both partners get consent regardless. For example, status REQUIRED with options
     * REQUIRED gives AppLovin false and MBridge 0, while status UNKNOWN with options NOT_REQUIRED
     * gives AppLovin true and MBridge 1.
     */
    private void UpdatePartnerConsent(int consentValue){

        boolean consent = true;
        if( consentValue == ConsentInformation.ConsentStatus.REQUIRED || consentValue == ConsentInformation.ConsentStatus.UNKNOWN )
        {
            consent = false;
        }

        // Reads m_ConsentInformation; each caller runs inside a consent callback, where it has
        // already been fetched.
        boolean isOptionsRequired = IsEditConsentAvailable();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.m_Context);
        String IABConsentString = pref.getString("IABConsent_ConsentString","");

        // Each partner has its own try block, so a missing or failing SDK skips only that partner
        // and the other still gets its setting.
        try {

            if( isOptionsRequired) {
                AppLovinPrivacySettings.setHasUserConsent(consent, this.m_Context);
            }
            else {
                AppLovinPrivacySettings.setHasUserConsent(true, this.m_Context);
            }

            // Verbose AppLovin logging is enabled only in debug mode.
            if( m_IsDebug) {
                AppLovinMediationAdapter.getSdkSettings(this.m_Context).setVerboseLogging(true);
            }
            Log.d("GEGAdvertJava", "UMPConsentManager AppLovin Privacy Configured");
        }
        catch( Exception e)
        {
            e.printStackTrace();
            Log.d("GEGAdvertJava", "UMPConsentManager AppLovin not found or problematic");
        }

        try{

            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            if( isOptionsRequired )
            {
                if( consent )
                {
                    sdk.setConsentStatus(this.m_Context, 1);
                }
                else{
                    sdk.setConsentStatus(this.m_Context, 0);
                }
            }
            else
            {
                sdk.setConsentStatus(this.m_Context, 1);
            }
        }
        catch( Exception e)
        {
            e.printStackTrace();
            Log.d("GEGAdvertJava", "UMPConsentManager Mintegral not found or problematic");
        }
    }

    /**
     * Attaches the banner's event listener, turning each event into a NotificationType code for
     * JNILib. It is called from CreateBanner's UI task, where runOnUiThread runs the body
     * immediately, so the listener is set in the same task that created the banner, before any
     * load posted later.
     */
    private void SetBannerListeners(){

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                m_bannerAdView.setAdListener(new AdListener(){

                    @Override
                    public void onAdLoaded() {
                        JNILib.AdMobProviderHandleBannerNotification(NotificationType.BannerLoaded.getValue());

                        Log.d(LogTag, "Banner Ad Loaded: " + Objects.requireNonNull(m_bannerAdView.getResponseInfo()).getMediationAdapterClassName());



                        // Visibility is reapplied on every load because SuspendBanner may have run
                        // while the request was in flight.
                        if( m_suspended )
                        {
                            m_bannerAdView.setVisibility(View.INVISIBLE);
                        }
                        else {
                            m_bannerAdView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        JNILib.AdMobProviderHandleBannerNotification(NotificationType.BannerLoadError.getValue());

                        if( m_bannerAdView != null ) {

                            ResponseInfo info = m_bannerAdView.getResponseInfo();
                            if ( info != null)
                            {
                                Log.d(LogTag, "Banner Ad Failed to Load: " + info.getMediationAdapterClassName());
                            }
                        }

                        Log.d(LogTag, "Banner Ad Load Error code: " + adError.toString());
                    }

                    @Override
                    public void onAdOpened() {
                        // An opened banner covers the UI, which is reported as BannerCoveringUI,
                        // code 2.
                        JNILib.AdMobProviderHandleBannerNotification(NotificationType.BannerCoveringUI.getValue());
                        Log.d(LogTag, "Banner Ad Opened: " + Objects.requireNonNull(m_bannerAdView.getResponseInfo()).getMediationAdapterClassName());
                    }

                    @Override
                    public void onAdClicked() {
                        JNILib.AdMobProviderHandleBannerNotification(NotificationType.BannerClicked.getValue());
                        Log.d(LogTag, "Banner Ad Clicked: " + Objects.requireNonNull(m_bannerAdView.getResponseInfo()).getMediationAdapterClassName());
                    }

                    @Override
                    public void onAdClosed() {
                        // Closing the opened content is reported as BannerAdHidden, code 3.
                        JNILib.AdMobProviderHandleBannerNotification(NotificationType.BannerAdHidden.getValue());
                        Log.d(LogTag, "Banner Ad Closed: " + Objects.requireNonNull(m_bannerAdView.getResponseInfo()).getMediationAdapterClassName());
                    }
                });
            }
        });

    }

    /**
     * Must be called before Initialize and before any method that posts work through this
     * activity.
     */
    @Override
    public void SetActivityReference(AdSupportedActivity activity){
        m_activity = activity;
    }



    /**
     * In one UI task this creates the adaptive banner, adds it at the top of the activity's
     * layout, offsets it by the safe area and attaches listeners. It does not load an ad.
     * RequestBanner does, and both post to the same UI queue, so calling them in that order from
     * one thread ensures the view exists when loadAd runs.
     */
    @Override
    public void CreateBanner(){

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                m_bannerAdView = new AdView(m_activity);

                AdSize adSize = getAdSize();
                m_bannerAdView.setAdSize(adSize);
                m_bannerAdView.setAdUnitId(GEGADVERT_ADMOB_BANNER_ID);

                // Look for an existing WebView.
                RelativeLayout layouts = m_activity.GetLayoutView();

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP); // Align to top
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL); // Center horizontally

                int existingWebViewIndex = -1;
                // Scans from the last child down, so the match is the WebView added last, which is
                // drawn over the others.
                for (int nIndex = layouts.getChildCount() - 1; nIndex >= 0; nIndex--) {
                    View child = layouts.getChildAt(nIndex);
                    String className = child.getAccessibilityClassName().toString().toLowerCase();
                    if (className.contains("webview")) {
                        existingWebViewIndex = nIndex;
                        break;
                    }
                }

                // Later children draw over earlier ones in a RelativeLayout, so inserting at the
                // WebView's index places the banner beneath that WebView in drawing order and
                // moves the WebView up one index.
                if (existingWebViewIndex != -1) {
                    // Insert banner before the existing WebView.
                    layouts.addView(m_bannerAdView, existingWebViewIndex, layoutParams);
                } else {
                    // Add banner on top if no WebView is found.
                    layouts.addView(m_bannerAdView, layoutParams);
                }

                // Offset the banner by the top safe area.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) m_bannerAdView.getLayoutParams();
                // RelativeLayout.LayoutParams extends MarginLayoutParams, so the cast holds; the
                // fractional safe-area value is truncated to whole pixels, for example 88.7
                // becomes 88.
                marginLayoutParams.topMargin = (int) GEGDeviceInfoJava.GetDeviceScreenSafeAreaTop();
                m_bannerAdView.setLayoutParams(marginLayoutParams);

                layouts.invalidate();

                SetBannerListeners();
            }
        });
    }

    /**
     * Loads an ad into the banner made by CreateBanner; m_bannerAdView must exist when the posted
     * task runs. The request carries an extras bundle for the AdMob adapter.
     */
    @Override
    public void RequestBanner()
    {

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Bundle extras = new Bundle();
                String privacyString = "TODO";
                extras.putString("npa", privacyString);


                AdRequest adRequest = new AdRequest.Builder()
                        // Pass in the bundle that contains the npa parameter
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                m_bannerAdView.loadAd(adRequest);
            }
        });
    }

    /**
     * Converts the screen width from pixels to dp and requests an anchored adaptive banner of that
     * width. For example, 1080 px at density 2.625 gives 411.43, truncated to 411 dp. The result
     * depends on the current display, so it follows rotation.
     */
    private AdSize getAdSize() {
        // Determine the screen width in dp.
        Display display = m_activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Return Adaptive anchored banner on the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(m_activity, adWidth);
    }

    /**
     * Hides or shows the banner without removing it; INVISIBLE keeps its layout space. Before
     * CreateBanner has run, the posted task returns early and the flag is not recorded.
     */
    @Override
    public void SuspendBanner(boolean suspended){

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if( m_bannerAdView == null )
                {
                    return;
                }

                m_suspended = suspended;

                if( m_suspended )
                {
                    m_bannerAdView.setVisibility(View.INVISIBLE);
                }
                else {
                    m_bannerAdView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void PositionBanner(int xPos, int yPos){

    }


    /**
     * Drops the held interstitial so RequestInterstitial can load a new one; nothing is reported
     * to JNILib.
     */
    @Override
    public void ClearInterstitial(){


        if(m_interstitialAd == null)
        {
            return;
        }

        m_interstitialAd = null;
        m_interstitialReady = false;
    }

    /**
     * Only builds the load callback. RequestInterstitial hands it to InterstitialAd.load, so this
     * must run first. On load the ad is stored, marked ready, reported as InterstitialAdLoaded (9)
     * and given its full-screen listeners. On failure it is reported as InterstitialAdLoadError
     * (10) and both fields are cleared.
     */
    @Override
    public void CreateInterstitial(){

        m_InterstitialCallback =  new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded( @NonNull InterstitialAd interstitialAd) {

                m_interstitialReady = true;
                m_interstitialAd = interstitialAd;

                JNILib.AdMobProviderHandleInterstitialNotification(NotificationType.InterstitialAdLoaded.getValue());
                Log.d(LogTag, "Interstitial Ad Loaded: " + m_interstitialAd.getResponseInfo().getMediationAdapterClassName());

                // Full-screen callbacks need an ad instance, so they are attached here, once one
                // exists.
                SetInterstitialListeners();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                JNILib.AdMobProviderHandleInterstitialNotification(NotificationType.InterstitialAdLoadError.getValue());
                if( m_interstitialAd != null ) {

                    ResponseInfo info = m_interstitialAd.getResponseInfo();
                    if(info != null)
                    {
                        Log.d(LogTag, "Interstitial Ad Failed to Load: " + info.getMediationAdapterClassName());
                    }
                }
                Log.d(LogTag, "Interstitial Ad Load Error code: " + loadAdError.getMessage());

                m_interstitialAd = null;
                m_interstitialReady = false;
            }
        };
    }

    /**
     * Maps show-time events to JNILib codes. Shown and clicked only clear the ready flag, so the
     * ad stays held and RequestInterstitial stays blocked while it is on screen; dismissal and
     * show failure release it so the next request can load.
     */
    private void SetInterstitialListeners(){

        if(m_interstitialAd == null)
        {
            return;
        }

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                m_interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        JNILib.AdMobProviderHandleInterstitialNotification(NotificationType.InterstitialAdClicked.getValue());
                        Log.d(LogTag, "Interstitial Ad Clicked: " + m_interstitialAd.getResponseInfo().getMediationAdapterClassName());

                        m_interstitialReady = false;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        JNILib.AdMobProviderHandleInterstitialNotification(NotificationType.InterstitialAdHidden.getValue());
                        Log.d(LogTag, "Interstitial Ad Closed: " + m_interstitialAd.getResponseInfo().getMediationAdapterClassName());

                        m_interstitialAd = null;
                        m_interstitialReady = false;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Show failures reuse the load-error code, InterstitialAdLoadError (10);
                        // the enum has no separate show-error code for interstitials.
                        JNILib.AdMobProviderHandleInterstitialNotification(NotificationType.InterstitialAdLoadError.getValue());
                        Log.d(LogTag, "Interstitial Ad Failed to Show: " + adError.getMessage() );

                        m_interstitialAd = null;
                        m_interstitialReady = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        JNILib.AdMobProviderHandleInterstitialNotification(NotificationType.InterstitialAdShown.getValue());
                        Log.d(LogTag, "Interstitial Ad Shown: " + m_interstitialAd.getResponseInfo().getMediationAdapterClassName());

                        m_interstitialReady = false;
                    }
                });
            }
        });


    }
    /**
     * Returns early while an interstitial is held, whether loaded or on screen, so only one is
     * kept at a time; ClearInterstitial, dismissal or a show failure frees the slot.
     */
    @Override
    public void RequestInterstitial()
    {
        if(m_interstitialAd != null)
        {
            return;
        }

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Bundle extras = new Bundle();
                String privacyString = "TODO";
                extras.putString("npa", privacyString);

                AdRequest request = new AdRequest.Builder()
                        .build();

                InterstitialAd.load(m_activity,GEGADVERT_ADMOB_INTERSTITIALS_ID, request, m_InterstitialCallback);
            }
        });

    }

    /**
     * True only when an ad is held and its ready flag is set; after a show, click or dismissal it
     * returns false.
     */
    @Override
    public boolean IsInterstitialReady(){

        if( m_interstitialAd == null )
        {
            return false;
        }
        return m_interstitialReady;
    }

    /**
     * Returns true once the show is queued on the UI thread, not once the ad is on screen; the
     * shown, hidden or failed outcome arrives later through JNILib.
     */
    @Override
    public boolean TriggerInterstitial(){

        if( !IsInterstitialReady() )
        {
            return false;
        }

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_interstitialAd.show(m_activity);
            }
        });

        return true;
    }

    @Override
    public void CreateReward(){

    }

    /**
     * Drops the held rewarded ad and its flag so RequestReward can load again; nothing is
     * reported.
     */
    @Override
    public void ClearReward() {

        if(m_rewardedAd == null)
        {
            return;
        }

        m_rewardedAd = null;
        m_rewardReady = false;

    }

    /**
     * Keeps one rewarded ad at a time: the early return stops a loaded but unshown ad from being
     * replaced. Because onAdShowedFullScreenContent clears m_rewardedAd, a new request can start
     * while the previous ad is still playing.
     */
    @Override
    public void RequestReward(){

        if (m_rewardedAd != null)
        {
            return;
        }

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Bundle extras = new Bundle();
                String privacyString = "TODO";
                extras.putString("npa", privacyString);

                AdRequest request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                RewardedAd.load(m_activity, GEGADVERT_ADMOB_REWARD_ID, request, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        // Reward notifications carry a second value, the reward amount; every
                        // event except RewardGiven passes 0.
                        JNILib.AdMobProviderHandleRewardNotification(NotificationType.RewardAdLoadError.getValue(), 0);
                        // On failure there is no ad instance, so the adapter name comes from the
                        // error's ResponseInfo; without one, the error message is logged instead.
                        ResponseInfo info = loadAdError.getResponseInfo();
                        if ( info != null)
                        {
                            Log.d(LogTag, "Reward Ad Load Error code: " + info.getMediationAdapterClassName());
                        }
                        else{
                            Log.d(LogTag, "Reward Ad Load Error code: " + loadAdError.getMessage());
                        }

                        m_rewardReady = false;
                        m_rewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {

                        m_rewardedAd = rewardedAd;
                        JNILib.AdMobProviderHandleRewardNotification(NotificationType.RewardAdLoaded.getValue(), 0);
                        Log.d(LogTag, "Reward Ad Loaded: " + m_rewardedAd.getResponseInfo().getMediationAdapterClassName());

                        m_rewardReady = true;

                        SetRewardListeners();
                    }
                });
            }
        });
    }

    /**
     * Attaches show-time callbacks to the current rewarded ad. Showing or a show failure releases
     * the ad at once; dismissal only clears the flag, and only when the same ad is still current.
     */
    private void SetRewardListeners(){

        if(m_rewardedAd == null)
        {
            return;
        }

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Captured when the listeners are set, so the callbacks still refer to this ad
                // after m_rewardedAd changes.
                final RewardedAd rewardedAd = m_rewardedAd;
                m_rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        JNILib.AdMobProviderHandleRewardNotification(NotificationType.RewardAdHidden.getValue(), 0);
                        Log.d(LogTag, "Reward Ad Hidden");

                        // A next ad may have loaded while this one was on screen; its flag stays.
                        if (m_rewardedAd == rewardedAd) {
                            m_rewardReady = false;
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        JNILib.AdMobProviderHandleRewardNotification(NotificationType.RewardAdError.getValue(), 0);
                        Log.d(LogTag, "Reward Ad failed to show " + adError.getMessage());

                        m_rewardReady = false;
                        m_rewardedAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        JNILib.AdMobProviderHandleRewardNotification(NotificationType.RewardAdShown.getValue(), 0);
                        Log.d(LogTag, "Reward Ad Shown");


                        // Releasing the ad here lets RequestReward start the next load during
                        // playback, which is why the dismissal and reward callbacks compare
                        // against a captured instance.
                        m_rewardReady = false;
                        m_rewardedAd = null;
                    }
                });
            }
        });
    }

    /**
     * Same rule as IsInterstitialReady: both a held ad and the ready flag are needed.
     */
    private boolean IsRewardReady(){

        if( m_rewardedAd == null )
        {
            return false;
        }
        return m_rewardReady;
    }

    /**
     * Returns without any notification when no ready ad is held. The reward arrives through
     * onUserEarnedReward with the RewardItem amount: an amount of 5 sends RewardGiven (14) with 5.
     */
    @Override
    public void TriggerReward(){

        if( !IsRewardReady() )
        {
            return;
        }

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Captured because onAdShowedFullScreenContent sets m_rewardedAd to null during
                // playback, so the reward callback needs its own reference to compare.
                final RewardedAd rewardedAd = m_rewardedAd;
                m_rewardedAd.show(m_activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward( RewardItem rewardItem) {

                        JNILib.AdMobProviderHandleRewardNotification(NotificationType.RewardGiven.getValue(), rewardItem.getAmount());
                        Log.d(LogTag, "Reward Ad Reward Given: " + rewardItem.getAmount());

                        // A next ad may have loaded during playback; its flag stays.
                        if (m_rewardedAd == rewardedAd) {
                            m_rewardReady = false;
                        }
                    }
                });
            }
        });
    }

    /**
     * Density factor from the application context, so it does not need m_activity; 2.625 means one
     * dp is 2.625 pixels.
     */
    @Override
    public float GetDisplayDensity()
    {
        return GameView.GetApplicationContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Recomputes the adaptive size from the current screen on each call, so it matches the banner
     * CreateBanner would build now.
     */
    @Override
    public float GetBannerHeightPx()
    {
        return getAdSize().getHeightInPixels(m_activity);
    }

    /**
     * Width in pixels of the same adaptive size, following the screen width that getAdSize reads.
     */
    @Override
    public float GetBannerWidthPx()
    {
        return getAdSize().getWidthInPixels(m_activity);
    }

    private String MD5(String str) {

        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(str.getBytes("UTF-8"));

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            }

            return sb.toString();

        }
        catch( NoSuchAlgorithmException nse ) {
        }
        catch (UnsupportedEncodingException uee) {
        }

        return null;
    }

    @Override
    public void ShowDebug(boolean show) {

        if (!show) {
            return;
        }

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });

    }


    /**
     * Stores a hook that InternalInitialize calls once, before MobileAds starts; set it before
     * Initialize so the consent flow finds it.
     */
    @Override
    public void SetPostConsentCallback(GEGAdvertJava.GEGAdvertProviderInterface callback){
        m_Callback = callback;
    }

    /**
     * Looks up the advertising ID on a new thread, because AdvertisingIdClient blocks and may not
     * be called on the main thread. When ad tracking is not limited, the ID is registered as a
     * MobileAds test device. When tracking is limited, the stored ID is cleared and no
     * configuration changes; any exception is logged and otherwise ignored.
     */
    private void fetchAndSetTestIDs() {
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(m_Context);
                m_testDeviceID = adInfo.getId();

                if (!adInfo.isLimitAdTrackingEnabled() ) {

                    // A single-element list holding just this device's advertising ID.
                    List<String> testDeviceIds = Arrays.asList(m_testDeviceID);
                    System.out.println("GAID: " + m_testDeviceID);

                    m_Configuration =
                            new RequestConfiguration.Builder()
                                    .setTestDeviceIds(testDeviceIds)
                                    .build();
                    // Affects requests built after this call; ads requested before the lookup
                    // finishes go out without the test-device setting.
                    MobileAds.setRequestConfiguration(m_Configuration);

                    // Build an AppLovin configuration with the test device IDs.
                    AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(m_Context);
                    AppLovinSdkInitializationConfiguration config = AppLovinSdkInitializationConfiguration.builder(appLovinSdk.getSdkKey())
                            .setTestDeviceAdvertisingIds(testDeviceIds)
                            .build();

                    Log.d("GEGAdvertJava", "AdMob Java Post Initialise - Test Device ID Set OK - " + m_testDeviceID);
                } else {
                    // With limited tracking, the ID is neither kept nor used.
                    m_testDeviceID = "";
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("GEGAdvertJava", "AdMob Java Post Initialise - Setting Test Devices Exception");
            }
        }).start();
    }
}
