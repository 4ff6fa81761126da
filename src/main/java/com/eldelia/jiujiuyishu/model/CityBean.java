package com.eldelia.jiujiuyishu.model;

/**
 * 城市列表. CityActivity declares one but parses the list by hand, so nothing is read from it.
 */
public class CityBean {
}
