/*
 * Declares static native methods through which Java code reports ad events to the engine, as
 * integer codes plus a reward amount, and store results, as a product ID or a table of product
 * rows.
 */
package lanvotec.GLUE;

/**
 * Callbacks into the native engine. The engine library registers these when it is loaded.
 */
public class JNILib {

    public static native void AdMobProviderHandleInitNotification();

    public static native void AdMobProviderHandleBannerNotification(int notification);

    public static native void AdMobProviderHandleInterstitialNotification(int notification);

    public static native void AdMobProviderHandleRewardNotification(int notification, float amount);

    public static native void IAPPurchaseCallback(String productId, int result);

    public static native void IAPProductsFetched(String[][] products, int result);
}
