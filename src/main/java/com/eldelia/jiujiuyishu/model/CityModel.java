package com.eldelia.jiujiuyishu.model;

/**
 * 城市. Built by hand from the arealist reply; sortLetters is the A-Z group the city came in.
 */
public class CityModel {
	private String name;
	private String en_name;//拼音, used for sorting
	private String id;
	private String sortLetters;//首字母

	/**
	 * Arguments go in field order: name, en_name, id, sortLetters. Swapping two strings still
	 * compiles but mislabels the city.
	 */
	public CityModel(String name, String en_name, String id, String sortLetters) {
		this.name = name;
		this.en_name = en_name;
		this.id = id;
		this.sortLetters = sortLetters;
	}

	public String getName() {
		return name;
	}

	public String getEn_name() {
		return en_name;
	}

	public String getId() {
		return id;
	}

	public String getSortLetters() {
		return sortLetters;
	}
}
