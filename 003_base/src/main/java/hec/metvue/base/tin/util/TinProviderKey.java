/*
 * Identifies a data source paired with the TIN provider that reads it, for use as a map or set key
 * and in sorted order. Equality and hashing use only the provider and data source, so write
 * settings and name travel with the key without changing its identity. Ordering uses the
 * provider's name and the data source's text, not the objects themselves.
 */
package hec.metvue.base.tin.util;

import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderWriteSettings;

import java.util.Objects;

/**
 * Key identifying a data source together with its TIN provider; equality and
 * ordering use the provider and the data source.
 */
public class TinProviderKey implements Comparable<TinProviderKey> {
    
    public final ITINProvider provider;
    public final ITINProviderWriteSettings writeSettings;
    public final Object dataSource;
    public final String name;
    
    public TinProviderKey(ITINProvider provider, ITINProviderWriteSettings writeSettings, Object dataSource, String name) {
        this.provider = provider;
        this.writeSettings = writeSettings;
        this.dataSource = dataSource;
        this.name = name;
    }
    
    @Override
    public String toString() {
        return provider.getProviderName() + " : " + dataSource.toString();
    }

    @Override
    public int hashCode() {
        // Mixes in the same two fields that equals compares, so equal keys always hash alike.
        int hash = 5;
        hash = 83 * hash + Objects.hashCode(this.dataSource);
        hash = 83 * hash + Objects.hashCode(this.provider);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a base key.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TinProviderKey other = (TinProviderKey) obj;
        if (!Objects.equals(this.dataSource, other.dataSource)) {
            return false;
        }
        if (!Objects.equals(this.provider, other.provider)) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(TinProviderKey t) {
        int stringComparison = provider.getProviderName().compareTo(t.provider.getProviderName());
        if (stringComparison != 0) {
            return stringComparison;
        }
        // Same provider name: "a.dss" and "A.DSS" compare as 0 here.
        return this.dataSource.toString().compareToIgnoreCase(t.dataSource.toString());
    }

}
