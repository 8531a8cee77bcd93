/*
 * Builds one binary PAX frame from a PaxMessage. build() creates fresh messageBuffer, bodyBuffer
 * and tlvEncoder, then picks a body writer by messageType. Each body writer adds TLVs to
 * bodyBuffer through the append* helpers. build() then writes the framing header into
 * messageBuffer, adds the body with its 4-byte length, and appends a CRC32. The helpers read the
 * shared fields, so they only work after build() has created the buffers and encoder. Field values
 * are text that gets left- or right-padded, decoded as ASCII hex, or written as raw string bytes.
 */
package com.velbelio.mpos.paxplugin;

import android.text.TextUtils;

import com.velbelio.ber.BerTlv;
import com.velbelio.ber.TlvDataObject;
import com.velbelio.mpos.common.Buffer;
import com.velbelio.mpos.common.Utility;
import com.velbelio.mpos.connectionlayer.Logger;
import com.velbelio.mpos.connectionlayer.MposTag;
import com.velbelio.mpos.connectionlayer.TlvTags;

import unnamed.StringAppender;
import unnamed.StringBuilderFactory;

/**
 * Builder of PAX messages.
 */
public class PaxMessageBuilder
{
    /**
     * Build a message using the specific message values.
     * @param paxMessage Message to build.
     * @return Built message.
     */
    public byte[] build(PaxMessage paxMessage) {
        // Every call starts with new buffers and a new encoder, so nothing from a previous message
        // leaks into this frame. The body writers and helpers depend on these fields being set
        // before they run.
        messageBuffer = new Buffer();
        tlvEncoder = new BerTlv();
        bodyBuffer = new Buffer();
        // The message type is parsed as hex, so the field text "20" selects case 32, the
        // load-image body. Several types share a body writer, for example 4 and 27, or 21 and 48.
        switch (paxMessage.getIntegerFieldValue("messageType", 16))
        {
            case 1:
                buildTmsRequestBody(paxMessage);
                break;

            case 3:
                buildPersonalizationRequestBody(paxMessage);
                break;

            case 4:
                buildGetIdRequestBody(paxMessage);
                break;

            case 5:
                buildPaymentRequestBody(paxMessage);
                break;

            case 7:
                buildReversalRequestBody(paxMessage);
                break;

            case 9:
                buildMenuRequestBody(paxMessage);
                break;

            case 17:
                buildOptypeRequestBody(paxMessage);
                break;

            case 19:
                buildDownloadRequestBody(paxMessage);
                break;

            case 20:
                buildSendPartialRequestBody(paxMessage);
                break;

            case 21:
                buildUserIdRequestBody(paxMessage);
                break;

            case 27:
                buildGetIdRequestBody(paxMessage);
                break;

            case 30:
                buildEodRequestBody(paxMessage);
                break;

            case 31:
                buildOperationTypeTagRequestBody(paxMessage);
                break;

            case 32:
                buildLoadImageRequestBody(paxMessage);
                break;

            case 33:
                buildActionRequestBody(paxMessage);
                break;

            case 34:
                buildCardCommandRequestBody(paxMessage);
                break;

            case 39:
                buildWifiConfigurationRequestBody(paxMessage);
                break;

            case 40:
                buildPreAuthorizationRequestBody(paxMessage);
                break;

            case 41:
                buildTransactionAmountRequestBody(paxMessage);
                break;

            case 48:
                buildUserIdRequestBody(paxMessage);
                break;

            case 51:
                buildPuttileRequestBody(paxMessage);
                break;

            case 32778:
                buildUserIdResultResponseBody(paxMessage);
                break;

            case 32779:
                buildResultResponseBody(paxMessage);
                break;

            case 32780:
                buildReceivedDataResponseBody(paxMessage);
                break;

            case 32781:
                buildResultResponseBody(paxMessage);
                break;

            case 32790:
                buildUserIdResultResponseBody(paxMessage);
                break;

            // Unlisted types still produce a valid frame: the body stays empty and the length
            // block is written as 0.
            default:
                break;
        }
        // Frame: start byte, header, body length and body, end byte, then CRC32
        appendNumericBlock(2, 1);
        // The header goes straight into messageBuffer and not bodyBuffer. It is the message type
        // in 2 bytes, a 1-byte value of 1, then the 1-byte counter, parsed from hex.
        appendNumericBlock(paxMessage.getIntegerFieldValue("messageType", 16), 2);
        appendNumericBlock(1, 1);
        appendNumericBlock(paxMessage.getIntegerFieldValue("messageCounter", 16), 1);
        // The mobile device id is ASCII-hex decoded. The dongle serial number is written as the
        // raw bytes of its text.
        byte dataArray2[] = Utility.buildByteArrayFromAsciiHexValue(paxMessage.getStringFieldValue("mobileDeviceId"));
        messageBuffer.appendDataBlock(dataArray2);
        String dataArray3 = paxMessage.getStringFieldValue("dongleSerialNumber");
        // getBytes() uses the platform default charset. A null serial number would throw
        // NullPointerException here.
        messageBuffer.appendDataBlock(dataArray3.getBytes());
        // The length is taken after the body writer has finished, so it matches the body bytes
        // appended next. It is written in 4 bytes.
        appendNumericBlock(bodyBuffer.getDataBuffer().length, 4);
        messageBuffer.appendDataBlock(bodyBuffer.getDataBuffer());
        appendNumericBlock(3, 1);
        // CRC32 over the frame without its first and last byte
        int dataArrayLength = messageBuffer.getDataBuffer().length - 2;
        byte dataArray[] = new byte[dataArrayLength];
        System.arraycopy(messageBuffer.getDataBuffer(), 1, dataArray, 0, dataArrayLength);
        // The CRC is appended after it is computed, so it is never part of its own input. It is
        // the final item in the returned array.
        messageBuffer.appendDataBlock(Crc32.calculate(dataArray));
        return messageBuffer.getDataBuffer();
    }

    /**
     * The token TLV is added only for non-empty text. A null token would throw
     * NullPointerException on length().
     */
    private void buildTmsRequestBody(PaxMessage paxMessage) {
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        if(paxMessage.getStringFieldValue("token").length() > 0) {
            appendStringField(paxMessage.getStringFieldValue("token"), new byte[] {});
        }
    }

    /**
     * Used for both message types 4 and 27. The user id goes in as string bytes and the terminal
     * id is ASCII-hex decoded.
     */
    private void buildGetIdRequestBody(PaxMessage paxMessage) {
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        appendAsciiHexField(paxMessage.getStringFieldValue("terminalId"), new byte[] {});
    }

    private void buildMenuRequestBody(PaxMessage paxMessage) {
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        appendAsciiHexField(paxMessage.getStringFieldValue("terminalId"), new byte[] {});
        // The menu identifier is left-padded with '0' to 2 characters before hex decoding, so "5"
        // is sent as "05".
        appendFixedLengthField(paxMessage.getStringFieldValue("menuIdentifier"), 2, new byte[] {});
    }

    private void buildOptypeRequestBody(PaxMessage paxMessage) {
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        appendAsciiHexField(paxMessage.getStringFieldValue("terminalId"), new byte[] {});
        // The optype is zero-padded to 2 characters, in the same way as the menu identifier.
        appendFixedLengthField(paxMessage.getStringFieldValue("optype"), 2, new byte[] {});
    }

    private void buildUserIdRequestBody(PaxMessage paxMessage) {
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
    }

    /**
     * Used for both message types 32778 and 32790.
     */
    private void buildUserIdResultResponseBody(PaxMessage paxMessage) {
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        appendAsciiHexField(paxMessage.getStringFieldValue("result"), new byte[] {});
    }

    private void buildResultResponseBody(PaxMessage paxMessage) {
        appendAsciiHexField(paxMessage.getStringFieldValue("result"), new byte[] {});
    }

    /**
     * The received data comes before the result, and both are ASCII-hex decoded.
     */
    private void buildReceivedDataResponseBody(PaxMessage paxMessage) {
        appendAsciiHexField(paxMessage.getStringFieldValue("receivedData"), new byte[] {});
        appendAsciiHexField(paxMessage.getStringFieldValue("result"), new byte[] {});
    }

    private void buildPersonalizationRequestBody(PaxMessage paxMessage) {
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        appendAsciiHexField(paxMessage.getStringFieldValue("terminalId"), new byte[] {});
        appendFixedLengthField(paxMessage.getStringFieldValue(""), 6, new byte[] {});
        appendAsciiHexField(paxMessage.getStringFieldValue(""), new byte[] {});
        // gtIndex is read as decimal, and only values 1 to 5 are sent, as a 1-byte TLV. Values 0,
        // 6 or negative add nothing.
        int gtIndex = paxMessage.getIntegerFieldValue("gtIndex", 10);
        if (gtIndex > 0 && gtIndex < 6) {
            Integer.toString(gtIndex);
            appendNumericTlv(paxMessage.getIntegerFieldValue("gtIndex", 10), new byte[] {}, 1);
        }
        // Each call fills its own nested buffer, which is then wrapped as the value of a
        // constructed TLV. Both wrappers are built by the same appendConnectionInfo call on the
        // same message, so their contents come from the same fields.
        Buffer connectionInfoBuffer = new Buffer();
        appendConnectionInfo(connectionInfoBuffer, paxMessage);
        tlvEncoder.append(bodyBuffer, new TlvDataObject(new byte[] {(byte) 0xFF, 0x05}, connectionInfoBuffer.getDataBuffer()));
        Buffer connectionInfoBuffer2 = new Buffer();
        appendConnectionInfo(connectionInfoBuffer2, paxMessage);
        tlvEncoder.append(bodyBuffer, new TlvDataObject(new byte[] {(byte) 0xFF, 0x06}, connectionInfoBuffer2.getDataBuffer()));
        appendAsciiHexField(paxMessage.getStringFieldValue("bitmapPersonalizzazione2"), new byte[] {});
        appendAsciiHexField(paxMessage.getStringFieldValue("flagsTid"), new byte[] {});
        String personalizationId = paxMessage.getStringFieldValue("personalizationId");
        // The personalization id is added only when it is exactly 3 characters long. A null or
        // other-length value is skipped.
        if (personalizationId != null && personalizationId.length() == 3) {
            appendStringTlv(new byte[] {}, personalizationId, bodyBuffer);
        }
    }

    private void buildEodRequestBody(PaxMessage paxMessage) {
        // track is zero-padded to 2 characters and transactionId to 8. For example, "42" becomes
        // "00000042".
        appendFixedLengthField(paxMessage.getStringFieldValue("track"), 2, new byte[] {});
        appendFixedLengthField(paxMessage.getStringFieldValue("transactionId"), 8, new byte[] {});
        if (paxMessage.getStringFieldValue("") != "") {
            appendStringField(paxMessage.getStringFieldValue(""), new byte[] {});
            // Each repeated group writes its num field zero-padded to 4 characters and, when
            // present, its pos field zero-padded to 6.
            appendFixedLengthField(paxMessage.getStringFieldValue("num1"), 4, new byte[] {});
            if (paxMessage.getStringFieldValue("pos1") != "") {
                appendFixedLengthField(paxMessage.getStringFieldValue("pos1"), 6, new byte[] {});
            }
        }
        if (paxMessage.getStringFieldValue("") != "") {
            appendStringField(paxMessage.getStringFieldValue(""), new byte[] {});
            appendFixedLengthField(paxMessage.getStringFieldValue("num2"), 4, new byte[] {});
            if (paxMessage.getStringFieldValue("pos2") != "") {
                appendFixedLengthField(paxMessage.getStringFieldValue("pos2"), 6, new byte[] {});
            }
        }
        if (paxMessage.getStringFieldValue("") != "") {
            appendStringField(paxMessage.getStringFieldValue(""), new byte[] {});
            appendFixedLengthField(paxMessage.getStringFieldValue("num3"), 4, new byte[] {});
            if (paxMessage.getStringFieldValue("pos3") != "") {
                appendFixedLengthField(paxMessage.getStringFieldValue("pos3"), 6, new byte[] {});
            }
        }
        if (paxMessage.getStringFieldValue("") != "") {
            appendStringField(paxMessage.getStringFieldValue(""), new byte[] {});
            appendFixedLengthField(paxMessage.getStringFieldValue("num4"), 4, new byte[] {});
            if (paxMessage.getStringFieldValue("pos4") != "") {
                appendFixedLengthField(paxMessage.getStringFieldValue("pos4"), 6, new byte[] {});
            }
        }
        if (paxMessage.getStringFieldValue("") != "") {
            appendStringField(paxMessage.getStringFieldValue(""), new byte[] {});
            appendFixedLengthField(paxMessage.getStringFieldValue("num5"), 4, new byte[] {});
            if (paxMessage.getStringFieldValue("pos5") != "") {
                appendFixedLengthField(paxMessage.getStringFieldValue("pos5"), 6, new byte[] {});
            }
        }
        // The terminal id is written last in this body, after all the groups.
        String string = paxMessage.getStringFieldValue("terminalId");
        if (string != "") {
            appendAsciiHexField(string, new byte[] {});
        }
    }

    private void buildOperationTypeTagRequestBody(PaxMessage paxMessage) {
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        // This is the only body here whose tag and field name both come from
        // TlvTags.OPERATION_TYPE_TAG and are not written inline.
        TlvTags tags = TlvTags.OPERATION_TYPE_TAG;
        byte[] tagArray = tags.getTagArray();
        appendAsciiHexField(paxMessage.getStringFieldValue(tags.getFieldName()), tagArray);
    }

    private void buildActionRequestBody(PaxMessage paxMessage) {
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        // actionValue is parsed as hex. The optional fields below are parsed as decimal, and each
        // one is sent only when its text is not null. All four go into 1-byte TLVs.
        appendNumericTlv(paxMessage.getIntegerFieldValue("actionValue", 16), new byte[] {}, 1);
        if (paxMessage.getStringFieldValue("timeout") != null) {
            appendNumericTlv(paxMessage.getIntegerFieldValue("timeout", 10), new byte[] {}, 1);
        }
        if (paxMessage.getStringFieldValue("customerCancel") != null) {
            appendNumericTlv(paxMessage.getIntegerFieldValue("customerCancel", 10), new byte[] {}, 1);
        }
        if (paxMessage.getStringFieldValue("showOnDisplay") != null) {
            appendNumericTlv(paxMessage.getIntegerFieldValue("showOnDisplay", 10), new byte[] {}, 1);
        }
    }

    private void buildCardCommandRequestBody(PaxMessage paxMessage) {
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        appendStringField(paxMessage.getStringFieldValue("commandCode"), new byte[] {});
        // Each optional field is added only when present. huntingTime and magOptions are decimal
        // and take 1 byte. iccOption and ctlsOption are hex and take 2 bytes.
        if (paxMessage.getStringFieldValue("huntingTime") != null) {
            appendNumericTlv(paxMessage.getIntegerFieldValue("huntingTime", 10), new byte[] {}, 1);
        }
        if (paxMessage.getStringFieldValue("magOptions") != null) {
            appendNumericTlv(paxMessage.getIntegerFieldValue("magOptions", 10), new byte[] {}, 1);
        }
        if (paxMessage.getStringFieldValue("iccOption") != null) {
            appendNumericTlv(paxMessage.getIntegerFieldValue("iccOption", 16), new byte[] {}, 2);
        }
        if (paxMessage.getStringFieldValue("ctlsOption") != null) {
            appendNumericTlv(paxMessage.getIntegerFieldValue("ctlsOption", 16), new byte[] {}, 2);
        }
        // powerOff and apduCommand are sent as raw string bytes, not hex decoded.
        if (paxMessage.getStringFieldValue("powerOff") != null) {
            appendStringField(paxMessage.getStringFieldValue("powerOff"), new byte[] {});
        }
        if (paxMessage.getStringFieldValue("apduCommand") != null) {
            appendStringField(paxMessage.getStringFieldValue("apduCommand"), new byte[] {});
        }
        if (paxMessage.getStringFieldValue("") != null) {
            appendStringField(paxMessage.getStringFieldValue(""), new byte[] {});
        }
    }

    private void buildReversalRequestBody(PaxMessage paxMessage) {
        logger.logDebug(">>> buildReversalRequestBody(PaxMessage paxMessage)");
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        appendAsciiHexField(paxMessage.getStringFieldValue("terminalId"), new byte[] {});
        // The transaction id is zero-padded to 8 characters. A null value would throw
        // NullPointerException in the padding helper.
        appendFixedLengthField(paxMessage.getStringFieldValue("transactionId"), 8, new byte[] {});
        if ((paxMessage.getStringFieldValue("") != null) && (!paxMessage.getStringFieldValue("").isEmpty()) && ((paxMessage.getIntegerFieldValue("", 10) == 0) || (paxMessage.getIntegerFieldValue("", 10) == 1))) {
            appendNumericTlv(paxMessage.getIntegerFieldValue("", 10), new byte[] {}, 4);
        }
        // Only reversal types 1 and 2 add the type as a 4-byte TLV followed by the nested block of
        // retroactive fields. Any other type skips that whole block.
        if (paxMessage.getIntegerFieldValue("reversalType", 10) == 1 || paxMessage.getIntegerFieldValue("reversalType", 10) == 2) {
            appendNumericTlv(paxMessage.getIntegerFieldValue("reversalType", 10), new byte[] {}, 4);
            // The retroactive fields are collected in a separate buffer so they can be sent
            // together as a single field further down.
            Buffer reversalBuffer = new Buffer();
            if (paxMessage.getStringFieldValue("retroactive_reversal_pan_abi") != null) {
                // The PAN and the next field are right-padded with '0'. For example, a PAN of
                // "1234" with width 6 becomes "123400".
                appendRightPaddedTlv(new byte[] {(byte) 0x5a}, paxMessage.getStringFieldValue("retroactive_reversal_pan_abi"), 6, reversalBuffer);
            }
            if (paxMessage.getStringFieldValue("retroactive_reversal_aiic") != null) {
                appendRightPaddedTlv(new byte[] {(byte) 0x9f, 0x01}, paxMessage.getStringFieldValue("retroactive_reversal_aiic"), 12, reversalBuffer);
            }
            if (paxMessage.getStringFieldValue("retroactive_reversal_amount") != null) {
                // The amount and stan are left-padded instead. For example, an amount of "150"
                // becomes "000000000150".
                appendLeftPaddedTlv(new byte[] {(byte) 0x9f, 0x02}, paxMessage.getStringFieldValue("retroactive_reversal_amount"), 12, reversalBuffer);
            }
            if (paxMessage.getStringFieldValue("retroactive_reversal_stan") != null) {
                appendLeftPaddedTlv(new byte[] {(byte) 0x9f, 0x41}, paxMessage.getStringFieldValue("retroactive_reversal_stan"), 6, reversalBuffer);
            }
            if (paxMessage.getStringFieldValue("retroactive_reversal_aut") != null) {
                appendStringTlv(new byte[] {}, paxMessage.getStringFieldValue("retroactive_reversal_aut"), reversalBuffer);
            }
            if (paxMessage.getStringFieldValue("retroactive_reversal_date") != null) {
                appendStringTlv(new byte[] {}, paxMessage.getStringFieldValue("retroactive_reversal_date"), reversalBuffer);
            }
            if (paxMessage.getStringFieldValue("retroactive_reversal_time") != null) {
                appendStringTlv(new byte[] {}, paxMessage.getStringFieldValue("retroactive_reversal_time"), reversalBuffer);
            }
            // The preauth code is skipped when it is null and also when it is empty.
            if (paxMessage.getStringFieldValue("retroactive_reversal_preauth_code") != null) {
                String string = paxMessage.getStringFieldValue("retroactive_reversal_preauth_code");
                if (!string.isEmpty()) {
                    appendStringTlv(new byte[] {}, paxMessage.getStringFieldValue("retroactive_reversal_preauth_code"), reversalBuffer);
                }
            }
            // Turns the nested TLV bytes back into hex text, one high nibble then one low nibble
            // per byte. appendAsciiHexField then decodes it again, so the nested block becomes the
            // value of one body TLV.
            StringBuffer bufferStringBuffer = new StringBuffer();
            for (int index = 0; index < reversalBuffer.getDataBuffer().length; index++) {
                bufferStringBuffer.append(Utility.byteToHighNibble(reversalBuffer.getDataBuffer()[index]));
                bufferStringBuffer.append(Utility.byteToLowNibble(reversalBuffer.getDataBuffer()[index]));
            }
            logger.logDebug(StringBuilderFactory.create("bufferStringBuffer.toString() == {")
                    .append(bufferStringBuffer.toString())
                    .append("}")
                    .toString());
            appendAsciiHexField(bufferStringBuffer.toString(), new byte[] {});
        }
        // Fields 47 and 48 are added only when not null and not empty. This check is independent
        // of reversalType.
        String dataArray = paxMessage.getStringFieldValue("retroactive_addDataField47");
        if (dataArray != null) {
            if (!dataArray.isEmpty()) {
                appendAsciiHexField(dataArray, new byte[] {});
            }
        }
        String dataArray2 = paxMessage.getStringFieldValue("retroactive_addDataField48");
        if (dataArray2 != null) {
            if (!dataArray2.isEmpty()) {
                appendAsciiHexField(dataArray2, new byte[] {});
            }
        }
    }

    private void buildLoadImageRequestBody(PaxMessage paxMessage){
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        // The widths here are character counts before hex decoding: 24 for the file size, 8 for
        // the image id, 12 for the display time and 2 for the action code.
        appendFixedLengthField(paxMessage.getStringFieldValue("imageFileSize"), 24, new byte[] {});
        appendFixedLengthField(paxMessage.getStringFieldValue("imgID"), 8, new byte[] {});
        appendFixedLengthField(paxMessage.getStringFieldValue("visualizationTime"), 12, new byte[] {});
        appendFixedLengthField(paxMessage.getStringFieldValue("codeAction"), 2, new byte[] {});
    }

    private void buildDownloadRequestBody(PaxMessage paxMessage){
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        appendStringField(paxMessage.getStringFieldValue("msgToShow"), new byte[] {});
        // updateOptions is decimal and is always sent in 4 bytes. The TMS block below is added
        // only when at least one bit of mask 0x30000000 is set.
        int updateOptions = paxMessage.getIntegerFieldValue("updateOptions", 10);
        appendNumericTlv(updateOptions, new byte[] {}, 4);
        if ((updateOptions & 0x30000000) != 0) {
            appendStringField(paxMessage.getStringFieldValue(""), new byte[] {});
            appendStringField(paxMessage.getStringFieldValue(""), new byte[] {});
            int tmsConnectionOptions = paxMessage.getIntegerFieldValue("tmsConnOpt", 10);
            // tmsConnOpt takes 2 bytes. The TLS certificate is added only when bit 0x4000 is set
            // and tmsTlsCert is 0 or more. It is read with -1 as its third argument, and a result
            // below 0 sends nothing.
            appendNumericTlv(tmsConnectionOptions, new byte[] {}, 2);
            if ((tmsConnectionOptions & 0x4000) != 0) {
                int tmsTlsCertificate = paxMessage.getIntegerFieldValue("tmsTlsCert", 10, -1);
                if (tmsTlsCertificate >= 0) {
                    appendNumericTlv(tmsTlsCertificate, new byte[] {}, 2);
                }
            }
        }
        // The update file size is always the last TLV, whether or not the TMS block was written.
        appendNumericTlv(paxMessage.getIntegerFieldValue("updateFileSize", 10), new byte[] {}, 4);
    }

    private void buildSendPartialRequestBody(PaxMessage paxMessage){
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        // The file data block is ASCII-hex decoded. The last-block flag takes 1 byte and the
        // offset takes 4 bytes, both parsed as decimal.
        appendAsciiHexField(paxMessage.getStringFieldValue("fileDataBlock"), new byte[] {});
        appendNumericTlv(paxMessage.getIntegerFieldValue("lastFileDataBlockFlag", 10), new byte[] {}, 1);
        appendNumericTlv(paxMessage.getIntegerFieldValue("offset", 10), new byte[] {}, 4);
    }

    private void buildPaymentRequestBody(PaxMessage paxMessage) {
        logger.logDebug(">>> buildPaymentRequestBody(PaxMessage paxMessage)");
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        String string = paxMessage.getStringFieldValue("terminalId");
        // The terminal id is skipped when null or empty, so the transaction id can directly follow
        // the user id.
        if (string != null && !string.isEmpty())
            appendAsciiHexField(string, new byte[] {});
        appendFixedLengthField(paxMessage.getStringFieldValue("transactionId"), 8, new byte[] {});
        String tech_bitmap = paxMessage.getStringFieldValue("technologyBitmap");
        if (!android.text.TextUtils.isEmpty(tech_bitmap))
            appendAsciiHexField(tech_bitmap, new byte[]{});
        // Amounts are zero-padded to 12 characters and the currency to 4. For example, an amount
        // of "1000" becomes "000000001000" and a currency of "978" becomes "0978".
        appendFixedLengthField(paxMessage.getStringFieldValue("paymentAmount"), 12, new byte[] {});
        appendFixedLengthField(paxMessage.getStringFieldValue("currency"), 4, new byte[] {});
        appendFixedLengthField(paxMessage.getStringFieldValue("tipAmount"), 12, new byte[] {});
        appendFixedLengthField(paxMessage.getStringFieldValue("cashbackAmount"), 12, new byte[] {});
        String paymentType = paxMessage.getStringFieldValue("");
        if (!android.text.TextUtils.isEmpty(paymentType)) {
            appendAsciiHexField(paymentType, new byte[]{});
        }
        String msgToShow = paxMessage.getStringFieldValue("");
        if (!android.text.TextUtils.isEmpty(msgToShow)) {
            appendAsciiHexField(msgToShow, new byte[]{});
        }
    }

    private void buildWifiConfigurationRequestBody(PaxMessage paxMessage) {
        // The options are parsed as hex and always sent in 2 bytes. For example, "8000" passes the
        // check below but leaves out the static-address block, while "4000" includes it.
        int wifiConnectionOptions = paxMessage.getIntegerFieldValue("wifiConnOpt", 16);
        appendNumericTlv(wifiConnectionOptions, new byte[] {}, 2);
        // Without the 0x8000 or 0x4000 option bits only the options are sent
        if ((0x8000 & wifiConnectionOptions) == 0 && (wifiConnectionOptions & 0x4000) == 0) {
            return;
        }
        appendStringField(paxMessage.getStringFieldValue("wifiSSID"), new byte[] {});
        appendStringField(paxMessage.getStringFieldValue(""), new byte[] {});
        // Bit 0x4000 adds the static IP, subnet mask and primary DNS entries, plus two more string
        // fields. All are sent as raw string bytes.
        if ((wifiConnectionOptions & 0x4000) != 0) {
            appendStringField(paxMessage.getStringFieldValue("wifiStaticIp"), new byte[] {});
            appendStringField(paxMessage.getStringFieldValue(""), new byte[] {});
            appendStringField(paxMessage.getStringFieldValue(""), new byte[] {});
            appendStringField(paxMessage.getStringFieldValue("wifiSubnetMask"), new byte[] {});
            appendStringField(paxMessage.getStringFieldValue("wifiPrimaryDNS"), new byte[] {});
        }
    }

    private void buildPreAuthorizationRequestBody(PaxMessage paxMessage) {
        logger.logDebug(">>> buildPreAuthorizationRequestBody(PaxMessage paxMessage)");
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        String string = paxMessage.getStringFieldValue("terminalId");
        if (string != null && !string.isEmpty())
            appendAsciiHexField(string, new byte[] {});
        appendFixedLengthField(paxMessage.getStringFieldValue("transactionId"), 8, new byte[] {});
        String tech_bitmap = paxMessage.getStringFieldValue("technologyBitmap");
        if (!TextUtils.isEmpty(tech_bitmap))
            appendAsciiHexField(tech_bitmap, new byte[] {});
        // The amount is zero-padded to 12 characters and the currency to 4, the same as in the
        // payment body.
        appendFixedLengthField(paxMessage.getStringFieldValue("amount"), 12, new byte[] {});
        appendFixedLengthField(paxMessage.getStringFieldValue("currency"), 4, new byte[] {});
        // The preauth code is sent as raw string bytes, and only when it is neither null nor
        // empty.
        if (paxMessage.getStringFieldValue("preauth_code") != null
                && !paxMessage.getStringFieldValue("preauth_code").isEmpty()) {
            appendStringField(paxMessage.getStringFieldValue("preauth_code"), new byte[] {});
        }
        appendFixedLengthField(paxMessage.getStringFieldValue("optype"), 2, new byte[] {});
        if (!TextUtils.isEmpty(paxMessage.getStringFieldValue(""))) {
            appendStringField(paxMessage.getStringFieldValue(""), new byte[] {});
        }
        if (!TextUtils.isEmpty(paxMessage.getStringFieldValue(""))) {
            // This right-padded 12-character field is written directly into bodyBuffer, not into a
            // nested buffer as in the reversal body.
            appendRightPaddedTlv(new byte[] {(byte) 0x9f, 0x01}, paxMessage.getStringFieldValue(""), 12, bodyBuffer);
        }
        // service_id is sent zero-padded to 4 characters, and only when it is non-empty.
        if (!TextUtils.isEmpty(paxMessage.getStringFieldValue("service_id"))) {
            appendFixedLengthField(paxMessage.getStringFieldValue("service_id"), 4, new byte[] {});
        }
        String additionalField = paxMessage.getStringFieldValue("");
        if (!TextUtils.isEmpty(additionalField)) {
            appendAsciiHexField(additionalField, new byte[] {});
        }
        String additionalField2 = paxMessage.getStringFieldValue("");
        if (!TextUtils.isEmpty(additionalField2)) {
            appendAsciiHexField(additionalField2, new byte[] {});
        }
    }

    private void buildTransactionAmountRequestBody(PaxMessage paxMessage) {
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        appendFixedLengthField(paxMessage.getStringFieldValue("transactionId"), 8, new byte[] {});
        appendFixedLengthField(paxMessage.getStringFieldValue("amount"), 12, new byte[] {});
        appendFixedLengthField(paxMessage.getStringFieldValue("currency"), 4, new byte[] {});
        String string = paxMessage.getStringFieldValue("terminalId");
        if (string != "") {
            appendAsciiHexField(string, new byte[] {});
        }
    }

    private void buildPuttileRequestBody(PaxMessage paxMessage){
        appendStringField(paxMessage.getStringFieldValue("userId"), new byte[] {});
        // Every TLV in this body except the user id uses a tag from MposTag. fileType is parsed as
        // hex into 1 byte, and fileSize is parsed as decimal into 4 bytes.
        byte[] fileNameTag = MposTag.FILE_NAME_TAG.getArray();
        appendStringField(paxMessage.getStringFieldValue("fileName"), fileNameTag);
        byte[] fileTypeTag = MposTag.FILE_TYPE_TAG.getArray();
        appendNumericTlv(paxMessage.getIntegerFieldValue("fileType", 16), fileTypeTag, 1);
        byte[] fileSizeTag = MposTag.FILE_SIZE_TAG.getArray();
        appendNumericTlv(paxMessage.getIntegerFieldValue("fileSize", 10), fileSizeTag, 4);
        String string = paxMessage.getStringFieldValue("fileOwner");
        // The file owner is included only when it is non-null and non-empty.
        if (string != null && string.length() > 0) {
            appendStringTlv(MposTag.FILE_OWNER_TAG.getArray(), string, bodyBuffer);
        }
        byte[] fileDataTag = MposTag.FILE_DATA_TAG.getArray();
        // The data chunk is hex decoded. After it come the last-packet flag (1 byte), the offset
        // (4 bytes) and the fast-mode flag (1 byte), all parsed as decimal.
        appendAsciiHexField(paxMessage.getStringFieldValue("fileData"), fileDataTag);
        byte[] fileLastPacketTag = MposTag.FILE_LAST_PACKET_TAG.getArray();
        appendNumericTlv(paxMessage.getIntegerFieldValue("lastPacket", 10), fileLastPacketTag, 1);
        byte[] fileDataOffsetTag = MposTag.FILE_DATA_OFFSET.getArray();
        appendNumericTlv(paxMessage.getIntegerFieldValue("fileOffset", 10), fileDataOffsetTag, 4);
        byte[] fileFastModeTag = MposTag.FILE_FAST_MODE_TAG.getArray();
        appendNumericTlv(paxMessage.getIntegerFieldValue("fastMode", 10), fileFastModeTag, 1);
    }

    /**
     * Append to the buffer body of the message the TLV containing the connection
     * information.
     *
     * @param tlvDataObjectBuffer
     *            Buffer which we to append the connection information.
     * @param paxMessage
     *            Message, from which getting the connection information.
     */
    public final void appendConnectionInfo(Buffer tlvDataObjectBuffer, PaxMessage paxMessage) {
        String connectionInfo = paxMessage.getStringFieldValue("hostIpAddress");
        int maxConnectionInfoLength = 15;
        int fieldLength = connectionInfo.length();
        for (int i = fieldLength; i < maxConnectionInfoLength; i++) {
            connectionInfo = StringAppender.concat(connectionInfo, " ");
        }
        connectionInfo = StringBuilderFactory.create(connectionInfo)
                .append(paxMessage.getStringFieldValue("hostIpPort"))
                .toString();
        maxConnectionInfoLength = 20;
        fieldLength = connectionInfo.length();
        for (int i = fieldLength; i < maxConnectionInfoLength; i++) {
            connectionInfo = StringAppender.concat(connectionInfo, " ");
        }
        byte connectionInfoTagArray[] = new byte[] {};
        appendStringTlv(connectionInfoTagArray, connectionInfo, tlvDataObjectBuffer);
        byte tipoConnessioneTagArray[] = new byte[] {(byte) 0xDF, 0x2A};
        // The connection type and network parameters are ASCII-hex decoded under tags DF2A and
        // DF53, into the caller's buffer rather than bodyBuffer.
        appendAsciiHexTlv(tipoConnessioneTagArray,
                paxMessage.getStringFieldValue("tipoConnessione"),
                tlvDataObjectBuffer);
        byte parametriReteTagArray[] = new byte[] {(byte) 0xdf, 0x53};
        appendAsciiHexTlv(parametriReteTagArray,
                paxMessage.getStringFieldValue("parametriRete"),
                tlvDataObjectBuffer);
        // The field is read with -1 as its third argument. The 2-byte certificate TLV is written
        // only when the result is 0 or more.
        int tlsCertificateId = paxMessage.getIntegerFieldValue("tlsCertificateId", 10, -1);
        if (tlsCertificateId >= 0) {
            byte connectionInfoTagArray2[] = new byte[] {};
            byte tlsCertificateBufferArray[] =
                    Utility.buildByteArrayFromNumericValue(tlsCertificateId, 2);
            tlvEncoder.append(tlvDataObjectBuffer, new TlvDataObject(connectionInfoTagArray2, tlsCertificateBufferArray));
        }
    }

    /**
     * Append to the buffer body of the message the character string represented by
     * an ASCII hex string.
     *
     * @param fieldValue
     *            String to append to the buffer body of the message.
     * @param tagArray
     *            Array containing the TLV tag relative to the field to append.
     */
    public final void appendAsciiHexField(String fieldValue, byte[] tagArray) {
        // This is a shorthand that always targets bodyBuffer. Callers that build nested blocks use
        // appendAsciiHexTlv with their own buffer instead.
        appendAsciiHexTlv(tagArray, fieldValue, bodyBuffer);
    }

    /**
     * Append to the specified buffer the ASCII hex representation of the character
     * string received in input.
     *
     * @param tagArray
     *            Array containing the TLV tag relative to the field to append.
     * @param fieldValue
     *            String to append to the buffer.
     * @param tlvDataObjectBuffer
     *            Buffer which we need to append the value of the specified field.
     */
    public final void appendAsciiHexTlv(byte[] tagArray, String fieldValue, Buffer tlvDataObjectBuffer) {
        // The value bytes come from decoding the field text as ASCII hex, and tlvEncoder frames
        // them with the given tag.
        tlvEncoder.append(tlvDataObjectBuffer,
                new TlvDataObject(tagArray,
                        Utility.buildByteArrayFromAsciiHexValue(fieldValue)));
    }

    /**
     * Append to the buffer body of the message the number represented by the
     * character string received in input.
     *
     * @param fieldValue
     *            String to append to the buffer body of the message.
     * @param tagArray
     *            Array containing the TLV tag relative to the field to append.
     * @param length
     *            Length of the value of the specified field.
     */
    public final void appendFixedLengthField(String fieldValue, int length, byte[] tagArray) {
        // The length is counted in characters of the text before hex decoding, not in output
        // bytes.
        appendLeftPaddedTlv(tagArray, fieldValue, length, bodyBuffer);
    }

    /**
     * Append to the specified buffer the string representing the number received in
     * input with the specified length, prepending zeros if necessary to reach the
     * specified length.
     *
     * @param tagArray
     *            Array containing the TLV tag relative to the field to append.
     * @param fieldValue
     *            String to append to the buffer.
     * @param length
     *            Length of the value to append.
     * @param tlvDataObjectBuffer
     *            Buffer which we need to append the specified value.
     */
    public final void appendLeftPaddedTlv(byte[] tagArray, String fieldValue, int length, Buffer tlvDataObjectBuffer) {
        // Builds a run of '0' characters and puts it in front of the value. For example, "7" with
        // length 4 becomes "0007". A value already at or over the length is passed through
        // unchanged, and a null value throws NullPointerException here.
        int fieldLength = fieldValue.length();
        String fixedLengthField = "";
        for (int i = fieldLength; i < length; i++) {
            fixedLengthField = StringAppender.concat(fixedLengthField, "0");
        }
        appendAsciiHexTlv(tagArray, fixedLengthField + fieldValue, tlvDataObjectBuffer);
    }

    /**
     * Append to the buffer body of the message the character string received in
     * input.
     *
     * @param fieldValue
     *            String to append to the buffer body of the message.
     * @param tagArray
     *            Array containing the TLV tag relative to the field to append.
     */
    public final void appendStringField(String fieldValue, byte[] tagArray) {
        appendStringTlv(tagArray, fieldValue, bodyBuffer);
    }

    /**
     * Append to the specified buffer the value of the specified TLV.
     *
     * @param tagArray
     *            Array containing the TLV tag relative to the field to append.
     * @param fieldValue
     *            String to append to the buffer.
     * @param tlvDataObjectBuffer
     *            Buffer which we need to append the specified value.
     */
    public final void appendStringTlv(byte[] tagArray, String fieldValue, Buffer tlvDataObjectBuffer) {
        // The value is the raw bytes of the text in the platform default charset, with no padding.
        // A null value throws NullPointerException.
        tlvEncoder.append(tlvDataObjectBuffer, new TlvDataObject(tagArray, fieldValue.getBytes()));
    }

    /**
     * Append to the buffer the bit block represented by the zeros-padded string
     * representing the number received in input with the specified length.
     *
     * @param number
     *            Number to read.
     * @param length
     *            Number of bytes with which representing the number.
     */
    public final void appendNumericBlock(int number, int length) {
        // This is the only helper that writes to messageBuffer. build() uses it for the frame
        // header, the length and the start and end markers, never for body fields.
        byte numericBlockArray[] = Utility.buildByteArrayFromNumericValue(number, length);
        messageBuffer.appendDataBlock(numericBlockArray);
    }

    /**
     * Append to the buffer body of the message the bit block represented
     * by the zeros-padded string representing the number received in input with the
     * specified length.
     *
     * @param number
     *            Number to read.
     * @param tagArray
     *            TLV tag relative to the field to append.
     * @param length
     *            Number of bytes with which representing the number.
     */
    public final void appendNumericTlv(int number, byte[] tagArray, int length) {
        // Unlike appendNumericBlock, the bytes are wrapped in a TLV and go into bodyBuffer.
        byte[] numericBlockArray = Utility.buildByteArrayFromNumericValue(number, length);
        tlvEncoder.append(bodyBuffer, new TlvDataObject(tagArray, numericBlockArray));
    }

    /**
     * Append to the specified buffer the given string, appending zeros if necessary
     * to reach the specified length.
     */
    public final void appendRightPaddedTlv(byte[] tagArray, String fieldValue, int length, Buffer tlvDataObjectBuffer) {
        // '0' characters are added after the value until it reaches the length. For example, "12"
        // with length 6 becomes "120000". Longer values are not truncated.
        String rightPaddedValue = StringAppender.concat("", fieldValue);
        int fieldLength = fieldValue.length();
        for (int i = fieldLength; i < length; i++) {
            rightPaddedValue = StringAppender.concat(rightPaddedValue, "0");
        }
        appendAsciiHexTlv(tagArray, rightPaddedValue, tlvDataObjectBuffer);
    }

    /**
     * Uses a fixed log tag. The reversal, payment and pre-authorization bodies log their entry
     * through it.
     */
    public Logger logger = new Logger("ConnectionLayer:PaxMessageBuilder");

    /**
     * Holds the whole frame, including header, body and CRC. It is replaced at the start of each
     * build() call, and build() returns its contents.
     */
    public Buffer messageBuffer;
    /**
     * Collects the body TLVs that build() copies into the frame after the length block. It is
     * reset on each build() call.
     */
    public Buffer bodyBuffer;
    /**
     * The encoder shared by every TLV helper, for both the body and nested buffers. It is created
     * afresh in build().
     */
    public BerTlv tlvEncoder;
}
