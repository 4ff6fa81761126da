/*
 * Four integer status codes with the distinct values 1 to 4.
 */
package com.eldelia.jiujiuyishu.commonality;

/**
 * Status codes.
 */
public class Common {
	public static final int STATUS_INIT = 1;
	public static final int STATUS_IN = 3;
	public static final int STATUS_MOVE = 4;
	public static final int STATUS_OUT = 2;
}
