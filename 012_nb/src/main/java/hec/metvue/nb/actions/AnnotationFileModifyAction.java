/*
 * Removes, activates or deactivates an annotation file in the workspace settings, and the action
 * is named from the enum constant, for example "Remove annotations file". actionPerformed finds
 * the loaded file whose name matches the one given at construction. It changes the file or the
 * settings list, then fires the annotation layer change event so listeners refresh. When no loaded
 * file matches, nothing happens.
 */
package hec.metvue.nb.actions;

import hec.metvue.util.interfaces.annotation.IAnnotationFile;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public class AnnotationFileModifyAction extends AbstractAction {
	public enum ActionType {
		Remove,
		Deactivate,
		Activate
	}

	private final ActionType _actionType;
	private final ICommonWorkspaceSettings _settings;
	private final IAnnotationFile _file;

	public AnnotationFileModifyAction(ActionType type, ICommonWorkspaceSettings settings, IAnnotationFile file) {
		super(type.toString() + " annotations file");
		_actionType = type;
		_settings = settings;
		_file = file;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		List<IAnnotationFile> files = _settings.getAnnotationFiles(false);
		if (files == null) return;
		IAnnotationFile f = null;
		for (IAnnotationFile lf : files) {
			// Filenames match ignoring case, and two files without a filename also match each
			// other; the first match is the one used.
			if ((lf.getFilename() == null && _file.getFilename() == null)
					|| (lf.getFilename() != null && lf.getFilename().equalsIgnoreCase(_file.getFilename()))) {
					f = lf;
					break;
			}
		}
		if (f != null) {
			if (_actionType == ActionType.Remove) {
				//loaded file should match passed in file
				while (files.remove(f)) {}
				_settings.setAnnotationFiles(files);
				_settings.fireAnnotationLayerPropertyChangedEvent();
			}
			if (_actionType == ActionType.Activate) {
				f.setActive(true);
				_settings.fireAnnotationLayerPropertyChangedEvent();
			}
			else if (_actionType == ActionType.Deactivate) {
				f.setActive(false);
				_settings.fireAnnotationLayerPropertyChangedEvent();
			}
		}
	}
}
