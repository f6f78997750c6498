/*
 * Defines the step lengths allowed below six hours, each tied to a minute count and a display
 * label.
 */
package hec.metvue.storms.common;

/**
 * Enumerations and constants shared by the storm tools.
 */
public class EnumsAndConstants {

    /**
     * The time steps allowed below six hours, each with its minute count and label.
     */
    public enum AllowableSub6Intervals {
        minute5(5,"5 Minutes"),
        minute10(10,"10 Minutes"),
        minute15(15,"15 Minutes"),
        minute20(20,"20 Minutes"),
        minute30(30,"30 Minutes"),
        hour1(60,"1 Hour"),
        hour2(120, "2 Hours"),
        hour3(180,"3 Hours");

        private final int _minutes;
        private final String _label;

        AllowableSub6Intervals(int minutes, String label){
            _minutes = minutes;
            _label = label;
        }

        public static AllowableSub6Intervals getMsValue (long ms)
        {
            // Whole minutes come from integer division, so 330000 ms gives 5 and matches minute5,
            // while 299999 ms gives 4 and returns null.
            int nMinutes = (int)(ms / 60000);
            for (AllowableSub6Intervals value : AllowableSub6Intervals.values())
            {
                if (value._minutes == nMinutes)
                {
                    return value;
                }
            }
            return null;
        }

        public long getMs ()
        {
            // The long literal keeps the product in long arithmetic; hour3 gives 180 * 60000 =
            // 10800000.
            return _minutes * 60000L;
        }

        @Override
        public String toString() {
            // The string form is the label, not the constant name.
            return _label;
        }
    }
}
