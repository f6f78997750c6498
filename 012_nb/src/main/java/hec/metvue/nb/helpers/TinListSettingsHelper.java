/*
 * Builds the list of TIN objects passed to an ITINProviderManager. For the add action it starts
 * from the objects of the active read providers; for any other action it starts empty. It then
 * appends each new object whose toString text is not already present and hands the result to
 * setTinFileObjects.
 */
package hec.metvue.nb.helpers;

import hec.metvue.util.interfaces.tin.ITINProviderManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TinListSettingsHelper
{
    public static boolean modifySettingsForTinList(List<? extends Object> tinFileObjects, TinGridSettingsAdjustmentHelper.ActionType actionType, ITINProviderManager tinDataManager)
        throws Exception
    {
        // An empty input returns false and leaves the manager untouched, even for an action that
        // would otherwise replace the list.
        if (tinFileObjects.isEmpty()) return false;

        List<Object> resultantList = new ArrayList<>();

        if (actionType == TinGridSettingsAdjustmentHelper.ActionType.add)
        {
            // start w/ items in list of read providers
            List<? extends Object> currentList = tinDataManager.getResultantDataObjectsForActiveReadProviders();
            resultantList.addAll(currentList);
        }

        // add new tin objects if not already present
        Set<String> activeNames = new HashSet(resultantList.size() + tinFileObjects.size());
        // Duplicates are judged by toString text, so distinct objects with equal text count as
        // one; for example, current [a, b] plus new [b, c] gives [a, b, c].
        for (Object o: resultantList) activeNames.add(o.toString());

        for (Object o : tinFileObjects)
        {
            if (!activeNames.contains(o.toString()))
            {
                activeNames.add(o.toString());
                resultantList.add(o);
            }
        }

        tinDataManager.setTinFileObjects(resultantList);
        return true;
    }
}
