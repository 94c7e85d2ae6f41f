/* Stand-in for the IGAWorks commerce product model: the product values a purchase event carries. */
package com.igaworks.commerce;

import java.util.Map;

public class IgawCommerceProductModel {

	private final String productId;
	private final String productName;
	private final Double price;
	private final Double discount;
	private final Integer quantity;
	private final IgawCommerce.Currency currency;
	private final IgawCommerceProductCategoryModel category;
	private final Map<String, String> extraAttrs;

	private IgawCommerceProductModel(String productId, String productName, Double price, Double discount, Integer quantity,
			IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category, Map<String, String> extraAttrs) {
		this.productId = productId;
		this.productName = productName;
		this.price = price;
		this.discount = discount;
		this.quantity = quantity;
		this.currency = currency;
		this.category = category;
		this.extraAttrs = extraAttrs;
	}

	public static IgawCommerceProductModel create(String productId, String productName, Double price, Double discount, Integer quantity,
			IgawCommerce.Currency currency, IgawCommerceProductCategoryModel category, Map<String, String> extraAttrs) {
		return new IgawCommerceProductModel(productId, productName, price, discount, quantity, currency, category, extraAttrs);
	}

	@Override
	public String toString() {
		return "productId=" + productId + " productName=" + productName + " price=" + price + " discount=" + discount
				+ " quantity=" + quantity + " currency=" + currency + " category=" + category
				+ (extraAttrs != null ? " attrs=" + extraAttrs : "");
	}
}
