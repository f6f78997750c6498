/*
 * Example of the forecast host's part, for the stand-in of the forecast host's plug-in API
 * (hec2.*, com.rma.*, hec.watershed.*) that this machine lacks: what the host does with the
 * precipitation program's plug-in, in the order the host does it.
 */
package hec2.rts.plugin;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.OptionsPageFactory;
import com.rma.factories.PropertyPageFactory;
import com.rma.model.Project;

import hec.watershed.model.Condition;

import hec2.model.ComputeOptions;
import hec2.model.RunTimeWindow;
import hec2.plugin.action.EditAction;
import hec2.plugin.model.ModelAlternative;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.Action;
import javax.swing.JSpinner;

/**
 * The host's part: it loads the plug-in (which registers itself), sets the plug-in's RMI port on its
 * options page as the user would, makes the plug-in's configuration XML in the project, opens the
 * project, builds the model alternatives from the configuration and runs the actions offered on the
 * forecast tab ("refresh precip", then "generate") against the running program.
 *
 * Run: HostExample [project folder] [RMI port of the running program]
 */
public class HostExample
{
	/**
	 * The plug-in, loaded by class name as the host loads the plug-ins named in its configuration.
	 */
	public static final String PLUGIN_CLASS = "hec.metvue.client.rtsplugin.MpvtPluginClient";

	/**
	 * The configuration file the plug-in reads from its folder in the project.
	 */
	public static final String CONFIG_FILE = "MetVueConfig.xml";

	public static final String SESSION = "Forecast";
	public static final String MAP_PANEL = "Basin precip";
	public static final String INPUT_PATH_MASK = "/SHG/BASIN/PRECIP///RADAR/";
	public static final String OUTPUT_PATH_MASK = "/SHG/BASIN/PRECIP///METVUE/";

	/**
	 * The host's forecast tab.
	 */
	public static final int FORECAST_TAB = 3;

	public static void main(String[] args) throws Exception
	{
		File projectDir = new File(args.length > 0 ? args[0] : "example-project");
		int rmiPort = args.length > 1 ? Integer.parseInt(args[1]) : 9196;
		Calendar end = Calendar.getInstance();
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		end.set(Calendar.MILLISECOND, 0);
		Calendar lookback = (Calendar) end.clone();
		lookback.add(Calendar.HOUR_OF_DAY, -6);
		for (EditAction action : run(projectDir, rmiPort, lookback, end, "FCST1"))
		{
			System.out.println(action.getModelAlternative().getName() + ": ran " + ((Action) action).getValue(Action.NAME));
		}
	}

	/**
	 * Does the host's part for one forecast.
	 *
	 * @param projectDir the project folder (made if missing)
	 * @param rmiPort the port the running program listens on
	 * @param lookback the start of the forecast's time window
	 * @param end the end of the forecast's time window
	 * @param fpart the forecast's DSS F part
	 * @return the actions run, in order
	 */
	public static List<EditAction> run(File projectDir, int rmiPort, Calendar lookback, Calendar end, String fpart) throws Exception
	{
		projectDir.mkdirs();
		Project project = new Project(projectDir.getName(), projectDir.getAbsolutePath());
		Project.setCurrentProject(project);

		RtsPlugin plugin = (RtsPlugin) Class.forName(PLUGIN_CLASS).getDeclaredConstructor().newInstance();
		if (!RtsPluginManager.getPlugins().contains(plugin))
		{
			throw new IllegalStateException(PLUGIN_CLASS + " did not register with the host");
		}

		// the options dialog: the user sets the port and presses OK
		for (PropertyPageFactory factory : OptionsPageFactory.getPropertyPageFactories())
		{
			PropertiesPage page = factory.createPropertyPage(new CommandManager());
			if (!plugin.getName().equals(page.getTabName()))
			{
				continue;
			}
			page.fillPanel(project);
			for (Component c : page.getComponents())
			{
				if (c instanceof JSpinner)
				{
					((JSpinner) c).setValue(rmiPort);
				}
			}
			page.savePanel(project);
		}

		writeConfiguration(new File(plugin.getDirectory(), CONFIG_FILE));
		if (!plugin.openProject(project))
		{
			throw new IllegalStateException(plugin.getName() + " could not open the project");
		}

		File runDir = new File(projectDir, "forecast");
		runDir.mkdirs();
		List<EditAction> ran = new ArrayList<>();
		for (ModelAlternative modelAlt : plugin.getModelAlternatives(new Condition()))
		{
			modelAlt.setTabType(FORECAST_TAB);
			modelAlt.setComputeOptions(new ComputeOptions(new RunTimeWindow(lookback, end), runDir.getAbsolutePath(),
				new File(runDir, "forecast.dss").getAbsolutePath(), fpart));
			// the buttons of the forecast tab, pressed in the order shown
			for (EditAction action : plugin.getEditActions(modelAlt))
			{
				((Action) action).actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, action.getEditKey()));
				ran.add(action);
			}
		}
		plugin.close(true);
		return ran;
	}

	/**
	 * Writes a configuration of one session with one map panel that is a model alternative: TINs
	 * read from the forecast's DSS file, TIN grids written back to it.
	 */
	private static void writeConfiguration(File configFile) throws IOException
	{
		configFile.getParentFile().mkdirs();
		try (Writer w = new OutputStreamWriter(new FileOutputStream(configFile), StandardCharsets.UTF_8))
		{
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<MetVue>\n"
				+ "  <session name=\"" + SESSION + "\" createIfRequired=\"true\" closeOtherSessions=\"false\" hideOtherSessions=\"false\" closeUnusedMapPanels=\"false\">\n"
				+ "    <mapPanel name=\"" + MAP_PANEL + "\" createIfRequired=\"true\" description=\"Precipitation over the forecast basins\">\n"
				+ "      <input>\n"
				+ "        <mapFiles mode=\"usedefinedlist\" includeInArchive=\"false\"/>\n"
				+ "        <basinComputationFiles mode=\"usedefinedlist\" includeInArchive=\"false\"/>\n"
				+ "        <tins type=\"dss\" mask=\"" + INPUT_PATH_MASK + "\" timespan=\"PT1H\" logLevel=\"INFO\"/>\n"
				+ "      </input>\n"
				+ "      <output>\n"
				+ "        <fileTins/>\n"
				+ "        <dssTins generate=\"true\" pathMask=\"" + OUTPUT_PATH_MASK + "\" type=\"shg\"/>\n"
				+ "        <hyetographs defaultDuration=\"PT1H\" generate=\"false\"/>\n"
				+ "      </output>\n"
				+ "    </mapPanel>\n"
				+ "  </session>\n"
				+ "</MetVue>\n");
		}
	}
}
