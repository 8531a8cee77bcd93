package co.belvino.api.model;

/**
 * Payment processor / acquirer of a store. Only the processors this code tests for are listed.
 */
public enum Processor {
    NEXI,
    REDE
}
