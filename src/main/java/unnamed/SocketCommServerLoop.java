/*
 * Runs the receive loop of a SocketCommServer. Every 100 ms it takes the oldest queued socket, if
 * any, and serves a whole session on this thread. A session is a state machine: a hash exchange
 * (states 1–2), then a read or write command (3), then either ack, send the file and wait for an
 * ack (4, 5, 8), or ack, receive the data and ack it (6, 7, 9). A SocketCloseWatchdog thread
 * starts per session and is stopped and joined before the socket closes.
 */
package unnamed;

import com.custom.android.terminal.TeminalCommCallback;
import com.custom.android.terminal.communication.SocketComm;
import com.custom.android.terminal.communication.SocketCommHash;
import com.custom.android.terminal.communication.SocketCommServer;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketCommServerLoop implements Runnable {
    public final SocketCommServer server;

    public SocketCommServerLoop(SocketCommServer socketCommServer) {
        this.server = socketCommServer;
    }

    @Override
    public final void run() {
        SocketHolder socketHolder;
        SocketCommServer socketCommServer = this.server;
        long currentTimeMillis = System.currentTimeMillis();
        // Only this flag stops the loop; an interrupt during sleep is swallowed, so interrupting
        // the thread alone does not end it.
        while (socketCommServer.receiverStopRequested == 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            // The list is shared under pendingLock. remove(0) takes the oldest entry, so sockets
            // are served in list order, one at a time.
            synchronized (socketCommServer.pendingLock) {
                if (socketCommServer.pendingItems.size() > 0) {
                    socketHolder = (SocketHolder) socketCommServer.pendingItems.remove(0);
                } else {
                    socketHolder = null;
                }
            }
            if (socketHolder != null) {
                socketCommServer.printf_debug(String.format("Manage term frame\n"));
                Socket socket = socketHolder.socket;
                // These fields are set for the new session before the watchdog is created;
                // errorCode restarts at 0, and the teardown below waits until it becomes non-zero.
                socketCommServer.socket = socket;
                socketCommServer.packetCount = 0;
                socketCommServer.errorCode = 0;
                socketCommServer.lastStatus = 30000;
                socketCommServer.workerThread = new Thread(new SocketCloseWatchdog(socketCommServer));
                socketCommServer.workerThread.start();
                // Out-parameter: ReceivePacket stores its failure code in errorHolder[0], which
                // then becomes the NACK code.
                int[] errorHolder = new int[1];
                // 36 zero bytes that getFilename fills in state 3; they are then passed to the MAC
                // checks, SendFilePacket and write_file_buf.
                byte[] macAddress = new byte[36];
                for (int i = 0; i < 36; i++) {
                    macAddress[i] = 0;
                }
                // Starts as a hash built from null; state 2 replaces it.
                SocketCommHash socketCommHash = new SocketCommHash((byte[]) null);
                errorHolder[0] = 0;
                if (socket != null) {
                    try {
                        socket.setTcpNoDelay(true);
                    } catch (Exception ignored) {
                    }
                }
                String remoteAddress = ((InetSocketAddress) socket.getRemoteSocketAddress()).getAddress().toString().replace("/", "");
                int status = 1;
                String fileName = null;
                int nackCode = 0;
                int fileLength = 0;
                // Session state machine: 10 sends a NACK, 11 and 12 end the session, 13 leaves the loop.
                while (status != 13) {
                    socketCommServer.printf_debug(String.format("current status = %d\n", Integer.valueOf(status)));
                    int nextStatus;
                    switch (status) {
                        case 1: {
                            nextStatus = 2;
                            Packet packet = socketCommServer.ReceivePacket(socket, errorHolder, 5000L, 10000L);
                            if (packet != null) {
                                // Only a CMD_GET_HASH packet with data goes on to state 2. A
                                // get_hash_buf result of 0 gets an ERROR_CRC NACK; any other
                                // command gets ERROR_INVALID_COMMAND.
                                if (packet.header.command == SocketComm.CMD_GET_HASH && packet.data != null) {
                                    if (socketCommServer.get_hash_buf(packet, new byte[16], socketCommHash) == 0) {
                                        nackCode = SocketComm.ERROR_CRC;
                                        nextStatus = 10;
                                    }
                                } else {
                                    nackCode = SocketComm.ERROR_INVALID_COMMAND;
                                    nextStatus = 10;
                                }
                            } else {
                                // A missing packet takes its code from errorHolder and falls back
                                // to ERROR_INVALID_PACKET when ReceivePacket left it at 0. States
                                // 3 and 7 do the same.
                                nackCode = errorHolder[0];
                                if (nackCode == 0) {
                                    nackCode = SocketComm.ERROR_INVALID_PACKET;
                                }
                                nextStatus = 10;
                            }
                            // FreePacket runs on every path, with null too when nothing arrived.
                            socketCommServer.FreePacket(packet);
                            break;
                        }
                        case 2: {
                            // A new hash is sent. Only after a successful send does socketCommHash
                            // switch to it, so later filename, file and data calls in this session
                            // use it.
                            byte[] hash = SocketCommHash.getHash();
                            if (socketCommServer.SendCmdSetHashPacket(socket, socketCommHash, hash) != 0) {
                                socketCommHash = new SocketCommHash(hash);
                                nextStatus = 3;
                            } else {
                                // A failed send goes to 11, which ends the session without a NACK.
                                nextStatus = 11;
                            }
                            break;
                        }
                        case 3: {
                            Packet packet = socketCommServer.ReceivePacket(socket, errorHolder, 5000L, 10000L);
                            // Unlike state 1, a packet without data is handled like a missing one.
                            if (packet != null && packet.data != null) {
                                byte command = packet.header.command;
                                if (command == SocketComm.CMD_READ_FILE) {
                                    fileName = socketCommServer.getFilename(packet, macAddress, socketCommHash);
                                    TeminalCommCallback callback = socketCommServer.callback;
                                    if (callback != null) {
                                        // With a callback, the MAC read by getFilename and the
                                        // remote address are reported, and a MAC the callback
                                        // rejects gets an ERROR_INVALID_MAC NACK. Without a
                                        // callback every MAC is accepted.
                                        callback.setConnectionMacAddress(macAddress, remoteAddress);
                                        if (!socketCommServer.callback.connectionMacAddressValid(macAddress)) {
                                            nackCode = SocketComm.ERROR_INVALID_MAC;
                                            nextStatus = 10;
                                        } else {
                                            nextStatus = 4;
                                        }
                                    } else {
                                        nextStatus = 4;
                                    }
                                } else if (command == SocketComm.CMD_WRITE_FILE) {
                                    fileName = socketCommServer.getFilename(packet, macAddress, socketCommHash);
                                    // The length comes from the header index byte and is passed on
                                    // when the data arrives in state 7.
                                    fileLength = SocketComm.ByteToInteger(packet.header.index);
                                    // Names ending in C_RAWDATA skip the MAC report and check. For
                                    // example, "X_C_RAWDATA" goes straight to 6, while a null name
                                    // is still checked.
                                    if (socketCommServer.callback != null && (fileName == null || !fileName.endsWith("C_RAWDATA"))) {
                                        socketCommServer.callback.setConnectionMacAddress(macAddress, remoteAddress);
                                        if (!socketCommServer.callback.connectionMacAddressValid(macAddress)) {
                                            nackCode = SocketComm.ERROR_INVALID_MAC;
                                            nextStatus = 10;
                                        } else {
                                            nextStatus = 6;
                                        }
                                    } else {
                                        nextStatus = 6;
                                    }
                                } else {
                                    nackCode = SocketComm.ERROR_INVALID_COMMAND;
                                    nextStatus = 10;
                                }
                            } else {
                                nackCode = errorHolder[0];
                                if (nackCode == 0) {
                                    nackCode = SocketComm.ERROR_INVALID_PACKET;
                                }
                                nextStatus = 10;
                            }
                            socketCommServer.FreePacket(packet);
                            break;
                        }
                        case 4:
                            if (socketCommServer.SendAckPacket(socket) != 0) {
                                nextStatus = 5;
                            } else {
                                nextStatus = 11;
                            }
                            break;
                        case 5:
                            // On success the session does not end yet: state 8 waits for the
                            // client's answer.
                            if (socketCommServer.SendFilePacket(socket, fileName, socketCommHash, macAddress) != 0) {
                                nextStatus = 8;
                            } else {
                                nextStatus = 11;
                            }
                            break;
                        case 6:
                            if (socketCommServer.SendAckPacket(socket) != 0) {
                                nextStatus = 7;
                            } else {
                                nextStatus = 11;
                            }
                            break;
                        case 7: {
                            Packet packet = socketCommServer.ReceivePacket(socket, errorHolder, 5000L, 60000L);
                            if (packet != null) {
                                if (packet.header.command == SocketComm.CMD_SEND_FILE && packet.data != null) {
                                    // A non-zero write_file_buf result counts as success and is
                                    // acked in state 9; zero gets an ERROR_CRC NACK.
                                    if (socketCommServer.write_file_buf(packet, fileName, fileLength, macAddress, socketCommHash) != 0) {
                                        nextStatus = 9;
                                    } else {
                                        nackCode = SocketComm.ERROR_CRC;
                                        nextStatus = 10;
                                    }
                                } else {
                                    nackCode = SocketComm.ERROR_INVALID_COMMAND;
                                    nextStatus = 10;
                                }
                            } else {
                                nackCode = errorHolder[0];
                                if (nackCode == 0) {
                                    nackCode = SocketComm.ERROR_INVALID_PACKET;
                                }
                                nextStatus = 10;
                            }
                            socketCommServer.FreePacket(packet);
                            break;
                        }
                        case 8: {
                            Packet packet = socketCommServer.ReceivePacket(socket, errorHolder, 10000L, 12000L);
                            if (packet != null) {
                                // Only an ack leads to 12. A NACK is logged with its error code,
                                // and a NACK, any other packet or no packet all end via 11 without
                                // a reply.
                                if (socketCommServer.IsAckPacket(packet) != 0) {
                                    nextStatus = 12;
                                } else {
                                    int[] nackError = new int[1];
                                    if (socketCommServer.IsNackPacket(packet, nackError) != 0) {
                                        socketCommServer.printf_debug(String.format("Nack received, error code=%d\n", Integer.valueOf(nackError[0])));
                                    }
                                    nextStatus = 11;
                                }
                            } else {
                                nextStatus = 11;
                            }
                            socketCommServer.FreePacket(packet);
                            break;
                        }
                        case 9:
                            if (socketCommServer.SendAckPacket(socket) != 0) {
                                nextStatus = 12;
                            } else {
                                nextStatus = 11;
                            }
                            break;
                        case 10:
                            // The send result is ignored; 12 follows either way.
                            socketCommServer.SendNackPacket(socket, nackCode);
                            nextStatus = 12;
                            break;
                        default:
                            // States 11, 12 and any unknown value map to 13, which ends the inner
                            // loop.
                            nextStatus = 13;
                            break;
                    }
                    status = nextStatus;
                }
                // Only the server's field is cleared here; the local socket is still closed at the
                // end.
                socketCommServer.socket = null;
                if (socketCommServer.workerThread != null) {
                    // packetCount is set to 1 and the thread interrupted, then joins run in 100 ms
                    // steps until errorCode turns non-zero. This method only ever sets errorCode
                    // to 0, so the wait ends only when another thread changes it.
                    socketCommServer.packetCount = 1;
                    socketCommServer.workerThread.interrupt();
                    while (socketCommServer.errorCode == 0) {
                        try {
                            socketCommServer.workerThread.join(100);
                        } catch (Exception ignored) {
                        }
                    }
                    socketCommServer.workerThread = null;
                }
                socketCommServer.CloseSocketConnection(socket);
            }
            long currentTimeMillis2 = System.currentTimeMillis();
            // Checked on every pass, with or without a session. Because sessions run inline, a
            // long session delays the call: one ending 7 s after the last call triggers it at
            // once, and the count restarts from then.
            if (currentTimeMillis2 - currentTimeMillis >= 5000) {
                TeminalCommCallback callback = socketCommServer.callback;
                if (callback != null) {
                    callback.periodicCallBack();
                }
                currentTimeMillis = currentTimeMillis2;
            }
        }
        // Set to 1 only after the stop flag has ended the loop.
        socketCommServer.receiverDone = 1;
    }
}
