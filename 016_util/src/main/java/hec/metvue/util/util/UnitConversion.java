package hec.metvue.util.util;

import hec.data.UnitsConversionException;
import hec.data.Units;
/**
 * Unit families and their preferred units.
 */
public final class UnitConversion
{
    private UnitConversion()
    {
    }

    /**
     * Units family for SI and English
     */
    @Deprecated
    public enum UNITFAMILY {
    	/**
    	 * The integer and name are the HEC equivalents used by getUnitFamilyFromHecEquiv and
    	 * getHecEquivName.
    	 */
    	metric (2, "SI"),
    	english (1, "English");

    	private int _hecEquivId;
    	private String _hecEquivName;

    	/**
    	 * Each constant carries its HEC id and name, fixed at 2 and SI for metric, 1 and English
    	 * for english.
    	 */
    	UNITFAMILY(int hecEquivId, String hecEquivName){
    		_hecEquivId = hecEquivId;
    		_hecEquivName = hecEquivName;
    	}

        /**
         * Returns string versions of the enum choices
         *
         * @return string array of enums
         */
        public static String[] getStrings() {
            // These are the constant names, metric and english, not the HEC names SI and English.
            String[] strings = new String[UNITFAMILY.values().length];

            for (int i = 0; i < UNITFAMILY.values().length; i++) {
                strings[i] = (UNITFAMILY.values()[i]).toString();
            }
            return strings;
        }

    	/**
    	 * Returns a unit family from a HEC equiv id.
    	 * @param hecEquivId HEC equivalent id
    	 * @return unit family for HEC equiv id
    	 */
    	public static UNITFAMILY getUnitFamilyFromHecEquiv(int hecEquivId){
    		// Returns null for any id other than 2 or 1.
    		if(hecEquivId == UNITFAMILY.metric.getHecEquivId())
    			return  UNITFAMILY.metric;
    		else if(hecEquivId == UNITFAMILY.english.getHecEquivId())
    			return UNITFAMILY.english;
    		else
    			return null;
    	}

    	/**
    	 * gets HEC equivalent id
    	 * @return HEC equivalent id
    	 */
    	public int getHecEquivId(){
    		return _hecEquivId;
    	}

    	/**
    	 * Gets the hec equivalent name
    	 * @return HEC equivalent name
    	 */
    	public String getHecEquivName(){
    		return _hecEquivName;
    	}


        /**
         * Returns valid translation between toUnitSystem and fromUnitName
         * If
         *  inches is provided for fromUnitName, ALWAYS returns either mm or inches
         *  mm, cm, feet, meters, miles and kilometers  is provided for fromUnitName, ALWAYS returns corresponding metric or English
         *
         * @param toUnitSystem "English" or "SI"
         * @param fromUnitName units to translate
         * @return translated unit name, or null if the unit system is not supported or the translation fails
         */
        public static String getPreferredUnitTranslation(String toUnitSystem, String fromUnitName) {
            // toUnitSystem must not be null: it is read before any check and only
            // UnitsConversionException is caught.
            try {
                //Only SI and English are accepted as unit systems
                if( toUnitSystem.equalsIgnoreCase("English")==false && toUnitSystem.equalsIgnoreCase("SI")==false )
                    return null;

                // Anything that passed the check and is not English is SI, matched regardless of
                // case.
                boolean forceEnglish = toUnitSystem.equalsIgnoreCase("English");
                // Names are normalised first so aliases of a unit match the constants below.
                String matchingSourceUnits = Units.getBestMatch(fromUnitName);
                String result;
                // Length units map onto fixed pairs: inch and mm, foot and m, mile and km.
                // Centimetres stay centimetres in SI but become inches in English, so cm taken to
                // English and back to SI ends as mm, not cm.
                if( matchingSourceUnits.equals(UnitNames.INCH_NAME )) {
                    if( forceEnglish)
                        result = UnitNames.INCH_NAME;
                    else  //metric
                        result = UnitNames.MILLIMETER_NAME;
                }else if (matchingSourceUnits.equals(UnitNames.FOOT_NAME) ) {
                    if( forceEnglish)
                        result = UnitNames.FOOT_NAME;
                    else  //metric
                        result = UnitNames.METER_NAME;
                }else if (matchingSourceUnits.equals(UnitNames.MILE_NAME ) ) {
                    if( forceEnglish)
                        result = UnitNames.MILE_NAME;
                    else  //metric
                        result = UnitNames.KILOMETER_NAME;
                }else if (       matchingSourceUnits.equals(UnitNames.MILLIMETER_NAME   )         ){
                    if( forceEnglish )
                        result = UnitNames.INCH_NAME;
                    else
                        result = UnitNames.MILLIMETER_NAME;
                }else if ( matchingSourceUnits.equals(UnitNames.CENTIMETER_NAME )         ){
                    if( forceEnglish)
                        result =  UnitNames.INCH_NAME;
                    else
                        result =  UnitNames.CENTIMETER_NAME;
                }else if (       matchingSourceUnits.equals(UnitNames.METER_NAME )         ){
                    if( forceEnglish)
                        result = UnitNames.FOOT_NAME;
                    else
                        result = UnitNames.METER_NAME;
                }else if (       matchingSourceUnits.equals(UnitNames.KILOMETER_NAME )         ){
                    if( forceEnglish)
                        result = UnitNames.MILE_NAME;
                    else
                        result = UnitNames.KILOMETER_NAME;
                }else {
                    // Units not listed fall through to the general unit-system lookup; a conversion
                    // failure yields null.
                    result = Units.getUnitsInUnitSystem(toUnitSystem, matchingSourceUnits);
                }
                return result;
            }catch( UnitsConversionException ex ) {
                // Any UnitsConversionException in the block gives null, the same answer as an
                // unsupported unit system.
                return null;
            }
        }

    }
}
