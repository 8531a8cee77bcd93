/*
 * Parses a terminal result frame, given without its leading STX, into text fields: TID, message
 * code, result, either transaction type and authorization code or an error description, and the
 * card type. The no-argument constructor leaves the strings and cardType null and errorPresent
 * false.
 */
package com.custom.PosExternal;

public class PosExchangeResponse {
  public String tid;
  public String transResult;
  public String transType;
  public String msgCode;
  public String authCode;
  public PosExchangeResponse.CardType cardType;
  public String tranErrDesc;
  public boolean errorPresent = false;

  public PosExchangeResponse() {
  }

  public PosExchangeResponse(byte[] bytes) {
    byte[] tidBytes = new byte[8];
    byte[] resultBytes = new byte[2];
    byte[] typeBytes = new byte[3];
    byte[] authBytes = new byte[6];
    byte[] errorBytes = new byte[24];
    System.arraycopy(bytes, 0, tidBytes, 0, 8);
    // Layout: TID at 0–7, message code at 9, and the two-character result at 10–11.
    System.arraycopy(bytes, 10, resultBytes, 0, 2);
    this.tid = new String(tidBytes);
    byte[] msgCodeBytes = new byte[]{bytes[9]};
    this.msgCode = new String(msgCodeBytes);
    this.transResult = new String(resultBytes);
    // Result "00" fills the type (31–33) and authorization code (34–39); "01" fills the 24-byte
    // error text from index 12; any other result sets neither.
    if (this.transResult.equals("00")) {
      System.arraycopy(bytes, 31, typeBytes, 0, 3);
      System.arraycopy(bytes, 34, authBytes, 0, 6);
      this.transType = new String(typeBytes);
      this.authCode = new String(authBytes);
    } else if (this.transResult.equals("01")) {
      System.arraycopy(bytes, 12, errorBytes, 0, 24);
      this.tranErrDesc = new String(errorBytes);
      this.errorPresent = true;
    }

    // Card digit at index 47: '1', '2' and '3' give Bancomat, CreditCard and Altro; '4', '0' or
    // any lower byte gives NULL.
    int cardIndex = bytes[47] - 48 - 1;
    if (cardIndex < 0) {
      cardIndex = 3;
    }

    this.cardType = PosExchangeResponse.CardType.values()[cardIndex];
  }

  /**
   * Recomputed from transResult, so it agrees with the field set by the byte constructor.
   */
  public boolean errorPresent() {
    return this.transResult.equals("01");
  }

  public static enum CardType {
    Bancomat,
    CreditCard,
    Altro,
    NULL;
  }
}
