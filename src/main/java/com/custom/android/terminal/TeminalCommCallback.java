/*
 * Callbacks for terminal communication: a periodic hook, connection MAC address check and set,
 * plus dsk_wrblk and dsk_size_rdblk byte exchanges.
 */
package com.custom.android.terminal;

public interface TeminalCommCallback {
    void periodicCallBack();

    int dsk_wrblk(String str, byte[] bArr, int i, int i2, byte[] bArr2, long j, int i3);

    boolean connectionMacAddressValid(byte[] bArr);

    void setConnectionMacAddress(byte[] bArr, String str);

    byte[] dsk_size_rdblk(String str, byte[] bArr);
}
