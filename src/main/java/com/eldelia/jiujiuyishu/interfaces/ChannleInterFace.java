/*
 * Callback contract with a single no-argument method that returns nothing.
 */
package com.eldelia.jiujiuyishu.interfaces;

public interface ChannleInterFace {
	/**
	 * 修改频道 接口
	 */
	public void transmitdata();
}
