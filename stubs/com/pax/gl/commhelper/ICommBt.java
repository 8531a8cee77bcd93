// Stand-in for the PAX GLComm SDK (com.pax.gl.commhelper.ICommBt): Bluetooth link interface.
package com.pax.gl.commhelper;

public interface ICommBt extends IComm {

    enum WriteType {
        WRITE_TYPE_DEFAULT,
        WRITE_TYPE_NO_RESPONSE
    }

    /** Events of a BLE client link. */
    interface IBleClientListener {
    }

    int getBleWriteTypeSupported();

    void setBleWriteType(WriteType writeType);
}
