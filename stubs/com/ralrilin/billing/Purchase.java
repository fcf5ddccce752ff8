/* Stand-in for the in-app billing helper's Purchase: an owned item, known by its SKU. */
package com.ralrilin.billing;

public class Purchase {

	private final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
