package unnamed;

/**
 * Kitchen-monitor packet: header plus payload bytes.
 */
public class KMonPacket {
    public KMonPacketHeader header = new KMonPacketHeader();
    public byte[] data;
}
