package hec.metvue.plugins.tinprovider.genericfile;

import hec.metvue.base.tin.io.RainFileMetaData;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINProviderProjectionSettings;
import hec.metvue.util.interfaces.tin.ITINProviderReadSettings;
import hec.metvue.util.interfaces.tin.ITINProviderWriteSettings;
import hec.metvue.util.util.AbstractTinProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

/**
 * Generic file provider.
 */
public class GenericFileTinProvider extends AbstractTinProvider {

    /**
     * Also used as the preferences name for the read, write and projection settings below.
     */
    public String getProviderName() {
        return "File";
    }

    public String getProviderDescription() {
        return "Generic file provider";
    }

    /**
     * Only RainFileMetaData (the TIN .rf file header) is supported.
     */
    public List<Class<? extends ITINMetaData>> getSupportedMetadataClasses() {
        List<Class<? extends ITINMetaData>> classes = new ArrayList<>(1);
        classes.add(RainFileMetaData.class);
        return classes;
    }

    public ITINProviderReadSettings getTinProviderReadSettings(Preferences preferences) {
        return new GenericFileProviderReadSettings(preferences, this.getProviderName());
    }

    public ITINProviderWriteSettings getTinProviderWriteSettings(Preferences preferences) {
        return new GenericFileWriteSettings(preferences, this.getProviderName());
    }

    public ITINProviderProjectionSettings getTinProviderProjectionSettings(Preferences preferences) {
        return new GenericFileProjectionSettings(preferences, this.getProviderName());
    }

}
