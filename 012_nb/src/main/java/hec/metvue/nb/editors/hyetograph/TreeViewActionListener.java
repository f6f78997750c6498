package hec.metvue.nb.editors.hyetograph;

import java.awt.event.ActionEvent;

/**
 * Forwards a button action to the view's treeViewSelected handler.
 */
class TreeViewActionListener implements java.awt.event.ActionListener {

    final HyetographTreeView view;

    TreeViewActionListener(HyetographTreeView view) {
        super();
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        HyetographTreeView.treeViewSelected(view, evt);
    }

}
