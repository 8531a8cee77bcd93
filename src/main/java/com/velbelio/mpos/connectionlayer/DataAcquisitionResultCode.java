package com.velbelio.mpos.connectionlayer;

/**
 * Two-way outcome of a data acquisition: performed or failed.
 */
public enum DataAcquisitionResultCode {
  DATA_ACQUISITION_RESULT_PERFORMED,
  DATA_ACQUISITION_RESULT_FAILED;

  /**
   * 0 is the POS's success code (as for transactions); any other value is a failure.
   */
  public static final DataAcquisitionResultCode getValue(int value) {
    if (value != 0)
      return DATA_ACQUISITION_RESULT_FAILED;
    return DATA_ACQUISITION_RESULT_PERFORMED;
  }
}
