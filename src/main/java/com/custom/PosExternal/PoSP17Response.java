/*
 * Carries the outcome of one terminal exchange (card kind, error text and receipt) and converts
 * receipt text into both the print and the service receipt models. getReceiptObj fills both models
 * from the same lines, so both receive identical centered rows.
 */
package com.custom.PosExternal;

import com.custom.android.app2pay.dao.customPay.CPayServiceRes;
import com.custom.android.app2pay.dao.customPay.Constants;
import com.custom.android.app2pay.dao.customPay.Result;
import com.custom.posa.StaticState;
import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;
import com.custom.printing.dao.CPayPrint;
import com.custom.printing.dao.CPayPrintReceipt;
import com.custom.printing.dao.CPayPrintingItem;

import java.util.ArrayList;

public class PoSP17Response {
  public CPayPrint receipt;
  /**
   * Only 1 or 2 when written through setCard, and 0 before that.
   */
  public int card;
  /**
   * Null unless setError is called, which PoSP17 does only for non-success outcomes.
   */
  public String error;

  public PoSP17Response() {
  }

  /**
   * Splits value on newlines and adds each line, centered, to both row lists. String.split drops
   * trailing empty strings, so the final newline that manageReceipt appends creates no blank row.
   */
  public CPayPrint getReceiptObj(String value, PoSP17.FUNCTION_TYPE function) {
    CPayPrintReceipt printReceipt = new CPayPrintReceipt();
    CPayServiceRes.Receipt serviceReceipt = new CPayServiceRes.Receipt();

    ArrayList<CPayPrintingItem> alText = new ArrayList<>();
    ArrayList<CPayServiceRes.ReceiptItem> rows = new ArrayList<>();

    String[] parts = value.split("\n");
    for (int i = 0; i < parts.length; i++) {
      CPayPrintingItem _item = new CPayPrintingItem();
      _item.setText(parts[i]);
      _item.setAlignment(CPayPrintingItem.TEXT_ALIGNMENT_TYPE.CENTER);
      alText.add(_item);

      CPayServiceRes.ReceiptItem item = new CPayServiceRes.ReceiptItem();
      item.setText(parts[i]);
      // Closing and reprint rows go to the merchant copy only; other types also go to the customer
      // copy when Print2Copy is set.
      if (function == PoSP17.FUNCTION_TYPE.CLOSING) {
        item.setAttributes(new String[]{Result.Row.RoleType.MERCHANT.getValue()});
      } else if (function == PoSP17.FUNCTION_TYPE.REPRINT) {
        item.setAttributes(new String[]{Result.Row.RoleType.MERCHANT.getValue()});
      } else {
        if (StaticState.Impostazioni.Print2Copy) {
          item.setAttributes(new String[]{Result.Row.RoleType.CUSTOMER.getValue(), Result.Row.RoleType.MERCHANT.getValue()});
        } else {
          item.setAttributes(new String[]{Result.Row.RoleType.MERCHANT.getValue()});
        }
      }
      item.setAlignment(Constants.TextAlignType.CENTER.getValue());

      rows.add(item);
    }
    printReceipt.setRows(alText);
    serviceReceipt.setRows(rows);



    CPayPrint payPrint = new CPayPrint();
    // Marked as printed from the service, with both receipt models attached.
    payPrint.type = POS_CONNECTOR_PRN_TYPE_ENUM.PRINT_FROM_SERVICE;
    payPrint.setReceipt(printReceipt);
    payPrint.setReceiptService(serviceReceipt);
    return payPrint;
  }

  public int getCard() {
    return this.card;
  }

  public String getError() {
    return this.error;
  }

  public CPayPrint getReceipt() {
    return this.receipt;
  }

  /**
   * Keeps 2 and stores 1 for every other value, so '2' at the card position gives 2, while '0',
   * '5' or a non-digit give 1.
   */
  public void setCard(int card) {
    if (card == 2) {
      this.card = card;
    } else {
      this.card = 1;
    }
  }

  public void setError(String error) {
    this.error = error;
  }

  public void setReceipt(CPayPrint cPayPrint) {
    this.receipt = cPayPrint;
  }
}
