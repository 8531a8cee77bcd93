/*
 * Sends queued serializable events over a socket as Java objects. Producers call offerEvent once
 * setEventQueue has supplied a queue, while run, on its own thread, takes events one at a time and
 * writes and flushes each until interrupted or the stream fails. Failures go to the logback
 * status, and run always closes the stream and socket before logging that the connection closed.
 */
package unnamed;

import ch.qos.logback.core.spi.ContextAwareBase;
import ch.qos.logback.core.util.CloseUtil;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public final class SocketEventClient extends ContextAwareBase implements EventSink {
    public BlockingQueue<Serializable> eventQueue;
    public final String prefix;
    public final Socket socket;

    public SocketEventClient(String clientName, Socket socket) {
        this.prefix = DatePickerButtonListener.concatThree("client ", clientName, ": ");
        this.socket = socket;
    }

    @Override
    public final boolean offerEvent(Serializable event) {
        if (this.eventQueue == null) {
            throw new IllegalStateException("client has no event queue");
        } else {
            // offer does not wait: it returns false when a bounded queue is full, and the event is
            // then not queued.
            return this.eventQueue.offer(event);
        }
    }

    @Override
    public final void setEventQueue(ArrayBlockingQueue queue) {
        this.eventQueue = queue;
    }

    public final ObjectOutputStream openStream() throws IOException {
        return this.socket == null ? new ObjectOutputStream(null) : new ObjectOutputStream(this.socket.getOutputStream());
    }

    @Override
    public final void close() {
        if (this.socket != null) {
            CloseUtil.closeQuietly(this.socket);
        }
    }

    @Override
    public final void run() {
        addInfo(this.prefix + "connected");
        ObjectOutputStream stream = null;
        try {
            stream = openStream();
            int count = 0;
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    stream.writeObject(this.eventQueue.take());
                    stream.flush();
                    // Reset the stream's object cache every 70 objects.
                    if (++count >= 70) {
                        count = 0;
                        // reset clears the stream's back-references, so objects already sent can
                        // be released and a later copy of one is written in full rather than as a
                        // reference.
                        stream.reset();
                    }
                } catch (InterruptedException e) {
                    // take clears the interrupt flag when it throws, so setting it again lets the
                    // while condition end the loop.
                    Thread.currentThread().interrupt();
                }
            }
        } catch (SocketException e) {
            // SocketException extends IOException, so it must be caught first to be logged as info
            // rather than as an error.
            addInfo(this.prefix + e);
        } catch (IOException e) {
            addError(this.prefix + e);
        } catch (RuntimeException e) {
            addError(this.prefix + e);
        } finally {
            if (stream != null) {
                CloseUtil.closeQuietly(stream);
            }
            close();
            addInfo(this.prefix + "connection closed");
        }
    }
}
