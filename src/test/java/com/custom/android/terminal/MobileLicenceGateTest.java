package com.custom.android.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.custom.posa.Database.DbManager;
import com.custom.posa.StaticState;
import com.custom.posa.dao.MobileDev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Without a POSA licence carrying the handheld feature the mobile-device
 * licence the till loads is empty, and even a handheld registered and enabled in the device list
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLicenceGateTest {

    @Test
    public void withoutALicenceNoHandheldIsAccepted() {
        DbManager db = new DbManager();
        MobileDev dev = new MobileDev();
        dev.setNome("PALM1");
        dev.setMac("001122334455");
        dev.setIp("127.0.0.1");
        dev.setAbilitato(true);
        dev.setAltro("");
        db.setConnectionMacAddress(dev);
        db.close();

        StaticState.SetMobileDeviceLicence(null);
        StaticState.InitializeMobileDeviceLicence();
        assertFalse(StaticState.GetMobileDeviceLicence().getValid());
        assertEquals(0, StaticState.GetMobileDeviceLicence().getGlobalNum());

        ArrayList<MobileDev> matches = new ArrayList<>();
        assertEquals(-1, ServerCallback.matchConnectionDevice(new byte[64], matches));
        assertTrue(matches.isEmpty());
    }
}
