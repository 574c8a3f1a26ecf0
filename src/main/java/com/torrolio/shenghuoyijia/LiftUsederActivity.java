/*
 * Reuses the parent listing screen with its own title and type codes, set in an instance
 * initializer.
 */
package com.torrolio.shenghuoyijia;

/**
 * 二手闲置
 */
public class LiftUsederActivity extends LiftFoodActivity {
	{
		// Runs after the parent's constructor and field initializers, so these values replace the
		// parent's.
		headTitle = "二手闲置";
		cateType = "2";
		productType = "2";
		advertType = "5";
	}
}
