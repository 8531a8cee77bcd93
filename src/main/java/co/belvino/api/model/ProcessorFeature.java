package co.belvino.api.model;

/**
 * Keys of PaymentSettings' feature map: what the store's processor supports.
 */
public enum ProcessorFeature {
    REFERENCED_REFUND_FOR_PINDEBIT,
    VOID_AUTH,
    VOID_CAPTURE,
    VOID_REFUND,
    VOID_SALE
}
