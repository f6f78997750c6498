/*
 * Creates a new MpvtPropertiesPage on each request, passing the client and the location-selector
 * flag fixed at construction; the command manager argument is not passed on.
 */
package hec.metvue.client.rtsplugin;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.factories.PropertyPageFactory;

public class MpvtPropertiesPageFactory implements PropertyPageFactory {

  private final MpvtPluginClient _mpvtClient;
  private final boolean _showMetVueLocationSelector;

  public MpvtPropertiesPageFactory(MpvtPluginClient mpvtClient, boolean showMetVueLocationSelector) {
    _mpvtClient = mpvtClient;
    _showMetVueLocationSelector = showMetVueLocationSelector;
  }

  public PropertiesPage createPropertyPage(CommandManager cmdManager) {
    return new MpvtPropertiesPage(_mpvtClient, _showMetVueLocationSelector);
  }
}
