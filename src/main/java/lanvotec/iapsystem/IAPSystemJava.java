/*
 * Fixes the column layout of each product row sent to the engine. Each constant carries its column
 * index, and PRODUCT_INFO_COUNT, the last one, gives the row length.
 */
package lanvotec.iapsystem;

/*************************************************************************************************************************************************/

public class IAPSystemJava
{
	//Columns of the product table sent to the engine
	public enum ProductInfo
	{
		/**
		 * Rows are indexed by GetValue, so indices must stay 0 to 6 in this order.
		 */
		ID(0),
		NAME(1),
		DESCRIPTION(2),
		CURRENCY(3),
		PRICE(4),
		PRICE_WITHSYMBOL(5),
		PRODUCT_CONSUMABLE(6),
		PRODUCT_INFO_COUNT(7);

		private int m_value;

		ProductInfo(int _value)
		{
			m_value = _value;
		}

		/**
		 * SortProducts reads the ID column through this.
		 */
		public int GetValue()
		{
			return(m_value);
		}
	}
};

/*************************************************************************************************************************************************/
