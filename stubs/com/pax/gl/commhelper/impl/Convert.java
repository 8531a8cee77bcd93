// Stand-in for the PAX GLComm SDK (com.pax.gl.commhelper.impl.Convert): used only for logging
// bytes, as Convert.b().c(bytes) -> hex text.
package com.pax.gl.commhelper.impl;

public class Convert {

    private static final Convert INSTANCE = new Convert();

    public static Convert b() {
        return INSTANCE;
    }

    public String c(byte[] data) {
        if (data == null)
            return "";
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte v : data)
            sb.append(String.format("%02X", v & 0xFF));
        return sb.toString();
    }
}
