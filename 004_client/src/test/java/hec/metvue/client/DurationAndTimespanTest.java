/*
 * Checks that TimeSpanParser reads ISO, day.hh:mm:ss and unit-suffix forms and reads back its own
 * output. It also checks that DURATIONCHOICES picks the largest whole unit and prints counts with
 * the sign kept.
 */
package hec.metvue.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;

import org.junit.jupiter.api.Test;

/**
 * Timespan parsing and printing, and the duration units the dialogs pick from.
 */
public class DurationAndTimespanTest
{
	@Test
	void timespansParseInEveryFormatAndRoundTrip() throws Exception
	{
		// One day plus two hours is 26 h, or 93,600,000 ms.
		assertEquals(26L * 3600000L, TimeSpanParser.parseTimespanString("P1DT2H"));
		// A leading minus negates the whole span: -(93,600,000 + 180,000 + 4,000) = -93,784,000
		// ms.
		assertEquals(-(26L * 3600000L + 3L * 60000L + 4000L), TimeSpanParser.parseTimespanString("-1.02:03:04"));
		assertEquals(6L * 60000L, TimeSpanParser.parseTimespanString("6m"));
		// 5,400,000 ms is 90 minutes; printing and parsing must return the same count.
		assertEquals(5400000L, TimeSpanParser.parseTimespanString(TimeSpanParser.printTimespan(5400000L)));
		assertThrows(Exception.class, () -> TimeSpanParser.parseTimespanString("soon"));
	}

	@Test
	void hoursWithoutDaysAreNotSplitIntoDays() throws Exception
	{
		// An hours field above 23 is kept as hours: 25 h = 90,000,000 ms.
		assertEquals(25L * 3600000L, TimeSpanParser.parseTimespanString("25:00:00"));
	}

	@Test
	void durationsUseTheirLargestWholeUnit()
	{
		// 10,800,000 ms divides by an hour but not by a day.
		assertEquals(DURATIONCHOICES.Hours, DURATIONCHOICES.getLargestIntegralDuration(3L * 3600000L));
		// 5,400,000 ms is 1.5 hours, so Minutes is the largest whole unit.
		assertEquals(DURATIONCHOICES.Minutes, DURATIONCHOICES.getLargestIntegralDuration(90L * 60000L));
		assertEquals(DURATIONCHOICES.Seconds, DURATIONCHOICES.getLargestIntegralDuration(0L));
		assertEquals("1 Day", DURATIONCHOICES.toPrettyFormat(86400000L));
		// The count -90 keeps its sign, and the unit is plural because |count| is not 1.
		assertEquals("-90 Minutes", DURATIONCHOICES.toPrettyFormat(-5400000L));
	}
}
