package hec.metvue.base.tin.spatialUtil;

import hec.metvue.util.interfaces.tin.ITINMetaData;

import java.util.Comparator;

public class MetaDataEntry  {

    public Object data;
    public ITINMetaData metaData;

    public boolean selected = false;

    public MetaDataEntry(Object data, ITINMetaData mdata) {
        this.data = data;
        this.metaData = mdata;
    }


    // Orders entries by the image begin time of their metadata
    public static Comparator<MetaDataEntry> imageBegTimeOrder = new ImageBegTimeComparator();

}
