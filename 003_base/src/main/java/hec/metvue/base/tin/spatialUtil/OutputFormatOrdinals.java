/*
 * Maps each OUTPUTFORMAT constant's ordinal to a small code from 1 to 4, which is usable as a
 * switch key; constants without an entry keep the default 0.
 */
package hec.metvue.base.tin.spatialUtil;

import hec.metvue.util.interfaces.prefs.ITimeSeriesSaveOptions;

    class OutputFormatOrdinals {

        /**
         * Sized from the enum's current constant count, so every ordinal indexes inside the array.
         */
        static final int[] ordinalMap = new int[ITimeSeriesSaveOptions.OUTPUTFORMAT.values().length];

        static {
            // Each assignment is wrapped separately so that a constant missing at run time
            // (NoSuchFieldError) leaves only its own slot at 0, and the other entries are still
            // filled.
            try {
                ordinalMap[ITimeSeriesSaveOptions.OUTPUTFORMAT.tabular.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                ordinalMap[ITimeSeriesSaveOptions.OUTPUTFORMAT.shef.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                ordinalMap[ITimeSeriesSaveOptions.OUTPUTFORMAT.legacy_forecast.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                ordinalMap[ITimeSeriesSaveOptions.OUTPUTFORMAT.csv.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
        }
    }
