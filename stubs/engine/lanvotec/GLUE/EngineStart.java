// Part of the engine stand-in: what the native engine does at start-up, run by the README's start
// command. It launches AdSupportedActivity under Robolectric, then makes the engine's first calls;
// ShadowJNILib prints each callback the engine receives.
package lanvotec.GLUE;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import lanvotec.gegadvertprovider.AdMobProvider;
import lanvotec.gegadvertprovider.GEGAdvertProvider;
import lanvotec.geganalytics.GEGAnalyticsJava;
import lanvotec.gegwebviewjava.GEGWebViewJava;
import lanvotec.iapsystem.IAPSystemJavaProvider;
import lanvotec.iapsystem.google.GoogleIAPSystemJava;

@RunWith(RobolectricTestRunner.class)
public class EngineStart {

    @Test
    public void Start() {
        AdSupportedActivity activity = Robolectric.buildActivity(AdSupportedActivity.class).setup().get();

        GEGAdvertProvider ads = new AdMobProvider();
        ads.SetActivityReference(activity);
        new GEGWebViewJava().SetActivityReference(activity);
        ads.SetPostConsentCallback(() -> System.out.println("engine: consent resolved"));
        // Google's sample ad unit ids.
        ads.Initialize("ca-app-pub-3940256099942544~3347511713", "ca-app-pub-3940256099942544/6300978111",
                "ca-app-pub-3940256099942544/1033173712", "ca-app-pub-3940256099942544/5224354917", false);

        new GEGAnalyticsJava().StartSession(activity, GEGAnalyticsJava.NetworkType.ANALYTICS_NETWORK_FIREBASE, "");
        GEGAnalyticsJava.LogEvent("Game Start");

        HashMap<String, Boolean> products = new HashMap<>();
        products.put("coins_100", true);
        products.put("remove_ads", false);
        IAPSystemJavaProvider iap = new GoogleIAPSystemJava();
        iap.Init(activity, activity, "", products);

        // The engine polls each frame until the product list is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        if (iap.IsProductListFetched()) {
            iap.GetProductInfo();
        }

        assertTrue(ShadowJNILib.received.contains("AdMobProviderHandleInitNotification()"));
        assertTrue(ShadowJNILib.received.get(ShadowJNILib.received.size() - 1).endsWith(", 11)"));
    }
}
