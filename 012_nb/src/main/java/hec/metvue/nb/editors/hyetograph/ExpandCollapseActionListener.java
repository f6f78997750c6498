/*
 * Holds one HyetographTreeView, fixed at construction, and hands it with every action event it
 * receives to the static HyetographTreeView.expandCollapsePressed, so each listener serves exactly
 * one view.
 */
package hec.metvue.nb.editors.hyetograph;

import java.awt.event.ActionEvent;

/**
 * Forwards a button action to the view's expandCollapsePressed handler.
 */
class ExpandCollapseActionListener implements java.awt.event.ActionListener {

    final HyetographTreeView view;

    ExpandCollapseActionListener(HyetographTreeView view) {
        super();
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        HyetographTreeView.expandCollapsePressed(view, evt);
    }

}
