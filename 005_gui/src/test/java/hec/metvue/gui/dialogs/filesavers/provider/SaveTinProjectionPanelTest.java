/*
 * Builds a TIN projection save panel over proxy providers whose projection settings return a
 * counting options panel. It checks which target is selected first and that the chosen options
 * component is shown. It also checks that saving clears the caller's list and refills it from
 * those options, and that a provider with no targets stops construction.
 */
package hec.metvue.gui.dialogs.filesavers.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.util.interfaces.tin.ISaveSettings;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionSettings;
import hec.metvue.util.util.StatusMessage;

import java.lang.reflect.Proxy;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * Choosing how a TIN projection is saved: the providers' targets offered, and their settings saved.
 */
public class SaveTinProjectionPanelTest
{
	/** The options component of a provider; saving returns the messages it was given. */
	static class Options extends JPanel implements ISaveSettings
	{
		/**
		 * This same list is returned from every save, so messages added later show up in the next
		 * result.
		 */
		final List<StatusMessage> messages = new ArrayList<>();
		/**
		 * Counts the calls to saveSettings.
		 */
		int saves = 0;

		@Override
		public List<StatusMessage> saveSettings(boolean settingsOverride)
		{
			saves++;
			return messages;
		}

		@Override
		public void timeZoneChanged(TimeZone newTimeZone)
		{
		}
	}

	/**
	 * Each target string becomes an entry with the tooltip "tip " plus the target. The provider
	 * and its projection settings compare and hash by identity, and any other call returns null.
	 */
	private static ITINProvider provider(String name, Options options, String... targets)
	{
		ITINProviderProjectionSettings settings = (ITINProviderProjectionSettings) Proxy.newProxyInstance(
				ITINProviderProjectionSettings.class.getClassLoader(), new Class<?>[] {ITINProviderProjectionSettings.class },
				(p, m, a) -> {
					switch (m.getName())
					{
						case "getProjectionOptionsComponent":
						// Both lookups return the same options object, so counts and messages can
						// be read from it.
						case "providerObjectChanged": return options;
						case "hashCode": return System.identityHashCode(p);
						case "equals": return p == a[0];
						default: return null;
					}
				});
		List<Map.Entry<Object, String>> entries = new ArrayList<>();
		for (String t : targets)
		{
			entries.add(new AbstractMap.SimpleEntry<>(t, "tip " + t));
		}
		return (ITINProvider) Proxy.newProxyInstance(ITINProvider.class.getClassLoader(), new Class<?>[] {ITINProvider.class },
				(p, m, a) -> {
					switch (m.getName())
					{
						case "getProviderName": return name;
						case "canProjectWithDialog": return entries;
						case "getTinProviderProjectionSettings": return settings;
						case "hashCode": return System.identityHashCode(p);
						case "equals": return p == a[0];
						default: return null;
					}
				});
	}

	@Test
	void targetsAreListedByProviderAndKeyAndTheChosenSettingsAreSaved()
	{
		Options optionsA = new Options();
		Options optionsB = new Options();
		SaveTinProjectionPanel panel = new SaveTinProjectionPanel(
				Arrays.asList(provider("DSS", optionsB, "shg", "hrap"), provider("Ascii", optionsA, "grid")), null, null, null, null, null);

		// DSS is passed first, yet Ascii's only target is the one selected.
		assertEquals("Ascii : grid", panel.getSelection().toString());
		// The panel's second child is a JPanel whose first child must be Ascii's options object
		// itself.
		assertSame(optionsA, ((JPanel) panel.getComponent(1)).getComponent(0));
		List<StatusMessage> messages = new ArrayList<>();
		// A message left in the list must be gone after saving, so the call clears the list before
		// filling it.
		messages.add(new StatusMessage(Level.INFO, "left over"));
		assertFalse(panel.saveSettingsForCurrentSelection(messages));
		assertTrue(messages.isEmpty());
		assertEquals(1, optionsA.saves);

		optionsA.messages.add(new StatusMessage(Level.SEVERE, "no folder"));
		// The severe message from the options makes the call return true and is handed back in the
		// list.
		assertTrue(panel.saveSettingsForCurrentSelection(messages));
		assertEquals("no folder", messages.get(0).getMessage());
	}

	@Test
	void withoutAProviderThatCanProjectThePanelRefusesToStart()
	{
		// The only provider is given no targets.
		assertThrows(IllegalArgumentException.class,
				() -> new SaveTinProjectionPanel(Collections.singletonList(provider("File", new Options())), null, null, null, null, null));
	}
}
