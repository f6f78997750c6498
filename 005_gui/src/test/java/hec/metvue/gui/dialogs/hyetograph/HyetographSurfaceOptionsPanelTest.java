package hec.metvue.gui.dialogs.hyetograph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import hec.metvue.client.util.IDateTimeHelper.DURATIONCHOICES;
import hec.metvue.util.util.StatusMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.junit.jupiter.api.Test;

/**
 * The checks of the hyetograph surface tool options: the dates in order, a whole number of output
 * intervals between them, and an output chosen.
 */
public class HyetographSurfaceOptionsPanelTest
{
	/**
	 * Milliseconds in one hour.
	 */
	private static final long HOUR = 3600000L;

	/**
	 * Sets the dates and an output duration of count times unit, then returns the texts of the
	 * messages the check produces.
	 */
	private static List<String> check(long startMs, long endMs, long count, DURATIONCHOICES unit)
	{
		HyetographSurfaceOptionsPanel panel = new HyetographSurfaceOptionsPanel();
		HyetographSurfaceOptionsPanel.accessStartDateChooser(panel).setDate(new Date(startMs));
		HyetographSurfaceOptionsPanel.accessEndDateChooser(panel).setDate(new Date(endMs));
		// the units are listed once settings are loaded; this panel has none
		panel.jComboBoxDurationUnits.setModel(new DefaultComboBoxModel<>(DURATIONCHOICES.values()));
		panel.jComboBoxDurationUnits.setSelectedItem(unit);
		panel.jSpinnerDurationCount.setValue(count);
		List<StatusMessage> messages = new ArrayList<>();
		// No output TIN is ever chosen, so the check always fails here. The messages show which
		// other checks also fired.
		assertFalse(panel.validateSelections(messages));
		List<String> texts = new ArrayList<>();
		for (StatusMessage m : messages)
			texts.add(m.getMessage());
		return texts;
	}

	@Test
	void aWholeNumberOfIntervalsPassesAndOnlyTheMissingOutputIsReported()
	{
		// 24 hours in 6 hour steps
		assertEquals(List.of("No valid output TINs have been specified."), check(0, 24 * HOUR, 6, DURATIONCHOICES.Hours));
	}

	@Test
	void aPartialIntervalIsReportedInTheChosenUnit()
	{
		// 25 hours in 6 hour steps leaves 1 hour; 90 minutes in 1 hour steps leaves 30 minutes, 0.5 hours
		assertEquals("The start and end date do not create an integral number of intervals. Based on the output duration of 6 Hours,"
				+ " this leaves a partial interval of 1.0 Hours", check(0, 25 * HOUR, 6, DURATIONCHOICES.Hours).get(0));
		// 90 minutes in one-hour steps is one interval with 30 minutes left, reported in the
		// chosen unit as 0.5 Hours.
		assertEquals("The start and end date do not create an integral number of intervals. Based on the output duration of 1 Hours,"
				+ " this leaves a partial interval of 0.5 Hours", check(0, 90 * 60000L, 1, DURATIONCHOICES.Hours).get(0));
	}

	@Test
	void theStartMustComeBeforeTheEnd()
	{
		// Equal start and end count as "not before". This message comes first in the list.
		assertEquals("Aggregate TIN start date must be before the end date.", check(6 * HOUR, 6 * HOUR, 1, DURATIONCHOICES.Hours).get(0));
	}
}
