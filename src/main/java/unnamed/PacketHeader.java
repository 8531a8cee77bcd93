package unnamed;

/**
 * 8-byte terminal packet header: magic, version, command, index, then the payload length in
 * network byte order (see SocketComm.WriteHeader).
 */
public class PacketHeader {
    public byte magic;
    public byte version;
    public byte command;
    public byte index;
    public int length;

    public PacketHeader() {
    }

    public PacketHeader(byte[] header) {
        magic = header[0];
        version = header[1];
        command = header[2];
        index = header[3];
        length = ((header[4] & 0xFF) << 24) | ((header[5] & 0xFF) << 16) | ((header[6] & 0xFF) << 8) | (header[7] & 0xFF);
    }
}
