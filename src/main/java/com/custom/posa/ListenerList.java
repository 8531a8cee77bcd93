/*
 * Holds a raw list of listeners and an interface for delivering one event to one listener of type
 * L.
 */
package com.custom.posa;

import java.util.ArrayList;

public final class ListenerList<L> {
    public ArrayList listeners = new ArrayList();
    public interface FireHandler<L> { void fireEvent(L listener);}
}
