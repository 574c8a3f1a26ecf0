/*
 * Adds nothing to CategoryData; it gives SearchResultVo's list its own element type.
 */
package com.torrolio.shenghuoyijia.vo;

public class SearchResultListVo extends CategoryData {
}
