package hec.metvue.nb.editors.hyetograph;

import java.awt.event.ActionEvent;

/**
 * Forwards a button action to the view's onTableViewSelected handler.
 */
class TreeViewSecondActionListener implements java.awt.event.ActionListener {

    final HyetographTreeView view;

    TreeViewSecondActionListener(HyetographTreeView view) {
        super();
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        HyetographTreeView.tableViewSelected(view, evt);
    }

}
