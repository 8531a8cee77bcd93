package co.belvino.os.contentproviders.products.base;

/** Base of the products *Selection builders: the same condition building as the orders ones. */
public abstract class AbstractSelection<T extends AbstractSelection<?>>
        extends co.belvino.os.contentproviders.orders.base.AbstractSelection<T> {
}
