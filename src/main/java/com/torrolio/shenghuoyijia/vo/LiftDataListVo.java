/*
 * Adds nothing to CategoryData; it is the element type of LiftDataVo's list.
 */
package com.torrolio.shenghuoyijia.vo;

public class LiftDataListVo extends CategoryData {
}
