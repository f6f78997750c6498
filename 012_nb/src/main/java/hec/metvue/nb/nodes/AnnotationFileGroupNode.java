package hec.metvue.nb.nodes;

import hec.metvue.nb.actions.SaveAnnotationsAction;
import hec.metvue.nb.actions.SelectAnnotationFiles;
import hec.metvue.util.interfaces.annotation.IAnnotationFile;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;

/**
 * Tree node for the annotation files of one settings level. Its label counts how many of those
 * files are active.
 */
public class AnnotationFileGroupNode extends AbstractNode{

	ICommonWorkspaceSettings settings;
	String inheritedFrom = null;
	boolean flagged = false;
	public AnnotationFileGroupNode(ICommonWorkspaceSettings settings)
	{
		super(new AnnotationFilesChildren(settings));
		this.settings = settings;
		this.setIconBaseWithExtension("hec/metvue/nb/resources/icons/annotationExists.png");
		// A null parent, or one that is neither a session nor a workstation manager, leaves
		// inheritedFrom null. The label is then always shown bold, as if this level owned the
		// files.
		ICommonWorkspaceSettings test = this.settings.getParent();
		if (test instanceof IWorkSession)
		{
			inheritedFrom = "Session"; //TODO: Get name
		}
		else if (test instanceof IWorkstationManager)
		{
			inheritedFrom = "WorkStation"; //TODO: Get name
		}
	}
	public String getHtmlDisplayName() {
		StringBuilder sb = new StringBuilder();
		if (settings.isAnnotationLayerInherited() && inheritedFrom != null)
		{
			this.setShortDescription("Annotation files inherited");
		}else
		{
			sb.append("<b>");
			this.setShortDescription("Annotation files");
		}
		// A null list and an empty list both show the "none" text and icon.
		if (settings.getAnnotationFiles(false) == null ||  settings.getAnnotationFiles(false).isEmpty())
		{
			sb.append("No annotation files specified.");
			setIconBaseWithExtension("hec/metvue/nb/resources/icons/annotationNone.png");
		}else
		{
			int activeCount = 0;
			for (IAnnotationFile af : settings.getAnnotationFiles(false))
			{
				if (af.isActive()) activeCount ++;
			}
			sb.append(activeCount).append(" active annotation file");
			if (activeCount != 1)
			{
				sb.append("s");
			}
			// Example: 5 files with 3 active gives "3 active annotation files (2 inactive)".
			if (activeCount != settings.getAnnotationFiles(false).size())
			{
				sb.append(" (").append(settings.getAnnotationFiles(false).size()- activeCount).append(" inactive)");
			}
			setIconBaseWithExtension("hec/metvue/nb/resources/icons/annotationExists.png");
		}
		return sb.toString();
	}
	@Override
	public Action[] getActions(boolean context) {
		return new Action[]{

				new SelectAnnotationFiles(settings),
				new SaveAnnotationsAction(settings, null),
				new OrderMaps(this)
		};

	}
}
