package com.custom.android.kmon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.custom.android.kmon.communication.KMonCommCallback;
import com.custom.android.kmon.communication.SocketCommServerKMon;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.MobileDev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The kitchen-monitor spooler delivers a queued request to the monitor registered under
 * the item's MAC (KMon protocol on 1792) and drops it from the spool once delivered; an item older
 * than five minutes is dropped without being sent.
 */
@RunWith(RobolectricTestRunner.class)
public class KMonSpoolerTest {

    @Test
    public void queuedRequestReachesTheMonitorAndLeavesTheSpool() throws Exception {
        // The monitor: the KMon server side, answering each request it gets.
        List<String> received = new CopyOnWriteArrayList<>();
        SocketCommServerKMon monitor = new SocketCommServerKMon(1792);
        monitor.callback = new KMonCommCallback() {
            @Override public byte[] RequestReceivedGetResponse(String param, byte[] aesKey, int cmd) {
                received.add(param);
                return "OK".getBytes(StandardCharsets.UTF_8);
            }
            @Override public void setConnectionMacAddress(byte[] mac) { }
            @Override public boolean connectionMacAddressValid(byte[] remoteMac) { return true; }
            @Override public void periodicCallBack() { }
        };
        monitor.StartReceiver();
        Thread.sleep(1000); // its listening socket is opened by the receiver thread

        DbManager db = new DbManager();
        MobileDev dev = new MobileDev();
        dev.setNome("KMON1");
        dev.setMac("AA:BB:CC:DD:EE:01");
        dev.setIp("127.0.0.1");
        dev.setAbilitato(true);
        dev.setAltro("");
        db.setConnectionMacAddress(dev);
        KMonSpoolItem order = new KMonSpoolItem();
        order.setMac("AA:BB:CC:DD:EE:01");
        order.setRequest("{\"typeMessage\":1}");
        db.insertIntoKMonSpool(order);
        KMonSpoolItem stale = new KMonSpoolItem();
        stale.setMac("AA:BB:CC:DD:EE:02");
        stale.setRequest("{\"typeMessage\":1}");
        stale.setDtime(System.currentTimeMillis() - 6 * 60 * 1000);
        db.insertIntoKMonSpool(stale);
        db.close();

        KMonSpooler spooler = new KMonSpooler();
        assertEquals(2, spooler.KMonSpoolerGetSizeFromDb());
        spooler.StartKMonSpooler();
        long end = System.currentTimeMillis() + 20000;
        while (spooler.KMonSpoolerGetSizeFromDb() > 0 && System.currentTimeMillis() < end) Thread.sleep(100);
        Thread.sleep(300); // past the spooler's 50 ms pause per item: the stop then wakes its 30 s wait
        spooler.StopKMonSpooler();
        monitor.StopReceiver();

        assertEquals(0, spooler.KMonSpoolerGetSizeFromDb());
        assertEquals(1, received.size());
        assertTrue(received.get(0), received.get(0).contains("\"typeMessage\":1"));
    }
}
