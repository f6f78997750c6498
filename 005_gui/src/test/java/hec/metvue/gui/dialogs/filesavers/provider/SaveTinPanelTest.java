/*
 * Builds a TIN save panel over proxy providers and a proxy manager. It checks which write target
 * is selected, that saving stores only the chosen provider's options and the manager's time-shift
 * values, and that the panel refuses to start when nothing can write. The manager proxy records
 * the last argument of every one-argument call by method name, which is how the stored values are
 * read back. Saving returns false while the chosen options give no messages, and true once they
 * hold a severe one.
 */
package hec.metvue.gui.dialogs.filesavers.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.metvue.base.tin.util.TinWriteObject;
import hec.metvue.gui.dialogs.filesavers.provider.SaveTinProjectionPanelTest.Options;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderManager;
import hec.metvue.util.interfaces.tin.ITINProviderWriteSettings;
import hec.metvue.util.util.StatusMessage;

import java.lang.reflect.Proxy;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * Choosing how a TIN is saved: the write targets of the providers offered, the remembered choice
 * selected again, and the chosen provider's settings and the time shift stored in the manager.
 */
public class SaveTinPanelTest
{
	/**
	 * A generic interface fake. hashCode and equals use identity so proxies can serve as map keys,
	 * and other calls return the answer stored under the method name, or null.
	 */
	private static <T> T proxy(Class<T> type, Map<String, Object> answers, Map<String, Object> calls)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type }, (p, m, a) -> {
			if (m.getName().equals("hashCode"))
				return System.identityHashCode(p);
			if (m.getName().equals("equals"))
				return p == a[0];
			// Only calls with exactly one argument are recorded, and the latest value for a name
			// wins.
			if (calls != null && a != null && a.length == 1)
				calls.put(m.getName(), a[0]);
			return answers.get(m.getName());
		}));
	}

	/**
	 * Each file type becomes a target keyed by the type string, with the tooltip "tip " plus the
	 * type.
	 */
	private static ITINProvider writer(String name, String... fileTypes)
	{
		List<Map.Entry<Object, String>> entries = new ArrayList<>();
		for (String t : fileTypes)
			entries.add(new AbstractMap.SimpleEntry<>(t, "tip " + t));
		Map<String, Object> answers = new HashMap<>();
		answers.put("getProviderName", name);
		answers.put("canWriteWithDialog", entries);
		return proxy(ITINProvider.class, answers, null);
	}

	private static ITINProviderWriteSettings settings(Options options)
	{
		Map<String, Object> answers = new HashMap<>();
		answers.put("getWriteOptionsComponent", options);
		// The same options component answers both lookups, so the test can count saves on it.
		answers.put("providerObjectChanged", options);
		return proxy(ITINProviderWriteSettings.class, answers, null);
	}

	/**
	 * A grid whose metadata starts at the epoch in GMT, reached through getTINMetaData.
	 */
	private static ITINGrid grid()
	{
		Map<String, Object> meta = new HashMap<>();
		meta.put("getImageBegTime", new Date(0));
		meta.put("getTimezoneOfDataEncoding", TimeZone.getTimeZone("GMT"));
		Map<String, Object> answers = new HashMap<>();
		answers.put("getTINMetaData", proxy(ITINMetaData.class, meta, null));
		return proxy(ITINGrid.class, answers, null);
	}

	private static ITINProviderManager manager(Map<ITINProvider, ITINProviderWriteSettings> writers, Map<String, Object> calls)
	{
		Map<String, Object> answers = new HashMap<>();
		answers.put("getAllWriteSettingsProviders", writers);
		answers.put("isUseAlternateTimeZoneForWrite", false);
		answers.put("isApplyWriteTimeShift", true);
		answers.put("isWriteTimeShiftDateIsRelative", true);
		answers.put("getWriteTimeShiftDateRelative", 3600000L);
		// The remembered choice, in the provider : type form that the selection prints.
		answers.put("getLastValidWriteProviderSelectionName", "DSS : hrap");
		return proxy(ITINProviderManager.class, answers, calls);
	}

	@Test
	void theRememberedTargetIsChosenAndItsSettingsAndTheTimeShiftAreStored()
	{
		Options ascii = new Options();
		Options dss = new Options();
		Map<ITINProvider, ITINProviderWriteSettings> writers = new LinkedHashMap<>();
		// Insertion order is kept, so DSS is the second key, which is matched by identity below.
		writers.put(writer("Ascii", "grid"), settings(ascii));
		writers.put(writer("DSS", "shg", "hrap"), settings(dss));
		// a provider with no write settings is not offered
		writers.put(writer("File", "tin"), null);
		Map<String, Object> calls = new HashMap<>();

		SaveTinPanel panel = new SaveTinPanel(manager(writers, calls), grid(), null, null, null, true, true, true,
				TimeZone.getTimeZone("GMT"));

		TinWriteObject selection = panel.getSelection();
		assertEquals("DSS : hrap", selection.toString());
		assertEquals("tip hrap", selection.toolTip);
		assertSame(writers.keySet().toArray()[1], selection.provider);

		List<StatusMessage> messages = new ArrayList<>();
		// With no messages from the chosen options the call returns false, and only DSS's options
		// are saved.
		assertFalse(panel.saveSettingsForCurrentSelection(messages));
		assertEquals(1, dss.saves);
		assertEquals(0, ascii.saves);
		// Each value is read back from the manager calls recorded by the proxy and matches the
		// manager's answers above.
		assertEquals("DSS : hrap", calls.get("setLastValidWriteProviderSelectionName"));
		assertEquals(Boolean.TRUE, calls.get("setApplyWriteTimeShift"));
		assertEquals(3600000L, calls.get("setWriteTimeShiftDateRelative"));
		assertEquals(Boolean.FALSE, calls.get("setUseAlternateTimeZoneForWrite"));

		// The options return their own list, so this message reaches the next save, which then
		// returns true.
		dss.messages.add(new StatusMessage(java.util.logging.Level.SEVERE, "no file"));
		assertTrue(panel.saveSettingsForCurrentSelection(messages));
	}

	@Test
	void withoutAProviderThatCanWriteTheGridThePanelRefusesToStart()
	{
		Map<ITINProvider, ITINProviderWriteSettings> writers = new LinkedHashMap<>();
		// A writer built with no file types offers no targets.
		writers.put(writer("Ascii"), settings(new Options()));
		assertThrows(IllegalArgumentException.class, () -> new SaveTinPanel(manager(writers, new HashMap<>()), grid(), null,
				null, null, true, true, true, null));
	}
}
