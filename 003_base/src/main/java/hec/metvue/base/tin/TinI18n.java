package hec.metvue.base.tin;

import java.util.ResourceBundle;

public class TinI18n {
    //=====================================================================  F I E L D S  

    //------------------------------------------------------------------  C O N S T A N T S  
    private static final String BUNDLE_NAME = "hec.metvue.base.tin.tin";

    /**
     * The bundle is loaded once when the class is first used, so a missing bundle fails class
     * initialisation rather than an individual lookup.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    //==================================================  C L A S S     M E T H O D S  

    public static ResourceBundle getTinBranchResources()
    {
        return BUNDLE;
    }

    public static String getI18n(String resource)
    {
        return getTinBranchResources().getString(resource);
    }

    /**
     * The stored text is used as a String.format pattern, so a literal percent sign in it must be
     * written as two percent signs.
     */
    public static String getI18n(String resource, Object... variables)
    {
        return String.format(getTinBranchResources().getString(resource), variables);
    }
}
