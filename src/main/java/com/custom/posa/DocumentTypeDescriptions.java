/*
 * Fixed map from spinner codes to labels, filled with three entries at construction.
 */
package com.custom.posa;

import java.util.HashMap;

public final class DocumentTypeDescriptions extends HashMap<String,String> {
    public DocumentTypeDescriptions()
    {
        super();
        put("POS","Point Of Sale");
        put("VR","Vuoti a Rendere");
        put("ND","Non Definito");
    }
}
