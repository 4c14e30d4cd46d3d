// Stand-in for Play Billing 4.x: the Play Store's billing service is not here. A store with the
// small catalogue in catalogue.json and the account's purchases, kept in the app's preferences.
// Answers come on the main looper. A billing flow answers unpaid (USER_CANCELED, nothing bought)
// unless a test's own call to setNextFlowResponse sets the next flow's outcome (OK is paid). A
// paid flow makes a PURCHASED, unacknowledged purchase that the account owns until consumed.
// Calls after endConnection() answer SERVICE_DISCONNECTED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private final SharedPreferences purchases;
    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.purchases = context.getSharedPreferences("play_store_purchases", Context.MODE_PRIVATE);
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Unlike Play Billing 4.x, whose build() throws IllegalArgumentException when no listener
         * was set or enablePendingPurchases() was not called, this build() accepts both.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /** A test's own call: the outcome of the next billing flow, OK for paid. */
    public static void setNextFlowResponse(Context context, int responseCode) {
        flows(context).edit().putInt("next_flow", responseCode).apply();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        post(() -> {
            List<SkuDetails> details = new ArrayList<>();
            for (SkuDetails product : catalogue()) {
                if (params.getSkusList().contains(product.getSku()) && product.getType().equals(params.getSkuType())) {
                    details.add(product);
                }
            }
            detailsListener.onSkuDetailsResponse(answer(), ready ? details : null);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            post(() -> listener.onPurchasesUpdated(answer(), null));
            return answer();
        }
        SharedPreferences flows = flows(activity);
        int response = flows.getInt("next_flow", BillingResponseCode.USER_CANCELED);
        flows.edit().remove("next_flow").apply();
        String sku = params.getSkuDetails().getSku();
        post(() -> {
            Purchase owned = owned(sku);
            if (owned != null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), Collections.singletonList(owned));
            } else if (response == BillingResponseCode.OK) {
                Purchase purchase = save(sku, UUID.randomUUID().toString(), false);
                listener.onPurchasesUpdated(new BillingResult(response), Collections.singletonList(purchase));
            } else {
                listener.onPurchasesUpdated(new BillingResult(response), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * skuType is ignored here: every stored purchase comes back, while the library returns only
     * purchases of the asked type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        post(() -> {
            List<Purchase> owned = new ArrayList<>();
            for (String sku : purchases.getAll().keySet()) {
                owned.add(owned(sku));
            }
            responseListener.onQueryPurchasesResponse(answer(), ready ? owned : new ArrayList<>());
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        post(() -> {
            Purchase purchase = withToken(params.getPurchaseToken());
            if (ready && purchase != null) {
                save(purchase.getSkus().get(0), purchase.getPurchaseToken(), true);
            }
            responseListener.onAcknowledgePurchaseResponse(purchase == null ? new BillingResult(BillingResponseCode.ITEM_NOT_OWNED) : answer());
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        post(() -> {
            Purchase purchase = withToken(params.getPurchaseToken());
            if (ready && purchase != null) {
                purchases.edit().remove(purchase.getSkus().get(0)).apply();
            }
            responseListener.onConsumeResponse(purchase == null ? new BillingResult(BillingResponseCode.ITEM_NOT_OWNED) : answer(), params.getPurchaseToken());
        });
    }

    private BillingResult answer() {
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private Purchase owned(String sku) {
        String json = purchases.getString(sku, null);
        return json == null ? null : new Purchase(json);
    }

    private Purchase withToken(String token) {
        for (String sku : purchases.getAll().keySet()) {
            Purchase purchase = owned(sku);
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private Purchase save(String sku, String token, boolean acknowledged) {
        try {
            String json = new JSONObject().put("productId", sku).put("purchaseToken", token).put("acknowledged", acknowledged).toString();
            purchases.edit().putString(sku, json).apply();
            return new Purchase(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<SkuDetails> catalogue() {
        try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.json")) {
            JSONArray products = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            List<SkuDetails> details = new ArrayList<>();
            for (int i = 0; i < products.length(); i++) {
                details.add(new SkuDetails(products.getJSONObject(i).toString()));
            }
            return details;
        } catch (Exception e) {
            throw new IllegalStateException("catalogue.json unreadable", e);
        }
    }

    private static SharedPreferences flows(Context context) {
        return context.getApplicationContext().getSharedPreferences("play_store_flows", Context.MODE_PRIVATE);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
