package com.velbelio.mpos.connectionlayer.listeners;

/**
 * Receives the result of a completed operation (payment, reversal, totals...), when no activity is
 * bound.
 *
 * @param <T> the result type of the operation
 */
public interface OperationListener<T> {
    void onOperationDone(T result);
}
