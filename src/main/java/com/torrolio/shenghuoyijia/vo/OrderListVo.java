/*
 * Holds one order in a list: id, order number, amount, total paid, payment status, whether it has
 * been commented on, and its products. All scalar values are unparsed strings. OrderVo carries a
 * page of these.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class OrderListVo {
	private String id;
	private String orderNo;
	/**
	 * amount and payAllPrice are separate fields; this class never derives one from the other.
	 */
	private String amount;
	private String payAllPrice;
	private String payStatus;
	/**
	 * A string rather than a boolean; callers decide which text means commented.
	 */
	private String isCommented;
	/**
	 * Null until set, with the same element type as OrderDetailVo's product list.
	 */
	private ArrayList<productNormsListVo> productList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPayAllPrice() {
		return payAllPrice;
	}

	public void setPayAllPrice(String payAllPrice) {
		this.payAllPrice = payAllPrice;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getIsCommented() {
		return isCommented;
	}

	public void setIsCommented(String isCommented) {
		this.isCommented = isCommented;
	}

	public ArrayList<productNormsListVo> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<productNormsListVo> productList) {
		this.productList = productList;
	}
}
