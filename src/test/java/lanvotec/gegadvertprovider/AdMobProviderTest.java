/*
 * Drives AdMobProvider under Robolectric and checks which native callbacks it makes, which dialogs
 * it shows and where it places its views. Each test builds the activity, wires a fresh provider to
 * it with a counting post-consent callback, and clears the recorded callbacks. Consent and ad work
 * completes through the main looper, so each step is followed by Idle before anything is asserted.
 * An empty ad unit ID is the way the tests make a load fail.
 */
package lanvotec.gegadvertprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Insets;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.mbridge.msdk.out.MBridgeSDKFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lanvotec.GLUE.AdSupportedActivity;
import lanvotec.GLUE.ShadowJNILib;
import lanvotec.gegwebviewjava.GEGWebViewJava;

@RunWith(RobolectricTestRunner.class)
public class AdMobProviderTest {

    /**
     * This is the exact text ShadowJNILib records for the init callback; Banner and Interstitial
     * build the same format with a code.
     */
    private static final String INIT = "AdMobProviderHandleInitNotification()";

    private AdSupportedActivity m_activity;
    private GEGAdvertProvider m_ads;
    /**
     * Counts post-consent callback runs. The tests expect 1 only after consent resolves, and still
     * 1 after consent is edited.
     */
    private int m_postConsentCalls = 0;

    @Before
    public void SetUp() {
        m_activity = Robolectric.buildActivity(AdSupportedActivity.class).setup().get();
        m_ads = new AdMobProvider();
        m_ads.SetActivityReference(m_activity);
        m_ads.SetPostConsentCallback(() -> m_postConsentCalls++);
        // Cleared after setup so that only callbacks made in the test body are compared.
        ShadowJNILib.received.clear();
    }

    /**
     * Uses one ID for the banner, interstitial and reward units, so an empty ID makes all three
     * fail. It idles so that consent and SDK start can finish.
     */
    private void Initialize(String adUnitId, boolean isDebug) {
        m_ads.Initialize("app", adUnitId, adUnitId, adUnitId, isDebug);
        Idle();
    }

    /**
     * Runs every task queued on the main looper, so posted callbacks and dialog actions complete
     * before the asserts.
     */
    private static void Idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> Received(String... callbacks) {
        return Arrays.asList(callbacks);
    }

    private static String Banner(int code) {
        return "AdMobProviderHandleBannerNotification(" + code + ")";
    }

    private static String Interstitial(int code) {
        return "AdMobProviderHandleInterstitialNotification(" + code + ")";
    }

    /** Clicks the view showing text in the latest dialog. */
    private static void Click(String text) {
        // performClick returns true only if a click listener ran, so this assert also proves the
        // view reacts to clicks.
        assertTrue(Find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick());
        Idle();
    }

    /**
     * Searches the view tree depth first for the first TextView whose text equals the given
     * string, and returns null if none matches. contentEquals compares against any CharSequence,
     * including styled text.
     */
    private static View Find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = Find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private int ConsentStatus() {
        // Reads the live status from the consent SDK for this activity rather than from the
        // provider.
        return UserMessagingPlatform.getConsentInformation(m_activity).getConsentStatus();
    }

    /**
     * With no consent region set, consent is not required. Partner SDKs get consent granted, the
     * post-consent callback and the init notification each happen once, and there is no form to
     * edit.
     */
    @Test
    public void InitializeResolvesConsentThenStartsTheSdk() {
        Initialize("unit", false);

        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, ConsentStatus());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(m_activity));
        assertEquals(1, MBridgeSDKFactory.getMBridgeSDK().getConsentStatus(m_activity));
        assertEquals(1, m_postConsentCalls);
        assertEquals(Received(INIT), ShadowJNILib.received);
        assertFalse(m_ads.IsEditConsentAvailable());
    }

    /**
     * Where consent is needed, Initialize stops at the form, with no callback and no init until a
     * button is pressed. The test presses the negative button and still expects OBTAINED and one
     * init, so either choice resolves the form and starts the SDK.
     */
    @Test
    public void ConsentRegionShowsTheFormAndInitialisesAfterTheChoice() {
        UserMessagingPlatform.setRegionNeedsConsent(m_activity, true);
        Initialize("unit", false);

        assertEquals(ConsentInformation.ConsentStatus.REQUIRED, ConsentStatus());
        assertEquals(Received(), ShadowJNILib.received);
        assertEquals(0, m_postConsentCalls);

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Idle();

        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, ConsentStatus());
        assertEquals(1, m_postConsentCalls);
        assertEquals(Received(INIT), ShadowJNILib.received);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(m_activity));
    }

    /**
     * ShowEditConsent shows nothing before consent has been requested. After a choice, editing
     * opens a fresh dialog and sets the status back to REQUIRED until it is answered. Answering
     * again does not rerun the post-consent callback. ResetConsent returns the status to UNKNOWN
     * and removes the edit option.
     */
    @Test
    public void EditConsentShowsTheFormAgainWhereConsentIsNeeded() {
        UserMessagingPlatform.setRegionNeedsConsent(m_activity, true);
        m_ads.ShowEditConsent();
        Idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Initialize("unit", false);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle();
        assertTrue(m_ads.IsEditConsentAvailable());

        m_ads.ShowEditConsent();
        Idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());
        assertEquals(ConsentInformation.ConsentStatus.REQUIRED, ConsentStatus());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle();
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, ConsentStatus());
        assertEquals(1, m_postConsentCalls);

        m_ads.ResetConsent();
        assertEquals(ConsentInformation.ConsentStatus.UNKNOWN, ConsentStatus());
        assertFalse(m_ads.IsEditConsentAvailable());
    }

    @Test
    public void DebugMakesTheAdvertisingIdTheTestDeviceId() throws InterruptedException {
        // Clears any test device IDs left by earlier tests, so the poll below starts from an empty
        // list.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        Initialize("unit", true);

        // The test device ID is not set by the time the main looper is idle, so Idle cannot wait
        // for it. The loop polls up to 500 times at 10 ms, about 5 seconds.
        for (int i = 0; i < 500 && MobileAds.getRequestConfiguration().getTestDeviceIds().isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Collections.singletonList(AdvertisingIdClient.getAdvertisingIdInfo(m_activity).getId()),
                MobileAds.getRequestConfiguration().getTestDeviceIds());
    }

    /**
     * A web view opened before the banner must stay above it, and the banner must clear the
     * cutout. The 40 px top inset reaches the GameView at index 0. CreateBanner then inserts the
     * AdView at index 1, which moves the web view to index 2, and sets a top margin equal to the
     * safe top inset.
     */
    @Test
    public void BannerGoesAboveTheGameBelowTheSafeAreaBeforeAnOpenWebView() {
        new GEGWebViewJava().SetActivityReference(m_activity);
        GEGWebViewJava.DoWebMoreGames("https://mg.studio.example/");
        Initialize("unit", false);
        // Drops the init notification so the final list holds only banner callbacks.
        ShadowJNILib.received.clear();
        m_activity.GetLayoutView().getChildAt(0).dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 40, 0, 0), null, null, null, null)).build());

        m_ads.CreateBanner();
        RelativeLayout layout = m_activity.GetLayoutView();
        View banner = layout.getChildAt(1);
        assertTrue(banner instanceof AdView);
        // The web view is checked by its accessibility class name because GEGWebViewJava creates
        // it and the test holds no reference to it.
        assertEquals("android.webkit.WebView", layout.getChildAt(2).getAccessibilityClassName());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(40, params.topMargin);
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));

        m_ads.RequestBanner();
        Idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The request, the click and the close must together produce exactly the four banner codes
        // below, in that order.
        assertTrue(banner.performClick());
        Click("Close");
        assertEquals(Received(Banner(4), Banner(2), Banner(6), Banner(3)), ShadowJNILib.received);
    }

    @Test
    public void BannerWithoutAnIdFailsToLoad() {
        Initialize("", false);
        ShadowJNILib.received.clear();

        m_ads.CreateBanner();
        m_ads.RequestBanner();
        Idle();

        assertEquals(Received(Banner(5)), ShadowJNILib.received);
    }

    @Test
    public void SuspendBannerHidesAndShowsItAndIsIgnoredBeforeABanner() {
        Initialize("unit", false);
        m_ads.SuspendBanner(true);
        m_ads.CreateBanner();
        m_ads.RequestBanner();
        Idle();
        View banner = m_activity.GetLayoutView().getChildAt(1);
        assertEquals(View.VISIBLE, banner.getVisibility());

        m_ads.SuspendBanner(true);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        m_ads.RequestBanner();
        Idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());

        m_ads.SuspendBanner(false);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void BannerSizeFollowsTheScreen() {
        assertEquals(2.0f, m_ads.GetDisplayDensity(), 0);
        assertEquals(800, m_ads.GetBannerWidthPx(), 0);
        assertEquals(180, m_ads.GetBannerHeightPx(), 0);
    }

    @Test
    public void InterstitialLoadsShowsCountsAClickAndHides() {
        Initialize("unit", false);
        ShadowJNILib.received.clear();
        m_ads.CreateInterstitial();
        assertFalse(m_ads.TriggerInterstitial());

        m_ads.RequestInterstitial();
        Idle();
        assertTrue(m_ads.IsInterstitialReady());
        assertTrue(m_ads.TriggerInterstitial());
        Idle();
        assertFalse(m_ads.IsInterstitialReady());
        Click("Ad");
        Click("Close");
        assertEquals(Received(Interstitial(9), Interstitial(7), Interstitial(11), Interstitial(8)), ShadowJNILib.received);

        m_ads.RequestInterstitial();
        Idle();
        assertTrue(m_ads.IsInterstitialReady());
    }

    @Test
    public void InterstitialLoadErrorAndClear() {
        Initialize("", false);
        ShadowJNILib.received.clear();
        m_ads.CreateInterstitial();
        m_ads.RequestInterstitial();
        Idle();
        assertEquals(Received(Interstitial(10)), ShadowJNILib.received);
        assertFalse(m_ads.IsInterstitialReady());

        Initialize("unit", false);
        m_ads.RequestInterstitial();
        Idle();
        m_ads.ClearInterstitial();
        assertFalse(m_ads.TriggerInterstitial());
    }

    @Test
    public void RewardLoadsShowsAndGivesItsAmountBeforeHiding() {
        Initialize("unit", false);
        ShadowJNILib.received.clear();

        m_ads.RequestReward();
        Idle();
        m_ads.TriggerReward();
        Idle();
        Click("Close");

        assertEquals(Received("AdMobProviderHandleRewardNotification(17, 0.0)", "AdMobProviderHandleRewardNotification(13, 0.0)",
                "AdMobProviderHandleRewardNotification(14, 1.0)", "AdMobProviderHandleRewardNotification(12, 0.0)"), ShadowJNILib.received);
    }

    @Test
    public void RewardLoadedWhileTheLastIsOnScreenStaysReady() {
        Initialize("unit", false);
        m_ads.RequestReward();
        Idle();
        m_ads.TriggerReward();
        Idle();
        m_ads.RequestReward();
        Idle();
        Click("Close");
        // Cleared so that only the second trigger's notifications are checked.
        ShadowJNILib.received.clear();

        m_ads.TriggerReward();
        Idle();
        assertEquals(Received("AdMobProviderHandleRewardNotification(13, 0.0)"), ShadowJNILib.received);
    }

    @Test
    public void RewardLoadErrorAndClear() {
        Initialize("", false);
        ShadowJNILib.received.clear();
        m_ads.RequestReward();
        Idle();
        assertEquals(Received("AdMobProviderHandleRewardNotification(18, 0.0)"), ShadowJNILib.received);

        Initialize("unit", false);
        ShadowJNILib.received.clear();
        m_ads.RequestReward();
        Idle();
        m_ads.ClearReward();
        m_ads.TriggerReward();
        Idle();
        assertEquals(Received("AdMobProviderHandleRewardNotification(17, 0.0)"), ShadowJNILib.received);
    }
}
