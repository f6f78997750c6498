package hec.metvue.util.util;

import hec.metvue.util.interfaces.IStormAnalysisProvider;
import hec.metvue.util.interfaces.tin.ITINProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.lookup.Lookup;

/**
 * A static registry of the TIN and storm analysis providers found through the lookup service.
 */
public class TinProviderRegistry
{
    /**
     * This flag is not synchronized, so concurrent first calls can load the providers twice.
     */
    private static boolean initialized = false;

    private final static Set<String> providerNames = new HashSet<>();

    private final static List<ITINProvider> providers = new ArrayList<>();

    private final static Map<Class, ITINProvider> providersByClass = new HashMap<>();

    /**
     * Loads the storm analysis and ITINProvider plugins once. Later calls do nothing.
     */
    public static void Initialize()
    {
        if (!initialized)
        {
            // Set before loading, so a failed load is not retried and loadProviders cannot run
            // again for the same types.
            initialized = true;

            boolean stormAnalysisProvidersWereLoaded = loadProviders(IStormAnalysisProvider.class);
            // Storm analysis providers load first. A class found by both lookups is added only
            // once, because providers.contains skips the second copy.
            boolean tinProvidersWereLoaded = loadProviders(ITINProvider.class);

            if (stormAnalysisProvidersWereLoaded || tinProvidersWereLoaded)
            {
                sortProvidersBySubtype();
            }
        }
    }

    /**
     * Loads the providers of the specified type through the default lookup, rejecting names that contain '|' or that
     * are already in use.
     * 
     * @param providerType the type of provider to load
     * @return true if there was at least one provider of the specified type loaded; otherwise, false.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean loadProviders(Class<? extends ITINProvider> providerType)
    {
        boolean foundProvider = false;
        try
        {
            // The raw cast lets IStormAnalysisProvider results go into an ITINProvider collection.
            for (ITINProvider prov : (Collection<ITINProvider>) (Collection) Lookup.getDefault().lookupAll(providerType))
            {
                try
                {
                    // A name containing '|' is rejected, so a name can be joined into '|'
                    // separated strings without ambiguity.
                    if (prov.getProviderName().contains("|"))
                    {
                        throw new IllegalArgumentException("TIN provider '" + prov.toString()
                                + "' has the character '|' returned from the getProviderName() call. This is not allowed.");
                    }

                    if (!providers.contains(prov))
                    {
                        // Names are compared in lower case, so "Dss" and "DSS" count as duplicates
                        // and only the first one found is kept.
                        if (!providerNames.contains(prov.getProviderName().toLowerCase()))
                        {
                            providerNames.add(prov.getProviderName().toLowerCase());
                            providers.add(prov);
                            providersByClass.put(prov.getClass(), prov);
                            foundProvider = true;
                        }
                        else
                        {
                            throw new IllegalArgumentException(
                                    "Multiple storm analysis &/or TIN providers use the same provider name '" + prov.toString() + "'. This is not allowed.");
                        }
                    }

                }
                catch (Exception ex)
                {
                    Logger.getGlobal().log(Level.SEVERE,
                            "Error processing service loaded providers of type '" + providerType.toString() + "'", ex);
                }
            }
        }
        catch (Exception ex)
        {
            Logger.getGlobal().log(Level.SEVERE, "Error. Service providers load error for the type '" + ITINProvider.class.toString() + "'.", ex);
        }

        return foundProvider;
    }

    /**
     * Makes sure everything is set up correctly. Then returns a list of all of the discovered providers.
     * 
     * @return a list of all of the loaded ITINProviders
     */
    public static List<ITINProvider> getIOProviders()
    {
        Initialize();

        // Create and return a new list. This is so that it cannot be modified by whatever is calling this method.
        return new ArrayList<>(providers);
    }

    /**
     * Makes sure the providers are loaded, then returns only the providers that are
     * StormAnalysisProviders.
     * 
     * @return a new list of the loaded storm analysis providers
     */
    public static List<IStormAnalysisProvider> getStormAnalysisProviders()
    {
        Initialize();

        // Create and return a new list. This is so that it cannot be modified by whatever is calling this method.
        List<IStormAnalysisProvider> stormAnalysisProviders = new ArrayList<>();
        for (ITINProvider itin : providers)
        {
            if (itin instanceof IStormAnalysisProvider)
            {
                stormAnalysisProviders.add((IStormAnalysisProvider) itin);
            }
        }
        return stormAnalysisProviders;
    }

    /**
     * Makes sure the providers are loaded, then returns a list with the discovered ITINProviders
     * class names.
     * 
     * @return a list containing the class names of the discovered providers.
     */
    public static List<String> getIOProviderClassNames()
    {
        Initialize();

        List<String> ioProviderClassNames = new ArrayList<>();
        for (ITINProvider itin : providers)
        {
            ioProviderClassNames.add(itin.getClass().getCanonicalName());
        }
        return ioProviderClassNames;
    }

    /**
     * Returns a list of all of the provider names.
     * 
     * @return the provider names.
     */
    public static List<String> getProviderNames()
    {
        Initialize();

        return new ArrayList<>(providerNames);
    }

    /**
     * sort the providers list so the most specific class is first.
     */
    private static <T> void sortProvidersBySubtype()
    {
        boolean issueFound = true;
        while (issueFound)
        {
            issueFound = false;
            for (int i = 0; i < providers.size(); i++)
            {
                ITINProvider enclosingCandidate = providers.get(i);
                for (int j = i + 1; j < providers.size(); j++)
                {
                    ITINProvider checkCandidate = providers.get(j);
                    if (enclosingCandidate.getClass().isAssignableFrom(checkCandidate.getClass()))
                    {
                        providers.remove(j);
                        providers.add(i, checkCandidate);
                        issueFound = true;
                    }
                }
            }
        }
    }

    /**
     * Gets the tin provider for the class specified.
     * 
     * @param clazz the class needed
     * @return the matching tin provider instance, or null if not found
     */
    public static ITINProvider getIOProvider(Class clazz)
    {
        Initialize();

        return providersByClass.get(clazz);
    }
}
