// Stand-in for the Castle EFT-POS card terminal library: a receipt, as returned by
// PosResponseData.getCustomerReceipt()/getMerchantReceipt(); its lines are PosReceiptDataLine.
package it.custom.fiscal.pos.CastleTechnology;

import java.util.ArrayList;
import java.util.List;

public class PosReceiptData {

    private final List<Object> lines = new ArrayList<>();

    public List<Object> getAllLine() {
        return lines;
    }
}
