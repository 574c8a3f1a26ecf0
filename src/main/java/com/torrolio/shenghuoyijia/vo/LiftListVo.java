/*
 * Adds nothing to Category; it is the element type of LiftVo's list.
 */
package com.torrolio.shenghuoyijia.vo;

public class LiftListVo extends Category {
}
