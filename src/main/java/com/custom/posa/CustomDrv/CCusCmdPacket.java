/*
 * Command packet for the device. Serialize prefixes the data field with the opcode written as four
 * ASCII digits, then hands the result to the base class as a Fpu2Host message.
 */
package com.custom.posa.CustomDrv;

import com.custom.posa.utils.Converti;

public class CCusCmdPacket extends CCusPacket {
    public CCusCmdPacket() {
        setDataField(null);
    }

    public CCusCmdPacket(OperatingCodes operatingCodes, int i) {
        setOpCodeField(operatingCodes);
        setJobIdField(i);
        setDataField(null);
    }

    @Override // com.custom.posa.CustomDrv.CCusPacket
    public void Deserialize() {
    }

    @Override // com.custom.posa.CustomDrv.CCusPacket
    public int Serialize() {
        byte[] dataField = getDataField();
        byte[] bArr = new byte[dataField.length + 4];
        String valueOf = String.valueOf(getOpCodeField().getValue());
        // Pads the opcode with leading zeros: value 7 gives "0007" and 123 gives "0123"; a value
        // longer than four characters makes substring throw.
        byte[] AsciiBytes = Converti.getAsciiBytes("0000".substring(valueOf.length()) + valueOf);
        bArr[0] = AsciiBytes[0];
        bArr[1] = AsciiBytes[1];
        bArr[2] = AsciiBytes[2];
        bArr[3] = AsciiBytes[3];
        int i = 4;
        int i2 = 0;
        while (i2 < dataField.length) {
            bArr[i] = dataField[i2];
            i2++;
            i++;
        }
        setMessageTypeField(CCusPacketL0.MessageType.Fpu2Host);
        setMessageDataField(bArr);
        // Base serialization runs last, after the message type and data have been set.
        super.Serialize();
        return 0;
    }
}
