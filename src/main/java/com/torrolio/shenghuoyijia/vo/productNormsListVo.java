/*
 * Plain bean for one entry: id, title, price, marketPrice, weight and pic, the productId and
 * productName, and pn-prefixed title, price and weight. It also holds an amount, comment content
 * and star, a boolean info flag, and three fields that start with set values. Every value except
 * info and index is a String, so any counting or price math needs parsing first. It is not
 * Serializable.
 */
package com.torrolio.shenghuoyijia.vo;

public class productNormsListVo {
	private String id;
	private String title;
	private String price;
	private String marketPrice;
	private String weight;
	private String pic;
	private String productId;
	private String productName;
	private String pntitle;
	private String pnprice;
	private String pnweight;
	/**
	 * Text, unlike ShopListVo's int amount, so "3" must be parsed before it is added up.
	 */
	private String amount;
	private String commentContent;
	/**
	 * Starts null and is separate from star, which starts at "0".
	 */
	private String commentStar;
	/**
	 * Defaults to false. isInfo is its boolean getter by the JavaBean rule.
	 */
	private boolean info;
	/**
	 * Starts as "0" rather than null, so getStar returns a string before any setStar.
	 */
	private String star = "0";
	/**
	 * Starts empty rather than null, so it can be appended to or compared before any setEditStr.
	 */
	private String editStr = "";
	/**
	 * Starts at -1, which no position in a zero-based list has, so an untouched object differs
	 * from one given position 0.
	 */
	private int index = -1;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPntitle() {
		return pntitle;
	}

	public void setPntitle(String pntitle) {
		this.pntitle = pntitle;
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

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCommentStar() {
		return commentStar;
	}

	public void setCommentStar(String commentStar) {
		this.commentStar = commentStar;
	}

	public boolean isInfo() {
		return info;
	}

	public void setInfo(boolean info) {
		this.info = info;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getEditStr() {
		return editStr;
	}

	public void setEditStr(String editStr) {
		this.editStr = editStr;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
