/*
 * Extends Index with sales and market prices kept as unparsed strings; id, title and pic come from
 * Index. LiftDataListVo builds on this class.
 */
package com.torrolio.shenghuoyijia.vo;

public class CategoryData extends Index {
	private String salesPrice;
	private String marketPrice;

	public String getSalesPrice() {
		return salesPrice;
	}

	public void setSalesPrice(String salesPrice) {
		this.salesPrice = salesPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
}
