/*
 * Comparator that orders product rows by their ID column.
 */
package lanvotec.iapsystem.google;

import lanvotec.iapsystem.IAPSystemJava;

import java.util.Comparator;

/*************************************************************************************************************************************************/

//Orders product rows by ID, rows without an ID after all others
public class SortProducts implements Comparator<String[]>
{
	@Override
	public int compare(String[] _a, String[] _b)
	{
		String a = _a[IAPSystemJava.ProductInfo.ID.GetValue()];
		String b = _b[IAPSystemJava.ProductInfo.ID.GetValue()];
		// If either ID is null, null rows sort last. For example, a=null and b="x" give 1-0=1, so
		// a goes after b; two nulls give 0.
		if(a == null || b == null)
		{
			return((a == null ? 1 : 0) - (b == null ? 1 : 0));
		}
		// When both IDs are present this is plain String order, so coins_100 < coins_500 <
		// remove_ads.
		return(a.compareTo(b));
	}
};

/*************************************************************************************************************************************************/
