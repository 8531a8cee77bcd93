/*
 * Shows a receipt on a second-screen display through one of two bound service versions. The two
 * ServiceConnection fields fill in or clear the V1 and V2 service references. clearScreen uses
 * only V1, and showScontrino uses only V2, so the caller must bind each connection it needs before
 * calling either method. showScontrino turns each receipt row into an order item, totals price
 * times quantity, and sends the cart with that amount.
 */
package com.custom.android.display.nexi;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import co.belvino.api.model.OrderItem;
import co.belvino.api.model.TransactionAmounts;
import co.belvino.os.services.v2.IBelvinoSecondScreenService;

import com.custom.posa.dao.RigaScontrino;
import com.custom.posa.dao.Scontrino;
import com.custom.posa.utils.Converti;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NexiDisplay {

    /**
     * Set and cleared only by screenConnectionV1. It stays null until that connection is bound,
     * and clearScreen does nothing while it is null.
     */
    public co.belvino.os.services.v1.IBelvinoSecondScreenService screenServiceV1;
    /**
     * Set and cleared only by screenConnectionV2. showScontrino sends the cart only while this is
     * non-null.
     */
    public IBelvinoSecondScreenService screenServiceV2;
    public ServiceConnection screenConnectionV2 = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            screenServiceV2 = IBelvinoSecondScreenService.Stub.asInterface(service);
        }
        @Override
        public final void onServiceDisconnected(ComponentName className) {
            screenServiceV2 = null;
        }
    };
    public ServiceConnection screenConnectionV1 = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName className, IBinder service) {
            screenServiceV1 = co.belvino.os.services.v1.IBelvinoSecondScreenService.Stub.asInterface(service);
        }
        @Override
        public final void onServiceDisconnected(ComponentName className) {
			screenServiceV1 = null;
        }
    };

    /**
     * The context is not kept. The services become usable only after a caller binds them using the
     * connections returned by the getters below.
     */
    public NexiDisplay (Context appContext)
    {
    }

    public void clearScreen()
    {
        if (screenServiceV1 != null)
        {
            try
            {
                // Passing nulls to the welcome screen is how the display is cleared. A remote
                // failure is printed and swallowed.
                screenServiceV1.displayWelcome(null, null, null);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void showScontrino(Scontrino scontr, boolean mostraConsumato)
    {
        LinkedList<RigaScontrino> Righe;

        // A null receipt, a null row list or an empty list all fall back to the welcome screen
        // instead of an empty cart.
        if ((scontr == null) || (scontr.Righe == null) || (scontr.Righe.size() == 0))
        {
            clearScreen();
            return;

        }

        Righe = scontr.Righe;
        List<OrderItem> orderItems = new ArrayList<>();
        for (int i = 0; i < Righe.size(); i++)
        {
            RigaScontrino RS = Righe.get(i);
            OrderItem item = new OrderItem();
            String dx = Righe.get(i).Descrizione;
            // Descriptions longer than 20 characters are cut to 17 characters plus "...", so they
            // stay at 20; a 25-character name becomes 20 characters.
            if ((dx != null) && (dx.length() > 20))
                dx = dx.substring(0, 17) + "...";

            item.setName(dx);
            item.setUnitPrice(Converti.doubleToAbsoluteInteger(Righe.get(i).getPrezzo(), 2));
            // mostraConsumato chooses the consumed quantity over the ordered quantity, and the
            // value is parsed from its string form.
            item.setQuantity(Float.parseFloat("" + (mostraConsumato ? RS.QtaConsumata : RS.Qta)));
            orderItems.add(item);
        }

        try {
            //IBelvinoSecondScreenService API V2
            if (screenServiceV2 != null) {
                BigDecimal totAmnt = new BigDecimal(0);
                for(OrderItem order : orderItems){
                    BigDecimal price = new BigDecimal(order.getUnitPrice().longValue());
                    price.setScale(2, RoundingMode.HALF_UP);
                    // The quantity goes through Float.toString, so 2.5f becomes exactly 2.5 and
                    // not a long binary expansion. A unit price of 150 times 2.5 adds 375.0 to the
                    // total.
                    totAmnt = totAmnt.add(price.multiply(new BigDecimal(Float.toString(order.getQuantity().floatValue()))));
                }
                TransactionAmounts transactionAmounts = new TransactionAmounts();
                // The total is rounded half-up to a whole number, so a sum of 374.5 is sent as
                // 375.
                transactionAmounts.setOrderAmount(totAmnt.setScale(0, RoundingMode.HALF_UP).longValue());
                // The currency code comes from the device's default locale, not from the receipt.
                transactionAmounts.setCurrency(NumberFormat.getCurrencyInstance().getCurrency().getCurrencyCode());
                transactionAmounts.setTipAmount(0L);
                screenServiceV2.showCartConfirmation(orderItems, null, null, transactionAmounts, true, new Bundle(), null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the V2 connection, which showScontrino needs. clearScreen needs V1, which is bound
     * through getScreenServiceConnectionV1.
     */
    public ServiceConnection getScreenServiceConnection ()
    {
        return screenConnectionV2;
    }

    public ServiceConnection getScreenServiceConnectionV1 ()
    {
        return screenConnectionV1;
    }
}
