package hec.metvue.util.util;

/**
 * This class calculates a 64 bit cyclic redundancy checksum (CRC).
 * 
 */
public class Crc64 {
  /**
   * Table-driven CRC over the reflected polynomial; each entry is the CRC of one byte value.
   */
  private static final long[] CRC_TABLE = new long[256];
  static {
    for (int i=0; i<=255; i++) {
      long crc = i;
      for (int j=0; j<8; j++) {
        if ((crc & 0x0000000000000001L) != 0) {
          crc = (crc >>> 1) ^ 0xd800000000000000L;
        } else {
          crc = crc >>> 1;
        }
      }
      CRC_TABLE[i] = crc;
    }
  }

  /**
   * Calculates a CRC64 from a given String. 
   * @param str string to checksum
   * @return a 64 bit checksum value
   */
  public static long getCrc64(final String str) {
    return getCrc64(0,str);
  }
  
  /**
   * Calculates a CRC64 from a given String. 
   * @param value starting crc value
   * @param str string to checksum
   * @return a 64 bit checksum value
   */
  public static long getCrc64(final long value, final String str) {
    long crc = value;
    for (int i = 0; i < str.length(); i++) {
      // Only the low 8 bits of each char are mixed in, so characters differing only in the high
      // byte give the same CRC.
      crc = (crc >>> 8) ^ CRC_TABLE[(int) ((crc ^ str.charAt(i)) & 0xFF)];
    }
    return crc;
  }
  
  public static long getCrc64(final int value){
    return getCrc64(0,value);
  }
  
  public static long getCrc64(final long value, final int i){
    // Folds in all four bytes of i, low byte first.
    long crc = value;
    for (int b = 0; b < 4; b++) {
      crc = (crc >>> 8) ^ CRC_TABLE[(int) ((crc ^ (i >>> (8 * b))) & 0xFF)];
    }
    return crc;
  }
  
  public static long getCrc64(final double value){
    return getCrc64(0,value);
  }
  
  public static long getCrc64(final long value, final double d){
    final long l = Double.doubleToLongBits(d);
    // The double's raw bits are hashed as a long.
    return  getCrc64(value,Double.doubleToLongBits(d));
  }
  
  public static long getCrc64(final long value){
    return getCrc64(0,value);
  }
  
  
  public static long getCrc64(final long crc, final long value){
    final int i = (int)value;
    final int h = (int)(value>>>32);
    // Low and high halves of the long are each folded as one int.
    return getCrc64(getCrc64(crc,(int)value),(int)(value >>> 32));
  }


}
