package com.eldelia.jiujiuyishu.util;

/**
 * 提醒时间滚轮用的数组
 */
public class TimeUtil {

	/**
	 * 从 year 起的 count 个年份
	 */
	public static String[] getYEARArray(int year, int count) {
		String[] years = new String[count];
		for (int i = 0; i < count; i++) {
			years[i] = String.valueOf(year + i);
		}
		return years;
	}

	/**
	 * "1".."n"
	 */
	public static String[] getDayArray(int n) {
		String[] days = new String[n];
		for (int i = 0; i < n; i++) {
			days[i] = String.valueOf(i + 1);
		}
		return days;
	}

	/**
	 * "0".."n-1", 用于小时和分钟
	 */
	public static String[] getHMArray(int n) {
		String[] values = new String[n];
		for (int i = 0; i < n; i++) {
			values[i] = String.valueOf(i);
		}
		return values;
	}

	/**
	 * value 在数组中的位置, 0 when it is not there
	 */
	public static int getNumData(String value, String[] arr) {
		for (int i = 0; i < arr.length; i++) {
			// arr elements must be non-null. value may be null and then never matches.
			if (arr[i].equals(value)) {
				return i;
			}
		}
		// Returning 0 selects the first wheel item when value is missing.
		return 0;
	}

	/**
	 * 某年某月的天数 (month 1-12). Any other month, e.g. 0 before a month is chosen, gives 31.
	 */
	public static int getDay(int year, int month) {
		switch (month) {
		case 2:
			// Gregorian rule: century years are leap only when divisible by 400.
			boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
			return leap ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}
}
