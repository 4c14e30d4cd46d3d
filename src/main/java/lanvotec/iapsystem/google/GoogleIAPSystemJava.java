/*
 * Connects Google Play Billing to the native side through JNILib, for one-time (INAPP) products
 * only. Init stores the map of SKU to consumable flag, sizes the product table, builds the
 * BillingClient and connects. On a good connection, m_statusListener queries SKU details and fills
 * m_products row by row, and GetProductInfo later trims that table and hands it to native code.
 * Purchases reach m_purchasesUpdatedListener, which records a pending callback code in
 * m_productsGranted and starts a consume or an acknowledge. The native side then drains those
 * codes with GetProductGrantedId and GrantProduct, while consume, acknowledge and restore each
 * re-query owned purchases before acting.
 */
package lanvotec.iapsystem.google;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import lanvotec.GLUE.AdSupportedActivity;
import lanvotec.GLUE.JNILib;
import lanvotec.iapsystem.IAPSystemJava;
import lanvotec.iapsystem.IAPSystemJavaProvider;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

/*************************************************************************************************************************************************/

public class GoogleIAPSystemJava implements IAPSystemJavaProvider
{
	//Private data
	private BillingClient m_billingClient = null;
	/**
	 * Set by the SKU details response, even when that response is null or empty. PurchaseProduct
	 * returns false while it is null, so no purchase can start before the details query answers.
	 */
	List<SkuDetails> m_skuDetailsList;
	private AdSupportedActivity m_activity = null;
	/**
	 * One row per product, one column per ProductInfo value. Init sizes it to the product map,
	 * SetProductInfoFetched(false) sets it to null, and GetProductInfo replaces it with a trimmed
	 * copy.
	 */
	private String[][] m_products;
	/**
	 * Maps a SKU to the callback code waiting for GrantProduct. SetProductGranted keeps the first
	 * code stored for a SKU until GrantProduct removes it.
	 */
	HashMap<String, Integer> m_productsGranted;
	/**
	 * The map passed to Init. Its keys are the SKUs queried for details, and a true value marks a
	 * SKU as consumable. Any SKU missing from it is handled as non-consumable everywhere below.
	 */
	HashMap<String, Boolean> m_skuDetailsListWithConsumable;

	//State
	private boolean m_allProductsFetched = false;
	/**
	 * Set true when the details query is sent, and cleared again by GetProductInfo.
	 */
	private boolean m_productInfoRequested = false;

	//Interface elements
	private PurchasesUpdatedListener m_purchasesUpdatedListener = new PurchasesUpdatedListener()
	{
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
		{
			// Only an OK result that carries a list grants anything. Purchases not yet in the
			// PURCHASED state, such as pending ones, are skipped.
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
			{
				for (Purchase purchase: purchases)
				{
					if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
					{
						continue;
					}
					List<String> skus = purchase.getSkus();
					for (String skuid: skus)
					{
						// Code 3 is stored before the consume or acknowledge starts, so native
						// code can collect it through GetProductGrantedId whether or not that
						// later async step succeeds.
						SetProductGranted(skuid, 3);
						// The null check makes a SKU absent from the map fall through to the
						// acknowledge branch.
						if (m_skuDetailsListWithConsumable.get(skuid) != null ? m_skuDetailsListWithConsumable.get(skuid): false)
						{
							ConsumeProduct(skuid);
						}
						else
						{
							AcknowledgePurchase(skuid);
						}
					}
				}
			}
			else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR)
			{
				// Failures carry an empty product id and go to native code on the UI thread. This
				// branch uses code 2.
				m_activity.runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						JNILib.IAPPurchaseCallback("", 2);
					}
				});
			}
			else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
			{
				// A null list leads to a full restore of every owned product, while a non-null
				// list restores only the SKUs it names.
				if (purchases == null)
				{
					RestoreProduct();
				}
				else
				{
					for (Purchase purchase : purchases)
					{
						List<String> skus = purchase.getSkus();
						for (String skuid : skus)
						{
							RestoreSpecificProduct(skuid);
						}
					}
				}
			}
			else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
			{
				m_activity.runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						JNILib.IAPPurchaseCallback("", 4);
					}
				});
			}
			else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
			{
				// Reconnects with the same state listener, which repeats the SKU details query
				// once setup succeeds. Native code gets code 13, the same code as the catch-all
				// branch below.
				m_billingClient.startConnection(m_statusListener);
				m_activity.runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						JNILib.IAPPurchaseCallback("", 13);
					}
				});
			}
			else
			{
				m_activity.runOnUiThread(new Runnable()
				{
					@Override public void run()
					{
						JNILib.IAPPurchaseCallback("", 13);
					}
				});
			}
		}
	};

	/**
	 * A successful setup builds the SKU list from the map keys and requests INAPP details. A
	 * disconnect is ignored here, so reconnecting happens only in the SERVICE_DISCONNECTED branch
	 * of the purchases listener.
	 */
	private BillingClientStateListener m_statusListener = new BillingClientStateListener()
	{
		@Override
		public void onBillingSetupFinished(BillingResult billingResult)
		{
			if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
			{
				List<String> skuList = new ArrayList<>();

				//Setup products info
				for (HashMap.Entry<String, Boolean> entry : m_skuDetailsListWithConsumable.entrySet())
				{
					skuList.add(entry.getKey());
				}
				SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
				params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

				// Set before the async query returns, so IsProductListRequested can be true while
				// IsProductListFetched is still false.
				m_productInfoRequested = true;
				m_billingClient.querySkuDetailsAsync(params.build(),
						new SkuDetailsResponseListener()
						{
							@Override
							public void onSkuDetailsResponse(
									BillingResult billingResult,
									List<SkuDetails> skuDetailsList)
							{

								// Stored before the null check, so a null response leaves
								// PurchaseProduct refusing every SKU.
								m_skuDetailsList = skuDetailsList;
								if (skuDetailsList != null)
								{
									if (skuDetailsList.size() > 0)
									{
										// Row index into m_products. Rows follow the order of the
										// returned details, not the order of the map.
										int current = 0;
										for (SkuDetails skuDetails : skuDetailsList)
										{
											//Store product info
											BigDecimal microsInBigDecimal = new BigDecimal(skuDetails.getPriceAmountMicros());
											// Converts micros to whole units at scale 10 with
											// ceiling rounding. For example, 1990000 micros
											// divided by 1000000 gives 1.99.
											BigDecimal million = new BigDecimal(1000000);
											BigDecimal result = microsInBigDecimal.divide(million, 10, RoundingMode.CEILING);

											Currency currency = Currency.getInstance(skuDetails.getPriceCurrencyCode());
											// The general number format of the default locale
											// prints the amount without a currency symbol, for
											// example "1.99" or "1,99". The version with the
											// symbol comes from getPrice() and is stored
											// separately.
											NumberFormat priceFormatter = NumberFormat.getInstance();
											priceFormatter.setCurrency(currency);
											String priceString = priceFormatter.format(result);

											// Same lookup as in the purchases listener: a SKU
											// missing from the map counts as non-consumable.
											boolean isConsumable = m_skuDetailsListWithConsumable.get(skuDetails.getSku()) != null ? m_skuDetailsListWithConsumable.get(skuDetails.getSku()): false;

											//Add this product's info
											AddProductInfo(current, skuDetails.getSku(), skuDetails.getTitle(), skuDetails.getDescription(), skuDetails.getPriceCurrencyCode(), priceString, skuDetails.getPrice(), isConsumable);

											++current;
										}
										// Reached only when at least one detail came back. A null
										// or empty response leaves the fetched flag false.
										SetProductInfoFetched(true);
									}
								}
							}
						});
			}
		}
		@Override
		public void onBillingServiceDisconnected() {}
	};

	/*************************************************************************************************************************************************/

	@Override
	public void AddProductInfo(int idx, String _id, String _name, String _description, String _currency, String _price, String _pricewithsymbol, boolean _consumable)
	{
		// Fills row idx by writing each field into the column that its ProductInfo value gives.
		m_products[idx][IAPSystemJava.ProductInfo.ID.GetValue()] = _id;
		m_products[idx][IAPSystemJava.ProductInfo.NAME.GetValue()] = _name;
		m_products[idx][IAPSystemJava.ProductInfo.DESCRIPTION.GetValue()] = _description;
		m_products[idx][IAPSystemJava.ProductInfo.CURRENCY.GetValue()] = _currency;
		m_products[idx][IAPSystemJava.ProductInfo.PRICE.GetValue()] = _price;
		m_products[idx][IAPSystemJava.ProductInfo.PRICE_WITHSYMBOL.GetValue()] = _pricewithsymbol;

		// The consumable flag is stored as one of two strings, because every cell in the table is
		// a String.
		if(_consumable == true)
		{
			m_products[idx][IAPSystemJava.ProductInfo.PRODUCT_CONSUMABLE.GetValue()] = "consumable";
		}
		else
		{
			m_products[idx][IAPSystemJava.ProductInfo.PRODUCT_CONSUMABLE.GetValue()] = "non-consumable";
		}
	}

	/*************************************************************************************************************************************************/

	@Override
	public void SetProductInfoFetched(boolean _bvalue)
	{
		// Passing false also drops the whole product table, not only the flag.
		m_allProductsFetched = _bvalue;
		if(_bvalue == false)
		{
			m_products = null;
		}
	}

	/*************************************************************************************************************************************************/

	@Override
	public void SetProductGranted(String productid, Integer result)
	{
		// A later grant for a SKU that is already pending is ignored. Two quick purchases of the
		// same SKU therefore leave one entry with the first code.
		if(m_productsGranted.containsKey(productid) == false)
		{
			m_productsGranted.put(productid, result);
		}
	}

	/*************************************************************************************************************************************************/

	@Override
	public void GrantProduct(final String productId)
	{
		// Delivers the stored code on the UI thread, then removes the entry so each grant reaches
		// native code once. The code is copied into a final local first, so the removal can't
		// change what the posted Runnable sends.
		if(m_productsGranted.get(productId) != null)
		{
			if (m_productsGranted.containsKey(productId))
			{
				final int result = m_productsGranted.get(productId);
				m_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JNILib.IAPPurchaseCallback(productId, result);
					}
				});
				m_productsGranted.remove(productId);
			}
		}
	}

	/*************************************************************************************************************************************************/

	@Override
	public String GetProductGrantedId()
	{
		// Returns one pending SKU in HashMap order, or an empty string when nothing is pending.
		// Native code is expected to pair each id with GrantProduct so the map empties.
		if(m_productsGranted.isEmpty() == true)
			return("");
		else
		{
			for (HashMap.Entry<String, Integer> entry : m_productsGranted.entrySet())
			{
				return entry.getKey();
			}
			return("");
		}
	}

	/*************************************************************************************************************************************************/

	@Override
	public void Init(AdSupportedActivity _activity, Context _context, String _base64License, HashMap<String, Boolean> _productList)
	{
		//Setup iAP system
		m_activity = _activity;
		// Init must run before any other method, since every field used elsewhere is created here.
		// The table gets one row per product in the map.
		m_products = new String[_productList.size()][IAPSystemJava.ProductInfo.PRODUCT_INFO_COUNT.GetValue()];
		m_skuDetailsListWithConsumable = _productList;
		m_productsGranted = new HashMap<>();

		// The client sends every purchase result to m_purchasesUpdatedListener. Pending purchases
		// are enabled, and the listener skips them until they reach PURCHASED.
		m_billingClient = BillingClient.newBuilder(_activity).setListener(m_purchasesUpdatedListener).enablePendingPurchases().build();

		//Set callback
		m_billingClient.startConnection(m_statusListener);
	}

	/*************************************************************************************************************************************************/

	@Override
	public boolean PurchaseProduct(String skuID)
	{
		// Returns false before Init, before details arrive, or for a SKU missing from the returned
		// details. True means only that the billing flow launched; the result of the purchase
		// arrives later in m_purchasesUpdatedListener.
		if(m_billingClient != null)
		{
			if(m_activity != null)
			{
				//Product details may not have been fetched yet
				if(m_skuDetailsList == null)
				{
					return false;
				}
				SkuDetails skuDetails = null;
				for (SkuDetails details : m_skuDetailsList)
				{
					if(details.getSku().equals(skuID) == true)
					{
						skuDetails = details;
						break;
					}
				}
				if(skuDetails == null)
				{
					return false;
				}
				BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
				BillingResult result = m_billingClient.launchBillingFlow(m_activity, flowParams);
				return(result.getResponseCode() == BillingClient.BillingResponseCode.OK);
			}
		}
		return false;
	}

	/*************************************************************************************************************************************************/

	@Override
	public boolean HandleActivityResult (int requestCode, int resultCode, Intent data)
	{
		// Always false, because purchase results come through the billing listener and not through
		// activity results.
		return false;
	}

	/*************************************************************************************************************************************************/

	@Override
	public boolean CanMakePurchase()
	{
		// True only while the BillingClient connection is ready.
		return(m_billingClient.isReady());
	}

	/*************************************************************************************************************************************************/

	@Override
	public void RestoreProduct()
	{
		//Enumerate each product info
		PurchasesResponseListener response = new PurchasesResponseListener()
		{
			// Consumable SKUs get code 3 and are then consumed. Non-consumable SKUs are
			// acknowledged and get code 5. Both go through m_productsGranted, so native code
			// collects them the same way as fresh purchases.
			@Override
			public void onQueryPurchasesResponse(
					BillingResult billingResult,
					List<Purchase> purchases)
			{

				if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
				{
					if(purchases != null)
					{
						for (Purchase purchase : purchases)
						{
							if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
							{
								//Store the purchases
								for(String skuName : purchase.getSkus())
								{
									boolean isConsumable = m_skuDetailsListWithConsumable.get(skuName) != null ? m_skuDetailsListWithConsumable.get(skuName): false;
									if(isConsumable == true)
									{
										SetProductGranted(skuName, 3);
										ConsumeProduct(skuName);
									}
									else
									{
										AcknowledgePurchase(skuName);
										SetProductGranted(skuName, 5);
									}
								}
							}
						}
						// Code 12 is sent only when the query returns no purchases at all. A list
						// holding only pending purchases sends nothing.
						if(purchases.size() <= 0)
						{
							m_activity.runOnUiThread(new Runnable()
							{
								@Override public void run()
								{
									JNILib.IAPPurchaseCallback("", 12);
								}
							});
						}
					}
				}
			}
		};

		//Issue a request for receipt info
		m_billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, response);
	}

	/*************************************************************************************************************************************************/

	public void RestoreSpecificProduct(final String skuID)
	{
		//Enumerate each product info
		PurchasesResponseListener response = new PurchasesResponseListener()
		{
			// Same handling as RestoreProduct, narrowed to skuID. It never sends the code 12
			// callback when nothing matches.
			@Override
			public void onQueryPurchasesResponse(
					BillingResult billingResult,
					List<Purchase> purchases)
			{

				if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
				{
					if(purchases != null)
					{
						for (Purchase purchase : purchases)
						{
							if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
							{
								//Store the purchases
								for(String skuName : purchase.getSkus())
								{
									if(skuName.equals(skuID) == false)
									{
										continue;
									}

									boolean isConsumable = m_skuDetailsListWithConsumable.get(skuName) != null ? m_skuDetailsListWithConsumable.get(skuName): false;
									if(isConsumable == true)
									{
										SetProductGranted(skuName, 3);
										ConsumeProduct(skuName);
									}
									else
									{
										AcknowledgePurchase(skuName);
										SetProductGranted(skuName, 5);
									}
								}
							}
						}
					}
				}
			}
		};
		m_billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, response);
	}

	/*************************************************************************************************************************************************/

	private void AcknowledgePurchase(final String skuName)
	{
		//Enumerate each product info
		PurchasesResponseListener response = new PurchasesResponseListener()
		{
			// Re-queries owned purchases to find the purchase token for skuName. It acknowledges
			// every PURCHASED purchase with that SKU that isn't yet acknowledged. Only a
			// successful acknowledge is logged, and failures are dropped silently.
			@Override
			public void onQueryPurchasesResponse(
					BillingResult billingResult,
					List<Purchase> purchases)
			{
				if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
				{
					if(purchases != null)
					{
						for (Purchase purchase : purchases)
						{
							if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
							{
								//Find our purchase
								for(String skuid : purchase.getSkus())
								{
									if (skuid.equals(skuName) == false)
									{
										continue;
									}

									// The acknowledge call is skipped for purchases that are
									// already acknowledged, so restores and repeat calls don't
									// send it twice.
									if(purchase.isAcknowledged() == false)
									{
										//Tell Google that we have received the purchase
										AcknowledgePurchaseParams acknowledgePurchaseParams =
												AcknowledgePurchaseParams.newBuilder()
														.setPurchaseToken(purchase.getPurchaseToken())
														.build();
										AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
											@Override
											public void onAcknowledgePurchaseResponse(BillingResult billingResult)
											{
												if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
												{
													Log.v("DRAndroid", "Acknowledged IAP: " + skuName);
												}
											}
										};
										m_billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
									}
								}
							}
						}
					}
				}
			}
		};
		m_billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, response);
	}

	/*************************************************************************************************************************************************/

	public boolean ConsumeProduct(final String skuID)
	{

		//Enumerate each product info
		PurchasesResponseListener response = new PurchasesResponseListener()
		{
			// Looks up the token through a fresh purchases query and consumes each PURCHASED
			// purchase that contains skuID. The result arrives asynchronously and is only logged
			// on success.
			@Override
			public void onQueryPurchasesResponse(
					BillingResult billingResult,
					List<Purchase> purchases)
			{

				if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
				{
					if(purchases != null)
					{
						for (Purchase purchase : purchases)
						{
							if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
							{
								for(String skuName : purchase.getSkus())
								{
									if (skuName.equals(skuID) == false)
									{
										continue;
									}

									//Consume a consumable product
									ConsumeParams consumeParams =
											ConsumeParams.newBuilder()
													.setPurchaseToken(purchase.getPurchaseToken())
													.build();
									ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
										@Override
										public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
										{
											if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
											{
												Log.v("DRAndroid", "Consumed IAP: " + skuID);
											}
										}
									};
									m_billingClient.consumeAsync(consumeParams, consumeResponseListener);
								}
							}
						}
					}
				}
			}
		};
		m_billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, response);
		// Returns true as soon as the query is sent, so the value says nothing about whether the
		// consume worked.
		return(true);
	}

	/*************************************************************************************************************************************************/

	@Override
	public void RequestProductInfo()
	{

	}

	/*************************************************************************************************************************************************/

	@Override
	public boolean IsProductListFetched()
	{
		// Set true only by a non-empty SKU details response.
		return(m_allProductsFetched);
	}

	/*************************************************************************************************************************************************/

	@Override
	public boolean IsProductListRequested()
	{
		// Reports whether the details query was sent since the last GetProductInfo call.
		return(m_productInfoRequested);
	}

	/*************************************************************************************************************************************************/

	@Override
	public void GetProductInfo()
	{
		// Clears the request flag first. An empty table is handed to native code at once with code
		// 1.
		m_productInfoRequested = false;

		if(m_products.length == 0)
		{
			//Callback with empty array
			JNILib.IAPProductsFetched(m_products, 1);
			return;
		}

		Log.v("DRAndroid", "GetProductInfo");

		//Sort the returned items
		Arrays.sort(m_products, new SortProducts());

		//Count the valid table entries
		int validEntryCount = 0;
		// validEntryCount ends as the index of the last filled row before the first null ID. For
		// example, with four rows and three IDs it ends at 2, and three rows are kept. If the
		// first row has a null ID it stays 0, and one row is still copied.
		for(int i = 0; i < m_products.length; ++i)
		{
			if(m_products[i][IAPSystemJava.ProductInfo.ID.GetValue()] != null)
			{
				validEntryCount = i;
			}
			else
			{
				break;
			}
		}

		//Now transfer comparison array to a new array of the correct size
		String[][] comparisonArrays = new String[validEntryCount+1][IAPSystemJava.ProductInfo.PRODUCT_INFO_COUNT.GetValue()];
		for(int i = 0; i < (validEntryCount+1); ++i)
		{
			comparisonArrays[i][IAPSystemJava.ProductInfo.ID.GetValue()] = m_products[i][IAPSystemJava.ProductInfo.ID.GetValue()];
			comparisonArrays[i][IAPSystemJava.ProductInfo.NAME.GetValue()] = m_products[i][IAPSystemJava.ProductInfo.NAME.GetValue()];
			comparisonArrays[i][IAPSystemJava.ProductInfo.DESCRIPTION.GetValue()] = m_products[i][IAPSystemJava.ProductInfo.DESCRIPTION.GetValue()];
			comparisonArrays[i][IAPSystemJava.ProductInfo.CURRENCY.GetValue()] = m_products[i][IAPSystemJava.ProductInfo.CURRENCY.GetValue()];
			comparisonArrays[i][IAPSystemJava.ProductInfo.PRICE.GetValue()] = m_products[i][IAPSystemJava.ProductInfo.PRICE.GetValue()];
			comparisonArrays[i][IAPSystemJava.ProductInfo.PRICE_WITHSYMBOL.GetValue()] = m_products[i][IAPSystemJava.ProductInfo.PRICE_WITHSYMBOL.GetValue()];
		}

		//Push the correct info to the DR
		m_products = new String[validEntryCount+1][IAPSystemJava.ProductInfo.PRODUCT_INFO_COUNT.GetValue()];
		for(int i = 0; i < (validEntryCount+1); ++i)
		{
			m_products[i][IAPSystemJava.ProductInfo.ID.GetValue()] = comparisonArrays[i][IAPSystemJava.ProductInfo.ID.GetValue()];
			m_products[i][IAPSystemJava.ProductInfo.NAME.GetValue()] = comparisonArrays[i][IAPSystemJava.ProductInfo.NAME.GetValue()];
			m_products[i][IAPSystemJava.ProductInfo.DESCRIPTION.GetValue()] = comparisonArrays[i][IAPSystemJava.ProductInfo.DESCRIPTION.GetValue()];
			m_products[i][IAPSystemJava.ProductInfo.CURRENCY.GetValue()] = comparisonArrays[i][IAPSystemJava.ProductInfo.CURRENCY.GetValue()];
			m_products[i][IAPSystemJava.ProductInfo.PRICE.GetValue()] = comparisonArrays[i][IAPSystemJava.ProductInfo.PRICE.GetValue()];
			m_products[i][IAPSystemJava.ProductInfo.PRICE_WITHSYMBOL.GetValue()] = comparisonArrays[i][IAPSystemJava.ProductInfo.PRICE_WITHSYMBOL.GetValue()];
		}
		// Hands the trimmed table to native code with code 11.
		JNILib.IAPProductsFetched(m_products, 11);
	}

	/*************************************************************************************************************************************************/

	@Override
	public void Resume()
	{

	}

	/*************************************************************************************************************************************************/

	@Override
	public void Release()
	{
		// Ends the billing connection. Nothing here reconnects it, so later calls such as
		// CanMakePurchase report that the client isn't ready.
		if(m_billingClient != null)
		{
			m_billingClient.endConnection();
		}
	}

	/*************************************************************************************************************************************************/

	@Override
	public boolean ConsumePurchase(String _productId)
	{
		// Delegates to ConsumeProduct, so the result is always true and the consume itself
		// finishes asynchronously.
		return(ConsumeProduct(_productId));
	}

	/*************************************************************************************************************************************************/
};

/*************************************************************************************************************************************************/
