package hec.metvue.nb.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

/**
 * This class is the common pattern for controls that are a button which enabled
 * and disabled based upon the selected node and type of node associated with the
 * button.  The control becomes disabled when no node is selected in the program's
 * explorer view.  The associated method is performed using the selected node from 
 * the program's explorer view.
 */
public abstract class ManualControlAction<T> extends AbstractAction implements LookupListener, ContextAwareAction {

	private Lookup _context = null;
	protected Lookup.Result<T> _result = null;

	public ManualControlAction(Lookup actionsGlobalContext) {
		attachLookup(actionsGlobalContext);
	}

	/**
	 * The listener is registered before the first resultChanged call, so the enabled state matches
	 * the selection from construction onward and tracks every later change.
	 */
	private void attachLookup(Lookup actionsGlobalContext) {
		_context = actionsGlobalContext;
		_result = _context.lookupResult(contextClass());
		_result.addLookupListener(this);
		resultChanged(null);
	}

	/** Sets the enabled state of the button based upon whether or not
	 * a matching node is currently selected.
	 *
	 */
	public void resultChanged(LookupEvent lookupEvent) {
		setEnabled(!_result.allItems().isEmpty());
	}

	/**
	 * Calls the method the implementing class has defined using the currently selected node
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		// Only the first matching instance is used when several nodes are selected; this assumes
		// the action is enabled, since next() throws on an empty result.
		performAction(_result.allInstances().iterator().next());
	}

	/** Gets the class of the node this button is associated with
	 * 
	 */
	abstract public Class<T> contextClass();

	/** Performs whatever action the implementing class has defined
	 * @param context
	 */
	abstract public void performAction(T context);

}
