/*
 * Holds a payment response: a numeric card type, an error code, a message, a result text and a raw
 * multi-line receipt string. manageReceipt rewraps the receipt text in place. getReceiptObj splits
 * the receipt into centred rows for two parallel receipt models and packs both into one CPayPrint.
 * There is no receipt setter in this class, and both methods split receipt directly, so a null
 * receipt makes them throw.
 */
package com.custom.android.app2pay.dao.pax;

import com.custom.android.app2pay.dao.customPay.CPayServiceRes;
import com.custom.android.app2pay.dao.customPay.Constants;
import com.custom.android.app2pay.dao.customPay.Result;
import com.custom.posa.StaticState;
import com.custom.posa.payments.dao.POS_CONNECTOR_PRN_TYPE_ENUM;
import com.custom.printing.dao.CPayPrint;
import com.custom.printing.dao.CPayPrintReceipt;
import com.custom.printing.dao.CPayPrintingItem;

import java.util.ArrayList;

public class PaxResponse {
    private int cardType;
    private String errorCode;
    private String message;
    private String receipt;
    private String result;


    /**
     * Each newline-separated line becomes one centred row in both models. Service rows carry the
     * CUSTOMER and MERCHANT roles when the double-copy setting is on and duplicatePrint is false,
     * and MERCHANT only otherwise. For example, a three-line receipt with the setting on and
     * duplicatePrint true gives three rows that each carry just MERCHANT.
     */
    public CPayPrint getReceiptObj(boolean duplicatePrint) {
        CPayPrintReceipt receipt = new CPayPrintReceipt();
        CPayServiceRes.Receipt receiptService = new CPayServiceRes.Receipt();

        ArrayList<CPayPrintingItem> rows = new ArrayList<>();
        ArrayList<CPayServiceRes.ReceiptItem> rowsService = new ArrayList<>();

        // split drops trailing empty strings, so the final newline that manageReceipt appends does
        // not produce a blank last row.
        String[] items = this.receipt.split("\n");

        for (int i = 0; i < items.length; i++) {
            CPayPrintingItem item = new CPayPrintingItem();
            item.setText(items[i]);
            item.setAlignment(CPayPrintingItem.TEXT_ALIGNMENT_TYPE.CENTER);

            rows.add(item);

            CPayServiceRes.ReceiptItem itemService = new CPayServiceRes.ReceiptItem();
            itemService.setText(items[i]);
            if (StaticState.Impostazioni.customPaxDoppiaCopia && !duplicatePrint)
                itemService.setAttributes(new String[]{Result.Row.RoleType.CUSTOMER.getValue(),
                        Result.Row.RoleType.MERCHANT.getValue()});
            else
                itemService.setAttributes(new String[]{Result.Row.RoleType.MERCHANT.getValue()});
            itemService.setAlignment(Constants.TextAlignType.CENTER.getValue());
            rowsService.add(itemService);
        }

        receipt.setRows(rows);
        receiptService.setRows(rowsService);

        CPayPrint receiptP = new CPayPrint();
        receiptP.type = POS_CONNECTOR_PRN_TYPE_ENUM.PRINT_FROM_SERVICE;
        receiptP.setReceipt(receipt);
        receiptP.setReceiptService(receiptService);

        return receiptP;
    }

    /**
     * Uses the length of the first line as the wrap width and splits each longer line once at that
     * width. For example, width 32 and a 40-character line give 32 characters, a newline, then 8
     * characters. A remainder still longer than the width is not split again. If the receipt
     * starts with a newline, the width is 0 and every non-empty line gets a leading newline.
     */
    public void manageReceipt() {
        String[] items = this.receipt.split("\n");
        int maxWrap = items[0].length();

        String oldReceipt = "";

        for (int i = 0; i < items.length; i++) {
            if (items[i].length() > maxWrap) {
                items[i] = items[i].substring(0, maxWrap) + "\n" + items[i].substring(maxWrap);
            }
            // Every line, including the last, is followed by a newline in the rebuilt text.
            oldReceipt = oldReceipt + items[i] + "\n";
        }
        this.receipt = oldReceipt;
    }

    public int getCardType() {
        return cardType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getResult() {
        return result;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
