/*
 * Empty order callback; ShippedOrderCallBack passes it so the remote update's reply is ignored.
 */
package com.custom.posa.Database;

import com.custom.posa.delivera.DeliveraOrderRI;

public final class NoOpShippedOrderCallBack implements DeliveraOrderRI.OnCallBack {
    @Override
    public final void onUpdatated(DeliveraOrderRI toSend) {}
}
