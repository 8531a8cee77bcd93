/*
 * Format of acquired data: a string, or a BMP, PNG or JPG picture.
 */
package com.velbelio.mpos.connectionlayer;

public enum DataAcquisitionFormatCode {
  STRING,
  PICTURE_BMP,
  PICTURE_PNG,
  PICTURE_JPG;
  
  /**
   * 1, 2 and 3 give BMP, PNG and JPG; every other value, 0 included, gives STRING.
   */
  public static final DataAcquisitionFormatCode getValue(int value) {
    if (value != 1) {
      if (value != 2) {
        if (value != 3)
          return STRING; 
        return PICTURE_JPG;
      } 
      return PICTURE_PNG;
    } 
    return PICTURE_BMP;
  }
}
