// Stand-in for the native engine: a Robolectric shadow of JNILib that records each callback with
// its arguments, in order, and prints it.
package lanvotec.GLUE;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(JNILib.class)
public class ShadowJNILib {
    /** Each callback as "Name(arguments)", in the order the engine received them. */
    public static final List<String> received = new ArrayList<>();

    private static void Receive(String callback) {
        received.add(callback);
        System.out.println("engine <- " + callback);
    }

    @Implementation
    public static void AdMobProviderHandleInitNotification() {
        Receive("AdMobProviderHandleInitNotification()");
    }

    @Implementation
    public static void AdMobProviderHandleBannerNotification(int notification) {
        Receive("AdMobProviderHandleBannerNotification(" + notification + ")");
    }

    @Implementation
    public static void AdMobProviderHandleInterstitialNotification(int notification) {
        Receive("AdMobProviderHandleInterstitialNotification(" + notification + ")");
    }

    @Implementation
    public static void AdMobProviderHandleRewardNotification(int notification, float amount) {
        Receive("AdMobProviderHandleRewardNotification(" + notification + ", " + amount + ")");
    }

    @Implementation
    public static void IAPPurchaseCallback(String productId, int result) {
        Receive("IAPPurchaseCallback(" + productId + ", " + result + ")");
    }

    @Implementation
    public static void IAPProductsFetched(String[][] products, int result) {
        Receive("IAPProductsFetched(" + Arrays.deepToString(products) + ", " + result + ")");
    }
}
