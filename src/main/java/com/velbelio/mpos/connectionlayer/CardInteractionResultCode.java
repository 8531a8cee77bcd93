/*
 * Result codes of a card interaction, with getValue turning an integer status into a constant.
 */
package com.velbelio.mpos.connectionlayer;

public enum CardInteractionResultCode {
  RESULT_CARD_EXCECUTION_SUCCESS,
  RESULT_CARD_ERROR_FORMAT,
  RESULT_CARD_PAYMENT_CARD_DETECTED,
  RESULT_POS_COMMUNICATION_ERROR,
  RESULT_POS_BUSY,
  RESULT_CARD_NOT_PRESENT,
  RESULT_CARD_SAM_NOT_ACTIVE,
  RESULT_CARD_ERROR;
  
  /**
   * Maps 0 to 6 to the constants in declaration order, 0 to RESULT_CARD_EXCECUTION_SUCCESS through
   * 6 to RESULT_CARD_SAM_NOT_ACTIVE; any other value, negative included, gives RESULT_CARD_ERROR,
   * so 7 and -1 both map there.
   */
  public static final CardInteractionResultCode getValue(int value) {
    if (value != 0) {
      if (value != 1) {
        if (value != 2) {
          if (value != 3) {
            if (value != 4) {
              if (value != 5) {
                if (value != 6)
                  return RESULT_CARD_ERROR; 
                return RESULT_CARD_SAM_NOT_ACTIVE;
              } 
              return RESULT_CARD_NOT_PRESENT;
            } 
            return RESULT_POS_BUSY;
          } 
          return RESULT_POS_COMMUNICATION_ERROR;
        } 
        return RESULT_CARD_PAYMENT_CARD_DETECTED;
      } 
      return RESULT_CARD_ERROR_FORMAT;
    } 
    return RESULT_CARD_EXCECUTION_SUCCESS;
  }
}
