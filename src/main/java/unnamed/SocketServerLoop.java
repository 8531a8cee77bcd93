/*
 * Worker loop for the socket server. Every 100 ms it takes the oldest queued socket and runs one
 * request/response exchange on it as a state machine. During the exchange, the server's
 * clientSocket and spare counters are set and a SocketCloserRunnable thread runs. Afterwards that
 * thread is signalled and waited for, and the socket is closed. The loop also calls the callback's
 * periodicCallBack at least 5000 ms apart. It keeps going until receiverStopRequested is non-zero,
 * then sets receiverStopped to 1.
 */
package unnamed;

import com.custom.android.kmon.communication.SocketCommHashKMon;
import com.custom.android.kmon.communication.SocketCommKMon;
import com.custom.android.kmon.communication.SocketCommServerKMon;

import java.net.Socket;

public final class SocketServerLoop implements Runnable
{

    public final SocketCommServerKMon server;

    public SocketServerLoop(SocketCommServerKMon server)
    {
        this.server = server;
    }

    @Override
    public final void run()
    {
        int next_status;
        QueuedSocket queued_socket;
        long l1, l2;

        // l1 marks the last periodic callback. It starts at loop start, so the first callback
        // comes after about five seconds.
        l1 = System.currentTimeMillis();
        // The stop flag is checked once per pass, so a stop request is noticed only after the
        // current exchange finishes.
        while(server.receiverStopRequested == 0)
        {
            // The sleep paces queue polling. An interrupt is swallowed and only cuts one wait
            // short.
            try{Thread.sleep(100);}catch(InterruptedException e0){}

            // prelevo il frame da gestire
            queued_socket = null;
            // requestQueue is read and shortened only under queueLock. Taking index 0 serves
            // sockets in queue order.
            synchronized(server.queueLock)
            {
                if(server.requestQueue.size()>0)
                {
                    queued_socket = (QueuedSocket) server.requestQueue.remove(0);
                }
            }

            // gestisco il frame
            if(queued_socket != null)
            {

                server.printf_debug(String.format("Manage term frame\n"));

                // inizializzo la connessione corrente
                Socket clientSocket=queued_socket.socket;
                // The socket and counters are set on the server before the helper starts, because
                // SocketCloserRunnable receives only the server. A starts at 30000, and B and C at
                // zero.
                server.clientSocket = clientSocket;
                server.spareCounterB = 0;
                server.spareCounterC = 0;
                server.spareCounterA = 30000;
                server.spareThread = new Thread(new SocketCloserRunnable(server));
                server.spareThread.start();

                // One-element array, so ReceivePacket can hand an error code back to this method.
                // macAs is passed to getRequest and later to the callback and the response.
                int[] socketCommError = new int[1];
                byte[] macAs = new byte[32];
                int status;
                int ack_nack_status = 0;
                // Starts with a null hash. In state 2, after the new hash is sent, it is replaced,
                // so states 3 and 5 use the new hash.
                SocketCommHashKMon socketCommLocal = new SocketCommHashKMon(null);
                String telJavaCode = null;
                int njc = 0;
                KMonPacket request = null;

                // inizializzo
                for(int i=0;i<32;i++) macAs[i] = 0;
                socketCommError[0]=0;

                // disabilito nagle
                if(clientSocket!=null) {
                    // Nagle is off so small packets leave without delay. A failure here is ignored
                    // and the exchange continues.
                    try{clientSocket.setTcpNoDelay(true); }catch(Exception e0){}
                }

                /////////////////////////////////////////////
                // parto...
                /////////////////////////////////////////////
                next_status = 1;
                // Success path is 1, 2, 3, 4, 5, 6, 10. State 8 sends a nack and moves to 10.
                // States 9 and 10, like any value without a case, go to the default branch, which
                // sets 11 and ends the exchange.
                while(next_status!=11){

                    status = next_status;

                    server.printf_debug(String.format("current status = %d\n", status));

                    // Preset to 9, so a case that picks no next state ends the exchange without a
                    // nack.
                    next_status = 9;
                    switch(status){
                        case 1:
                            // RECEIVING A HASHLESS PACKET from the caller
                            request = server.ReceivePacket(clientSocket,socketCommError, 5000, 10000);
                            // Only a CMD_GET_HASH packet carrying data is accepted. Any other
                            // packet gets an ERROR_INVALID_COMMAND nack.
                            if(request!=null){
                                // dev'essere un pacchetto HASHLESS con dati
                                if(request.header.cmd == SocketCommKMon.CMD_GET_HASH && request.data != null){
                                    byte[] gen_hash = new byte[16];
                                    // get_hash_buf uses the still hashless local codec. A non-zero
                                    // result moves on, and zero leads to an ERROR_CRC nack.
                                    int ret = server.get_hash_buf(request, gen_hash, socketCommLocal);
                                    if(ret != 0){
                                        next_status = 2;
                                    }else{
                                        // problema sull'hash
                                        ack_nack_status = SocketCommKMon.ERROR_CRC;
                                        next_status = 8;
                                    }
                                }else{
                                    // nack... tipo di pacchetto errato o senza dati
                                    ack_nack_status = SocketCommKMon.ERROR_INVALID_COMMAND;
                                    next_status = 8;
                                }
                            }else{
                                // nack... pacchetto NON pervenuto... o corrotto...
                                ack_nack_status = socketCommError[0];
                                // If ReceivePacket failed without setting a code,
                                // ERROR_INVALID_PACKET is reported instead of 0.
                                if(ack_nack_status == 0){
                                    ack_nack_status = SocketCommKMon.ERROR_INVALID_PACKET;
                                }
                                next_status = 8;
                            }
                            // FreePacket is called on every path of this state, even when request
                            // is null.
                            server.FreePacket(request);
                        break;
                        case 2:
                            // SEND HASH PACKET to the caller
                            byte[] newHash = SocketCommHashKMon.getHash(); // nuovo hash
                            // The hash is sent with the old codec. socketCommLocal switches to
                            // newHash only after a successful send. A failed send ends the
                            // exchange with no nack.
                            int ret = server.SendCmdSetHashPacket(clientSocket,socketCommLocal,newHash);
                            if(ret!=0){
                                // d'ora in avanti i pacchetti usano il nuovo hash
                                socketCommLocal = new SocketCommHashKMon(newHash);
                                next_status = 3;
                            }else{
                                next_status = 9;
                            }
                        break;
                        case 3:
                            request = server.ReceivePacket(clientSocket,socketCommError, 5000, 10000);
                            // A packet without data is handled like a receive failure. Its nack
                            // carries socketCommError or ERROR_INVALID_PACKET.
                            if(request!=null && request.data != null){
                                // pacchetto ok.. dev'essere un PACKET_DATA...
                                if(request.header.cmd == SocketCommKMon.CMD_SEND_REQ){
                                    // getRequest returns the text to send back. The messageId is
                                    // kept in njc and passed with the response in state 5.
                                    telJavaCode = server.getRequest(request, macAs, socketCommLocal);
                                    njc = request.header.messageId;
                                    next_status = 4;

                                    // ricavo il MAC ADDRESS e lo verifico
                                    if(server.callback != null){
                                        // The MAC check runs only when a callback is set, so
                                        // without one every address is accepted. The address
                                        // reaches the callback before validation, even if it is
                                        // then rejected.
                                        server.callback.setConnectionMacAddress(macAs);
                                        if(server.callback.connectionMacAddressValid(macAs) == false){
                                            ack_nack_status = SocketCommKMon.ERROR_INVALID_MAC;
                                            next_status = 8;
                                        }
                                    }

                                }else{
                                    ack_nack_status = SocketCommKMon.ERROR_INVALID_COMMAND;
                                    next_status = 8;
                                }
                            }else{
                                ack_nack_status = socketCommError[0];
                                if(ack_nack_status == 0){
                                    ack_nack_status = SocketCommKMon.ERROR_INVALID_PACKET;
                                }
                                next_status = 8;
                            }
                            server.FreePacket(request);
                        break;
                        case 4:
                            // rimando l'ack
                            ret = server.SendAckPacket(clientSocket);
                            // The ack goes out before the response. A failed send ends the
                            // exchange without a nack.
                            if(ret!=0){
                                next_status = 5;
                            }else{
                                next_status = 9;
                            }
                        break;
                        case 5:
                            // rimando la risposta alla sorgente
                            ret = server.SendResponsePacket(clientSocket, telJavaCode, socketCommLocal, macAs, njc);
                            // A failed response ends the exchange without waiting for an ack.
                            if(ret!=0){
                                next_status = 6;
                            }else{
                                next_status = 9;
                            }
                        break;
                        case 6:
                            // RECEIVE the ACK packet
                            request = server.ReceivePacket(clientSocket,socketCommError, 10000, 12000);
                            // Uses the longer 10000/12000 limits, against 5000/10000 in states 1
                            // and 3.
                            if(request!=null){
                                ret = server.IsAckPacket(request);
                                // A nack here is only logged. A nack or any other packet ends the
                                // exchange through 9, with nothing sent back.
                                if(ret!=0){
                                    next_status = 10;
                                }else{
                                    int[] nack_error = new int[1];
                                    ret = server.IsNackPacket(request, nack_error);
                                    if(ret!=0){
                                        server.printf_debug(String.format("Nack received, error code=%d\n", nack_error[0]));
                                    }
                                    next_status = 9;
                                }
                            }else{
                                // probabilmente timeout
                                next_status = 9;
                            }
                            server.FreePacket(request);
                        break;
                        case 7:
                            // START leaving...
                            ret = server.SendAckPacket(clientSocket);
                            if(ret!=0){
                                next_status = 10;
                            }else{
                                next_status = 9;
                            }
                        break;
                        case 8:
                            // NACK
                            server.SendNackPacket(clientSocket, ack_nack_status);
                            // The nack's send result is ignored, and the exchange ends either way.
                            next_status = 10;
                        break;
                        default:
                            next_status = 11; // exit
                    }

                }

                // ho finito.. stoppo lo spare thread
                /////////////////////////////////////////////

                server.clientSocket = null;
                // clientSocket on the server is already cleared, but the local variable still
                // holds the socket for closing below.
                if(server.spareThread!=null){
                    // Setting B to 1 and interrupting signals the helper. This loop then keeps
                    // joining for 100 ms at a time as long as spareCounterC stays 0.
                    server.spareCounterB = 1;
                    server.spareThread.interrupt();
                    while(server.spareCounterC==0){
                        try{
                            server.spareThread.join(100);
                        }catch(Exception e0){}
                    }
                    server.spareThread = null;
                }
                // Closed only after the helper thread has signalled that it finished.
                server.CloseSocketConnection(clientSocket);

            }

            // callback periodico ogni 5 secondi almeno
            l2 = System.currentTimeMillis();
            // Checked on every pass, idle or not. The callback fires once 5000 ms have passed
            // since the last one, possibly later if an exchange runs long.
            if((l2-l1)>=5000){
                if(server.callback != null){
                    server.callback.periodicCallBack();
                }
                l1=l2;
            }
        }

        // Set only after the loop has exited, so a value of 1 means this worker is done.
        server.receiverStopped = 1;
    }

}
