/*
 * Orders City_Model values by their sort letters, with "#" after every other value.
 */
package com.silent.handle;

import com.silent.model.City_Model;

import java.util.Comparator;

/**
 * 按首字母排序, "#"排在最后
 */
public class PinyinComparator implements Comparator<City_Model> {

	@Override
	public int compare(City_Model o1, City_Model o2) {
		if ("#".equals(o1.getSortLetters()) && !"#".equals(o2.getSortLetters())) {
			return 1;
		}
		if (!"#".equals(o1.getSortLetters()) && "#".equals(o2.getSortLetters())) {
			return -1;
		}
		// Plain String order, so two "#" entries compare equal; a null sort letter on either side
		// throws here.
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
