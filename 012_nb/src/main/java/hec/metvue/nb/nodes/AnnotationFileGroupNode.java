/*
 * Shows a workspace settings object's annotation files as one tree node, with one child per file
 * supplied by AnnotationFilesChildren. The constructor notes whether the parent level is a session
 * or a workstation manager. getHtmlDisplayName combines that with the settings' inherited flag to
 * choose bold text and a tooltip, then counts active files to build the label and pick the icon.
 * The context menu offers file selection, saving, and OrderMaps. OrderMaps rebuilds the settings'
 * own list in the order chosen in a dialog, writes it back and fires a change event.
 */
package hec.metvue.nb.nodes;

import hec.metvue.gui.dialogs.helpers.ObjectOrderingDialog;
import hec.metvue.nb.actions.SaveAnnotationsAction;
import hec.metvue.nb.actions.SelectAnnotationFiles;
import hec.metvue.util.interfaces.IOrderingSupport;
import hec.metvue.util.interfaces.annotation.IAnnotationFile;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.prefs.IWorkSession;
import hec.metvue.util.interfaces.prefs.IWorkstationManager;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.openide.nodes.AbstractNode;
import org.openide.windows.TopComponent;

public class AnnotationFileGroupNode extends AbstractNode{

	ICommonWorkspaceSettings settings;
	/**
	 * Set only when the parent is a session or workstation manager. It stays null for any other
	 * parent, and then getHtmlDisplayName treats the files as local even when the settings report
	 * them as inherited.
	 */
	String inheritedFrom = null;
	boolean flagged = false;
	public AnnotationFileGroupNode(ICommonWorkspaceSettings settings)
	{
		super(new AnnotationFilesChildren(settings));
		this.settings = settings;
		this.setIconBaseWithExtension("hec/metvue/nb/resources/icons/annotationExists.png");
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
	/**
	 * Recomputed on every call, and it also resets the tooltip and icon as a side effect. Local
	 * files get a leading bold tag. Example: three files with two active gives "2 active
	 * annotation files (1 inactive)".
	 */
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
		// A null list and an empty list both count as having no files, so the counting loop below
		// never sees null.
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
			// The plural suffix covers zero as well as two or more, for example "0 active
			// annotation files".
			if (activeCount != 1)
			{
				sb.append("s");
			}
			// The inactive part is added only when at least one file is inactive.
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

    /**
     * Context-menu action that lets the user reorder and enable the owner's annotation files in a
     * modal dialog.
     */
    public static class OrderMaps extends AbstractAction {

        public OrderMaps(AnnotationFileGroupNode owner) {
            super("Annotation file ordering/enabling...");
            this.owner = owner;
        }
        final AnnotationFileGroupNode owner;

        /**
         *
         * @param evt the event object for this action.
         */
        @Override
    	public void actionPerformed(ActionEvent evt) {
            // The activated top component is used to find the parent window for both the dialog
            // and the error box.
            TopComponent win = TopComponent.getRegistry().getActivated();
            try
            {
                // The list is read with the same false argument that the display name uses. Only
                // files that implement IOrderingSupport reach the dialog.
                List<IAnnotationFile> list = owner.settings.getAnnotationFiles(false);
                ArrayList<IOrderingSupport> entries = new ArrayList<IOrderingSupport>();
                for (IAnnotationFile data : list)
                {
                    if (data instanceof IOrderingSupport)
                        entries.add((IOrderingSupport) data);
                }
                // The dialog is modal, so setVisible below blocks until the user closes it. The
                // new order is read back from entries afterwards.
                ObjectOrderingDialog dlg =
                        new ObjectOrderingDialog(SwingUtilities.windowForComponent(win), true,
                        "Annotation File Ordering and Enabling",
                        entries, true);
                dlg.setLocationRelativeTo(SwingUtilities.windowForComponent(win));
                dlg.setButtonLabels(new String[] {"Plot First", "Plot Earlier", "Plot Later", "Plot Last"});
                dlg.setVisible(true);
                // Only exit option 0 applies the changes. Any other way of closing leaves the
                // settings as they were.
                if (dlg.getExitOption() == 0)
                {
                    // The list returned by the getter is cleared and refilled from entries, so any
                    // file left out of entries is also left out of the result. It is then passed
                    // back through the setter, and the event tells listeners to redraw the layer.
                    list.clear();
                    for (IOrderingSupport entry : entries)
                    {
                        list.add((IAnnotationFile) entry);
                    }
                    owner.settings.setAnnotationFiles(list);
                    owner.settings.fireAnnotationLayerPropertyChangedEvent();
                }
            }
            catch(Exception exe)
            {
                // Any exception ends the action with a message box that includes the exception
                // text.
                JOptionPane.showMessageDialog(win, "An exception occurred while attempting to order annotations for display:" + exe.getMessage(), "Error Selecting Annotation Files", JOptionPane.ERROR_MESSAGE);
            }
        }

    }
}
