package unnamed;

/**
 * 12-byte kitchen-monitor packet header: magic, sequence, direction, cmd, then message id and
 * payload length in network byte order (see SocketCommKMon.WriteHeader).
 */
public class KMonPacketHeader {
    public byte magic;
    public byte sequence;
    public byte direction;
    public byte cmd;
    public int messageId;
    public int length;

    public KMonPacketHeader() {
    }

    public KMonPacketHeader(byte[] header) {
        magic = header[0];
        sequence = header[1];
        direction = header[2];
        cmd = header[3];
        messageId = ((header[4] & 0xFF) << 24) | ((header[5] & 0xFF) << 16) | ((header[6] & 0xFF) << 8) | (header[7] & 0xFF);
        length = ((header[8] & 0xFF) << 24) | ((header[9] & 0xFF) << 16) | ((header[10] & 0xFF) << 8) | (header[11] & 0xFF);
    }
}
