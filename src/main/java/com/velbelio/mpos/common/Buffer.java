/*
 * Growable byte buffer with a single cursor, appendPointer, shared by reads, inserts, overwrites
 * and truncation. size counts the valid bytes, while dataArray may be longer; each reallocation
 * adds tempCapacity spare bytes so later inserts can shift in place. Because appendDataBlock moves
 * the cursor to the end, reads and appends can only be interleaved by saving and restoring the
 * cursor through getDataBlockPointer and setDataBlockPointer.
 */
package com.velbelio.mpos.common;

import java.util.Arrays;

public class Buffer {
    public int tempCapacity;
    public int appendPointer;
    public byte[] dataArray;
    public int size;

    public Buffer() {
        initialize(0, new byte[0]);
    }

    /**
     * The data is inserted at position 0 and the cursor is then reset to 0, so a newly built
     * buffer is read from its start.
     */
    public final void initialize(int tempCapacity, byte[] dataBlock) {
        this.tempCapacity = tempCapacity;
        this.dataArray = new byte[tempCapacity];
        this.size = 0;
        this.appendPointer = 0;
        this.insertDataBlock(dataBlock);
        appendPointer = 0;
    }

    public void appendByte(byte abyte) {
        appendDataBlock(new byte[] {abyte});
    }

    public void appendDataBlock(byte[] dataBlock) {
        appendDataBlock(dataBlock, dataBlock.length);
    }

    public void clear() {
        setDataBlockPointer(0);
        delete();
    }

    /**
     * Spare slots in dataArray beyond the valid bytes.
     */
    public int capacity() {
        return dataArray.length - size;
    }

    /**
     * Truncates at the cursor, keeping only the bytes before it.
     */
    public void delete() {
        byte[] newArray = new byte[appendPointer];
        System.arraycopy(dataArray, 0, newArray, 0, appendPointer);
        dataArray = newArray;
        size = appendPointer;
    }

    /**
     * Drops the bytes already passed by the cursor and restarts at 0; size 10 with the cursor at 4
     * leaves 6 bytes.
     */
    public void deleteBefore() {
        byte[] newArray = new byte[size() - this.appendPointer];
        System.arraycopy(dataArray, appendPointer, newArray, 0, size() - this.appendPointer);
        dataArray = newArray;
        size = newArray.length;
        appendPointer = 0;
    }

    public void fill(byte value, int length) {
        byte[] dataBlock = new byte[length];
        Arrays.fill(dataBlock, value);
        this.appendDataBlock(dataBlock);
    }

    public byte[] getDataBuffer() {
        byte[] buffer = new byte[size];
        System.arraycopy(dataArray, 0, buffer, 0, this.size());
        return buffer;
    }

    public int getDataBlockPointer() {
        return appendPointer;
    }

    public void insertDataBlock(byte[] dataBlock) {
        insertDataBlock(dataBlock, dataBlock.length);
    }

    /**
     * Writes over the bytes from the cursor onward, grows the array only when the block runs past
     * the end, and leaves the cursor just after the block.
     */
    public void overwriteDataBlock(byte[] dataBlock) {
        byte[] newDataArray = new byte[Math.max(size(), appendPointer + dataBlock.length)];
        System.arraycopy(dataArray, 0, newDataArray, 0, size);
        System.arraycopy(dataBlock, 0, newDataArray, appendPointer, dataBlock.length);
        dataArray = newDataArray;
        size = dataArray.length;
        appendPointer += dataBlock.length;
    }

    /**
     * At the end it returns an empty array; a request past the end is cut to what remains, e.g.
     * size 5, cursor 3, asking for 4 returns 2 bytes.
     */
    public byte[] readDataBlock(int readLength) {
        if (appendPointer == this.size()) {
            return new byte[0];
        } else if ((readLength + appendPointer) > (this.size() - 0)) {
            readLength = size() - appendPointer;
            return readDataBlock(readLength);
        } else {
            byte[] readBytes = Arrays.copyOfRange(dataArray, appendPointer, appendPointer + readLength);
            appendPointer += readLength;
            return readBytes;
        }
    }

    public byte[] readDataBlock() {
        return this.readDataBlock(this.size() - appendPointer);
    }

    /**
     * The cursor is moved to the end first, so any read position is lost.
     */
    public void appendDataBlock(byte[] dataBlock, int length) {
        setDataBlockPointer(size());
        insertDataBlock(dataBlock, length);
    }

    public void insertDataBlock(byte[] dataBlock, int length) {
        int newSize = size() + length;
        // When there is room, the tail after the cursor is shifted right in place; arraycopy
        // copies overlapping ranges as if through a temporary array.
        if (this.capacity() >= dataBlock.length) {
            // Shift the bytes after the pointer to make room for the new block
            System.arraycopy(this.dataArray, appendPointer, this.dataArray, appendPointer + length, size() - appendPointer);
            System.arraycopy(dataBlock, 0, this.dataArray, this.getDataBlockPointer(), length);
        } else {
            // Otherwise a new array of the new size plus tempCapacity is built from the head, the
            // block and the tail.
            byte[] newDataArray = new byte[tempCapacity + newSize];
            System.arraycopy(dataArray, 0, newDataArray, 0, appendPointer);
            System.arraycopy(dataBlock, 0, newDataArray, appendPointer, length);
            System.arraycopy(dataArray, appendPointer, newDataArray, length + appendPointer, size() - appendPointer);
            dataArray = newDataArray;
        }
        size = newSize;
        // The cursor ends just past the inserted bytes.
        appendPointer += length;
    }

    public int leftDataBytes() {
        return (this.size() - appendPointer);
    }

    public Buffer(byte[] dataBlock) {
        initialize(0, dataBlock);
    }

    public Buffer(byte[] dataBlock, int tempCapacity) {
        initialize(tempCapacity, dataBlock);
    }

    public Buffer(int tempCapacity) {
        initialize(tempCapacity, new byte[0]);
    }

    public void setDataBlockPointer(int appendPointer) {
        this.appendPointer = appendPointer;
    }

    public int size() {
        return size;
    }
}
