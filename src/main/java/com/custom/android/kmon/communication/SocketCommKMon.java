/*
 * Frames and exchanges packets over TCP sockets. Each packet is a 12-byte header (magic, sequence,
 * direction, command, then a big-endian message id and payload length) and an optional payload.
 * Request, response and hash payloads start with a 4-byte CRC32 and the four magic bytes; requests
 * and responses then carry a 32-byte address block and the body. The CRC covers everything after
 * itself, and the whole buffer then goes through the supplied cipher. Senders build that layout
 * and call WriteHeader and WriteData, while receivers call ReceivePacket and then getRequest,
 * get_hash_buf or manage_response to decrypt and check it. Failures are reported through lastErrno
 * and write progress through CurrentWrittenBytes and WriteBytesInProgress, and the two clbk_ hooks
 * return 0 and null unless overridden.
 */
package com.custom.android.kmon.communication;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.zip.CRC32;

import unnamed.KMonPacketHeader;
import unnamed.KMonPacket;

/**
 * Holds no socket itself: every I/O method takes one as a parameter. lastErrno and the write
 * progress fields are shared by all calls on one instance, so the status read from them belongs to
 * the most recent read or write.
 */
public class SocketCommKMon {

    public static final String LOG_TAG = "CustomSocketTerm";

    public static final int SUCCESS = 0;

    /**
     * Size of the address block in request and response payloads; a shorter address from
     * MacAddressInfoKMon fills its start and the remaining bytes stay zero.
     */
    public static final int INFO_ADDRESS_LENGTH = 32;

    public static final int SERVER_PORT_KOM = 1792;
    public static final int SERVER_PORT_KIM = 1790;
    public static final int SERVER_PORT_POSA = 1791;
    public static final int MAX_TERM_CONNECTIONS = 10;
    /**
     * Pending-connection queue length passed to bind in CreateListenSocket.
     */
    public static final int BACKLOG = 10;

    /**
     * Written as the first header byte of every packet this class sends; IsHeaderOK rejects any
     * received header whose magic differs.
     */
    public static final byte TERM_MAGIC = 27;
    public static final int TIMEOUT_CONNECT = 2000;
    public static final int TIMEOUT_INTERDATA_READ = 5000;
    public static final int WRITE_TIMEOUT = 2000;
    public static final int READ_TIMEOUT = 2000;
    /**
     * Placed at offset 4 of every payload, right after the CRC, and compared by matchesMagic after
     * decryption.
     */
    public static final byte[] magicBytes = new byte[]{0x31, 0x07, 0x19, 0x74};

    /**
     * Values of the header cmd byte: SEND_REQ and SEND_RESP carry request and response payloads,
     * GET_HASH and SET_HASH carry hash payloads, ACK carries no data and NACK carries one error
     * byte.
     */
    public static final byte CMD_INVALID = 0;
    public static final byte CMD_SEND_REQ = 1;
    public static final byte CMD_SEND_RESP = 3;
    public static final byte CMD_GET_HASH = 4;
    public static final byte CMD_SET_HASH = 5;
    public static final byte CMD_ACK = 16;
    public static final byte CMD_NACK = 17;
    // Errors
    public static final int ERROR_UNKNOWN = -1;
    /**
     * These codes end up in errno[0] from ReceivePacket, in lastErrno, or as the single data byte
     * of a NACK; ReceivePacket itself reports PACKET_NOT_RECEIVED, INVALID_HEADER, TIMEOUT and
     * INVALID_DATA.
     */
    public static final int ERROR_GENERIC = 24;
    public static final int ERROR_OPINPROGRESS = 23;
    public static final int ERROR_ACK_NACK_EXPECTED = 26;
    public static final int ERROR_ACK_EXPECTED = 25;
    public static final int ERROR_CONNECT = 21;
    public static final int ERROR_SENDING = 22;
    public static final int ERROR_INVALID_DATA = 1;
    public static final int ERROR_INVALID_HEADER = 2;
    public static final int ERROR_PACKET_NOT_RECEIVED = 3;
    public static final int ERROR_INVALID_COMMAND = 4;
    public static final int ERROR_INVALID_PACKET = 5;
    public static final int ERROR_CRC = 6;
    public static final int ERROR_NOT_NACK = 7; // Not a nack packet, or the nack packet carries no error
    public static final int ERROR_TIMEOUT = 8;
    public static final int ERROR_INVALID_RESPONSE = 42;
    public static final int ERROR_OP_IMPOSSIBLE = 41;
    public static final int ERROR_GLOBAL_TIMEOUT = 27;
    public static final int ERROR_INVALID_MAC = 28;

    /**
     * Reset to SUCCESS at the start of every ReadAllData and WriteAllData call and set to
     * ERROR_TIMEOUT only when ReadAllData stops on its stall check. ReceivePacket reads it right
     * after a failed payload read, before any other I/O can reset it.
     */
    public int lastErrno;
    /**
     * Running byte count of the current WriteAllData call, updated after each chunk of up to 1024
     * bytes and set to -1 when a write throws.
     */
    public int CurrentWrittenBytes=0;
    /**
     * True from the start to the end of a WriteAllData call with positive length, and reset to
     * false even after an I/O error because the catch only breaks the loop.
     */
    public boolean WriteBytesInProgress=false;

    /**
     * True only when the array has exactly the length of magicBytes and every byte matches; any
     * other length, including an empty array, gives false, and a null array throws
     * NullPointerException.
     */
    public static boolean matchesMagic(final byte[] magic_hdr_buf)
    {
        boolean ismatching = false;

        if (magic_hdr_buf.length == magicBytes.length)
        {
            for (int i = 0; i < magic_hdr_buf.length; i++)
            {
                if (magic_hdr_buf[i] != magicBytes[i])
                {
                    return false;
                } else
                {
                    ismatching = true;
                }
            }
        }
        return ismatching;
    }

    /**
     * Has an empty body here, and all debug text in this class is passed through it.
     */
    public void printf_debug(final String s)
    {
    }

    /**
     * Formats each of the first limit bytes as two hex digits through printf_debug. limit must not
     * exceed values.length, and a zero or negative limit prints nothing.
     */
    public void debug_print_buffer(final byte[] values, int limit)
    {
        if (limit > 0)
        {
            printf_debug(String.format("JORDAN debug_print_buffer bytes(%d):", limit));
            for (int i = 0; i < limit; i++)
            {
                printf_debug(String.format("%02x ", values[i]));
            }
            printf_debug(String.format("\n"));
        }
    }

    /**
     * Reads a byte as unsigned: -1 becomes 255, -128 becomes 128, and non-negative values pass
     * through.
     */
    public static int ByteToInteger(byte value)
    {
        return (value >= 0) ? (int) value : (int) value + 256;
    }

    /**
     * Inverse of ByteToInteger for 0..255: 200 becomes (byte)-56 and 127 stays 127; values outside
     * that range wrap through the narrowing cast.
     */
    public static byte IntegerToByte(int value)
    {
        return (value < 128) ? (byte) value : (byte) (value - 256);
    }

    /**
     * Produces the low 32 bits in big-endian order. Each pass keeps bits 24..31 of the shifted
     * copy, then shifts the copy left by 8, so 0x12345678 gives {0x12, 0x34, 0x56, 0x78} and bits
     * above 31 are dropped.
     */
    public static byte[] htonl(long dwordValue)
    {
        byte[] bBuffer = new byte[4];
        long dwCopy = dwordValue;
        long shiftedBytes;
        byte byteValue;

        for (int i = 0; i < 4; i++)
        {
            shiftedBytes = dwCopy >>> 24;
            byteValue = Long.valueOf(shiftedBytes).byteValue();
            bBuffer[i] = IntegerToByte(byteValue);
            dwCopy <<= 8;
        }

        return bBuffer;
    }

    /**
     * Reverse of htonl: it joins the first four bytes, most significant first, into a non-negative
     * long. {0xFF, 0, 0, 1} gives 4278190081 rather than a negative int, which is why the result
     * compares directly with CRC32.getValue(). The buffer needs at least 4 bytes.
     */
    public static long ntohl(byte[] bBuffer)
    {
        long dwValue = 0;

        for (int i = 0; i < 4; i++)
        {
            dwValue <<= 8;
            dwValue = dwValue | ByteToInteger(bBuffer[i]);
        }

        return dwValue;
    }

    /**
     * Returns the unsigned 32-bit CRC of sizeofData bytes from initialOffset. Payload code always
     * starts at offset 4, so the stored checksum field is left out of its own CRC.
     */
    public long calculate_checksum(final byte[] pData, int initialOffset, int sizeofData)
    {
        CRC32 crc32 = new CRC32();

        crc32.update(pData, initialOffset, sizeofData);

        return crc32.getValue();
    }

    /**
     * Wall-clock milliseconds; ReceivePacket and ReadAllData measure elapsed time as differences
     * between these values.
     */
    public long getCurrentTimeMsec()
    {
        long longCurTime = System.currentTimeMillis();

        return longCurTime;
    }

    /**
     * Returns a connected socket with TCP_NODELAY set, or null when the connect throws or exceeds
     * connectTimeout milliseconds. A failure to set TCP_NODELAY still returns the connected
     * socket.
     */
    public Socket CreateConnectSocket(String host, int port, int connectTimeout)
    {
        Socket s = new Socket();
        try
        {
            s.connect(new InetSocketAddress(host, port), connectTimeout);
        } catch (Exception e)
        {
            s = null;
        }
        if (s != null)
        {
            try
            {
                s.setTcpNoDelay(true);
            } catch (Exception e1)
            {
            }
        }
        return s;
    }

    /**
     * Shuts down input, then output, then closes; any IOException is swallowed, so the caller gets
     * no failure report.
     */
    public void CloseSocketConnection(Socket socket)
    {
        try
        {
            socket.shutdownInput();
            socket.shutdownOutput();
            socket.close();
        } catch (IOException e)
        {
        }
    }

    /**
     * Binds to the wildcard address (null InetAddress) with SO_REUSEADDR set before bind, which
     * lets a port that is still in TIME_WAIT be reused. Returns null when creating or binding
     * throws.
     */
    public ServerSocket CreateListenSocket(int port)
    {
        ServerSocket serverSocket = null;
        try
        {
            ServerSocket newSocket = new ServerSocket();
            newSocket.setReuseAddress(true);
            newSocket.bind(new InetSocketAddress((InetAddress) null, port), BACKLOG);
            serverSocket = newSocket;
        } catch (IOException e)
        {
            // Do nothing.
        }
        return serverSocket;
    }

    /**
     * Returns 1 for a NACK and 0 otherwise. For a NACK with a nonempty payload it also stores the
     * first data byte, sign-extended, in errno[0]; in every other case errno[0] stays SUCCESS.
     * errno needs at least one slot.
     */
    public int IsNackPacket(KMonPacket packet, int[] errno)
    {
        int ret = 0;
        errno[0] = SUCCESS;
        if (packet.header.cmd == CMD_NACK)
        {
            if (packet.header.length > 0 && packet.data != null)
            {
                errno[0] = packet.data[0];
            }
            ret = 1;
        }

        return ret;
    }

    /**
     * Returns the sign-extended error byte of a NACK that carries data. Any other packet,
     * including a NACK with no payload, gives ERROR_NOT_NACK.
     */
    public int GetNackPacketErrorCode(KMonPacket packet)
    {
        if (packet.header.cmd == CMD_NACK && packet.header.length > 0 && packet.data != null)
        {
            return packet.data[0];
        }

        return ERROR_NOT_NACK;
    }

    /**
     * Checks only the command byte, without looking at any payload.
     */
    public int IsNackPacket(KMonPacket packet)
    {
        if (packet.header.cmd == CMD_NACK)
        {
            return 1;
        }

        return 0;
    }

    public int IsAckPacket(KMonPacket packet)
    {

        if (packet.header.cmd == CMD_ACK)
        {
            return 1;
        }

        return 0;
    }

    /**
     * Has an empty body; the send methods call it after writing, and the packet is left to the
     * garbage collector.
     */
    public void FreePacket(KMonPacket packet)
    {
    }

    /**
     * Reads a 12-byte header, checks its magic, then reads exactly header.length payload bytes.
     * Returns the packet, or null with a code in errno[0]: PACKET_NOT_RECEIVED for fewer than 12
     * header bytes, INVALID_HEADER for a bad magic, TIMEOUT if the whole budget is spent after the
     * header, and lastErrno or INVALID_DATA for a short payload.
     */
    public KMonPacket ReceivePacket(Socket socket, int[] errno, long timeout, long globalTimeout)
    {

        KMonPacket packet = new KMonPacket();
        boolean isReadOk = false;
        errno[0] = SUCCESS;

        // Read packet header
        long currentTimeout = timeout;
        // The first-byte wait is capped by the overall budget: with timeout 5000 and globalTimeout
        // 3000, the header read starts with 3000 as its firstTimeout.
        if (currentTimeout > globalTimeout)
            currentTimeout = globalTimeout;

        // Start of the shared budget; the payload read gets only what the header read left of
        // globalTimeout.
        long currentTimeMsecBegin = getCurrentTimeMsec();
        byte[] packetHdrBuffer = new byte[12];
        KMonPacketHeader header2 = null;
        int res = ReadAllData(socket, packetHdrBuffer, 12, currentTimeout, globalTimeout);
        if (res == 12)
            header2 = new KMonPacketHeader(packetHdrBuffer);

        packet.header = header2;
        if (packet.header != null)
        {
            boolean isheaderOk = IsHeaderOK(packet.header);

            if (isheaderOk)
            {
                printf_debug(String.format("JORDAN header is OK!\n"));
                // A header with length 0 or less is accepted without reading any payload.
                if (packet.header.length > 0)
                {
                    packet.data = new byte[packet.header.length];

                    long currentTimeMsecEnd = getCurrentTimeMsec();
                    if( currentTimeMsecEnd > (currentTimeMsecBegin + globalTimeout) )
                    {
                        errno[0] = ERROR_TIMEOUT;
                    }else {
                        // Remaining budget: with globalTimeout 3000 and 1200 ms spent on the
                        // header, the payload read gets 1800 ms as both its first and its global
                        // timeout.
                        long timediff = (currentTimeMsecEnd - currentTimeMsecBegin);
                        timediff = (globalTimeout - timediff);

                        // ReadData returns 0 for any short read. lastErrno then holds
                        // ERROR_TIMEOUT if ReadAllData stopped on its stall check; otherwise it
                        // holds SUCCESS, which is mapped to ERROR_INVALID_DATA.
                        if (ReadData(socket, packet.data, packet.header.length, timediff, timediff) == 0) {
                            // Read error
                            if (lastErrno != SUCCESS) {
                                errno[0] = lastErrno;
                            } else {
                                errno[0] = ERROR_INVALID_DATA;
                            }
                        } else {
                            isReadOk = true;
                        }
                    }
                } else
                {
                    isReadOk = true;
                }
            } else
            {
                errno[0] = ERROR_INVALID_HEADER;
            }
        } else
        {
            errno[0] = ERROR_PACKET_NOT_RECEIVED;
        }

        if (isReadOk == false)
        {
            // Any failure drops the partly filled packet, so callers get either a complete packet
            // or null.
            packet = null;
        }

        return packet;
    }

    // Reads up to "length" bytes until the global timeout expires
    // Returns the number of bytes actually read
    public int ReadAllData(Socket socket, byte[] data, int length, long firstTimeout, long globalTimeout)
    {

        // Bytes accumulate from offset 0 of data across partial reads; bytes_read is the running
        // total, and previous_bytes_read holds the total before the latest successful read.
        int readBytes = 0, bytes_read = 0, previous_bytes_read = 0;
        boolean error = false;
        InputStream inputStream;
        long timeend = 0, timeendms = 0;

        lastErrno = SUCCESS;
        try
        {
            // Replaces any SO_TIMEOUT already on the socket. Each read blocks for at most 100 ms,
            // after which the SocketTimeoutException is swallowed and the time limits are checked
            // again.
            socket.setSoTimeout(100);
            inputStream = socket.getInputStream();
        } catch (Exception e)
        {
            // -1 is returned only when the socket cannot be configured or has no input stream;
            // lastErrno stays SUCCESS in that case.
            return -1;
        }

        timeend = getCurrentTimeMsec();
        timeendms = timeend;

        // globalTimeout is measured from entry: with globalTimeout 3000 the loop ends after about
        // 3000 ms even if bytes keep arriving, and the partial count is returned.
        while ((bytes_read < length) && (timeendms < timeend + globalTimeout))
        {
            error = false;
            int remainingLen = length - bytes_read;
            try
            {
                readBytes = inputStream.read(data, bytes_read, remainingLen);
                if (readBytes > 0)
                {
                    previous_bytes_read = bytes_read;
                    bytes_read += readBytes;
                } else if (readBytes < 0)
                {
                    // read returns -1 at end of stream, meaning the peer closed its output; this
                    // ends the loop with whatever has been read so far.
                    error = true;
                }
            } catch (SocketTimeoutException e)
            {
                // Socket is set up to use a small timeout, to avoid blocking
                // I ignore timeout exceptions.
            } catch (Exception e)
            {
                error = true;
            }

            if (error)
            {
                break; // Protocol or abort error
            }

            timeendms = getCurrentTimeMsec();
            // Stops with ERROR_TIMEOUT when bytes_read still equals previous_bytes_read and the
            // time since entry exceeds the chosen limit. For example, if nothing arrives and
            // firstTimeout is 2000, the first 100 ms poll after 2000 ms have passed ends the wait.
            if ((previous_bytes_read == bytes_read) && (timeendms > (timeend + ((previous_bytes_read == 0) ? firstTimeout : TIMEOUT_INTERDATA_READ))))
            {
                lastErrno = ERROR_TIMEOUT;
                break; // Timed out
            }
        }

        // A short count is only logged; callers compare the returned count with length themselves.
        if (bytes_read != length)
        {
            printf_debug(String.format("JORDAN, read warning bytes_read=%d len=%d\n", bytes_read, length));
        }
        return bytes_read;
    }

    /**
     * Turns ReadAllData's count into 1 for exactly length bytes and 0 for anything else, including
     * -1; the cause of a failure stays in lastErrno.
     */
    public int ReadData(Socket socket, byte[] pData, int length, long firstTimeout, long globalTimeout)
    {

        int wasOk = 0;
        int res = ReadAllData(socket, pData, length, firstTimeout, globalTimeout);

        if (res == length)
        {
            wasOk = 1;
        } else
        {
            wasOk = 0;
        }

        return wasOk;
    }

    /**
     * Validates only the magic byte; sequence, direction, cmd and length are accepted as received.
     */
    public boolean IsHeaderOK(KMonPacketHeader header)
    {

        // Check magic
        if (header.magic != TERM_MAGIC)
        {
            return false;
        }

        return true;
    }

    /**
     * Decrypts the payload and checks the CRC and the magic, then copies the address block into
     * sourceMac (at least 32 bytes) and returns the rest as UTF-8, or null on any failure. For a
     * 50-byte plaintext, recv_data_len goes 46, then 42, then 10 request bytes from offset 40.
     * Because the size check is strict, a 40-byte plaintext with an empty body also gives null.
     */
    public String getRequest(KMonPacket packet, byte[] sourceMac, SocketCommHashKMon hashcipher)
    {
        byte[] decrypted_buf=hashcipher.decrypt(packet.data);
        int data_len=decrypted_buf.length;
        String request = null;
        if (data_len > (4 + 4 + 32)) {

            long packet_checksum = ntohl(decrypted_buf);
            // The crc32 covers everything after the checksum field
            int recv_data_len = data_len - 4;

            if (calculate_checksum(decrypted_buf, 4, recv_data_len) == packet_checksum && recv_data_len>=4) {
                byte[] temp_bytes=new byte[4];
                System.arraycopy(decrypted_buf,4,temp_bytes, 0,4);
                recv_data_len -= 4;
                if (matchesMagic(temp_bytes)) {
                    System.arraycopy(decrypted_buf,8,sourceMac, 0,INFO_ADDRESS_LENGTH);
                    recv_data_len -= INFO_ADDRESS_LENGTH;
                    byte[] request_bytes=new byte[recv_data_len];
                    System.arraycopy(decrypted_buf,40,request_bytes, 0,recv_data_len);
                    try {
                        request = new String(request_bytes, "UTF-8");
                    }
                    catch(Exception err){
                    }
                }
            }
        }
        return request;
    }

    /**
     * Decrypts the payload; if the CRC and magic check out and at least 16 bytes follow the magic,
     * it copies those 16 bytes into hashval and returns 1. Otherwise it returns 0 and leaves
     * hashval untouched. A 24-byte plaintext passes (20 - 4 = 16), a 23-byte one does not, and
     * bytes after the first 16 are ignored.
     */
    public int get_hash_buf(KMonPacket packet, byte[] hashval, SocketCommHashKMon hashcipher)
    {
        int packet_len = packet.header.length;
        byte[] decrypted_buf=hashcipher.decrypt(packet.data);
        int data_len=decrypted_buf.length;
        int ret = 0;
        // A plaintext under 4 bytes has no checksum field and is rejected before ntohl reads it.
        if (data_len >= 4) {

            long packet_checksum = ntohl(decrypted_buf);
            int recv_data_len = data_len - 4;

            if (calculate_checksum(decrypted_buf, 4, recv_data_len) == packet_checksum && recv_data_len>=4) {
                byte[] temp_bytes=new byte[4];
                System.arraycopy(decrypted_buf,4,temp_bytes, 0,4);
                // The hash follows the magic and is 16 bytes long
                if (matchesMagic(temp_bytes) && recv_data_len - 4 >= 16) {
                    System.arraycopy(decrypted_buf,8,hashval, 0,16);
                    ret = 1;
                }
            }
        }
        return ret;
    }

    /**
     * Checks a response the way getRequest does, but also accepts exactly 40 bytes, meaning an
     * empty body. Instead of returning the body it passes the whole decrypted buffer to
     * clbk_Client_ResponseReceived, with body offset 40, body length, address block, local CRC and
     * hash_action. Returns 1 when the hook was called and 0 otherwise; the hook's return value
     * does not change the result.
     */
    public int manage_response(KMonPacket packet, String request, int hash_action, byte[] hashval,SocketCommHashKMon hashcipher)
    {
        int ret = 0;
        byte[] sourceMac = new byte[INFO_ADDRESS_LENGTH];

        for (int i = 0; i < INFO_ADDRESS_LENGTH; i++){
            sourceMac[i] = 0;
        }

        byte[] decrypted_buf=hashcipher.decrypt(packet.data);
        int data_len=decrypted_buf.length;
        if (data_len >= (4 + 4 + 32)) {

            long packet_checksum = ntohl(decrypted_buf);
            // The crc32 covers everything after the checksum field


            int recv_data_len = data_len - 4;
            long crc_buf_local_checksum = 0;

            crc_buf_local_checksum = calculate_checksum(decrypted_buf, 4, recv_data_len);

            if (crc_buf_local_checksum == packet_checksum && recv_data_len>=4) {
                // Good crc
                byte[] temp_bytes=new byte[4];
                System.arraycopy(decrypted_buf,4,temp_bytes, 0,4);
                recv_data_len -= 4;
                if (matchesMagic(temp_bytes)) {


                    // For a 100-byte plaintext: 96 after the CRC, 92 after the magic, and 60 body
                    // bytes starting at offset 40.
                    int actual_data_len=recv_data_len;
                    System.arraycopy(decrypted_buf,8,sourceMac, 0,32);
                    actual_data_len-=32;

                    ret=1;
                    clbk_Client_ResponseReceived(request, decrypted_buf, 4 + 4+32, actual_data_len, sourceMac,crc_buf_local_checksum,hash_action);

                }
            }
        }

        return ret;
    }


    /**
     * Gets the response body from clbk_Server_RequestReceivedGetResponse and lays out CRC, magic,
     * this device's address block and body. The CRC over bytes 4 onward is then written big-endian
     * at offset 0 and the buffer is encrypted. Returns null when the hook yields null;
     * SendResponsePacket turns that into a response with length 0.
     */
    public KMonPacket read_response_buf(String   request,SocketCommHashKMon hashcipher,byte[] hashval,int hash_action)
    {
        byte[] sourceMac = new byte[INFO_ADDRESS_LENGTH];
        // The returned address is copied into the zeroed 32-byte block, and arraycopy throws if it
        // is longer than 32 bytes.
        byte[] transmit_mac = MacAddressInfoKMon.GetMacAddress();
        long crc = 0;
        for (int i = 0; i < INFO_ADDRESS_LENGTH; i++){
            sourceMac[i] = 0;
        }
        // copy the mac address
        System.arraycopy( transmit_mac, 0, sourceMac, 0, transmit_mac.length );

        KMonPacket packet=null;

        byte[] przbuf = clbk_Server_RequestReceivedGetResponse(request, hashval, hash_action);
        String stringa = String.format("request=%s\n", request);
        printf_debug(stringa);

        if (przbuf!=null) {

            // Plaintext size is body + 4 (CRC) + 4 (magic) + 32 (address), so a 20-byte body gives
            // 60.
            int message_length = przbuf.length;
            message_length+=4;

            byte[] magicbytes=magicBytes;

            message_length+=4;
            message_length+=INFO_ADDRESS_LENGTH;

            packet = new KMonPacket();
            packet.data = new byte[message_length];

            packet.header.length = message_length;
            // Write the magic header
            System.arraycopy(magicbytes,0,packet.data,4,4);


            System.arraycopy(sourceMac,0,packet.data,8,32);
            System.arraycopy(przbuf,0,packet.data,40,przbuf.length);
            // Calc checksum on the message
            crc = calculate_checksum( packet.data , 4, message_length - 4);
            // Convert to network order
            byte[] networkOrderDword = htonl(crc);
            System.arraycopy(networkOrderDword,0,packet.data,0,networkOrderDword.length);
            // Encryption may change the size, so header.length is reset to the ciphertext length,
            // which is exactly what the receiver reads before decrypting.
            packet.data=hashcipher.encrypt(packet.data);
            packet.header.length=packet.data.length;
        }
        return packet;
    }

    /**
     * Sends a CMD_SEND_RESP packet carrying the response from read_response_buf, or a header with
     * length 0 when there is none, so the peer always gets a response header. Returns 1 when every
     * write completed and 0 when the header or payload write fell short.
     */
    public int  SendResponsePacket( Socket socket,   String   request,SocketCommHashKMon hashcipher,byte[] hashval,int hash_action)
    {
        KMonPacket packet=null;
        int result = ERROR_SENDING;

        packet = read_response_buf(request,hashcipher,hashval,hash_action);

        if (packet !=null)
        {
            // read_response_buf only sets length, so the other header fields are filled here;
            // sequence, direction and messageId are always 0 for responses.
            packet.header.magic = TERM_MAGIC;
            packet.header.sequence = 0;
            packet.header.direction = 0;
            packet.header.messageId = 0; // No message ID.

            // The verb of this command
            packet.header.cmd = CMD_SEND_RESP;
            result = WriteHeader(socket, packet.header);
            printf_debug(String.format("SendFilePacket WriteHeader result=%d\n", result));
            if (result != 0)
            {
                result = WriteData(socket, packet.data, packet.header.length);
                printf_debug(String.format("SendFilePacket WriteData result=%d\n", result));
            }

        }else{
            //IN ANY CASE SEND A RESPONSE WITHOUT SIZE.
            packet = new KMonPacket();
            packet.header.magic = TERM_MAGIC;
            packet.header.sequence = 0;
            packet.header.direction = 0;
            packet.header.messageId = 0; // No message ID.
            packet.header.length = 0;
            // The verb of this command
            packet.header.cmd = CMD_SEND_RESP;
            packet.data = null;
            result = WriteHeader(socket, packet.header);

        }

        FreePacket(packet);

        return result;
    }

    /**
     * Writes the header, then the payload only if the header went out fully, data is non-null and
     * length is positive. Returns 1 on full success and 0 on a short write; ERROR_UNKNOWN is
     * always replaced by WriteHeader's result.
     */
    public int SendPacket(Socket socket, KMonPacket packet)
    {
        int result = ERROR_UNKNOWN;

        // Send packet header
        result = WriteHeader(socket, packet.header);

        // Send packet data, if any
        if (result != 0 && packet.data != null)
        {
            if (packet.header.length > 0)
                result = WriteData(socket, packet.data, packet.header.length);
        }

        return result;
    }

    public int SendCmdRequestPacket(Socket socket, String request, int hash_action,SocketCommHashKMon hashcipher)
    {
        return SendCmdBuildRequestPacket(socket, request,hash_action,hashcipher);
    }

    /**
     * GET and SET both use hash type 0. A null hashval gives a payload of only CRC and magic.
     */
    public int SendCmdGetHashPacket(Socket socket,SocketCommHashKMon hashcipher,byte[] hashval)
    {
        return SendCmdGetSetHashPacket(socket, hashval,0, false,hashcipher);
    }

    public int SendCmdSetHashPacket(Socket socket,SocketCommHashKMon hashcipher,byte[] hashval)
    {
        return SendCmdGetSetHashPacket(socket, hashval,0, true,hashcipher);
    }

    /**
     * Sends CMD_SEND_REQ with hash_action as messageId and an encrypted payload of CRC, magic,
     * this device's 32-byte address block and the UTF-8 request. If building or encrypting throws,
     * a header with length 0 is sent instead. Returns 1 when the header and any payload were fully
     * written.
     */
    public int SendCmdBuildRequestPacket(Socket socket, String   request,int hash_action,SocketCommHashKMon hashcipher)
    {
        int result = ERROR_UNKNOWN;

        KMonPacket packet = new KMonPacket();
        packet.header.magic = TERM_MAGIC;
        packet.header.sequence = 0;
        packet.header.direction =0;
        packet.header.cmd = CMD_SEND_REQ;
        packet.header.messageId = hash_action;

        // read address
        try {
            byte[] sourceMac = new byte[INFO_ADDRESS_LENGTH];
            byte[] transmit_mac=MacAddressInfoKMon.GetMacAddress();
            for (int i = 0; i < INFO_ADDRESS_LENGTH; i++){
                sourceMac[i] = 0;
            }
            System.arraycopy( transmit_mac, 0, sourceMac, 0, transmit_mac.length );
            byte[] bytes=null;
            int bRead=0;
            try {
                // A null request or an encoding failure is caught here and leaves an empty body,
                // so only the address block is sent.
                bytes = request.getBytes("UTF-8");
                bRead=bytes.length;
            }
            catch(Exception err){
                bytes=null;
                bRead=0;
            }

            // The plaintext adds 8 bytes for CRC and magic, so a 10-byte request gives 32 + 10 + 8
            // = 50 bytes.
            int data_len=(INFO_ADDRESS_LENGTH+bRead);
            byte[] magicbytes=magicBytes;
            int toThisOffset = 8;
            byte[] joinedMessage=new byte[data_len+8];

            System.arraycopy(magicbytes,0,joinedMessage,4,magicbytes.length);
            System.arraycopy(sourceMac, 0, joinedMessage, toThisOffset, INFO_ADDRESS_LENGTH);
            toThisOffset += INFO_ADDRESS_LENGTH;
            if (bRead>0){
                System.arraycopy(bytes, 0, joinedMessage, toThisOffset, bRead);
                toThisOffset += bRead;
            }



            long crc = 0;
            // Calc checksum on the message
            crc = calculate_checksum(joinedMessage, 4, joinedMessage.length - 4);
            byte[] checksum = htonl(crc);
            System.arraycopy( checksum, 0, joinedMessage, 0, checksum.length );
            packet.data=hashcipher.encrypt(joinedMessage);
            packet.header.length = packet.data.length;
        }catch( Exception e ){
            // Return a null packet
            packet.data = null;
            packet.header.length = 0;
        }

        result = WriteHeader(socket, packet.header);
        printf_debug(String.format("SendFilePacket WriteHeader result=%d\n", result));
        if (result != 0)
        {
            // Send the data if available and no error happened so far
            result = WriteData(socket, packet.data, packet.header.length);
            printf_debug(String.format("SendFilePacket WriteData result=%d\n", result));
        }

        FreePacket(packet);

        return result;
    }

    /**
     * Sends CMD_SET_HASH or CMD_GET_HASH with an encrypted payload of CRC, magic and hashval. Only
     * a GET carries hashtype in messageId; a SET keeps 0. A 16-byte hash gives the 24-byte
     * plaintext that get_hash_buf needs.
     */
    public int SendCmdGetSetHashPacket(Socket socket, byte[] hashval,int hashtype,boolean isset,SocketCommHashKMon hashcipher)
    {
        int result = ERROR_UNKNOWN;

        KMonPacket packet = new KMonPacket();
        packet.header.magic = TERM_MAGIC;
        packet.header.sequence = 0;
        packet.header.direction =0;
        packet.header.messageId = 0; // No message ID.

        // The verb of this command
        if (isset) {
            packet.header.cmd = CMD_SET_HASH;
        }else {
            packet.header.cmd = CMD_GET_HASH;
            packet.header.messageId = hashtype;
        }

        // Generate hash
        try {

            int hashlength= 0;
            if (hashval!=null){
                hashlength=hashval.length;

            }

            int data_len=(hashlength);
            byte[] magicbytes=magicBytes;
            int toThisOffset = 8;
            byte[] joinedMessage=new byte[data_len+8];

            System.arraycopy(magicbytes,0,joinedMessage,4,magicbytes.length);

            if (hashlength>0){
                System.arraycopy(hashval, 0, joinedMessage, toThisOffset, hashlength);
                toThisOffset += hashlength;
            }



            long crc = 0;
            // Calc checksum on the message
            crc = calculate_checksum(joinedMessage, 4, joinedMessage.length - 4);
            byte[] checksum = htonl(crc);
            System.arraycopy( checksum, 0, joinedMessage, 0, checksum.length );
            packet.data=hashcipher.encrypt(joinedMessage);
            packet.header.length = packet.data.length;
        }catch( Exception e ){
            // Return a null packet
            packet.data = null;
            packet.header.length = 0;
        }

        result = WriteHeader(socket, packet.header);
        printf_debug(String.format("SendFilePacket WriteHeader result=%d\n", result));
        if (result != 0)
        {
            // Send the data if available and no error happened so far
            result = WriteData(socket, packet.data, packet.header.length);
            printf_debug(String.format("SendFilePacket WriteData result=%d\n", result));
        }

        FreePacket(packet);

        return result;
    }

    /**
     * The error is narrowed to one byte and read back sign-extended by the peer, so codes
     * -128..127, including ERROR_UNKNOWN, arrive unchanged, while 128..255 come back negative.
     */
    public int SendNackPacket(Socket socket, int error)
    {
        KMonPacket packet = new KMonPacket();

        packet.header.magic = TERM_MAGIC;
        packet.header.sequence = 0;
        packet.header.direction = 0;
        packet.header.messageId = 0; // No message ID.
        packet.header.length = 1; // One byte of data
        packet.header.cmd = CMD_NACK;
        packet.data = new byte[1];
        packet.data[0] = (byte)error;

        return SendPacket(socket, packet);
    }

    /**
     * Length 0 and null data, so SendPacket writes only the 12 header bytes.
     */
    public int SendAckPacket(Socket socket)
    {
        KMonPacket packet = new KMonPacket();

        packet.header.magic = TERM_MAGIC;
        packet.header.sequence = 0;
        packet.header.direction = 0;
        packet.header.messageId = 0; // No message ID.
        packet.header.length = 0; // No data
        packet.header.cmd = CMD_ACK;
        packet.data = null;

        return SendPacket(socket, packet);
    }

    /**
     * Builds the 12 bytes that ReceivePacket hands to the KMonPacketHeader constructor: magic,
     * sequence, direction and cmd in bytes 0..3, then messageId and length big-endian in 4..7 and
     * 8..11. Returns 1 only when all 12 bytes were written.
     */
    public int WriteHeader(Socket socket, KMonPacketHeader header)
    {
        int result = 0; //false
        byte networkOrderBytes[] = new byte[12];
        // Copy and convert values to network order
        networkOrderBytes[0] = header.magic;
        networkOrderBytes[1] = header.sequence;
        networkOrderBytes[2] = header.direction;
        networkOrderBytes[3] = header.cmd;

        byte temporary[] = htonl(header.messageId);
        System.arraycopy( temporary, 0, networkOrderBytes, 4, temporary.length );
        temporary = htonl( header.length );
        System.arraycopy( temporary, 0, networkOrderBytes, 8, temporary.length );

        // Write data to the socket, network order
        result = WriteAllData(socket, networkOrderBytes, 12);
        if (result == 12)
        {
            result = 1; //true
        } else
        {
            result = 0; //false
        }

        return result;
    }

    /**
     * Returns 1 when exactly length bytes were written. Length 0 also counts as success, because
     * WriteAllData then returns 0 without touching the socket; -1 from an I/O error gives 0.
     */
    public int WriteData(Socket socket, byte[] data, int length)
    {
        int written = 0;
        int result = 0; //false
        // Write data to the socket, assumed to be in the correct order
        written = WriteAllData(socket, data, length);
        if (written == length)
        {
            result = 1; //true
        } else
        {
            result = 0; //false
        }

        return result;
    }

    // Writes "len" bytes to the socket
    // Returns the number of bytes actually written, or -1 on error
    public int WriteAllData(Socket socket, byte[] data, int length)
    {
        // Data goes out in chunks of at most 1024 bytes, flushed one by one and counted once write
        // returns, so a 2500-byte buffer is sent as 1024, 1024 and 452.
        int wrote = 0, bytes_written = 0, bytes_remaining = 0;

        lastErrno = SUCCESS;

        // With length 0 or less nothing is written, the progress fields keep their old values, and
        // 0 is returned.
        if (length > 0)
        {
            //process event for multiple call dispatch
            CurrentWrittenBytes=0;
            WriteBytesInProgress=true;

            do
            {
                bytes_remaining = length - bytes_written;
                if (bytes_remaining > 1024)
                    bytes_remaining = 1024;

                try
                {
                    // The output stream is fetched on each pass. An IOException from fetching,
                    // writing or flushing ends the loop with -1 in both bytes_written and
                    // CurrentWrittenBytes.
                    socket.getOutputStream().write(data, bytes_written, bytes_remaining);
                    socket.getOutputStream().flush();
                    wrote = bytes_remaining;

                    bytes_written += wrote;

                    //storing currentWritten
                    CurrentWrittenBytes=bytes_written;
                } catch (IOException e)
                {
                    // Something went wrong or the socket was closed
                    bytes_written = -1; // Error condition
                    CurrentWrittenBytes=bytes_written;
                    break;
                }

            } while (bytes_written < length);

            //process event for multiple call dispatch
            WriteBytesInProgress=false;
        }

        return bytes_written;
    }


    /**
     * Client hook called by manage_response with the whole decrypted buffer; the body is
     * nDataMessageSize bytes from nDataMessageOffset. This base version returns 0.
     */
    public int clbk_Client_ResponseReceived(String request, byte[] pData, int nDataMessageOffset, int nDataMessageSize, byte[] sMACAddress, long crc, int dHash)
    {
        return 0;
    }

    /**
     * Server hook that read_response_buf calls for the response body. Returning null, as this base
     * version does, makes SendResponsePacket send a header with length 0.
     */
    public byte[] clbk_Server_RequestReceivedGetResponse(String request, byte[] pData, int dHash)
    {
        return null;
    }
    // End Server Callback

}
