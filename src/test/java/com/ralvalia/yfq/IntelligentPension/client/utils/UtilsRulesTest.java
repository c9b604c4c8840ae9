package com.ralvalia.yfq.IntelligentPension.client.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** The text rules that login, profile edits, the SMS code and the weekly statistics rest on. */
public class UtilsRulesTest {

	@Test
	public void passwordsGoOutAsLowerCaseMd5Text() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.MD5("123456"));
		assertEquals("deff7e1c44b353561f5bba952586f1c9", MD5Util.MD5("智慧养老"));
	}

	@Test
	public void idCardNeedsAreaBirthdayAndCheckCharacter() throws Exception {
		assertEquals("", Utils.IDCardValidate("11010519491231002X"));
		assertEquals("", Utils.IDCardValidate("110105491231002"));
		assertNotEquals("", Utils.IDCardValidate("110105194912310021"));
		assertNotEquals("", Utils.IDCardValidate("110105194913310028"));
		assertNotEquals("", Utils.IDCardValidate("990105194912310021"));
		assertNotEquals("", Utils.IDCardValidate("1101051949"));
	}

	@Test
	public void weeksRunMondayToSundayAndCoverTheYear() {
		assertArrayEquals(new String[] { "2025-12-29", "2026-01-04" }, SelectDateUtils.getWeekDateByWeek(2026, 1));
		assertEquals(53, SelectDateUtils.getWeeksOfYear(2026));
		assertArrayEquals(new String[] { "2026-12-28", "2027-01-03" }, SelectDateUtils.getWeekDateByWeek(2026, 53));
		assertEquals(1, SelectDateUtils.getNextDayInfo("2026-12-31", 0));
		assertEquals(2027, SelectDateUtils.getNextDayInfo("2026-12-31", 2));
		assertEquals(2, SelectDateUtils.getLastDayInfo("2024-3-1", 1));
		assertEquals(29, SelectDateUtils.getLastDayInfo("2024-3-1", 0));
	}

	@Test
	public void serviceAnswersAreEntityDecoded() {
		assertEquals("<Response><code>0421</code></Response> & \"x\" 中",
				HttpUtility.HtmlDecode("&lt;Response&gt;&lt;code&gt;0421&lt;/code&gt;&lt;/Response&gt; &amp; &quot;x&quot; &#20013;"));
		assertEquals("a & b;", HttpUtility.HtmlDecode("a & b;"));
	}
}
