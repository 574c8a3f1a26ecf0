package com.torrolio.shenghuoyijia.view;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

	/**
	 * 默认实体数
	 *
	 * @return the items count
	 */
    public int getItemsCount();

	/**
	 * 得到实体在指定的索引
	 *
	 * @param index the item index
	 * @return the wheel item text or null
	 */
    public String getItem(int index);

	/**
	 * 获取属性的最大长度。
	 * 包含时，用于文本大小(内容结构最大的)
	 *
	 * @return the maximum length
	 */
    public int getMaximumLength();
}
