/*
 * Reads a file in chunks of packetSize bytes and wraps each chunk in a FileSendRequestPacket with
 * its starting offset and a last flag. The constructor opens the stream and records its size. The
 * caller may then adjust the packet size or fast mode, alternate prepareNextPacket and
 * getNextPacket until a packet is marked last, and finally call release to close the stream. The
 * offset field is the cursor that prepareNextPacket advances and isLastPacket reads.
 */
package com.velbelio.mpos.connectionlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class FileSendRequest
{
    final static private int C_DEFAULT_PACKET_SIZE = 7680;
    public PaxLogger logger;
    public int packetSize = C_DEFAULT_PACKET_SIZE;
    public FileInputStream inputStream;
    /**
     * Taken from available() right after opening; stays 0 if the open fails.
     */
    public int fileSize;
    public int offset;
    public String fileName;
    public FileType fileType;
    public String fileOwner;
    public boolean fastMode;

    public FileSendRequestPacket nextPacket;

    public FileSendRequest(File file, FileType fileType, String fileOwner)
    {
        this.logger = new PaxLogger("FileSendRequest");
        this.logger.logInfo("FileSendRequest()");
        this.fileName = file.getName();
        this.fileType = fileType;
        this.fileOwner = fileOwner;
        this.offset = 0;
        this.fastMode = false;
        this.inputStream = null;
        this.nextPacket = null;
        try
        {
            this.inputStream = new FileInputStream(file);
        }
        catch (IOException ex)
        {
            // A null stream makes prepareNextPacket leave nextPacket null.
            this.inputStream = null;
            logger.logError("new FileInputStream() ->" + ex.getMessage());
            return;
        }
        try
        {
            this.fileSize = this.inputStream.available();
        }
        catch (IOException ex)
        {
            this.inputStream = null;
            logger.logError("FileInputStream.available() ->" + ex.getMessage());
        }
    }

    public FileInputStream getFileInputStream()
    {
        logger.logInfo("getFileInputStream()");
        return this.inputStream;
    }

    public String getFileName()
    {
        logger.logInfo("getFileName()");
        return this.fileName;
    }

    public String getFileOwner()
    {
        logger.logInfo("getFileOwner()");
        return this.fileOwner;
    }

    public int getFileSize()
    {
        logger.logInfo("getFileSize()");
        return this.fileSize;
    }

    public FileType getFileType()
    {
        logger.logInfo("getFileType()");
        return this.fileType;
    }

    public FileSendRequestPacket getNextPacket()
    {
        logger.logInfo("getNextPacket()");
        return this.nextPacket;
    }

    public boolean isFastMode()
    {
        logger.logInfo("isFastMode()");
        return this.fastMode;
    }

    public boolean isLastPacket()
    {
        logger.logInfo("isLastPacket()");
        boolean result = false;
        // With fileSize 0 this is true before any read.
        if (this.offset >= this.fileSize)
        {
            logger.logInfo("last packet");
            result = true;
        }
        return result;
    }

    public void prepareNextPacket()
    {
        logger.logInfo("prepareNextPacket()");
        FileSendRequestPacket packet = new FileSendRequestPacket();
        if (inputStream == null)
        {
            nextPacket = null;
            return;
        }

        int bytesRead = 0;
        // A new buffer each call, so earlier packets keep their own bytes.
        byte[] data = new byte[this.packetSize];
        try
        {
            // Set before reading, so it is the position of this chunk's first byte.
            packet.setOffset(offset);
            bytesRead = inputStream.read(data);
            logger.logInfo("FileInputStream.read() -> " + bytesRead + " bytes");
            if (bytesRead > 0)
            {
                if (bytesRead < this.packetSize)
                {
                    // A short read is trimmed so data.length equals the bytes read.
                    data = Arrays.copyOfRange(data, 0, bytesRead);
                }
            }
            else
            {
                // read gives -1 at end of stream; data becomes null and offset stays put.
                logger.logError("FileInputStream.read() -> no data");
                data = null;
                bytesRead = 0;
            }
            offset += bytesRead;
        }
        catch (IOException ex)
        {
            // On a read error the packet is still stored, with null data and an unchanged offset.
            data = null;
            logger.logError("FileInputStream.read() -> " + ex.getMessage());
        }

        packet.setData(data);

        boolean isLast = false;
        // Example: 20000 bytes at 7680 per packet gives reads of 7680, 7680 and 4640; offset
        // reaches 20000 on the third read, so only that packet is last.
        if (offset == fileSize)
        {
            isLast = true;
        }

        packet.setLast(isLast);

        // Replaces any earlier packet, so take each one with getNextPacket before preparing the
        // next.
        nextPacket = packet;
    }

    public void release()
    {
        logger.logInfo("release()");
        if (this.inputStream != null)
        {
            try
            {
                this.inputStream.close();
            }
            catch (IOException ex)
            {
                logger.logError("FileInputStream.close() ->" + ex.getMessage());
            }
        }
    }

    public void setFastMode(boolean fastMode)
    {
        logger.logInfo("setFastMode(" + fastMode + ")");
        this.fastMode = fastMode;
    }

    public void setPacketSize(int packetSize)
    {
        logger.logInfo("setPacketSize(" + packetSize + ")");
        // A negative size fails at buffer creation in prepareNextPacket.
        this.packetSize = packetSize;
    }
}
