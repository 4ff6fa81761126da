/*
 * Orders city models by en_name: "@" sorts before other names, "#" sorts after them, and all
 * remaining names are compared with String.compareTo.
 */
package com.eldelia.jiujiuyishu.util;

import com.eldelia.jiujiuyishu.model.CityModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CityModel> {
	@Override
	public int compare(CityModel o1, CityModel o2) {
		// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		if (o1.getEn_name().equals("@") || o2.getEn_name().equals("#")) {
			return -1;
		} else if (o1.getEn_name().equals("#") || o2.getEn_name().equals("@")) {
			return 1;
		}else{
			return o1.getEn_name().compareTo(o2.getEn_name());
		}
	}
}
