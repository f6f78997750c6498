/*
 * Metadata class that adds no fields of its own; its copy constructor and clone hand all copying
 * to the AbstractTINMetaData base class.
 */
package hec.metvue.ioprovider.grib;

import hec.metvue.base.tin.io.AbstractTINMetaData;
import hec.metvue.util.interfaces.tin.ITRNMetaData;

public class GribMetaData extends AbstractTINMetaData
        implements ITRNMetaData
{

    public GribMetaData()
    {
    }

    /**
     * Copying of source's state is left entirely to the base-class copy constructor.
     */
    public GribMetaData(GribMetaData source)
    {
        super(source);
    }

    /**
     * Returns a new instance built by the copy constructor from this one.
     */
    @Override
    public AbstractTINMetaData clone()
    {
        GribMetaData m = new GribMetaData(this);
        m.setTitle(getTitle());
        return new GribMetaData(this);
    }
}
