/*
 * Holds the content of a comment for one product: the product id, the comment text and the star
 * rating, all as strings. The same field name, star, appears in ComentListVo.
 */
package com.torrolio.shenghuoyijia.vo;

public class CommentContntVo {
	private String productId;
	private String commentContent;
	private String star;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}
}
