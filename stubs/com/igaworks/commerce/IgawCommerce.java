/* Stand-in for the IGAWorks commerce constants used by the purchase event. */
package com.igaworks.commerce;

public class IgawCommerce {

	public enum Currency { KR_KRW }

	public enum IgawPaymentMethod { MobilePayment }
}
