package unnamed;

/**
 * Kitchen-monitor packet: header plus payload bytes.
 */
public class Packet2 {
    public PacketHeader2 header = new PacketHeader2();
    public byte[] data;
}
