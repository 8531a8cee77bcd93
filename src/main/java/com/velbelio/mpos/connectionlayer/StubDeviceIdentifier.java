/*
 * Device identifier whose type query always returns the stub device type; its constructor sets
 * nothing.
 */
package com.velbelio.mpos.connectionlayer;

/*
 * stub DeviceIdentifier class
 *
 */
public class StubDeviceIdentifier extends DeviceIdentifier {

    public StubDeviceIdentifier () {
    }

    /*
     * @see DeviceIdentifier.getDeviceType
     */
    @Override
    public DeviceType getDeviceType () {

        return (DeviceType.DEVICE_TYPE_STUB);
    }

}
