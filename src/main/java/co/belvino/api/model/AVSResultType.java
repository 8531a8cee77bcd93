package co.belvino.api.model;

/**
 * This code uses none of its constants, so none are listed (their names are not known here);
 * Gson reads any value as null.
 */
public enum AVSResultType {
}
