/*
 * A childless explorer node that only displays the fixed text "Invalid configuration file" as both
 * its label and its tooltip, with a cancel icon.
 */
package hec.metvue.nb.nodes;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class InvalidConfigNode extends AbstractNode 
{

    public InvalidConfigNode()
    {
        super(Children.LEAF);
        String errorMsg = "Invalid configuration file";
        super.setShortDescription(errorMsg);
        super.setDisplayName(errorMsg);
        super.setIconBaseWithExtension("hec/metvue/nb/resources/icons/cancel.png");

    }
   
}
