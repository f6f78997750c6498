package hec.map.osm;

/**
 * What an internet map keeps in its map file: the name of the chosen tile source.
 */
public class OsmMapData {

    /**
     * Null means no source was chosen; the writer then writes no dataSource element.
     */
    private String dataSourceName = null;

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }
}
