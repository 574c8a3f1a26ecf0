/*
 * Holds the full detail of one order. It carries the payment status, recipient and phone, the
 * delivery address split into province, city and area, a description, and four stage dates. It
 * also holds the courier and tracking number, the total paid and the transport cost, and the list
 * of products in the order. Every value except the list is an unparsed string. The class adds no
 * logic of its own.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class OrderDetailVo {
	/**
	 * Kept as text; this class does not map it to states.
	 */
	private String payStatus;
	private String recipient;
	private String callPhone;
	/**
	 * Spelled proinceName, unlike provinceName in AddressVo, and the accessors follow that
	 * spelling.
	 */
	private String proinceName;
	private String cityName;
	/**
	 * Called areaName here, where AddressVo uses districtName.
	 */
	private String areaName;
	private String address;
	private String descs;
	/**
	 * The four dates are strings; none is parsed or compared here.
	 */
	private String createDate;
	private String successfulPayDate;
	private String enterDate;
	private String backDate;
	private String courierName;
	private String awbNumber;
	/**
	 * Total and transport cost are separate strings; this class never adds them together.
	 */
	private String payAllPrice;
	/**
	 * Spelled tranposrtCost, and the accessors follow that spelling.
	 */
	private String tranposrtCost;
	/**
	 * Uses the same element type, productNormsListVo, as OrderListVo and ProductDetailVo; it is
	 * null until set.
	 */
	private ArrayList<productNormsListVo> productList;

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getCallPhone() {
		return callPhone;
	}

	public void setCallPhone(String callPhone) {
		this.callPhone = callPhone;
	}

	public String getProinceName() {
		return proinceName;
	}

	public void setProinceName(String proinceName) {
		this.proinceName = proinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescs() {
		return descs;
	}

	public void setDescs(String descs) {
		this.descs = descs;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getSuccessfulPayDate() {
		return successfulPayDate;
	}

	public void setSuccessfulPayDate(String successfulPayDate) {
		this.successfulPayDate = successfulPayDate;
	}

	public String getEnterDate() {
		return enterDate;
	}

	public void setEnterDate(String enterDate) {
		this.enterDate = enterDate;
	}

	public String getBackDate() {
		return backDate;
	}

	public void setBackDate(String backDate) {
		this.backDate = backDate;
	}

	public String getCourierName() {
		return courierName;
	}

	public void setCourierName(String courierName) {
		this.courierName = courierName;
	}

	public String getAwbNumber() {
		return awbNumber;
	}

	public void setAwbNumber(String awbNumber) {
		this.awbNumber = awbNumber;
	}

	public String getPayAllPrice() {
		return payAllPrice;
	}

	public void setPayAllPrice(String payAllPrice) {
		this.payAllPrice = payAllPrice;
	}

	public String getTranposrtCost() {
		return tranposrtCost;
	}

	public void setTranposrtCost(String tranposrtCost) {
		this.tranposrtCost = tranposrtCost;
	}

	public ArrayList<productNormsListVo> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<productNormsListVo> productList) {
		this.productList = productList;
	}
}
