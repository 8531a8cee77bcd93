/*
 * Frames, checks and moves packets of a terminal file protocol over TCP sockets. Each packet is an
 * 8-byte header (magic, version, command, index, big-endian payload length) followed by an
 * optional payload. File, request and hash-key payloads are laid out as a big-endian CRC32, the
 * 4-byte header magic and a body, and then passed through SocketCommHash.encrypt. Senders build a
 * Packet and write it with WriteHeader then WriteData. The receiver reads it back with
 * ReceivePacket, after which write_file_buf, get_hash_buf or getFilename decrypt it, verify the
 * CRC and magic, and pull out the body. ReadAllData and WriteAllData share the lastErrno and
 * write-progress fields, so lastErrno has to be read right after the read that set it.
 */
package com.custom.android.terminal.communication;

import android.util.Log;

import com.custom.android.kmon.communication.MacAddressInfoKMon;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.zip.CRC32;

import unnamed.PacketHeader;
import unnamed.Packet;

public class SocketComm
{

    public void printf_debug( String s )
    {
        Log.d( LOG_TAG, s );
    }

    public long getCurrentTimeMsec()
    {
        return System.currentTimeMillis();
    }

    /**
     * Returns the CRC32 of data[offset, offset+length). The value always fits in 32 bits, which is
     * what htonl writes and ntohl reads back, so the sender's and receiver's values compare
     * directly as longs.
     */
    public long calculate_checksum( byte[] data, int offset, int length )
    {
        CRC32 checksum = new CRC32();
        checksum.update( data, offset, length );
        return checksum.getValue();
    }

    public byte[] dsk_size_rdblk( String filepath, byte[] hash_key )
    {
        return null;
    }

    public int dsk_wrblk( String filepath, byte[] buf, int offset,
            int length, byte[] hash_key, long checksum, int filesize )
    {
        return 0;
    }

    /**
     * Logs a byte count and then each of the first length bytes as its own two-digit hex log line.
     * Nothing is logged when length is zero or negative.
     */
    public void debug_print_buffer( byte[] buffer, int length )
    {
        if ( length > 0 )
        {
            printf_debug( String.format( "MARCOS debug_print_buffer bytes(%d):", length ) );
            for ( int i = 0; i < length; ++i )
            {
                printf_debug( String.format( "%02x ", buffer[i] ) );
            }

            printf_debug( String.format( "\n" ) );
        }

    }

    // Checks that the given 4 bytes match the header magic
    public static boolean isHeaderMagic( byte[] magic )
    {
        // Anything other than exactly four bytes fails before any comparison is made; a null array
        // throws.
        if ( magic.length != 4 )
        {
            return false;
        }

        for ( int i = 0; i < magic.length; i++ )
        {
            if ( magic[i] != headerMagic[i] )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds an encrypted file payload by placing the block from dsk_size_rdblk after a CRC and
     * the header magic. A null block yields a null packet, which SendFilePacket turns into a
     * header-only send.
     */
    public Packet read_file_buf( String filepath, SocketCommHash hash,
            byte[] hash_key )
    {

        String path = FS_DEFAULT_PATH_SRC + filepath;
        byte[] data = dsk_size_rdblk( path, hash_key );

        long file_size = 0;
        printf_debug( String.format( "file_size=%d filepath=%s\n", file_size,
                path ) );

        Packet packet = null;

        if ( data != null )
        {
            // Holds the magic length (4); the extra 4 added below is the CRC field. Example: a
            // 10-byte block gives datalen 18, with the CRC at bytes 0-3, the magic at 4-7 and the
            // data at 8-17.
            long checksum_bytes = headerMagic.length;
            // data + header magic + checksum
            long datalen = data.length + checksum_bytes + 4;

            packet = new Packet();

            packet.data = new byte[(int) datalen];
            packet.header.length = (int) datalen;

            // Header magic goes right after the checksum
            System.arraycopy( headerMagic, 0, packet.data, 4,
                    headerMagic.length );

            // Start point of data
            System.arraycopy( data, 0, packet.data, (int) checksum_bytes + 4,
                    data.length );

            // Checksum covers everything after the checksum field
            byte[] checksum = htonl( calculate_checksum( packet.data, 4,
                    packet.data.length - 4 ) );

            // The CRC is written last, after everything it covers is in place. In the 18-byte
            // example it covers bytes 4-17.
            System.arraycopy( checksum, 0, packet.data, 0, checksum.length );

            // Encryption runs over the whole framed buffer, CRC included. The header length is
            // then reset to the encrypted size, because that is what WriteData sends and
            // ReceivePacket reads.
            packet.data = hash.encrypt( packet.data );
            packet.header.length = packet.data.length;

        }
        return packet;
    }

    /**
     * Receiving-side inverse of read_file_buf: decrypt, check the CRC and magic, then hand the
     * body to dsk_wrblk. Returns 1 once the magic matches, whatever dsk_wrblk returns. Returns 0
     * on a short buffer, a CRC mismatch or a wrong magic.
     */
    public int write_file_buf( Packet packet, String filepath, int filesize,
            byte[] hash_key, SocketCommHash hash )
    {
        int ret = 0;
        // Checksum field
        long offset = 4;

        byte[] decrypted_buf = hash.decrypt( packet.data );

        long length = decrypted_buf.length;

        // At least 8 bytes are needed to hold the CRC and the magic.
        if ( decrypted_buf.length >= ( 4 * 2 ) )
        {
            // get checksum item
            long packet_checksum = ntohl( decrypted_buf );
            long data_checksum = calculate_checksum( decrypted_buf, 4,
                    decrypted_buf.length - 4 );

            length -= 4;

            // Checksum is valid ?
            if ( data_checksum == packet_checksum )
            {

                byte[] header_magic = new byte[headerMagic.length];

                if ( length >= header_magic.length )
                {
                    // Start point of header
                    System.arraycopy( decrypted_buf, 4, header_magic, 0,
                            header_magic.length );
                    // Example: an 18-byte decrypted buffer ends with offset 8 and length 10, which
                    // is exactly the data block that read_file_buf framed.
                    offset += header_magic.length;
                    length -= header_magic.length;

                    if ( isHeaderMagic( header_magic ) )
                    {
                        ret = 1;
                        String path = FS_DEFAULT_PATH_SRC + filepath;
                        dsk_wrblk( path, decrypted_buf, (int) offset,
                                (int) length, hash_key, data_checksum, filesize );

                    }
                }

            }

        }

        return ret;

    }

    /**
     * Extracts a 16-byte key from a hash payload. After decrypting and checking the CRC and magic,
     * it copies bytes 8-23 into hash_key, which the caller must size to at least 16. Returns 1 on
     * success and 0 otherwise, leaving hash_key untouched on failure.
     */
    public int get_hash_buf( Packet packet, byte[] hash_key, SocketCommHash hash )
    {
        int ret = 0;

        long length = packet.header.length;

        byte[] decrypted_buf = hash.decrypt( packet.data );

        length = decrypted_buf.length;

        // Only the CRC field is required at this point; the later checks cover the magic and the
        // key. Example: a 24-byte decrypted buffer leaves 20 bytes after the CRC and 16 after the
        // magic, so the key fits; 23 bytes would fail the 16-byte check.
        if ( decrypted_buf.length >= 4 )
        {
            // get checksum item
            long packet_checksum = ntohl( decrypted_buf );
            long data_checksum = calculate_checksum( decrypted_buf, 4,
                    decrypted_buf.length - 4 );

            length -= 4;

            // Checksum is valid ?
            if ( data_checksum == packet_checksum )
            {

                byte[] header_magic = new byte[headerMagic.length];

                if ( length >= header_magic.length )
                {
                    // Start point of header
                    System.arraycopy( decrypted_buf, 4, header_magic, 0,
                            header_magic.length );
                    length -= header_magic.length;

                    // Hash key is 16 bytes long
                    if ( isHeaderMagic( header_magic )
                            && ( ( length - 16 ) >= 0 ) )
                    {
                        ret = 1;
                        // Now copy the password hash (after checksum and header magic)
                        System.arraycopy( decrypted_buf,
                                4 + headerMagic.length,
                                hash_key, 0, 16 );
                    }
                }

            }

        }

        return ret;

    }

    // ReadAllData
    // return -1 if error occur...
    public int ReadAllData( Socket socket, byte[] rcv_buf, int len,
            long first_timeout, long global_timeout )
    {

        // Reads until len bytes arrive, the stream ends, an I/O error occurs, or global_timeout
        // milliseconds pass since the call began. While nothing has arrived, passing first_timeout
        // from the start ends the wait and sets lastErrno to ERROR_TIMEOUT; every other exit
        // leaves lastErrno at 0. Returns the count read, which may be short, or -1 if the socket
        // cannot be configured.
        this.lastErrno = 0;

        int timeout_readsock = 100; // msec

        try
        {
            // A short 100 ms read timeout keeps each blocking read brief, so the loop regains
            // control often enough to check its deadlines.
            socket.setSoTimeout( timeout_readsock );
        }
        catch ( Exception e1 )
        {
            return -1;
        }

        InputStream instream;

        try
        {
            instream = socket.getInputStream();
        }
        catch ( Exception e )
        {
            return -1;
        }

        int bytes_read = 0;

        int previous_bytes_read = 0;

        long start_time = getCurrentTimeMsec();

        long current_time = start_time;

        boolean break_loop = false;

        while ( bytes_read < len && ( current_time < ( start_time
                + global_timeout ) ) )
        {
            // Read from socket
            int read_len = len - bytes_read;

            try
            {
                // Asks only for the bytes still missing, so data belonging to the next packet is
                // not consumed.
                int ret = instream.read( rcv_buf, bytes_read, read_len );
                if ( ret > 0 )
                {
                    // socket stream OK
                    previous_bytes_read = bytes_read;
                    bytes_read += ret;
                }
                else if ( ret < 0 )
                {
                    // A negative return means the peer closed its side; the partial count is
                    // returned as is.
                    break_loop = true;
                    break;
                }
                else
                {
                    // no data
                }
            }
            catch ( SocketTimeoutException e2 )
            {

            }
            catch ( Exception e1 )
            {
                break_loop = true;
                break;
            }

            if ( !break_loop )
            {
                // Time is refreshed only after a read attempt, so when the line is idle the
                // deadlines are checked about every 100 ms.
                current_time = getCurrentTimeMsec();

                // Check for timeout while no new data arrives
                // (first timeout while nothing was read yet)
                if ( previous_bytes_read == bytes_read
                        && current_time > start_time
                                + ( previous_bytes_read == 0 ? first_timeout
                                        : TIMEOUT_INTERDATA_READ ) )
                {
                    this.lastErrno = ERROR_TIMEOUT;
                    break;
                }
            }
        }

        if ( bytes_read != len )
        {
            Log.d( LOG_TAG, String.format(
                    "MARCOS, read warning bytes_read=%d len=%d\n", bytes_read,
                    len ) );
        }

        return bytes_read;

    }

    /**
     * Only the magic byte is checked here; version, command and length are not validated.
     */
    public boolean IsHeaderOK( PacketHeader header )
    {
        boolean ret = false;

        ret = ( header.magic == TERM_MAGIC ) ? true : false;

        return ret;
    }

    public int ReadData( Socket socket, byte[] data_buf, int data_buf_len,
            long first_timeout, long global_timeout )
    {
        int ret = 0;
        ret = ReadAllData( socket, data_buf, data_buf_len, first_timeout,
                global_timeout );
        // A -1 from ReadAllData or any short read maps to 0, so callers see only full success (1)
        // or failure (0).
        return ret == data_buf_len ? 1 : 0;
    }

    public void FreePacket( Packet packet )
    {

    }

    // ReceivePacket
    public Packet ReceivePacket( Socket socket, int[] errorcode,
            long first_timeout, long global_timeout )
    {

        // Receives one packet: an 8-byte header, then header.length payload bytes. On failure it
        // returns null and sets errorcode[0] to ERROR_PACKET_NOT_RECEIVED (short header),
        // ERROR_INVALID_HEADER (wrong magic), or ERROR_TIMEOUT / ERROR_INVALID_DATA (short
        // payload). On success errorcode[0] stays SUCCESS. Both timeouts are in milliseconds, and
        // global_timeout bounds the header and the payload together.
        long time_spent = 0;
        boolean ok = false;
        Packet packet = new Packet();
        errorcode[0] = SUCCESS;

        // Clamping keeps the wait for the first byte from outlasting the overall budget.
        if ( first_timeout > global_timeout )
        {
            first_timeout = global_timeout;
        }

        // Get Actual Time
        long time_start = getCurrentTimeMsec();

        long timeout = first_timeout;

        byte[] b_header;

        // Read header
        b_header = new byte[8];
        // PacketHeader parses the 8 bytes only when all of them arrived.
        int bytes_read_header = ReadAllData( socket, b_header, b_header.length,
                timeout, global_timeout );

        PacketHeader pc_header = null;
        if ( bytes_read_header == b_header.length )
        {
            pc_header = new PacketHeader( b_header );
        }

        packet.header = pc_header;

        if ( packet.header != null )
        {
            // Header ok
            if ( IsHeaderOK( packet.header ) )
            {
                printf_debug( String.format( "MARCOS header is OK!\n" ) );
                // check if we have to read additional data (data)
                if ( packet.header.length > 0 )
                {
                    // The payload buffer is sized straight from the received length field.
                    packet.data = new byte[packet.header.length];

                    long time_spent_reading_header = getCurrentTimeMsec()
                            - time_start;

                    time_spent = time_spent_reading_header;

                    if ( time_spent > global_timeout )
                    {
                        errorcode[0] = ERROR_TIMEOUT;
                    }
                    else
                    {
                        // The payload gets whatever is left of the budget, as both its first-byte
                        // limit and its overall limit. Example: a global budget of 5000 ms with
                        // 1200 ms spent on the header leaves 3800 ms for the payload.
                        timeout = global_timeout - time_spent;
                        int read_ok = ReadData( socket, packet.data,
                                packet.header.length,
                                // first timeout
                                timeout,
                                // global timeout
                                timeout );

                        if ( read_ok == 0 )
                        {
                            // lastErrno must be read here, before any other read or write resets
                            // it. A nonzero value means no payload byte came in time; otherwise
                            // the stream ended, failed, or the overall limit ran out mid-payload.
                            if ( this.lastErrno != 0 )
                            {
                                errorcode[0] = this.lastErrno;
                            }
                            else
                            {
                                errorcode[0] = ERROR_INVALID_DATA;
                            }

                        }
                        else
                        {
                            ok = true;
                        }
                    }

                }
                else
                {
                    // Header only packet
                    ok = true;
                }
            }
            else
            {
                errorcode[0] = ERROR_INVALID_HEADER;
            }

        }
        else
        {
            errorcode[0] = ERROR_PACKET_NOT_RECEIVED;
        }

        if ( !ok )
        {
            packet = null;
        }

        return packet;
    }

    /**
     * Writes len bytes in chunks of at most 1024, flushing after each one. Example: len 2500 goes
     * out as 1024, 1024 and 452. Returns len on success and -1 on the first IOException. When len
     * is not positive it returns 0 without touching the progress fields.
     */
    public int WriteAllData( Socket socket, byte[] send_buf, int len )
    {

        int bytes_sent = 0;

        this.lastErrno = 0;

        if ( len > 0 )
        {
            // CurrentWrittenBytes and WriteBytesInProgress expose progress while the loop runs; a
            // failure sets CurrentWrittenBytes to -1.
            this.CurrentWrittenBytes = 0;
            this.WriteBytesInProgress = true;

            // 1024 Bytes max...
            while ( bytes_sent < len )
            {
                int write_len = len - bytes_sent;
                if ( write_len > 1024 )
                    write_len = 1024;

                try
                {
                    socket.getOutputStream().write( send_buf, bytes_sent,
                            write_len );

                    socket.getOutputStream().flush();
                }
                catch ( IOException e )
                {
                    this.CurrentWrittenBytes = -1;
                    bytes_sent = -1;
                    break;
                }

                bytes_sent += write_len;
                this.CurrentWrittenBytes += write_len;
            }

            this.WriteBytesInProgress = false;

        }

        return bytes_sent;
    }

    public int WriteData( Socket socket, byte[] send_buf, int len )
    {
        int ret = 0;
        ret = WriteAllData( socket, send_buf, len );
        // The -1 error result never equals a positive len, so only a complete write yields 1. A
        // len of 0 also yields 1, since nothing is written.
        return ( ret == len ) ? 1 : 0;
    }

    public int WriteHeader( Socket socket, PacketHeader header )
    {
        // Wire layout: byte 0 magic, byte 1 version, byte 2 command, byte 3 index, bytes 4-7
        // payload length big-endian. Example: length 47 becomes 00 00 00 2f in bytes 4-7.
        byte[] send_buf = new byte[8];

        send_buf[0] = header.magic;

        send_buf[1] = header.version;

        send_buf[2] = header.command;

        send_buf[3] = header.index;

        // Payload length in network format
        byte[] length_value = htonl( header.length );

        System.arraycopy( length_value, 0, send_buf, 4, length_value.length );

        return WriteAllData( socket, send_buf, send_buf.length ) == 8 ? 1 : 0;
    }

    /**
     * Shuts down input and output before closing; an IOException from any step silently ends the
     * sequence.
     */
    public void CloseSocketConnection( Socket socket )
    {
        try
        {
            socket.shutdownInput();
            socket.shutdownOutput();
            socket.close();
        }
        catch ( IOException e )
        {
            // Nothing to do
        }

    }

    /**
     * Opens the listening socket on all local addresses at SERVER_PORT with a queue of BACKLOG
     * entries, or returns null if binding fails.
     */
    public ServerSocket CreateListenSocket()
    {

        ServerSocket NewListenSocket = null;

        ServerSocket s = null;

        try
        {
            s = new ServerSocket();
            // Address reuse only takes effect if set before bind. It lets the port be rebound soon
            // after a previous listener closed.
            s.setReuseAddress( true );
            s.bind( new InetSocketAddress( (InetAddress) null, SERVER_PORT ),
                    BACKLOG );

        }
        catch ( IOException e )
        {
            s = null;
        }

        NewListenSocket = s;

        return NewListenSocket;
    }

    /**
     * Connects with a timeout in milliseconds and returns null if the connection fails.
     */
    public Socket CreateConnectSocket( String server_ip_address, int port,
            int timeout_msec )
    {

        Socket cSocket = null;

        cSocket = new Socket();

        try
        {
            cSocket.connect( new InetSocketAddress( server_ip_address, port ),
                    timeout_msec );
        }
        catch ( Exception e )
        {
            cSocket = null;
        }

        if ( cSocket != null )
        {
            try
            {
                // Disabling Nagle's algorithm sends the small 8-byte headers without delay. If the
                // option cannot be set, the connection is still returned.
                cSocket.setTcpNoDelay( true );
            }
            catch ( Exception e )
            {
                // Not applied
            }
        }

        return cSocket;
    }

    // Senders:
    // Send ACK
    public int SendAckPacket( Socket socket )
    {
        // ACK is a header-only packet (length 0), so SendPacket writes just the 8 header bytes.
        Packet packet = new Packet();

        packet.header.magic = TERM_MAGIC;
        packet.header.version = 0;
        packet.header.index = 0;
        packet.header.length = 0;

        packet.header.command = CMD_ACK;
        packet.data = null;

        return SendPacket( socket, packet );
    }

    // Sender
    // Send NACK to socket
    public int SendNackPacket( Socket socket, int error_code )
    {
        // NACK carries one payload byte: the error code truncated to a byte. Example:
        // ERROR_UNKNOWN (-1) is sent as 0xFF and read back by IsNackPacket as -1.
        Packet packet = new Packet();

        packet.header.magic = TERM_MAGIC;
        packet.header.version = 0;
        packet.header.index = 0;
        packet.header.length = 1;

        packet.header.command = CMD_NACK;
        packet.data = new byte[1];
        packet.data[0] = (byte) error_code;

        return SendPacket( socket, packet );
    }

    // Sender...
    // Send read file req: socket, filename, hash key...
    public int SendCmdReadPacket( Socket socket, String filepath,
            SocketCommHash hash )
    {
        // Read requests always carry index 0; the payload is the encrypted request from
        // buildRequestPayload.
        byte index = 0;
        boolean read = true;
        return SendCmdRdWrPacket( socket, filepath, index,
                // read boolean
                read,
                // Hash
                hash );

    }

    // Sender
    public int SendCmdWritePacket( Socket socket, String filepath, int filesize,
            SocketCommHash hash )
    {
        // Only the low byte of the file size fits in the header index; it is masked, then
        // converted to a signed byte. Example: filesize 300 gives 300 & 0xFF = 44, and 200 gives
        // -56.
        return SendCmdRdWrPacket( socket, filepath, IntegerToByte( filesize & 0xFF ),
                // read boolean
                false,
                // Hash
                hash );
    }

    // Sender
    // Send read/write file req: socket, filename, index, read flag, hash
    public int SendCmdRdWrPacket( Socket socket, String filepath, byte index,
            boolean read, SocketCommHash hash )
    {

        // Builds the request header and payload, then writes both, returning 1 only if both writes
        // complete. If building the payload throws, the header goes out with length 0 and the
        // zero-length data write counts as success.
        Packet packet = new Packet();

        packet.header.magic = TERM_MAGIC;
        packet.header.version = 0;
        packet.header.index = 0;

        if ( read )
        {
            packet.header.command = CMD_READ_FILE;
        }
        else
        {
            packet.header.command = CMD_WRITE_FILE;
            packet.header.index = index;
        }

        try
        {

            packet.data = buildRequestPayload( filepath, hash );

            packet.header.length = packet.data.length;
        }
        catch ( Exception e )
        {
            packet.data = null;
            packet.header.length = 0;
        }

        int ret = 0;

        ret = WriteHeader( socket, packet.header );

        printf_debug( String.format( "SendFilePacket WriteHeader result=%d\n",
                ret ) );

        if ( ret != 0 )
        {

            ret = WriteData( socket, packet.data, packet.header.length );

            printf_debug( String.format( "SendFilePacket WriteData result=%d\n",
                    ret ) );
        }

        FreePacket( packet );

        return ret;
    }

    // Builds the encrypted request payload:
    // checksum, header magic, device address info, file path
    public final byte[] buildRequestPayload( String filepath, SocketCommHash hash )
    {
        // Payload layout: bytes 0-3 hold the big-endian CRC32 of everything after them, 4-7 the
        // header magic, 8-43 the 36-byte address block (MAC address then device address, zero
        // padded), and then the UTF-8 path. getFilename reads it back in the same order. The two
        // addresses together must not exceed INFO_ADDRESS_LENGTH bytes or arraycopy throws.
        // Example: path "a/b" gives checked_length 36 + 3 + 4 = 43 and a 47-byte buffer before
        // encryption.
        byte[] address_info = new byte[INFO_ADDRESS_LENGTH];
        byte[] mac_address = MacAddressInfoKMon.GetMacAddress();
        byte[] device_address = DeviceAddressInfo.GetDeviceAddress();

        for ( int i = 0; i < INFO_ADDRESS_LENGTH; i++ )
        {
            address_info[i] = 0;
        }

        System.arraycopy( mac_address, 0, address_info, 0, mac_address.length );
        System.arraycopy( device_address, 0, address_info, mac_address.length,
                device_address.length );

        byte[] path_bytes = null;
        int path_length = 0;
        try
        {
            // If encoding throws, the path is left out and path_length stays 0, so the payload
            // carries only the magic and the addresses.
            path_bytes = filepath.getBytes( "UTF-8" );
            path_length = path_bytes.length;
        }
        catch ( Exception e )
        {
        }

        // Checksummed part: header magic + address info + path
        int checked_length = INFO_ADDRESS_LENGTH + path_length + headerMagic.length;
        byte[] buf = new byte[checked_length + 4];

        System.arraycopy( headerMagic, 0, buf, 4, headerMagic.length );
        System.arraycopy( address_info, 0, buf, 8, INFO_ADDRESS_LENGTH );

        if ( path_length > 0 )
        {
            System.arraycopy( path_bytes, 0, buf, 8 + INFO_ADDRESS_LENGTH,
                    path_length );
        }

        byte[] checksum = htonl( calculate_checksum( buf, 4, checked_length ) );

        System.arraycopy( checksum, 0, buf, 0, checksum.length );

        return hash.encrypt( buf );
    }

    // Sender
    public int SendCmdGetHashPacket( Socket socket, SocketCommHash hash,
            byte[] hash_key )
    {
        // Get requests pass the caller's key as the payload body and use index 0.
        byte index = 0;
        boolean set = false;

        return SendCmdGetSetHashPacket( socket, hash_key, index, set, hash );
    }

    // Sender
    public int SendCmdSetHashPacket( Socket socket, SocketCommHash hash,
            byte[] hash_key )
    {
        byte index = 0;
        boolean set = true;

        return SendCmdGetSetHashPacket( socket, hash_key, index, set, hash );
    }

    // Sender
    public int SendCmdGetSetHashPacket( Socket socket, byte[] hash_key,
            byte index, boolean set, SocketCommHash hash )
    {

        // The payload is the CRC, the magic, then the key bytes if any; a null key yields an
        // 8-byte buffer of CRC and magic. Example: a 16-byte key gives a 24-byte buffer whose CRC
        // covers bytes 4-23, matching what get_hash_buf expects. For GET the index parameter goes
        // into the header; for SET the index stays 0.
        Packet packet = new Packet();

        packet.header.magic = TERM_MAGIC;
        packet.header.version = 0;
        packet.header.index = 0;

        if ( set == true )
        {
            packet.header.command = CMD_SET_HASH;
        }
        else
        {
            packet.header.command = CMD_GET_HASH;
            packet.header.index = index;
        }

        long checksum_bytes = headerMagic.length;

        try
        {
            int len;

            if ( hash_key != null )
            {
                len = hash_key.length;
            }
            else
            {
                len = 0;
            }

            byte[] buf = new byte[len + (int) checksum_bytes + 4];

            // Header magic goes right after the checksum
            System.arraycopy( headerMagic, 0, buf, 4, headerMagic.length );

            if ( len > 0 )
            {
                // Set hash key data after checksum and header magic
                System.arraycopy( hash_key, 0, buf, 4 + (int) checksum_bytes,
                        hash_key.length );
            }

            // Checksum covers everything after the checksum field
            byte[] checksum = htonl( calculate_checksum( buf, 4,
                    buf.length - 4 ) );

            System.arraycopy( checksum, 0, buf, 0, checksum.length );

            packet.data = hash.encrypt( buf );
            packet.header.length = packet.data.length;

        }
        catch ( Exception e )
        {
            packet.data = null;
            packet.header.length = 0;
        }

        int ret = 0;

        ret = WriteHeader( socket, packet.header );

        printf_debug( String.format( "SendFilePacket WriteHeader result=%d\n",
                ret ) );

        if ( ret != 0 )
        {

            ret = WriteData( socket, packet.data, packet.header.length );

            printf_debug( String.format( "SendFilePacket WriteData result=%d\n",
                    ret ) );

        }

        FreePacket( packet );

        return ret;
    }

    // SendFilePacket
    public int SendFilePacket( Socket socket, String filepath,
            SocketCommHash hash, byte[] file_hash_key )
    {

        // Sends a file as CMD_SEND_FILE. When read_file_buf yields a packet, the header and
        // encrypted payload go out; otherwise only a header with length 0 is sent. Returns 1 when
        // every write completed.
        Packet packet;

        packet = read_file_buf( filepath, hash, file_hash_key );

        int ret = 0;

        if ( packet != null )
        {
            // The header fields are set here because read_file_buf fills in only the length and
            // data.
            packet.header.magic = TERM_MAGIC;
            packet.header.version = 0;
            packet.header.index = 0;

            packet.header.command = CMD_SEND_FILE;

            ret = WriteHeader( socket, packet.header );

            printf_debug( String.format(
                    "SendFilePacket WriteHeader result=%d\n", ret ) );

            if ( ret != 0 )
            {

                ret = WriteData( socket, packet.data, packet.header.length );

                printf_debug( String.format(
                        "SendFilePacket WriteData result=%d\n", ret ) );

            }
        }
        else
        {
            // No file data: send header only
            packet = new Packet();

            packet.header.magic = TERM_MAGIC;
            packet.header.version = 0;
            packet.header.index = 0;
            packet.header.length = 0;

            packet.header.command = CMD_SEND_FILE;
            packet.data = null;
            ret = WriteHeader( socket, packet.header );
        }

        FreePacket( packet );

        return ret;
    }

    /**
     * Writes the header, then the payload only when data exists and the length is positive.
     * Returns 1 on full success and 0 if the header or payload write fell short.
     */
    public int SendPacket( Socket socket, Packet packet )
    {

        int ret = 0;

        ret = WriteHeader( socket, packet.header );

        if ( ret != 0 )
        {
            int data_length;

            if ( packet.data != null && packet.header.length > 0 )
            {
                data_length = packet.header.length;
            }
            else
            {
                data_length = 0;
            }

            if ( data_length > 0 )
            {
                ret = WriteData( socket, packet.data, packet.header.length );
            }

        }

        return ret;
    }

    // IsAckPacket
    public int IsAckPacket( Packet packet )
    {
        int ret = 0;

        if ( packet.header.command == CMD_ACK )
        {
            ret = 1;
        }
        return ret;
    }

    // IsNackPacket
    public int IsNackPacket( Packet packet )
    {
        int ret = 0;

        if ( packet.header.command == CMD_NACK )
        {
            ret = 1;
        }
        return ret;
    }

    // IsNackPacket
    public int IsNackPacket( Packet packet, int[] remote_error_code )
    {
        // remote_error_code[0] is cleared first, so a NACK without a payload reports 0. The byte
        // is sign-extended, so codes above 127 come back negative.
        int ret = 0;

        remote_error_code[0] = 0;

        if ( packet.header.command == CMD_NACK )
        {

            if ( packet.header.length > 0 && packet.data != null )
            {
                remote_error_code[0] = packet.data[0];
            }

            ret = 1;

        }
        return ret;
    }

    public int GetNackPacketErrorCode( Packet packet )
    {
        // ERROR_NOT_NACK is the result both for a packet that is not a NACK and for a NACK with no
        // payload byte.
        int ret = ERROR_NOT_NACK;

        if ( packet.header.command == CMD_NACK && packet.header.length > 0
                && packet.data != null )
        {
            ret = packet.data[0];
        }

        return ret;
    }

    // Get connecting device's filename and address info
    public String getFilename( Packet packet, byte[] mac_address,
            SocketCommHash hash )
    {

        // Decrypts a read/write request and checks its CRC and magic. On success it copies the
        // 36-byte address block into mac_address, which must hold at least 36 bytes, and decodes
        // the remaining bytes as the UTF-8 path. Returns null if any check fails.
        String filename = null;

        byte[] decrypted_buf = hash.decrypt( packet.data );

        // checksum + header magic + address info
        if ( decrypted_buf.length > ( 4 * 2 + INFO_ADDRESS_LENGTH ) )
        {
            // get checksum item
            long packet_checksum = ntohl( decrypted_buf );
            long data_checksum = calculate_checksum( decrypted_buf, 4,
                    decrypted_buf.length - 4 );

            // Checksum is valid ?
            if ( data_checksum == packet_checksum
                    && decrypted_buf.length > 4 )
            {
                byte[] header_magic = new byte[headerMagic.length];

                System.arraycopy( decrypted_buf, 4, header_magic, 0,
                        header_magic.length );

                if ( isHeaderMagic( header_magic ) )
                {

                    System.arraycopy( decrypted_buf, 4 + headerMagic.length,
                            mac_address, 0, INFO_ADDRESS_LENGTH );

                    // Example: a 47-byte decrypted buffer gives 47 - 4 - 4 - 36 = 3 path bytes at
                    // offsets 44-46. The earlier test (length > 44) guarantees at least one byte.
                    int string_length = decrypted_buf.length
                            - 4
                            - header_magic.length
                            - INFO_ADDRESS_LENGTH;

                    byte[] str = new byte[string_length];

                    System.arraycopy( decrypted_buf, 4 + headerMagic.length
                            + INFO_ADDRESS_LENGTH, str, 0, string_length );

                    try
                    {
                        filename = new String( str, "UTF-8" );
                    }
                    catch ( Exception e )
                    {
                        filename = null;
                    }

                }
            }

        }

        return filename;

    }// end of getFilename

    // Utilities
    public static int ByteToInteger( byte value )
    {
        // Widens a signed byte to its unsigned value: -1 becomes 255, and 127 stays 127.
        int ret = 0;

        ret = ( value >= 0 ) ? value : value + 256;

        return ret;
    }

    public static byte IntegerToByte( int value )
    {
        byte ret = 0;
        // Narrows 0-255 to a signed byte, so 200 becomes -56. Values of 256 and up wrap through
        // the cast alone; for example, 300 becomes 44.
        ret = value < 128 ? (byte) value : (byte) ( value - 256 );
        return ret;
    }

    public static byte[] htonl( long hostlong )
    {
        // Writes the low 32 bits of hostlong, most significant byte first; higher bits are dropped
        // by byteValue. Example: 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}. Each pass takes the
        // byte at bits 24-31, then shifts the next byte up into place.
        byte[] outvalue = new byte[4];

        for ( int i = 0; i < outvalue.length; i++ )
        {
            Long long_buffer = hostlong >>> ( 8 * 3 );
            outvalue[i] = long_buffer.byteValue();
            hostlong <<= 8;
        }
        return outvalue;
    }

    // Read a 32-bit value in network format from the first 4 bytes of the buffer
    public static long ntohl( byte[] data )
    {
        // Builds the value from data[0..3], most significant first, going through ByteToInteger so
        // negative bytes do not sign-fill. Example: {0xFF, 0, 0, 1} gives 0xFF000001 = 4278190081,
        // a positive long in the same range as calculate_checksum. The buffer must hold at least 4
        // bytes.
        long out_long = 0;
        int byte_value;
        for ( int i = 0; i < 4; i++ )
        {
            out_long <<= 8;
            byte_value = ByteToInteger( data[i] );
            out_long = out_long | byte_value;
        }
        return out_long;
    }

    /**
     * True while a WriteAllData call is sending chunks.
     */
    public boolean WriteBytesInProgress = false;

    /**
     * Bytes written so far by the current WriteAllData call, or -1 after a failed write.
     */
    public int CurrentWrittenBytes = 0;

    // Last errno variable
    public int lastErrno;

    // Header magic sent after the checksum of every payload
    public static final byte[] headerMagic = { 49, 7, 25, 116 };

    // Listening...
    public static final int BACKLOG = 10;

    public static final String LOG_TAG = "CustomSocketTerm";

    /**
     * Command codes carried in header byte 2. ACK and NACK are replies; the others are requests.
     */
    public static final byte CMD_ACK = 16;
    public static final byte CMD_GET_HASH = 4;
    public static final byte CMD_INVALID = 0;
    public static final byte CMD_NACK = 17;
    public static final byte CMD_READ_FILE = 1;
    public static final byte CMD_SEND_FILE = 3;
    public static final byte CMD_SET_HASH = 5;
    public static final byte CMD_WRITE_FILE = 2;
    /**
     * Error codes reported through ReceivePacket's errorcode, lastErrno and NACK payloads. Every
     * value fits in the single signed NACK byte.
     */
    public static final int ERROR_ACK_EXPECTED = 25;
    public static final int ERROR_ACK_NACK_EXPECTED = 26;
    public static final int ERROR_CONNECT = 21;
    public static final int ERROR_CRC = 6;
    public static final int ERROR_GENERIC = 24;
    public static final int ERROR_GLOBAL_TIMEOUT = 27;
    public static final int ERROR_INVALID_COMMAND = 4;
    public static final int ERROR_INVALID_DATA = 1;
    public static final int ERROR_INVALID_HEADER = 2;
    public static final int ERROR_INVALID_MAC = 28;
    public static final int ERROR_INVALID_PACKET = 5;
    public static final int ERROR_NOT_NACK = 7;
    public static final int ERROR_OPINPROGRESS = 23;
    public static final int ERROR_PACKET_NOT_RECEIVED = 3;
    public static final int ERROR_SENDING = 22;
    public static final int ERROR_TIMEOUT = 8;
    public static final int ERROR_UNKNOWN = -1;
    public static final String FS_DEFAULT_PATH = "";
    public static final String FS_DEFAULT_PATH_DST = "";
    public static final String FS_DEFAULT_PATH_SRC = "";
    /**
     * Size of the address block in request payloads: the MAC address followed by the device
     * address, zero padded.
     */
    public static final int INFO_ADDRESS_LENGTH = 36;
    public static final int MAX_TERM_CONNECTIONS = 10;
    public static final int READ_TIMEOUT = 2000;
    public static final int SERVER_PORT = 1789;
    public static final int SUCCESS = 0;
    /**
     * Value of the header's magic byte; IsHeaderOK rejects any packet whose byte 0 differs.
     */
    public static final byte TERM_MAGIC = 27;
    public static final int TIMEOUT_CONNECT = 2000;
    public static final int TIMEOUT_INTERDATA_READ = 5000;
    public static final int WRITE_TIMEOUT = 2000;

}
