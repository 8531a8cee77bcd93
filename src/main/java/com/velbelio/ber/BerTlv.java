/*
 * Encodes TLV objects into BER bytes and parses BER bytes back into TLV objects. Encoding handles
 * a compound object by first encoding its children into a nested Buffer, then writes the tag, the
 * length and the content. Parsing reads each tag and length off a Buffer cursor and recurses into
 * the value of any constructed tag. The childrenData field carries the encoded children from the
 * compound step of append to getContent, so getContent returns the right child bytes only right
 * after append has set them for that same object.
 */
package com.velbelio.ber;

import com.velbelio.mpos.common.Buffer;
import com.velbelio.mpos.common.HexBuffer;

import java.util.ArrayList;
import java.util.Arrays;

public class BerTlv {

    public byte[] childrenData;

    public final byte[] getContent(TlvDataObject tlv) {
        return (tlv.isCompound())
                ? childrenData
                : tlv.getValue();
    }

    public void append(Buffer dataBuffer, TlvDataObject tlv) {

        byte[] length;

        if (tlv.isCompound()) {
            // Children are encoded by a separate BerTlv, so their own compound steps cannot
            // overwrite this instance's childrenData while it is being built.
            BerTlv berTlv = new BerTlv();
            Buffer compoundBuffer = new Buffer();
            for (int i = 0; i < tlv.getChildrenTlvDataObject().length; i++) {
                berTlv.append(compoundBuffer, tlv.getChildrenTlvDataObject()[i]);
            }
            childrenData = compoundBuffer.getDataBuffer();
        }

        // Add current TLV TAG into the buffer
        dataBuffer.appendDataBlock(tlv.getTag());

        // Add current TLV Length
        if (getContent(tlv).length > 0x7F) {
            // Long form: a first byte of 0x80 plus the count of length bytes, then the big-endian
            // length with its leading zero bytes dropped; e.g. 300 content bytes gives 82 01 2C.
            HexBuffer hexBuffer = new HexBuffer(getContent(tlv).length);
            length = new byte[hexBuffer.getHexBuffer().length + 1];
            length[0] = (byte) (0x80 + hexBuffer.getHexBuffer().length);
            System.arraycopy(hexBuffer.getHexBuffer(), 0, length, 1, hexBuffer.getHexBuffer().length);
        } else {
            // Short form for lengths 0 to 127: the single byte is the length itself.
            length = new byte[1];
            length[0] = (byte) getContent(tlv).length;
        }
        dataBuffer.appendDataBlock(length);

        // Add the current TLV Value
        dataBuffer.appendDataBlock(getContent(tlv));
    }

    /**
     * Returns the first top-level entry whose tag bytes are equal, or null if none is; children of
     * compound entries are not searched.
     */
    public TlvDataObject lookForTag(TlvDataObject[] tlvArray, byte[] tag) {
        TlvDataObject tlv = null;
        for (int i = 0; i < tlvArray.length; i++) {
            if (Arrays.equals(tlvArray[i].getTag(), tag)) {
                tlv = tlvArray[i];
                break;
            }
        }
        return tlv;
    }

    /**
     * Reads entries until the buffer is exhausted; if fewer bytes remain than a tag or length asks
     * for, readDataBlock returns only the remainder.
     */
    public TlvDataObject[] parse(byte[] dataToParse) {

        ArrayList<TlvDataObject> tlvList = new ArrayList<>();
        TlvDataObject[] compoundTlv;

        Boolean isCompound;
        byte[] value;
        byte[] lengthBytes;
        Integer length;
        Buffer tagBuffer;

        // Load external data for parsing...
        Buffer dataBuffer = new Buffer(dataToParse);

        while (dataBuffer.leftDataBytes() > 0) {

            tagBuffer = new Buffer();

            // Read first tag byte
            tagBuffer.insertDataBlock(dataBuffer.readDataBlock(1));

            // Check if second byte tag has to be read
            if ((tagBuffer.getDataBuffer()[0] & 0x1F) == 0x1F) {
                // Low five bits all set in the first byte mean a multi-byte tag; every following
                // byte with its top bit set is followed by one more, so 9F 02 stops after 02.
                tagBuffer.appendDataBlock(dataBuffer.readDataBlock(1));
                // Check if tag has another byte
                while ((tagBuffer.getDataBuffer()[tagBuffer.size() - 1] & 0x80) != 0) {
                    tagBuffer.appendDataBlock(dataBuffer.readDataBlock(1));
                }
            }

            // Read the effective tag
            byte[] tag = tagBuffer.getDataBuffer();

            // Read length byte(s)...
            lengthBytes = dataBuffer.readDataBlock(1);

            // Check if length is given with one byte or more
            if ((lengthBytes[0] & 0x80) == 0x80) {
                // Read extra bytes to get the length value
                lengthBytes = dataBuffer.readDataBlock(lengthBytes[0] & 0x7F);
                // High bit set: the low seven bits count the length bytes that follow, read
                // big-endian, e.g. 81 C8 gives 200.
                length = (new HexBuffer(lengthBytes)).getIntValue();
            } else {
                length = (new HexBuffer(lengthBytes)).getIntValue();
            }

            // Check if data is compound (w/ or w/o children)
            isCompound = (tag[0] & 0x20) != 0;

            // Bit 0x20 of the first tag byte marks a constructed value, which is parsed
            // recursively into children instead of being kept as raw bytes.
            if (isCompound) {
                compoundTlv = (new BerTlv()).parse(dataBuffer.readDataBlock(length));
                tlvList.add(new TlvDataObject(tag, compoundTlv));
            } else {
                value = dataBuffer.readDataBlock(length);
                tlvList.add(new TlvDataObject(tag, value));
            }
        }

        return tlvList.toArray(new TlvDataObject[tlvList.size()]);
    }

    /**
     * Measures the encoded size by encoding into a scratch buffer that is then discarded.
     */
    public int sizeOf(TlvDataObject[] tlvArray) {
        Buffer tempBuffer = new Buffer();
        this.append(tempBuffer, tlvArray);
        return tempBuffer.size();
    }

    public void append(Buffer dataBuffer, TlvDataObject[] tlvArray) {
        for (int i = 0; i < tlvArray.length; i++) {
            append(dataBuffer, tlvArray[i]);
        }
    }
}
