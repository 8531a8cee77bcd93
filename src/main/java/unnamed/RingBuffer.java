/*
 * Byte ring buffer over a fixed array in which readPos chases writePos, and equal positions mean
 * empty. Reads and writes first ask a span method for up to two contiguous regions, copy into one
 * or both, and clip the length to what fits. Every method is synchronized on the instance, so a
 * writer thread and a reader thread can share it.
 */
package unnamed;

import com.pax.gl.commhelper.impl.GLCommDebug;

public class RingBuffer {
    public byte[] buffer;
    public int writePos = 0;
    public int readPos = 0;

    public RingBuffer(int size) {
        this.buffer = new byte[size];
    }

    // Returns {total, first contiguous span, wrapped span} of readable bytes.
    public final synchronized int[] readableSpans() {
        int[] spans = new int[3];
        if (this.writePos >= this.readPos) {
            spans[1] = this.writePos - this.readPos;
            spans[2] = 0;
        } else {
            // Example with 8 slots, readPos 6 and writePos 2: the first span is 2 bytes up to the
            // array end, the wrapped span 2, total 4.
            spans[1] = this.buffer.length - this.readPos;
            spans[2] = this.writePos;
        }

        spans[0] = spans[1] + spans[2];
        return spans;
    }

    // Returns {total, first contiguous span, wrapped span} of writable bytes; one slot is always kept free.
    public final synchronized int[] writableSpans() {
        int[] spans = new int[3];
        if (this.writePos >= this.readPos) {
            spans[1] = this.buffer.length - this.writePos;
            if (this.readPos == 0) {
                // With readPos at 0 the last slot stays empty, since filling it would wrap
                // writePos to 0 and make a full buffer look empty.
                --spans[1];
            }

            // Example with 8 slots, readPos 3, writePos 5: first span 3, wrapped span 2, total 5,
            // which is seven usable slots minus the two in use.
            spans[2] = this.readPos;
            if (this.readPos > 0) {
                --spans[2];
            }
        } else {
            spans[1] = this.readPos - this.writePos - 1;
            spans[2] = 0;
        }

        spans[0] = spans[1] + spans[2];
        return spans;
    }

    public synchronized int read(byte[] data, int offset, int readLen) {
        int[] spans = this.readableSpans();
        if (readLen > spans[0]) {
            readLen = spans[0];
        }

        int len;
        if (readLen <= spans[1]) {
            System.arraycopy(this.buffer, this.readPos, data, offset, readLen);
            this.readPos += readLen;
            this.readPos %= this.buffer.length;
            len = readLen;
        } else {
            System.arraycopy(this.buffer, this.readPos, data, offset, spans[1]);
            System.arraycopy(this.buffer, 0, data, offset + spans[1], Math.min(readLen - spans[1], spans[2]));
            // After wrapping, readPos equals the bytes taken from the array start; with 8 slots,
            // readPos 6, writePos 3 and readLen 4, it copies 2 then 2 and leaves readPos at 2.
            this.readPos = Math.min(readLen - spans[1], spans[2]);
            len = spans[1] + this.readPos;
        }

        return len;
    }

    public synchronized void reset() {
        this.writePos = 0;
        this.readPos = 0;
    }

    public synchronized int write(byte[] data, int len) {
        int[] spans = this.writableSpans();
        if (len > spans[0]) {
            GLCommDebug.b("RingBuffer", String.format("len %d too long, free space %d not enough, only %d will be saved!", len, spans[0], spans[0]));
            len = spans[0];
        }

        if (len <= spans[1]) {
            System.arraycopy(data, 0, this.buffer, this.writePos, len);
            this.writePos += len;
            this.writePos %= this.buffer.length;
        } else {
            System.arraycopy(data, 0, this.buffer, this.writePos, spans[1]);
            System.arraycopy(data, spans[1], this.buffer, 0, len - spans[1]);
            this.writePos = len - spans[1];
        }

        return len;
    }

    public synchronized byte[] read() {
        int[] spans = this.readableSpans();
        byte[] data = new byte[spans[0]];
        System.arraycopy(this.buffer, this.readPos, data, 0, spans[1]);
        this.readPos += spans[1];
        this.readPos %= this.buffer.length;
        System.arraycopy(this.buffer, 0, data, spans[1], spans[2]);
        // If the data wrapped, readPos was brought to 0 above, so adding the wrapped span leaves
        // it equal to writePos.
        this.readPos += spans[2];
        return data;
    }

    public synchronized int available() {
        int[] spans = this.readableSpans();
        return spans[0];
    }
}
