package rma.util;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the row menu items in step with the table selection and enables undelete only for a
 * deleted record while deleted rows are shown.
 */
class DBFFileViewer$3 implements ListSelectionListener {
    final DBFFileViewer val$self;
    
    DBFFileViewer$3(final DBFFileViewer val$self) {
        this.val$self = val$self;
    }
    
    @Override
    public void valueChanged(final ListSelectionEvent listSelectionEvent) {
        // Skips the intermediate events fired while a selection is still being dragged, so the
        // data file is only sought once per final selection.
        if (!listSelectionEvent.getValueIsAdjusting()) {
            final int selectedRow = this.val$self.objectTable.getSelectedRow();
            this.val$self.deleteMenuItem.setEnabled(selectedRow != -1);
            this.val$self.copyMenuItem.setEnabled(selectedRow != -1);
            this.val$self.renameMenuItem.setEnabled(selectedRow != -1);
            // Column 0 holds the record's seek position; when nothing is selected the row index
            // passed here is -1.
            final Integer seekPosition = (Integer)this.val$self.objectTable.getValueAt(selectedRow, 0);
            if (seekPosition == null) {
                this.val$self.undeleteMenuItem.setEnabled(false);
                return;
            }
            try {
                // Rewinds to the top before going to the seek position, so the position is reached
                // from a known start.
                this.val$self._dataFile.top();
                this.val$self._dataFile.go(seekPosition);
                // Deleted state is read from the record just positioned by go().
                if (this.val$self._deleteFlag.isDeleted() && this.val$self.showDeletedMenuItem.isSelected()) {
                    this.val$self.undeleteMenuItem.setEnabled(true);
                }
                else {
                    this.val$self.undeleteMenuItem.setEnabled(false);
                }
            }
            catch (Exception ex) {
                System.out.println("error seeking to row " + seekPosition + " Error" + ex);
            }
        }
    }
}
