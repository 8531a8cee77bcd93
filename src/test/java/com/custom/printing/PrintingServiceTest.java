package com.custom.printing;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.custom.android.terminal.ServerCallback;
import com.custom.android.terminal.TerminalManager;
import com.custom.posa.StaticState;
import com.custom.printing.dao.CPayInfoItem;
import com.custom.printing.dao.CPayResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * A payment app on a handheld asks the till (C_PAYINFO) for the fiscal printer's
 * registration number and the retailer it prints for; PrintingService answers from what the
 * printer driver read (MACHINE_SN) and from the printer header.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintingServiceTest {

    @Test
    public void theHandheldGetsThePrinterNumberAndTheRetailer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TerminalManager.main_context = app;
        StaticState.Impostazioni.Produttore = "99MX";        // as CusProtocolImpl stores the MACHINE_SN reply
        StaticState.Impostazioni.SerialNumber = "1234567";
        StaticState.Impostazioni.Intestazione_Ecr = "@2\n@1BAR ROSSI\nVia Roma 1";

        String ask = "1.00-C_PAYINFO$" + "{\"Infos\":[{\"Type\":\"PRINTER_SN\"},{\"Type\":\"RETAILER_CODE\"}]}";
        byte[] reply = new ServerCallback(null, app).dsk_size_rdblk(ask, new byte[] {2, 0x11, 0x22, 0x33, 0x44, 0x55});
        CPayResponse r = new Gson().fromJson(new String(reply, StandardCharsets.UTF_8), CPayResponse.class);
        assertEquals(2, r.getInfos().size());
        CPayInfoItem sn = r.getInfos().get(0);
        assertEquals(CPayInfoItem.InfoType.PRINTER_SN, sn.getType());
        assertEquals("99MX1234567", sn.getValue());
        assertEquals("BAR ROSSI", r.getInfos().get(1).getValue());
    }
}
