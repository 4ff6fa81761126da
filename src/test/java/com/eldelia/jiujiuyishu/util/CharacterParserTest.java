package com.eldelia.jiujiuyishu.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The city filter matches what it is typed against the pinyin that CharacterParser gives. */
public class CharacterParserTest {
	@Test
	public void pinyinIsLowerCaseWithoutSeparatorsAndKeepsOtherCharacters() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("beijingshi", parser.getSelling("北京市"));
		assertEquals("798yishuqu", parser.getSelling("798艺术区"));
	}
}
