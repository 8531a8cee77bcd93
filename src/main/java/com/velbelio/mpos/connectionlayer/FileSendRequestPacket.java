/*
 * One chunk from FileSendRequest.prepareNextPacket: its bytes, the file offset where they start,
 * and whether it ends the file; data is null when a read failed.
 */
package com.velbelio.mpos.connectionlayer;

public class FileSendRequestPacket
{
    public byte[] data;
    public int offset;
    public boolean last;

    public byte[] getData()
    {
        return data;
    }

    public int getOffset()
    {
        return this.offset;
    }

    public boolean isLast()
    {
        return this.last;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public void setLast(boolean last)
    {
        this.last = last;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }
}
