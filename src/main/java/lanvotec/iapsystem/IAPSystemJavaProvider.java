/*
 * Contract for a store's in-app purchases as the engine drives them. Init takes the product IDs,
 * each mapped to whether it is consumable, and starts fetching their details. Purchase and restore
 * results are queued, and the engine polls GetProductGrantedId and calls GrantProduct for each ID
 * until it gets an empty string. GetProductInfo hands the fetched rows to the engine. After
 * Release, CanMakePurchase reports false.
 */
package lanvotec.iapsystem;

import android.content.Context;
import android.content.Intent;

import lanvotec.GLUE.AdSupportedActivity;

import java.util.HashMap;

/*************************************************************************************************************************************************/

//A store's in-app purchases as the engine calls them
public interface IAPSystemJavaProvider
{
	void Init(AdSupportedActivity _activity, Context _context, String _base64License, HashMap<String, Boolean> _productList);

	void AddProductInfo(int idx, String _id, String _name, String _description, String _currency, String _price, String _pricewithsymbol, boolean _consumable);

	void SetProductInfoFetched(boolean _bvalue);

	void SetProductGranted(String productid, Integer result);

	void GrantProduct(String productId);

	String GetProductGrantedId();

	boolean PurchaseProduct(String skuID);

	boolean HandleActivityResult(int requestCode, int resultCode, Intent data);

	boolean CanMakePurchase();

	void RestoreProduct();

	void RequestProductInfo();

	boolean IsProductListFetched();

	boolean IsProductListRequested();

	void GetProductInfo();

	void Resume();

	void Release();

	boolean ConsumePurchase(String _productId);
};

/*************************************************************************************************************************************************/
