/*
 * Holds one HyetographTreeView, fixed at construction, and hands it with every action event it
 * receives to the static HyetographTreeView.tableViewSelected, so each listener serves exactly one
 * view.
 */
package hec.metvue.nb.editors.hyetograph;

import java.awt.event.ActionEvent;

/**
 * Forwards a button action to the view's tableViewSelected handler.
 */
class TableViewActionListener implements java.awt.event.ActionListener {

    final HyetographTreeView view;

    TableViewActionListener(HyetographTreeView view) {
        super();
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        HyetographTreeView.tableViewSelected(view, evt);
    }

}
