/*
 * Checks that TinProviderRegistry loads the providers listed in this module's test service file
 * and drops those whose names are not allowed. The rest must come back with a subclass ahead of
 * the provider it extends. The four providers differ only in their names, and the last two exist
 * to be rejected.
 */
package hec.metvue.util.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProvider;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The providers below are registered for the lookup in this module's test resources
 * (META-INF/services), the general one first.
 */
class TinProviderRegistryTest
{
    public static class GeneralProvider extends AbstractTinProvider
    {
        @Override
        public String getProviderName()
        {
            return "General";
        }

        @Override
        public String getProviderDescription()
        {
            return "general test provider";
        }

        @Override
        public List<Class<? extends ITINMetaData>> getSupportedMetadataClasses()
        {
            // No metadata classes are claimed, so the providers differ only by name and class.
            return Collections.emptyList();
        }
    }

    public static class SpecialProvider extends GeneralProvider
    {
        @Override
        public String getProviderName()
        {
            return "Special";
        }
    }

    /** Rejected: '|' may not appear in a provider name. */
    public static class BarredProvider extends GeneralProvider
    {
        @Override
        public String getProviderName()
        {
            return "A|B";
        }
    }

    /** Rejected: the name repeats "General" in another letter case. */
    public static class DuplicateProvider extends GeneralProvider
    {
        @Override
        public String getProviderName()
        {
            return "GENERAL";
        }
    }

    @Test
    void providersAreFoundSortedMostSpecificFirstAndCheckedByName()
    {
        List<ITINProvider> providers = TinProviderRegistry.getIOProviders();
        // Of the four providers, only General and Special are kept.
        assertEquals(2, providers.size());
        // Special extends General, so it comes first even though General is listed first.
        assertEquals(SpecialProvider.class, providers.get(0).getClass());
        assertEquals(GeneralProvider.class, providers.get(1).getClass());
        // A lookup by class returns the same instance that the list holds.
        assertSame(providers.get(1), TinProviderRegistry.getIOProvider(GeneralProvider.class));
        assertEquals(2, TinProviderRegistry.getProviderNames().size());
    }
}
