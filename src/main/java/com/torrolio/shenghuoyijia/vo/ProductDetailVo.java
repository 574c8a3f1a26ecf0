package com.torrolio.shenghuoyijia.vo;

import java.util.ArrayList;

public class ProductDetailVo {
	private String id;
	private String title;
	private String pic;
	private String bigPics;
	private String content;
	private String isCollection;
	private String salesedCount;
	private String atSales;
	private String salesCount;
	private String salesStartTime;
	private String salesOverTime;
	private String isUsetranposrtCost;
	private ArrayList<productNormsListVo> productNormsList;
	private String productId;
	private String productNormsId;
	private String productName;
	private String productPic;
	private String pntitle;
	private String pnpic;
	private String pnprice;
	private String pnweight;
	private String pnmarketPrice;
	private int amount;

	public ProductDetailVo() {
	}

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

	public String getIsUsetranposrtCost() {
		return isUsetranposrtCost;
	}

	public void setIsUsetranposrtCost(String isUsetranposrtCost) {
		this.isUsetranposrtCost = isUsetranposrtCost;
	}

	public ArrayList<productNormsListVo> getProductNormsList() {
		return productNormsList;
	}

	public void setProductNormsList(ArrayList<productNormsListVo> productNormsList) {
		this.productNormsList = productNormsList;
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

	public String getPnmarketPrice() {
		return pnmarketPrice;
	}

	public void setPnmarketPrice(String pnmarketPrice) {
		this.pnmarketPrice = pnmarketPrice;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
