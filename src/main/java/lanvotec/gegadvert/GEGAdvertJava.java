/*
 * Holds the callback type an ad provider runs once consent is resolved.
 */
package lanvotec.gegadvert;

public class GEGAdvertJava {

    /**
     * Called once consent has been resolved, before the ads SDK starts.
     */
    public interface GEGAdvertProviderInterface {
        void PostConsentCallback();
    }
}
