/*
 * An event whose cancel flag starts false; listeners set or clear it through requestCancel, and
 * the source reads it back through isCancelled.
 */
package hec.metvue.util.util;

import hec.metvue.util.interfaces.ICancellableEvent;

import java.util.EventObject;

public class CancellableEvent extends EventObject implements ICancellableEvent
{
	private boolean _cancel = false;
	
	public CancellableEvent(Object source)
	{
		super(source);
	}
	
	public boolean isCancelled()
	{
		return _cancel;
	}
	
	public void requestCancel(boolean cancel)
	{
		_cancel = cancel;
	}
}
