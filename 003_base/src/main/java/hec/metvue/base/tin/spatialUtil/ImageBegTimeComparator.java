/*
 * Orders metadata entries by ascending image begin time, using that time's own compareTo.
 */
package hec.metvue.base.tin.spatialUtil;

import java.util.Comparator;

final class ImageBegTimeComparator implements Comparator<MetaDataEntry>
{
    @Override
    public int compare(MetaDataEntry d1, MetaDataEntry d2)
    {
        return d1.metaData.getImageBegTime().compareTo(d2.metaData.getImageBegTime());
    }
}
