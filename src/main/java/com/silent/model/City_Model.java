/*
 * Holds a city name and the sort letters that PinyinComparator orders by.
 */
package com.silent.model;

/**
 * 城市和它拼音的首字母
 */
public class City_Model {

	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
