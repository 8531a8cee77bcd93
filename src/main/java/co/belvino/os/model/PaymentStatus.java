package co.belvino.os.model;

/**
 * Outcome of a Payment returned by the payment activity.
 */
public enum PaymentStatus {
    AUTHORIZED,
    CANCELED,
    COMPLETED,
    FAILED,
    REFUNDED,
    VOIDED
}
