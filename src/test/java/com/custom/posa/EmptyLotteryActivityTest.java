package com.custom.posa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.custom.posa.CustomDrv.CCusPacket;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.printers.PrintManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FiscalPrinterStandIn;

/** Lottery transmission by the external RT utility, between two receipts. */
@RunWith(RobolectricTestRunner.class)
public class EmptyLotteryActivityTest {

    FiscalPrinterStandIn ecr;
    android.app.Application app;

    @Before
    public void setUp() throws Exception {
        app = Wizard_Start_ActivityTest.till();
        ecr = new FiscalPrinterStandIn();
        StaticState.Impostazioni.config_device = StaticState.ConfigDeviceGeneric;
        StaticState.Impostazioni.Indirizzo_Ecr = "localhost";
        StaticState.Impostazioni.Porta_Ecr = String.valueOf(ecr.getPort());
    }

    @After
    public void tearDown() throws Exception {
        ecr.close();
    }

    /**
     * With no document open on the printer the utility's lottery screen is opened; its return
     * releases the print thread waiting on the fiscal lock.
     */
    @Test
    public void opensTheLotteryUtilityAndReleasesTheWaitingPrint() throws Exception {
        PackageInfo rt = new PackageInfo();
        rt.packageName = "com.custom.utilityrt";
        shadowOf(app.getPackageManager()).installPackage(rt);

        final boolean[] released = {false};
        PrintManager.checkLotteryAct = false;
        Thread printJob = new Thread(() -> {
            synchronized (PrintManager.stampaFiscale_mut) {
                try {
                    if (!PrintManager.checkLotteryAct) PrintManager.stampaFiscale_mut.wait();   // as PrintManager waits: once, since the flag is set after the notify
                    released[0] = true;
                } catch (InterruptedException ignored) {
                }
            }
        });
        printJob.start();

        // the screen polls the printer without end until it reports no open document: make sure
        // it answers first, so a fault fails here instead of hanging the run
        DatiStampante dd = new DatiStampante();
        dd.ip = StaticState.Impostazioni.Indirizzo_Ecr;
        dd.porta = StaticState.Impostazioni.Porta_Ecr;
        final String[] open = {null};
        Thread probe = new Thread(() -> open[0] = PrintManager.getInstance(app).directIO(CCusPacket.OperatingCodes.GET_OPEN_DOCUMENTS, "", dd, null));
        probe.start();
        probe.join(20000);
        assertEquals("000", open[0]);
        EmptyLotteryActivity e = Wizard_Start_ActivityTest.open(EmptyLotteryActivity.class, null);
        Intent lottery = shadowOf(e).getNextStartedActivityForResult().intent;
        assertEquals("com.custom.utilityrt.LotterySplashActivity", lottery.getComponent().getClassName());
        assertEquals("lottery", lottery.getData().getScheme());

        shadowOf(e).receiveResult(lottery, Activity.RESULT_OK, new Intent());
        printJob.join(5000);
        assertTrue(released[0]);
        assertTrue(e.isFinishing());
    }
}
