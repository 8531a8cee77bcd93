package co.belvino.os.contentproviders.products.products;

/**
 * Stored in the products provider as the ordinal; the constants (in the provider's order) are not known from this code.
 */
public enum UnitOfMeasure {
}
