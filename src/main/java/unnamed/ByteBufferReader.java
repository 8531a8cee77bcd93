package unnamed;

/**
 * Read-only view of a byte buffer with typed reads at absolute positions, its raw data and its
 * limit.
 */
public interface ByteBufferReader {

    byte[] data();

    byte get(int pos);

    int getInt(int pos);

    long getLong(int pos);

    short getShort(int pos);

    float getFloat(int pos);

    double getDouble(int pos);

    String getString(int pos, int charLength);

    int limit();
}
