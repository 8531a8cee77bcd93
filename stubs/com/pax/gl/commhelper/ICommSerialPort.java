// Stand-in for the PAX GLComm SDK (com.pax.gl.commhelper.ICommSerialPort): serial port link.
package com.pax.gl.commhelper;

public interface ICommSerialPort extends IComm {
}
