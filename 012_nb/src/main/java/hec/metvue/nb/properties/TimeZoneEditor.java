package hec.metvue.nb.properties;

import hec.metvue.util.gui.TimeZonePickerDialog;
import hec.metvue.util.interfaces.prefs.ICommonWorkspaceSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;

import java.awt.Component;
import java.beans.PropertyEditorSupport;
import java.util.TimeZone;

import org.openide.windows.WindowManager;

/**
 * java property editor for the display time zone setting. The time zone is picked through a modal
 * time zone picker dialog.
 */
class TimeZoneEditor extends PropertyEditorSupport {
    /**
     * Reused across openings; it starts on the display time zone read once in the constructor.
     */
    TimeZonePickerDialog dialog;
    final ICommonWorkspaceSettings settings;
    final TimeZoneProperty owner;

    public TimeZoneEditor(TimeZoneProperty owner, ICommonWorkspaceSettings aSettings) {
        this.owner = owner;
        settings = aSettings;

        dialog = new TimeZonePickerDialog(null, true, settings.getTimeZoneForDisplay(),
                ITINProviderReadSettings.TimeZoneSelectionType.all);
    }

    /* (non-Javadoc)
     * <p>
     * Returns the ID of the stored display time zone, so that setAsText can read it back.
     */
    @Override
    public String getAsText() {
            // Assumes a display time zone is always set; a null one would throw here.
            return settings.getTimeZoneForDisplay().getID();
    }

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        // TimeZone.getTimeZone falls back to GMT for an unknown ID rather than failing.
        setValue(TimeZone.getTimeZone(text));
    }

    @Override
    public Object getValue() {
        return dialog.getSelectedTimeZone();
    }

    @Override
    public void setValue(Object obj) {
        int exitOption = dialog.getExitOption();
        // An accepted dialog takes precedence over the passed value, which is stored only when the
        // dialog was not confirmed.
        if (exitOption == 0) {
            settings.setTimeZoneForDisplay(dialog.getSelectedTimeZone());
        } else {
            settings.setTimeZoneForDisplay((TimeZone)obj);
        }
        // Reset so the next call is not treated as confirmed by this dialog result.
        dialog.resetExitOption();
    }

    /* (non-Javadoc)
     * Returns the time zone picker dialog, centred on the main window.
     */
    @Override
    public Component getCustomEditor() {
        dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
        return dialog;
    }

    @Override
    public boolean supportsCustomEditor() {
        return true;
    }
}
