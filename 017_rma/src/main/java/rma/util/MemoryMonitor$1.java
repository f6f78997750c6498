package rma.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MemoryMonitor$1 extends MouseAdapter {
	final MemoryMonitor owner;

	MemoryMonitor$1(MemoryMonitor memorymonitor) {
		super();
		owner = memorymonitor;
	}

	/**
	 * Each click toggles between the graph and the controls. The sampling thread stops while the
	 * controls are shown.
	 */
	public void mouseClicked(MouseEvent mouseevent)
    {
        owner.removeAll();
        owner.doControls = !owner.doControls;
        if(owner.doControls)
        {
            owner.surf.stop();
            owner.add(owner.controls);
        } else
        {
            try
            {
                // If the value cannot be read, the previous interval is kept.
                owner.surf.sleepAmount = owner.tf.getValue();
            }
            catch(Exception exception) { }
            owner.surf.start();
            owner.add(owner.surf);
        }
        owner.validate();
        owner.repaint();
    }
}
