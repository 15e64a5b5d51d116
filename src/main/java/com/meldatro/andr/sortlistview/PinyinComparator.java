/*
 * Orders SortModel rows first by their sortLetters group, with "#" (also used for a null group)
 * after every letter group. Rows in the same group are then ordered by the lowercase pinyin of
 * their names, taken from the shared CharacterParser.
 */
package com.meldatro.andr.sortlistview;

import java.util.Comparator;

/**
 * 医生列表排序：先按首字母，"#" 排在所有字母之后；首字母相同再按姓名的拼音排。
 */
public class PinyinComparator implements Comparator<SortModel> {

	private final CharacterParser characterParser = CharacterParser.getInstance();

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = letters(o1);
		String l2 = letters(o2);
		// Example: comparing groups "#" and "B" always places the "#" row after the "B" row,
		// whichever argument it is; two plain letters compare as strings.
		if (!l1.equals(l2)) {
			if (l1.equals("#")) {
				return 1;
			}
			if (l2.equals("#")) {
				return -1;
			}
			return l1.compareTo(l2);
		}
		return spelling(o1).compareTo(spelling(o2));
	}

	private String letters(SortModel m) {
		return m.getSortLetters() == null ? "#" : m.getSortLetters();
	}

	private String spelling(SortModel m) {
		// The name is converted on every comparison, so sorting n rows runs the pinyin lookup
		// about n log n times; a null name gives "".
		return characterParser.getSelling(m.getName()).toLowerCase();
	}
}
