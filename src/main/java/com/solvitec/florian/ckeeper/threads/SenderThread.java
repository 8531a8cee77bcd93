package com.solvitec.florian.ckeeper.threads;

import com.solvitec.florian.ckeeper.enums.ConnTypes;
import com.solvitec.florian.ckeeper.utils.CkSocket;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SenderThread extends Thread {
    public CkSocket socket;
    public PrintWriter writer;
    public ReceiverThread receiver;
    // One thread writes the requests in order; it ends when idle, so a dropped connection keeps none.
    private final ThreadPoolExecutor sendExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public SenderThread(CkSocket socket, ReceiverThread receiver) {
        this.socket = socket;
        this.receiver = receiver;
        sendExecutor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void run() {
        try {
            // The connect timeout is 5000 ms. On failure, error is set and neither the receiver
            // nor the writer is started.
            if (socket.ConnectionType() == ConnTypes.HostMachine)
                socket.connect(new InetSocketAddress(InetAddress.getByName(socket.HostIP()), socket.HostPort()), 5000);
            else
                socket.connect(new InetSocketAddress(InetAddress.getByName(socket.HostIP()), socket.OfficePort()), 5000);
        } catch (IOException e) {
            socket.error = true;
            e.printStackTrace();
        }
        // The receiver starts only after a successful connect, and ready becomes true only once
        // the writer exists.
        if (socket.isConnected()) {
            receiver.start();
            try {
                writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "Cp1252"), false);
                socket.ready = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else
            socket.error = true;
    }

    /**
     * Requests are written one at a time, in the order sent, on a background thread, so the caller
     * never blocks on the socket. A request sent before the writer exists is logged and
     * dropped. No terminator is added, so the request must carry its own framing.
     */
    public void sendRequestToCk(final String request) {
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (writer != null) {
                    System.out.println("Sending : " + request);
                    writer.print(request);
                    writer.checkError();
                    writer.flush();
                } else
                    System.out.println("Not Sending : " + request);
            }
        });
    }

}
