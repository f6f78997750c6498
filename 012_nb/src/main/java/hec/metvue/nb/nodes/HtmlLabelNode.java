/*
 * Leaf tree node that shows a fixed HTML string as its label and offers only the properties-window
 * action.
 */
package hec.metvue.nb.nodes;

import hec.metvue.nb.actions.ActivatePropertiesWindow;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class HtmlLabelNode extends AbstractNode {
	String text;

	public HtmlLabelNode(String s) {
		super(Children.LEAF);
		this.text = s;
	}

	@Override
	public String getHtmlDisplayName() {
		// The text is returned unchanged, so any markup is supplied by whoever creates the node.
		return text;
	}

	@Override
	public Action[] getActions(boolean popup) {
		return new Action[] { new ActivatePropertiesWindow() };
	}
}
