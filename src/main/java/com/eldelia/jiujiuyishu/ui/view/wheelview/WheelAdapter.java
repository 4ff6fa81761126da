package com.eldelia.jiujiuyishu.ui.view.wheelview;

/**
 * Numeric Wheel adapter.
 */
public interface WheelAdapter {
    
    /**
     * 获得展示的Item
     * @param index 滚动的位置
     * @return Item的内容
     */
    public String getItem(int index);
    
    /**
     * 返回WheelView上面的Item的个数
     * @return Item的个数
     */
    public int getItemsCount();

	/**
     * 获得Item的最大长度
     * @return maximum length of string
     */
    public int getMaximumLength();
}
