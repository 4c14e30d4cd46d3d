/*
 * Exercises GoogleIAPSystemJava against the billing library. There,
 * BillingClient.setNextFlowResponse chooses the outcome of the next purchase flow, and purchases
 * persist on one account shared by every client. Tests act as the engine does: Init with products,
 * idle so the store answers, call PurchaseProduct or RestoreProduct, then poll and grant the
 * queued IDs. They check the native callbacks ShadowJNILib records and the account's purchases as
 * read through a second client.
 */
package lanvotec.iapsystem.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lanvotec.GLUE.AdSupportedActivity;
import lanvotec.GLUE.ShadowJNILib;
import lanvotec.iapsystem.IAPSystemJavaProvider;

@RunWith(RobolectricTestRunner.class)
public class GoogleIAPSystemJavaTest {

    private AdSupportedActivity m_activity;
    private IAPSystemJavaProvider m_iap;

    @Before
    public void SetUp() {
        m_activity = Robolectric.buildActivity(AdSupportedActivity.class).setup().get();
        // A fresh provider is used for each test, and the recorded callbacks are cleared so
        // earlier tests do not leak in.
        m_iap = new GoogleIAPSystemJava();
        ShadowJNILib.received.clear();
    }

    /** Init as the engine calls it, coins consumable, then lets the store answer. */
    private void Init(String... skus) {
        StartInit(skus);
        Idle();
    }

    private void StartInit(String... skus) {
        HashMap<String, Boolean> products = new HashMap<>();
        for (String sku : skus) {
            // The boolean marks a product consumable; here only IDs starting with "coins" are.
            products.put(sku, sku.startsWith("coins"));
        }
        // The activity serves as both the activity and the context argument.
        m_iap.Init(m_activity, m_activity, "", products);
    }

    private static void Idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants each product the way the engine does, polling each frame. */
    private void GrantAll() {
        // GetProductGrantedId returns an empty string when nothing is queued, which ends the loop.
        // Each GrantProduct must remove the ID it grants.
        for (String id = m_iap.GetProductGrantedId(); !id.isEmpty(); id = m_iap.GetProductGrantedId()) {
            m_iap.GrantProduct(id);
        }
    }

    private void Buy(String sku, int response) {
        BillingClient.setNextFlowResponse(m_activity, response);
        // True means the flow was launched, not that it was paid for; the unpaid test below relies
        // on this.
        assertTrue(m_iap.PurchaseProduct(sku));
        Idle();
        GrantAll();
        // The second idle lets the consume or acknowledge that follows granting finish before
        // Owned reads the account.
        Idle();
    }

    private List<String> Received(String... callbacks) {
        return Arrays.asList(callbacks);
    }

    /** A connected billing client of the test's own, on the same account. */
    private BillingClient Store() {
        // Its listener ignores purchase updates; this client only reads or makes purchases on the
        // shared account.
        BillingClient client = BillingClient.newBuilder(m_activity).setListener((result, purchases) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        Idle();
        return client;
    }

    /** The account's purchases as "sku" or "sku (acknowledged)". */
    private List<String> Owned() {
        List<String> owned = new ArrayList<>();
        // The callback runs during the following Idle, so the list is filled by the time it is
        // returned.
        Store().queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> {
            for (Purchase purchase : purchases) {
                owned.add(purchase.getSkus().get(0) + (purchase.isAcknowledged() ? " (acknowledged)" : ""));
            }
        });
        Idle();
        return owned;
    }

    /** A purchase left unconsumed and unacknowledged, as one bought in an earlier session. */
    private void OwnFromBefore(String sku) throws JSONException {
        // Buys through the test's own client, so the provider under test never sees the purchase,
        // and it stays neither consumed nor acknowledged.
        BillingClient.setNextFlowResponse(m_activity, BillingClient.BillingResponseCode.OK);
        Store().launchBillingFlow(m_activity, BillingFlowParams.newBuilder()
                .setSkuDetails(new SkuDetails("{\"productId\": \"" + sku + "\"}")).build());
        Idle();
    }

    /**
     * After Init and an idle, the client is connected, the product list has been requested and its
     * details have arrived.
     */
    @Test
    public void InitConnectsAndFetchesTheListedProducts() {
        Init("coins_100", "remove_ads");

        assertTrue(m_iap.CanMakePurchase());
        assertTrue(m_iap.IsProductListRequested());
        assertTrue(m_iap.IsProductListFetched());
    }

    /**
     * IDs the store does not know are dropped, and SortProducts puts the rows in ID order:
     * coins_100, coins_500, remove_ads. Handing the table over clears the requested flag.
     */
    @Test
    public void ProductInfoIsSortedAndTrimmedToTheFetchedProducts() {
        Init("remove_ads", "not_in_store", "coins_500", "coins_100");
        m_iap.GetProductInfo();

        assertEquals(Received("IAPProductsFetched([[coins_100, 100 Coins, A pouch of 100 coins., USD, 0.99, $0.99, null], "
                + "[coins_500, 500 Coins, A chest of 500 coins., USD, 3.99, $3.99, null], "
                + "[remove_ads, Remove Ads, Plays without ads., USD, 2.99, $2.99, null]], 11)"), ShadowJNILib.received);
        assertFalse(m_iap.IsProductListRequested());
    }

    /**
     * With no products listed, the engine still gets a table, empty, with a result code of its
     * own.
     */
    @Test
    public void NoListedProductsGiveTheEmptyTable() {
        Init();
        m_iap.GetProductInfo();

        assertEquals(Received("IAPProductsFetched([], 1)"), ShadowJNILib.received);
    }

    /**
     * The consumable coins are consumed after granting, so they can be bought twice and leave
     * nothing owned. remove_ads is acknowledged instead and stays owned.
     */
    @Test
    public void PaidPurchasesAreGrantedAndConsumedOrAcknowledged() {
        Init("coins_100", "remove_ads");

        Buy("coins_100", BillingClient.BillingResponseCode.OK);
        Buy("coins_100", BillingClient.BillingResponseCode.OK);
        Buy("remove_ads", BillingClient.BillingResponseCode.OK);

        assertEquals(Received("IAPPurchaseCallback(coins_100, 3)", "IAPPurchaseCallback(coins_100, 3)",
                "IAPPurchaseCallback(remove_ads, 3)"), ShadowJNILib.received);
        assertEquals(Arrays.asList("remove_ads (acknowledged)"), Owned());
    }

    /**
     * Three attempts grant nothing: a flow with no response set, an ERROR response, and a purchase
     * after Release, which returns false yet still reports a callback with an empty ID. Afterwards
     * CanMakePurchase is true again and the account owns nothing.
     */
    @Test
    public void UnpaidFailedAndDisconnectedFlowsGrantNothing() {
        Init("coins_100");

        assertTrue(m_iap.PurchaseProduct("coins_100"));
        Idle();
        Buy("coins_100", BillingClient.BillingResponseCode.ERROR);
        m_iap.Release();
        assertFalse(m_iap.PurchaseProduct("coins_100"));
        Idle();

        assertEquals(Received("IAPPurchaseCallback(, 4)", "IAPPurchaseCallback(, 2)", "IAPPurchaseCallback(, 13)"), ShadowJNILib.received);
        assertTrue(m_iap.CanMakePurchase());
        assertEquals(Arrays.asList(), Owned());
    }

    /**
     * Before the store answers, the product list is not fetched, so even a listed product cannot
     * be bought. After idling, an unlisted ID is still refused.
     */
    @Test
    public void UnknownOrNotYetFetchedProductsCannotBeBought() {
        StartInit("coins_100");
        assertFalse(m_iap.PurchaseProduct("coins_100"));

        Idle();
        assertFalse(m_iap.PurchaseProduct("coins_500"));
    }

    /**
     * Products owned from an earlier session are restored when bought. coins_100 is granted and
     * consumed. remove_ads is granted even though its flow is cancelled, and then acknowledged.
     */
    @Test
    public void BuyingAnOwnedProductRestoresIt() throws JSONException {
        OwnFromBefore("coins_100");
        OwnFromBefore("remove_ads");
        Init("coins_100", "remove_ads");

        Buy("coins_100", BillingClient.BillingResponseCode.OK);
        Buy("remove_ads", BillingClient.BillingResponseCode.USER_CANCELED);

        assertEquals(Received("IAPPurchaseCallback(coins_100, 3)", "IAPPurchaseCallback(remove_ads, 5)"), ShadowJNILib.received);
        assertEquals(Arrays.asList("remove_ads (acknowledged)"), Owned());
    }

    @Test
    public void RestoreGrantsEachOwnedProduct() throws JSONException {
        Init("coins_100", "remove_ads");
        // With nothing owned, restoring reports one callback with an empty ID.
        m_iap.RestoreProduct();
        Idle();
        assertEquals(Received("IAPPurchaseCallback(, 12)"), ShadowJNILib.received);

        ShadowJNILib.received.clear();
        OwnFromBefore("coins_100");
        OwnFromBefore("remove_ads");
        m_iap.RestoreProduct();
        Idle();
        // Restore queues one ID per owned product. The order of the callbacks is not fixed, so
        // only their number and contents are checked.
        GrantAll();
        Idle();

        assertEquals(2, ShadowJNILib.received.size());
        assertTrue(ShadowJNILib.received.containsAll(Received("IAPPurchaseCallback(coins_100, 3)", "IAPPurchaseCallback(remove_ads, 5)")));
        assertEquals(Arrays.asList("remove_ads (acknowledged)"), Owned());
    }

    /**
     * ConsumePurchase consumes even a non-consumable product, removing it from the account. After
     * Release, CanMakePurchase is false.
     */
    @Test
    public void ConsumePurchaseAndRelease() throws JSONException {
        OwnFromBefore("remove_ads");
        Init("remove_ads");

        assertTrue(m_iap.ConsumePurchase("remove_ads"));
        Idle();
        assertEquals(Arrays.asList(), Owned());

        m_iap.Release();
        assertFalse(m_iap.CanMakePurchase());
    }
}
