package com.huawei.icarebaselibrary.sortbyspell.view;

import java.util.Comparator;

/**
 * compare object use pinyin
 */
public class PinyinComparator implements Comparator {

	// return 0, o1 = o2
    // return -1, o1 < o2
    // return 1 o1 > o2
	public int compareItems(SortItem o1, SortItem o2) {
		// A sort string of exactly "@" goes first and "#" goes last; everything else uses
		// String.compareTo on the sort letters.
		if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareItems((SortItem) lhs, (SortItem) rhs);
	}
}
