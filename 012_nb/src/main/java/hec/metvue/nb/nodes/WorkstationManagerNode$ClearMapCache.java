package hec.metvue.nb.nodes;

import hec.metvue.base.geo.io.GeoMapIO;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Clears the shared map cache without asking for confirmation.
 */
public class WorkstationManagerNode$ClearMapCache
        extends AbstractAction {

    final WorkstationManagerNode owner;

    public WorkstationManagerNode$ClearMapCache(WorkstationManagerNode paramWorkstationManagerNode) {
        super("Clear Map Cache...");
        this.owner = paramWorkstationManagerNode;
    }

    public void actionPerformed(ActionEvent paramActionEvent) {
        GeoMapIO.clearMapCache();
    }
}
