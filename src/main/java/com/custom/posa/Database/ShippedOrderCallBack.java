/*
 * Callback that sets each updated order's status to SPEDITO, then sends the change to the remote
 * order with an empty callback.
 */
package com.custom.posa.Database;

import com.custom.posa.delivera.DeliveraOrderRI;

public final class ShippedOrderCallBack implements DeliveraOrderRI.OnCallBack {
    @Override
    public final void onUpdatated(DeliveraOrderRI order) {
        order.setStatus(DeliveraOrderRI.StatusType.SPEDITO.getValue());
        DeliveraOrderRI.updateRemoteOrder(order, null, new NoOpShippedOrderCallBack());
    }
}
