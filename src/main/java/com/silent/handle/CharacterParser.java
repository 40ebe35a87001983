/*
 * A single shared converter from Chinese characters to lowercase pinyin without tones, using
 * pinyin4j with a format set up once in the private constructor.
 */
package com.silent.handle;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转换成拼音
 */
public class CharacterParser {

	private static final CharacterParser instance = new CharacterParser();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	/** 汉字换成拼音, 其他字符不变 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		// chs must not be null.
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			try {
				// A failure here is handled like a non-Chinese character: the character is copied
				// unchanged.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				// 不是汉字
			}
			if (pinyin != null && pinyin.length > 0) {
				// A character with several readings uses the first one the library returns; "北京"
				// gives "beijing", and "A北" gives "Abei".
				sb.append(pinyin[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
