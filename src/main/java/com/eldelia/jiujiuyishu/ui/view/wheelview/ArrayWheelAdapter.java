/*
 * Adapts a fixed array to the wheel adapter interface, turning each element into text with
 * toString on every call.
 */
package com.eldelia.jiujiuyishu.ui.view.wheelview;

/**
 * 数组的WheelAdapter，每一项显示元素的toString()
 * @param <T> 元素类型
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public String getItem(int index) {
		return items[index].toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		// Longest text length among the items, or 0 for an empty array; for example, "a" and "bcd"
		// give 3. A null element throws.
		int max = 0;
		for (T item : items) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
