/*
 * Fixes the behaviour of the StringUtils helpers for URL escapes, MD5, user names, relative time
 * labels and address joining.
 */
package com.welsaza.threem.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {
	/**
	 * Millisecond steps used to build timestamps relative to the current time.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long DAY = 24 * 60 * MINUTE;

	@Test
	public void decodeStringPadsATruncatedEscape() {
		assertEquals("a b", StringUtils.decodeString("a%20b"));
		// A truncated escape does not throw: a trailing "%" decodes as a space, and "%4" decodes
		// as "@".
		assertEquals("50 ", StringUtils.decodeString("50%"));
		assertEquals("a@", StringUtils.decodeString("a%4"));
	}

	@Test
	public void encodeStringWritesSpacesAsPercent20() {
		// A space becomes %20 rather than "+", and a literal "+" is escaped as %2B.
		assertEquals("a%20b%2Bc", StringUtils.encodeString("a b+c"));
	}

	@Test
	public void md5IsLowerCaseHexAndEmptyForBlank() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.md5("abc"));
		// Blank or null input gives "" instead of a hash.
		assertEquals("", StringUtils.md5(" "));
		assertEquals("", StringUtils.createMd5String(null));
	}

	@Test
	public void userNameKeepsWithinTheLimitAndItsCharacters() {
		assertTrue(StringUtils.isValidUsername("john_doe.1"));
		// A 30-character name passes and a 31-character name fails; letters, digits, "_" and "."
		// are accepted, while spaces, "!" and a blank name are refused.
		assertTrue(StringUtils.isValidUsername("abcdefghijabcdefghijabcdefghij"));
		assertFalse(StringUtils.isValidUsername("abcdefghijabcdefghijabcdefghijk"));
		assertFalse(StringUtils.isValidUsername("john doe"));
		assertFalse(StringUtils.isValidUsername("john!"));
		assertFalse(StringUtils.isValidUsername(" "));
	}

	@Test
	public void timeLabelsStepFromMinutesToYears() {
		long now = System.currentTimeMillis();
		// A timestamp in the future gives "Just now " with a trailing space and without the
		// suffix.
		assertEquals("Just now ", StringUtils.getDurationTimeToNowFromTimeStamp(now + DAY, " ago"));
		// Units round down: 90 s gives 1 min, 59.5 min gives 59 mins, and 125 min gives 2 hours.
		assertEquals("1 min ago", StringUtils.getDurationTimeToNowFromTimeStamp(now - 90 * 1000L, " ago"));
		assertEquals("59 mins ago", StringUtils.getDurationTimeToNowFromTimeStamp(now - 59 * MINUTE - 30000, " ago"));
		assertEquals("2 hours ago", StringUtils.getDurationTimeToNowFromTimeStamp(now - 125 * MINUTE, " ago"));
		assertEquals("6 days ago", StringUtils.getDurationTimeToNowFromTimeStamp(now - 6 * DAY - MINUTE, " ago"));
		// 27 days gives 3 weeks, 60 days 2 months and 340 days 1 year; 3400 days falls past the
		// last step and, like an unparsable string, gives "N/A".
		assertEquals("3 weeks ago", StringUtils.getDurationTimeToNowFromTimeStamp(now - 27 * DAY, " ago"));
		assertEquals("2 months ago", StringUtils.getDurationTimeToNowFromTimeStamp(now - 60 * DAY, " ago"));
		assertEquals("1 year ago", StringUtils.getDurationTimeToNowFromTimeStamp(now - 340 * DAY, " ago"));
		assertEquals("N/A", StringUtils.getDurationTimeToNowFromTimeStamp(now - 3400 * DAY, " ago"));
		assertEquals("N/A", StringUtils.getDurationTimeToNowFromTimeStamp("not a date", " ago"));
	}

	@Test
	public void addressJoinsOnlyWhatIsThere() {
		assertEquals("1 Main St, Bangkok", StringUtils.createFacebookAddress("1 Main St", "Bangkok"));
		// A blank street is dropped together with its separating comma.
		assertEquals("Bangkok", StringUtils.createFacebookAddress(" ", "Bangkok"));
	}
}
