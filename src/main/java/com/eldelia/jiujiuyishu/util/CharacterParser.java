/*
 * Turns Chinese text into toneless lowercase pinyin with pinyin4j, one character at a time. It
 * uses one shared instance whose output format is fixed once in the private constructor.
 */
package com.eldelia.jiujiuyishu.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音, e.g. "北京" gives "beijing". Other characters are kept as they are.
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();
	private HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 gives "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 整个字符串的拼音, 多音字取第一个读音
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		// A null chs throws NullPointerException at length().
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyin = null;
			try {
				// pinyin4j returns null for a non-Chinese character, which is then appended as is;
				// for example, "A北" gives "Abei".
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// If this is thrown, pinyin stays null and the raw character is kept.
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				buffer.append(pinyin[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
