package com.velbelio.mpos.connectionlayer;

/**
 * Base class of the results and events the connection layer hands to the bound activity or to
 * the listeners.
 */
public abstract class GenericEventResult {
}
