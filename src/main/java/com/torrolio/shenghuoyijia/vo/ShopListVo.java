/*
 * Plain bean for one row. It holds the row's id, user id, productId and productNormsId, the
 * product's name and picture, pn-prefixed title, picture, price, weight and market price, an
 * isUsetranposrtCost string, an int amount and a boolean info flag. Every price and weight is
 * text, so any sum or comparison needs parsing by the caller. Unlike ShopMessageListVo it is not
 * Serializable.
 */
package com.torrolio.shenghuoyijia.vo;

public class ShopListVo {
	private String id;
	private String userId;
	private String productId;
	private String productNormsId;
	private String productName;
	private String productPic;
	private String pntitle;
	private String pnpic;
	/**
	 * Prices are strings, not numbers. Comparing two of them as strings orders by characters, so
	 * "9" sorts after "10".
	 */
	private String pnprice;
	private String pnweight;
	private String pnmarketPrice;
	private String isUsetranposrtCost;
	/**
	 * An int defaulting to 0, whereas productNormsListVo keeps amount as a String.
	 */
	private int amount;
	/**
	 * Defaults to false. isInfo is its getter by the JavaBean rule for booleans, which bean-based
	 * JSON mappers follow.
	 */
	private boolean info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductNormsId() {
		return productNormsId;
	}

	public void setProductNormsId(String productNormsId) {
		this.productNormsId = productNormsId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPic() {
		return productPic;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	public String getPntitle() {
		return pntitle;
	}

	public void setPntitle(String pntitle) {
		this.pntitle = pntitle;
	}

	public String getPnpic() {
		return pnpic;
	}

	public void setPnpic(String pnpic) {
		this.pnpic = pnpic;
	}

	public String getPnprice() {
		return pnprice;
	}

	public void setPnprice(String pnprice) {
		this.pnprice = pnprice;
	}

	public String getPnweight() {
		return pnweight;
	}

	public void setPnweight(String pnweight) {
		this.pnweight = pnweight;
	}

	public void setPnmarketPrice(String pnmarketPrice) {
		this.pnmarketPrice = pnmarketPrice;
	}

	public String getIsUsetranposrtCost() {
		return isUsetranposrtCost;
	}

	public void setIsUsetranposrtCost(String isUsetranposrtCost) {
		this.isUsetranposrtCost = isUsetranposrtCost;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public boolean isInfo() {
		return info;
	}

	public void setInfo(boolean info) {
		this.info = info;
	}
}
