/*
 * Stand-in for the forecast host's plug-in API (hec2.rts.plugin), which this machine lacks: plain,
 * with only the members the plug-in and the host example call.
 */
package hec2.rts.plugin;

import com.rma.message.MessageTaker;
import com.rma.model.Project;

import hec.heclib.util.HecTime;

import hec2.map.GraphicElement;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.ui.RtsTabType;

import java.util.List;

/**
 * A model program that the forecast host drives: it opens the project, lists the program's model
 * alternatives, offers edit actions and output reports for them and computes them.
 */
public interface RtsPlugin
{
	String getName();

	String getDirectory();

	String getProjectName();

	boolean createProject(Project project);

	boolean openProject(Project project);

	boolean saveProject();

	boolean close(boolean appClosing);

	List<ModelAlternative> getModelAlternatives(hec.watershed.model.Condition condition);

	List<EditAction> getEditActions(ModelAlternative modelAlt);

	List<EditAction> getGlobalEditActions(RtsTabType tabType);

	void editAction(String action, ModelAlternative modelAlt);

	List<OutputElement> getOutputReports(ModelAlternative modelAlt);

	List<GraphicElement> getGraphicElements(ModelAlternative modelAlt);

	boolean displayEditor(GraphicElement graphicElement);

	boolean displayApplication();

	boolean displayApplication(ModelAlternative modelAlt);

	boolean copyModelFiles(ModelAlternative modelAlt, String target, boolean overwrite);

	boolean needToCompute(ModelAlternative modelAlt, HecTime time);

	boolean compute(ModelAlternative modelAlt);

	void addMessageTaker(MessageTaker mt);

	void removeMessageTaker(MessageTaker mt);

	String getLogfile();
}
