/*
 * Tests StringUtils alone: friendly_time and friendly_time2 turn epoch seconds or a formatted date
 * into relative labels, isEmail checks addresses and toInt parses with a fallback.
 */
package cn.lorvaria.fighters98assist.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class StringUtilsTest {

	/**
	 * Epoch seconds of the moment ms milliseconds before now, as text; for example, ago(300000) is
	 * now minus 300 s.
	 */
	private static String ago(long ms) {
		return String.valueOf((System.currentTimeMillis() - ms) / 1000);
	}

	private static String daysAgo(int days) {
		// noon of that day, so the hour of the test run does not move it to another day
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.add(java.util.Calendar.DAY_OF_MONTH, -days);
		c.set(java.util.Calendar.HOUR_OF_DAY, 12);
		c.set(java.util.Calendar.MINUTE, 0);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	@Test
	public void friendlyTimeAcrossItsRanges() {
		assertEquals("刚刚", StringUtils.friendly_time(String.valueOf(System.currentTimeMillis() / 1000)));
		assertEquals("昨天", StringUtils.friendly_time(daysAgo(1)));
		assertEquals("前天", StringUtils.friendly_time(daysAgo(2)));
		assertEquals("5天前", StringUtils.friendly_time(daysAgo(5)));
		// Thirty days back is past the relative labels, so the expected result is the date part,
		// the first 10 characters.
		assertEquals(daysAgo(30).substring(0, 10), StringUtils.friendly_time(daysAgo(30)));
		assertEquals("Unknown", StringUtils.friendly_time("not a date"));
		// Five minutes ago is yesterday when the test runs just after midnight, so either label
		// passes.
		String minutes = StringUtils.friendly_time(ago(5 * 60 * 1000));
		assertTrue(minutes, minutes.equals("5分钟前") || minutes.equals("昨天"));
	}

	@Test
	public void friendlyTime2NamesRecentDaysWithTheTime() {
		assertEquals("昨天 12:00", StringUtils.friendly_time2(daysAgo(1)));
		assertEquals("前天 12:00", StringUtils.friendly_time2(daysAgo(2)));
		String old = daysAgo(3);
		assertEquals(old.substring(0, 16), StringUtils.friendly_time2(old));
		assertTrue(StringUtils.friendly_time2(String.valueOf(new Date().getTime() / 1000)).startsWith("今天 "));
	}

	@Test
	public void emailAndIntRules() {
		assertTrue(StringUtils.isEmail("player@site.example"));
		assertFalse(StringUtils.isEmail("player@"));
		assertFalse(StringUtils.isEmail(""));
		// The surrounding spaces still parse to 7, and text that is not a number gives back the
		// default.
		assertEquals(7, StringUtils.toInt(" 7 ", 0));
		assertEquals(3, StringUtils.toInt("x", 3));
	}
}
