// Stand-in for the Castle EFT-POS card terminal library
// (it.custom.fiscal.pos.CastleTechnology.PosResponseData): outcome of a payment with its receipts.
package it.custom.fiscal.pos.CastleTechnology;

public class PosResponseData {

    private final PosErrorCode error;
    private final PosReceiptData customerReceipt;
    private final PosReceiptData merchantReceipt;

    public PosResponseData(PosErrorCode error, PosReceiptData customerReceipt, PosReceiptData merchantReceipt) {
        this.error = error;
        this.customerReceipt = customerReceipt;
        this.merchantReceipt = merchantReceipt;
    }

    public PosErrorCode getError() {
        return error;
    }

    public PosReceiptData getCustomerReceipt() {
        return customerReceipt;
    }

    public PosReceiptData getMerchantReceipt() {
        return merchantReceipt;
    }
}
