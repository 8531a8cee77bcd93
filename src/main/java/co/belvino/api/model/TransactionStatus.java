package co.belvino.api.model;

/**
 * Status of a transaction. Only the status this code tests for is listed; Gson reads any other
 * name as null.
 */
public enum TransactionStatus {
    VOIDED
}
