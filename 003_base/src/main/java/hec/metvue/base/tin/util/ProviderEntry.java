package hec.metvue.base.tin.util;

import hec.metvue.util.interfaces.tin.ITINProvider;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionSettings;

import java.util.Objects;

public class ProviderEntry implements Comparable<ProviderEntry> {

	/**
	 * Constructor
	 *
	 * @param provider_ ITINProvider
	 * @param projSettings_ ITINProviderProjectionSettings
	 * @param key_ Object
	 * @param label_ String
	 */
	public ProviderEntry(ITINProvider provider_, ITINProviderProjectionSettings projSettings_, Object key_, String label_) {
		provider       = provider_;
		projectionSettings = projSettings_;
		key            = key_;
		label          = label_;
	}

	/**
	 * Returns the provider name plus the resource key.
	 * @return The provider name plus the resource key.
	 */
	@Override
	public String toString() {
		return (provider.getProviderName() + " : " + key.toString());
	}

	/**
	 * Overrides java.lang.Object.hashCode.
	 *
	 * @return Hash Code
	 */
	@Override
	public int hashCode() {
		// Hashes the same two fields equals compares, key and provider, so projectionSettings and
		// label are left out of both.
		return 83 * ( 83 * 5 + Objects.hashCode( key)) + Objects.hashCode( provider);
	}

	/**
	 * Overrides java.lang.Object.equals.
	 *
	 * @param object_ Object
	 * @return Returns true if equal, otherwise false.
	 */
	@Override
	public boolean equals( Object object_) {
		if ( object_ == null ) return false;
		// An exact class match keeps equals symmetric if a subclass is ever compared.
		if ( getClass() != object_.getClass() ) return false;
		final ProviderEntry other = (ProviderEntry) object_;
		if( !Objects.equals( key, other.key )) return false;
		if( !Objects.equals( provider, other.provider)) return false;
		return true;
	}

	/**
	 * Provider name first, compared to key after that.
	 *
	 * @param rhs ProviderEntry
	 * @return Sort
	 */
	@Override
	public int compareTo( ProviderEntry rhs) {
		int ret;
		// The ordering uses the provider name and a case-insensitive key string, so it can return
		// 0 for entries that equals treats as different.
		ret = provider.getProviderName().compareTo( rhs.provider.getProviderName());
		if( ret != 0) return ret;
		ret = key.toString().compareToIgnoreCase( rhs.key.toString());
		return ret;
	}

	final public ITINProvider                  provider;
	final public ITINProviderProjectionSettings projectionSettings;
	final public Object    key;
	final public String    label;

}
