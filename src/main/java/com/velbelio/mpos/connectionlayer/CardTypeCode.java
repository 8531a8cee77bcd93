/*
 * The two card type constants, PAGOBANCOMAT and CREDIT, with no numeric mapping.
 */
package com.velbelio.mpos.connectionlayer;

public enum CardTypeCode {
  CARD_TYPE_PAGOBANCOMAT,
  CARD_TYPE_CREDIT;
}
