package com.custom.posa.CustomDrv;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Level-0 frame of the fiscal-printer protocol, the same in both directions:
 *
 * <pre>
 * STX | LEN | DATA | TYPE | HEADER | CHK | ETX
 * STX    0x02
 * LEN    4 ASCII digits, number of DATA bytes modulo 10000 (a file read in bytes mode can be
 *        longer: there the reader knows the frame size in advance)
 * DATA   message data (a command: 4-digit opcode + data field; a reply: the reply fields)
 * TYPE   1 byte, MessageType code
 * HEADER 8 bytes of level 1 (see CCusPacket)
 * CHK    4 ASCII hex digits (upper case): sum of the bytes from LEN to HEADER, modulo 0x10000
 * ETX    0x03
 * </pre>
 *
 * So a frame is DATA plus 19 bytes, DATA starting at offset 5 (what CusProtocolImpl relies on
 * when it reads a file in bytes mode).
 */
public class CCusPacketL0 {

    public static final byte STX = 0x02;
    public static final byte ETX = 0x03;
    public static final int LEN_SIZE = 4;
    public static final int HEADER_SIZE = 8;
    public static final int CHK_SIZE = 4;
    /** Bytes before DATA (STX + LEN). */
    public static final int PREFIX_SIZE = 1 + LEN_SIZE;
    /** Bytes after DATA (TYPE + HEADER + CHK + ETX). */
    public static final int SUFFIX_SIZE = 1 + HEADER_SIZE + CHK_SIZE + 1;

    public enum MessageType {
        /** Normal message (commands and replies). */
        Fpu2Host('M'),
        /** The receiver found a wrong checksum: the message is to be sent again. */
        BadCrc('C'),
        /** Not a frame, or not parsed yet. */
        Invalid('?');

        private final byte code;

        MessageType(char code) {
            this.code = (byte) code;
        }

        public byte getCode() {
            return code;
        }

        public static MessageType fromCode(byte code) {
            for (MessageType t : values()) {
                if (t.code == code) return t;
            }
            return Invalid;
        }
    }

    protected MessageType messageTypeField = MessageType.Invalid;
    protected byte[] messageDataField = new byte[0];
    /** Level-1 header, HEADER_SIZE bytes. */
    protected byte[] headerField = blankHeader();

    /** The whole frame: built by Serialize, or the bytes received. */
    public byte[] m_buffStream;

    public MessageType getMessageTypeField() {
        return messageTypeField;
    }

    public void setMessageTypeField(MessageType type) {
        messageTypeField = type;
    }

    public byte[] getMessageDataField() {
        return messageDataField;
    }

    public void setMessageDataField(byte[] data) {
        messageDataField = (data == null) ? new byte[0] : data;
    }

    /** Builds m_buffStream from the type, header and message data. */
    public int Serialize() {
        ByteArrayOutputStream frame = new ByteArrayOutputStream(messageDataField.length + PREFIX_SIZE + SUFFIX_SIZE);
        frame.write(STX);
        byte[] len = String.format("%04d", messageDataField.length % 10000).getBytes(StandardCharsets.US_ASCII);
        frame.write(len, 0, len.length);
        frame.write(messageDataField, 0, messageDataField.length);
        frame.write(messageTypeField.getCode());
        frame.write(headerField, 0, HEADER_SIZE);
        byte[] body = frame.toByteArray();
        byte[] chk = String.format("%04X", checksum(body, 1, body.length)).getBytes(StandardCharsets.US_ASCII);
        frame.write(chk, 0, chk.length);
        frame.write(ETX);
        m_buffStream = frame.toByteArray();
        return 0;
    }

    /**
     * Reads the frame in m_buffStream into type, header and message data. A frame with a wrong
     * checksum gives MessageType.BadCrc, one that is not a frame gives MessageType.Invalid.
     */
    protected void ParseFrame() {
        messageTypeField = MessageType.Invalid;
        byte[] f = m_buffStream;
        if (f == null || f.length < PREFIX_SIZE + SUFFIX_SIZE || f[0] != STX || f[f.length - 1] != ETX) {
            return;
        }
        int len = f.length - PREFIX_SIZE - SUFFIX_SIZE;
        if (parseDecimal(f, 1, LEN_SIZE) != len % 10000) {
            return;
        }
        int typePos = PREFIX_SIZE + len;
        int chkPos = typePos + 1 + HEADER_SIZE;
        int chk;
        try {
            chk = Integer.parseInt(new String(f, chkPos, CHK_SIZE, StandardCharsets.US_ASCII), 16);
        } catch (NumberFormatException e) {
            return;
        }
        messageDataField = new byte[len];
        System.arraycopy(f, PREFIX_SIZE, messageDataField, 0, len);
        headerField = new byte[HEADER_SIZE];
        System.arraycopy(f, typePos + 1, headerField, 0, HEADER_SIZE);
        if (chk != checksum(f, 1, chkPos)) {
            messageTypeField = MessageType.BadCrc;
            return;
        }
        messageTypeField = MessageType.fromCode(f[typePos]);
    }

    /** Length of the whole frame whose first PREFIX_SIZE bytes are given, -1 if not a frame. */
    public static int frameLength(byte[] prefix) {
        if (prefix.length < PREFIX_SIZE || prefix[0] != STX) {
            return -1;
        }
        int len = parseDecimal(prefix, 1, LEN_SIZE);
        return (len < 0) ? -1 : len + PREFIX_SIZE + SUFFIX_SIZE;
    }

    public static int checksum(byte[] b, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += b[i] & 0xFF;
        }
        return sum & 0xFFFF;
    }

    private static int parseDecimal(byte[] b, int from, int count) {
        int v = 0;
        for (int i = from; i < from + count; i++) {
            if (b[i] < '0' || b[i] > '9') return -1;
            v = v * 10 + (b[i] - '0');
        }
        return v;
    }

    private static byte[] blankHeader() {
        byte[] h = new byte[HEADER_SIZE];
        java.util.Arrays.fill(h, (byte) '0');
        return h;
    }
}
