/*
 * Product detail holder that extends ShopListVo with a title, a picture, bigPics, content, a
 * collection flag, sales counts and times, and a list of productNormsListVo entries. Every scalar
 * value is an unparsed string, so flags, counts and times need conversion by the caller. The class
 * adds no logic beyond its accessors.
 */
package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class ProductDetailVo extends ShopListVo {
	private String title;
	private String pic;
	/**
	 * A single string, not a list; how several pictures are packed into it is up to the caller.
	 */
	private String bigPics;
	private String content;
	/**
	 * A string rather than a boolean; callers decide which text means collected.
	 */
	private String isCollection;
	/**
	 * salesedCount and salesCount are separate fields, and this class never compares them.
	 */
	private String salesedCount;
	private String atSales;
	private String salesCount;
	/**
	 * Start and end times are plain strings; nothing here checks that start comes before end.
	 */
	private String salesStartTime;
	private String salesOverTime;
	/**
	 * Null until set; it shares its element type with the product lists of the order classes.
	 */
	private ArrayList<productNormsListVo> productNormsList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getBigPics() {
		return bigPics;
	}

	public void setBigPics(String bigPics) {
		this.bigPics = bigPics;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

	public String getSalesedCount() {
		return salesedCount;
	}

	public void setSalesedCount(String salesedCount) {
		this.salesedCount = salesedCount;
	}

	public String getAtSales() {
		return atSales;
	}

	public void setAtSales(String atSales) {
		this.atSales = atSales;
	}

	public String getSalesCount() {
		return salesCount;
	}

	public void setSalesCount(String salesCount) {
		this.salesCount = salesCount;
	}

	public String getSalesStartTime() {
		return salesStartTime;
	}

	public void setSalesStartTime(String salesStartTime) {
		this.salesStartTime = salesStartTime;
	}

	public String getSalesOverTime() {
		return salesOverTime;
	}

	public void setSalesOverTime(String salesOverTime) {
		this.salesOverTime = salesOverTime;
	}

	public ArrayList<productNormsListVo> getProductNormsList() {
		return productNormsList;
	}

	public void setProductNormsList(ArrayList<productNormsListVo> productNormsList) {
		this.productNormsList = productNormsList;
	}

}
