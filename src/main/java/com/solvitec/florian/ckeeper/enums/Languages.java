/*
 * Two languages with one-based getIndex(): SPANISH gives 1, ENGLISH gives 2.
 */
package com.solvitec.florian.ckeeper.enums;

public enum Languages {
    SPANISH, ENGLISH;

    public int getIndex() {
        return ordinal() + 1;
    }
}
