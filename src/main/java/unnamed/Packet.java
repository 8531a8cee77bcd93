package unnamed;

/**
 * Terminal packet: header plus payload bytes.
 */
public class Packet {
    public PacketHeader header = new PacketHeader();
    public byte[] data;
}
