/*
 * Moves an annotation within its file's drawing order by passing its index and a RankAdjuster
 * direction to the file's setRank. The annotation is found by identity across the workspace's
 * annotation files, and only the first file that holds it is changed before listeners are
 * notified. isEnabled repeats that search to turn off moves that cannot happen, and getValue
 * supplies the menu text for each direction.
 */
package hec.metvue.nb.actions;

import hec.metvue.util.interfaces.annotation.IAnnotationCustomizer;
import hec.metvue.util.interfaces.annotation.IAnnotationFile;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public class AnnotationOrderAction extends AbstractAction {
	ICommonWorkspaceSettings _settings;
	IAnnotationCustomizer _annotation;
	IAnnotationFile.RankAdjuster _rankAdjuster;

	public AnnotationOrderAction(ICommonWorkspaceSettings settings,
			IAnnotationCustomizer annotation, IAnnotationFile.RankAdjuster rankAdjuster) {
		_settings = settings;
		_annotation = annotation;
		_rankAdjuster = rankAdjuster;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean found = false;
		for (IAnnotationFile af : _settings.getAnnotationFiles(false)) {
			List<IAnnotationCustomizer> annos = af.getAnnotations();
			for (int i = 0; i < annos.size(); i++) {
				// The index passed to setRank is the annotation's current position in this file's
				// list.
				if (annos.get(i) == _annotation) {
					af.setRank(i, _rankAdjuster);
					found = true;
					_settings.fireAnnotationLayerPropertyChangedEvent();
					break;
				}
			}
			if (found)
				break;
		}
	}

	@Override
	public Object getValue(String key) {
        if (key.equalsIgnoreCase(NAME)) {
            switch (_rankAdjuster){
                case movetobottom: return "Move to bottom";
                case movetotop: return "Move to top";
                case moveup: return "Move up";
				case movedown: return "Move down";
            }
        }
        return super.getValue(key);
	}
	@Override
	public boolean isEnabled() {
		for (IAnnotationFile af : _settings.getAnnotationFiles(false)) {
			List<IAnnotationCustomizer> annos = af.getAnnotations();
			for (int i = 0; i < annos.size(); i++) {
				if (annos.get(i) == _annotation) {
					// A file with fewer than two annotations allows no move. Index 0 counts as the
					// bottom and the last index as the top: with three annotations, the one at
					// index 2 cannot move up or to the top, but it can move down or to the bottom.
					if (annos.size() < 2) return false;
					switch (_rankAdjuster) {
						case movetobottom:
						case movedown:
							if (i == 0) return false;
							break;
						case movetotop:
						case moveup:
							if (i == annos.size() - 1) return false;
					}
					return true;
				}
			}
		}
		// Also reached when no file holds the annotation, which disables every move.
		return false;
	}
}
