/*
 * Holds one entry of a collect list: its own id, the product's id, name and picture, and the sales
 * price, all as strings. The price is not parsed here. The boolean info flag is separate from the
 * server fields and starts false.
 */
package com.torrolio.shenghuoyijia.vo;

public class CollectListVo {
	private String id;
	private String productId;
	private String productName;
	private String productPic;
	private String salesPrice;
	/**
	 * false until set; nothing in this class changes it.
	 */
	private boolean info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getProductPic() {
		return productPic;
	}

	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	public String getSalesPrice() {
		return salesPrice;
	}

	public void setSalesPrice(String salesPrice) {
		this.salesPrice = salesPrice;
	}

	public boolean isInfo() {
		return info;
	}

	public void setInfo(boolean info) {
		this.info = info;
	}
}
