/*
 * Loads the module's layer file as an XML file system and checks the Tools and File menu entries
 * against their action classes. Each entry is a shadow that is followed to the instance file it
 * points to, and that file's instance is created as an Action. Each check then asserts that this
 * is the same object the class's getAction returns. With no session set up, it also checks which
 * of those actions are enabled.
 */
package hec.metvue.nb.actions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.Action;

import org.junit.jupiter.api.Test;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.XMLFileSystem;
import org.openide.loaders.DataObject;

/**
 * The tools of the Tools and File menus are built from the layer's entries, and with no session
 * selected the tools that work on a session's map are disabled; gages to TIN needs none.
 */
public class ToolsMenuTest
{
	/**
	 * Follows the shadow's originalFile attribute to the instance file, then asks its DataObject
	 * for an InstanceCookie to create the object. Each assertion carries the entry name, so a
	 * failure names the entry.
	 */
	private static Action menuAction(XMLFileSystem layer, String menuEntry) throws Exception
	{
		FileObject shadow = layer.findResource(menuEntry);
		assertNotNull(shadow, menuEntry);
		FileObject original = layer.findResource((String) shadow.getAttribute("originalFile"));
		assertNotNull(original, menuEntry);
		InstanceCookie cookie = DataObject.find(original).getLookup().lookup(InstanceCookie.class);
		// The cast fails if the layer entry creates something other than an Action.
		return (Action) cookie.instanceCreate();
	}

	@Test
	void menuEntriesMakeTheActionsDisabledWithoutASession() throws Exception
	{
		XMLFileSystem layer = new XMLFileSystem(ToolsMenuTest.class.getResource("/hec/metvue/nb/layer.xml"));

		Action gage2Tin = menuAction(layer, "Menu/Tools/Gage2TinAction.shadow");
		// Sameness means the menu holds the class's shared instance, so its enabled state is the
		// one checked here.
		assertSame(Gage2TinAction.getAction(), gage2Tin);
		assertTrue(gage2Tin.isEnabled());

		Action dad = menuAction(layer, "Menu/Tools/DepthAreaDurationAction.shadow");
		assertSame(DepthAreaDurationAction.getAction(), dad);
		Action disaggregate = menuAction(layer, "Menu/Tools/DisaggregateDiscreteImageAction.shadow");
		assertSame(DisaggregateDiscreteImageAction.getAction(), disaggregate);
		Action surface = menuAction(layer, "Menu/Tools/HyetographSurfaceToolAction.shadow");
		assertSame(HyetographSurfaceToolAction.getAction(), surface);
		Action print = menuAction(layer, "Menu/File/PrintTinsAction.shadow");
		assertSame(PrintTinsAction.getAction(), print);
		// These four need a session's map, and none is selected in this test.
		for (Action a : new Action[] { dad, disaggregate, surface, print })
		{
			assertFalse(a.isEnabled(), (String) a.getValue(Action.NAME));
		}

		// Only identity is checked here, not whether it is enabled.
		assertSame(CreateImageAction.getAction(), menuAction(layer, "Menu/File/CreateImageAction.shadow"));
	}
}
