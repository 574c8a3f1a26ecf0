/*
 * Plain holder for one delivery address. It carries the province, city and area ids, the province,
 * city and district names, the street address, the recipient's name and phone, and a default flag.
 * All values are strings with no checking or conversion; getters return exactly what the setters
 * stored.
 */
package com.torrolio.shenghuoyijia.vo;

public class AddressVo {
	private String id;
	private String provinceId;
	private String cityId;
	/**
	 * Its name counterpart in this class is districtName.
	 */
	private String areaId;
	private String provinceName;
	private String cityName;
	private String districtName;
	private String address;
	private String userName;
	private String phone;
	/**
	 * A string rather than a boolean; this class does not interpret it, so callers decide which
	 * text means default.
	 */
	private String isDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
