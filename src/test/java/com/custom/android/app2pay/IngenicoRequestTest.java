package com.custom.android.app2pay;

import static org.junit.Assert.assertEquals;

import com.custom.android.app2pay.dao.UriData;

import org.junit.Test;

public class IngenicoRequestTest {
    @Test
    public void requestUriCarriesTheAmountOnlyWhenSet() {
        UriData d = new UriData();
        d.setOp("PAYMENT");
        d.setPrinterMode(2);
        d.setResponseUri("ingenicopay");
        d.setEnablerKey("K");
        d.setUuid("U");
        d.setCallerPackage("com.custom.posa");
        String noAmount = "cb2inge://execute?op=PAYMENT&printerMode=2&responseUri=ingenicopay%3A%2F%2Fresult&"
                + "&enablerKey={K}&&uuid=U&callerPackage=com.custom.posa&";
        assertEquals(noAmount, d.UriAsString(d));
        d.setAmount("150");
        // Setting the amount inserts amount=150 right after printerMode and leaves every other
        // parameter unchanged.
        assertEquals(noAmount.replace("printerMode=2&", "printerMode=2&amount=150&"), d.UriAsString(d));
    }
}
