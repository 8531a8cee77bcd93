package com.velbelio.mpos.connectionlayer;

/**
 * A result that carries nothing.
 */
public class NullResult extends GenericEventResult {
}
