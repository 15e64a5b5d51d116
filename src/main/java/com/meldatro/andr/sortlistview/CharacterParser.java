/*
 * Converts text to lowercase pinyin without tones, one char at a time, through pinyin4j. Each
 * Chinese character gives its first reading and every other char is copied as it is. The output
 * format is set once in the constructor and reused by every getSelling call, and getInstance hands
 * out one shared parser.
 */
package com.meldatro.andr.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import com.meldatro.andr.lib.common.LogTM;

/**
 * 汉字转拼音：每个汉字取第一个读音，小写、不带声调，ü写作v；
 * 其它字符（字母、数字、符号）原样保留。
 */
public class CharacterParser {
	private static final String TAG = CharacterParser.class.getSimpleName();

	private static CharacterParser instance = null;

	private final HanyuPinyinOutputFormat format;

	/**
	 * Synchronized so that two threads calling this at the same moment cannot create two
	 * instances; the constructor stays public, so separate parsers can still be made.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 返回一段文字的拼音，例如 "张三" 得到 "zhangsan"，"A张" 得到 "Azhang"。null 得到 ""。
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		if (chs == null) {
			return "";
		}
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyins = null;
			// Chars up to 127 are ASCII and skip the lookup. Above that, a char with no reading (a
			// null or empty result) falls through and is copied as it is, so "张3" gives "zhang3".
			if (c > 127) {
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					LogTM.I(TAG, "拼音转换失败：" + e.getMessage());
				}
			}
			if (pinyins != null && pinyins.length > 0) {
				// When a character has several readings, only the first one is kept.
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
