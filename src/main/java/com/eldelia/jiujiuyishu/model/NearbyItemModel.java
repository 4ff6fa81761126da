package com.eldelia.jiujiuyishu.model;

/**
 * 附近的展览: an ExhibitionModle plus distance and position. lat/lon arrive as numeric strings.
 */
public class NearbyItemModel extends ExhibitionModle {
	private String distance;//距离(米)
	/**
	 * lat and lon need parsing to numbers, and both are null when unset.
	 */
	private String lat;//纬度
	private String lon;//经度

	public String getDistance() {
		return distance;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}
}
