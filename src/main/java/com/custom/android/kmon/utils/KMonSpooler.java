/*
 * Keeps pending device requests in a database spool and retries them from a background thread. On
 * each pass the thread reads the spool, drops items older than five minutes, and otherwise sends
 * each item's request to the connected devices matching its MAC, deleting the item once any send
 * succeeds; passes are 30 seconds apart. Every database access goes through a method synchronized
 * on lock that opens and closes its own DbManager. StartKMonSpooler launches the loop, and
 * StopKMonSpooler raises stopRequested and waits for the thread to set stopped.
 */
package com.custom.android.kmon.utils;

import android.util.Log;

import com.custom.android.kmon.communication.SocketCommClientKMon;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.MobileDev;

import java.util.LinkedList;
import java.util.List;

public class KMonSpooler {

    /**
     * Set to 1 by StopKMonSpooler; the loop checks it only at the top of each pass, so a pass
     * already running finishes first.
     */
    public int stopRequested = 0;
    public int stopped = 0;
    public Thread thread = null;
    /**
     * Serializes the four database methods so inserts and deletes from other threads do not
     * interleave with the spooler's reads.
     */
    public Object lock = new Object();

    public KMonSpooler() {
    }

    public  List<KMonSpoolItem> KMonSpoolerGetListFromDb() {
        synchronized (lock) {
            List<KMonSpoolItem> list = null;
            DbManager ma = new DbManager();
            // Returns null rather than an empty list when the spool is empty; the run loop checks
            // for this.
            if(ma.getKMonSpoolSize() > 0)
            {
                list = ma.getKMonSpoolList();
            }
            ma.close();
            return list;
        }
    }

    public  int KMonSpoolerGetSizeFromDb() {
        synchronized (lock) {
            DbManager ma = new DbManager();
            int ris = ma.getKMonSpoolSize();
            ma.close();
            return ris;
        }
    }

    public  void KMonSpoolerInsertInDb(KMonSpoolItem item)
    {
        synchronized (lock) {
            DbManager ma = new DbManager();
            ma.insertIntoKMonSpool(item);
            ma.close();
        }
    }

    public  void KMonSpoolerRemoveFromDb(KMonSpoolItem item) {
        synchronized (lock) {
            DbManager ma = new DbManager();
            ma.deleteFromKMonSpool(item);
            ma.close();
        }
    }


    public int StartKMonSpooler() {
        // Both flags are reset so a spooler that was stopped can be started again with a new
        // thread.
        stopRequested = 0;
        stopped = 0;

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (stopRequested == 0) {
                    /** retrieve the pending spool items **/
                    List<KMonSpoolItem> lista = KMonSpoolerGetListFromDb();
                    if (lista != null) {
                        for (int i = 0; i < lista.size(); i++) {
                            KMonSpoolItem item = lista.get(i);
                            if (item != null) {
                                boolean removeItem = false;
                                Log.d("PosA", "ThreadKMonSpooler id=" + Thread.currentThread().getId() + " mac=" + item.getMac() + " try manage item!!!!");

                                // Expiry is strict: an item created at time t and checked at
                                // t+301000 ms is past 300000 and deleted without a send; at
                                // exactly t+300000 it is still tried.
                                if(System.currentTimeMillis() - item.getDtime() > (5*60*1000))
                                {
                                    /* elemento piu' vecchio di 5 minuti, cancella */
                                    Log.d("PosA", "ThreadKMonSpooler id=" + Thread.currentThread().getId() + " mac=" + item.getMac() + " expired item!!!!");
                                    removeItem = true;
                                }
                                else
                                {
                                    DbManager ma = new DbManager();
                                    // Only connections stored under this item's MAC are looked up,
                                    // so the request goes only to that device's recorded IPs.
                                    LinkedList<MobileDev> connectedClients = ma.getConnectionMacAddress(item.getMac());
                                    ma.close();

                                    if (connectedClients != null && connectedClients.size() > 0) {
                                        for (int j = 0; j < connectedClients.size(); j++) {
                                            boolean sentOk = false;
                                            String ipDest = connectedClients.get(j).getIp();
                                            String request = item.getRequest();
                                            // A null or empty IP or request skips the send, which
                                            // leaves sentOk false for that connection.
                                            if (ipDest != null && !ipDest.isEmpty() && request != null && !request.isEmpty()) {
                                                SocketCommClientKMon KMonClient = new SocketCommClientKMon(1792);
                                                KMonClient.StartClientReqRespSync(ipDest, request, 10000, 1);
                                                // Success needs the operation finished and a result
                                                // of 0; the response is then read but not used.
                                                if (KMonClient.GetOperationInProgress() || KMonClient.GetOperationResult() != 0) {
                                                    sentOk = false;
                                                } else {
                                                    sentOk = true;
                                                    KMonClient.GetOperationResponse().GetResponse();
                                                }

                                            }
                                            /* delivered to at least one client: drop it from the spool */
                                            if (sentOk == true)
                                                removeItem = true;
                                        }
                                    }
                                }

                                // Items that failed for every connection stay in the spool and are
                                // retried on the next pass until they expire.
                                if (removeItem == true){
                                    KMonSpoolerRemoveFromDb(item);
                                }
                                try {
                                    // A short pause between items so consecutive sends do not run
                                    // back to back.
                                    Thread.sleep(50L);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    try {
                        // Waits 30 seconds between passes; the interrupt from StopKMonSpooler ends
                        // this sleep early, and the exception is swallowed so the loop can check
                        // stopRequested.
                        Thread.sleep(30000L);
                    }
                    catch (Exception e)
                    {}
                }
                // Set only after the loop exits; StopKMonSpooler waits for this.
                stopped = 1;
            }
        });
        thread.start();

        return 0;
    }

    public int StopKMonSpooler() {

        stopRequested = 1;
        if (thread != null) thread.interrupt();
        // Polls every 100 ms until the loop has finished, which can include a whole pass of
        // synchronous sends with a 10000 timeout each.
        while (stopped == 0) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
        return 0;
    }

}
