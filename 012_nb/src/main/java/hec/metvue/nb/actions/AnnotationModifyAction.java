/*
 * Context action that acts on one annotation according to the Action constant it was built with.
 * Delete and Duplicate look for that annotation by identity in the workspace's annotation files
 * and change those file lists. The threshold actions write a visibility threshold onto the
 * annotation itself. getValue supplies the menu text for each constant.
 */
package hec.metvue.nb.actions;

import hec.metvue.annotation.materialized.AnnotationCoordinateInfo;
import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.interfaces.annotation.IAnnotationFile;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.openide.windows.TopComponent;

public class AnnotationModifyAction extends AbstractAction {
	public static enum Action {
		Delete,
		Hide,
		Show,
		Add,
		Duplicate,
		RemoveLoThresh,
		SetLoThresh,
		RemoveHiThresh,
		SetHiThresh
	}
	ICommonWorkspaceSettings _settings;
	IAnnotationCustomizer _annotation;
	Action _action;
	AnnotationCoordinateInfo _annotationCoordinateInfo;

	public AnnotationModifyAction(
			ICommonWorkspaceSettings settings, IAnnotationCustomizer annotation, Action action) {
		// No coordinate info is passed here, so SetLoThresh and SetHiThresh built through this
		// constructor return without doing anything.
		this(settings, annotation, null, action);
	}

	public AnnotationModifyAction(
			ICommonWorkspaceSettings settings, IAnnotationCustomizer annotation,
			AnnotationCoordinateInfo coordinateInfo, Action action) {
		_settings = settings;
		_annotation = annotation;
		_annotationCoordinateInfo = coordinateInfo;
		_action = action;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The annotation is made inactive before it is taken out of its file; the file is then
		// marked modified, and listeners are notified once, for the first file that holds the
		// annotation.
		if (_action == Action.Delete) {
			boolean deleted = false;
			List<IAnnotationFile> files = _settings.getAnnotationFiles(false);
			for (IAnnotationFile f : files) {
				List<IAnnotationCustomizer> annotations = f.getAnnotations();
				for (int i = 0; i < annotations.size(); i++) {
					if (annotations.get(i) == _annotation) {
						annotations.get(i).setActive(false);
						annotations.remove(i);
						f.setModified(true);
						_settings.fireAnnotationLayerPropertyChangedEvent();
						deleted = true;
						break;
					}
				}
				if (deleted) break;
			}
		}
		else if (_action == Action.Duplicate) {
			TopComponent tc = (TopComponent)TopComponent.getRegistry().getActivated();
			IAnnotationFile dupFile = null;
			// With exactly one file the duplicate goes there without asking; otherwise the user
			// picks a file from a list, and the preselected entry is the file that holds the
			// original, or none if no file holds it.
			if (_settings.getAnnotationFiles(false).size() != 1) {
				IAnnotationFile[] allAnnoFiles =
						_settings.getAnnotationFiles(false).toArray(new IAnnotationFile[0]);
				IAnnotationFile defaultFile = null;
				for (IAnnotationFile f : _settings.getAnnotationFiles(false)) {
					List<IAnnotationCustomizer> annotations = f.getAnnotations();
					for (int i = 0; i < annotations.size(); i++) {
						if (annotations.get(i) == _annotation) {
							defaultFile = f;
							break;
						}
					}
					if (defaultFile != null) break;
				}
				dupFile = (IAnnotationFile)JOptionPane.showInputDialog(tc, "Duplicate to file:",
						"Select file to place duplicate in", JOptionPane.QUESTION_MESSAGE, new ImageIcon(), allAnnoFiles, defaultFile);
			}
			else
				dupFile = _settings.getAnnotationFiles(false).get(0);
			// A cancelled choice dialog returns null, which leaves every file unchanged.
			if (dupFile != null) {
				IAnnotationCustomizer duplicate = null;
				try {
					duplicate = (IAnnotationCustomizer)_annotation.clone();
				} catch (CloneNotSupportedException ex) {
					Logger.getLogger(getClass().getName()).log(Level.FINEST, ex.getMessage(), ex);
				}
				dupFile.getAnnotations().add(duplicate);
				_settings.fireAnnotationLayerPropertyChangedEvent();
			}
		}
		else if (_action == Action.RemoveHiThresh) {
			// NaN stands for "no threshold" here; the Set actions below store the map's current
			// unitless scale instead.
			_annotation.setHiVisibilityThreshold(Double.NaN);
		}
		else if (_action == Action.SetHiThresh) {
			if (_annotationCoordinateInfo == null) return;
			_annotation.setHiVisibilityThreshold(_annotationCoordinateInfo.getUnitlessMapScale());
		}
		else if (_action == Action.RemoveLoThresh) {
			_annotation.setLoVisibilityThreshold(Double.NaN);
		}
		else if (_action == Action.SetLoThresh) {
			if (_annotationCoordinateInfo == null) return;
			_annotation.setLoVisibilityThreshold(_annotationCoordinateInfo.getUnitlessMapScale());
		}
		else {
			// Hide, Show and Add have no branch above, so they land here and only log a warning.
			Logger.getLogger(getClass().getName()).log(Level.WARNING, "Error, selected action " + _action.toString() + " not implemented");
		}
	}
	@Override
	public Object getValue(String key) {
        // Overrides the name for each constant: the five simple ones show the enum name, while the
        // threshold ones get readable text such as "Set Low View Threshold".
        if (key.equalsIgnoreCase(NAME)) {
            switch (_action){
                case Delete: return _action.toString();
                case Hide: return _action.toString();
                case Show: return _action.toString();
                case Add: return _action.toString();
                case Duplicate: return _action.toString();
                case RemoveLoThresh: return "Remove Low View Threshold";
				case SetLoThresh: return "Set Low View Threshold";
				case RemoveHiThresh: return "Remove High View Threshold";
				case SetHiThresh: return "Set High View Threshold";
            }
        }
        return super.getValue(key);
	}
}
