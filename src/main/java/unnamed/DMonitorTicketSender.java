/*
 * Rebuilds the secondary display's ticket from the current receipt. It first resets the ticket
 * through CassaActivity, then turns each non-separator row of StaticState.ScontrinoCorrente into a
 * PresentationRow, and sends the whole list in one call.
 */
package unnamed;

import com.custom.dualmonitorserviceapi.PresentationRow;
import com.custom.posa.CassaActivity;
import com.custom.posa.StaticState;
import com.custom.posa.dao.RigaScontrino;

import java.util.ArrayList;

public final class DMonitorTicketSender implements Runnable
{
    @Override
    public final void run()
    {
        // reset e invia
        CassaActivity.getInstance().resetDMonitorTicket();
        ArrayList<PresentationRow> pItems = new ArrayList<>();

        // scontrino corrente
        for (int i = 0; i < StaticState.ScontrinoCorrente.Righe.size(); i++)
        {
            RigaScontrino riga = StaticState.ScontrinoCorrente.Righe.get(i);

            // Separator rows are left out of the display list entirely.
            if(!riga.IsSeparatore())
            {
                // Quantity is sent in hundredths, rounded to the nearest, so 1.5 becomes 150.
                int qta = (int) Math.round(riga.Qta * 100.0);
                // The price is also sent in hundredths, as a decimal string: 12.5 becomes "1250".
                String prezzo = InputChecks.concat("", Math.round(riga.getPrintablePrezzo() * 100.0));

                String descr = riga.Descrizione;

                // Variant or cooking rows keep their own quantity and price; only the description
                // gets the arrow prefix.
                if(riga.IsVarianteOCottura())
                {
                    descr = StringBuilderFactory.create("->  ").append(riga.Descrizione).toString();
                }

                PresentationRow presentationRow = new PresentationRow(qta, descr, prezzo, 0);
                pItems.add(presentationRow);
            }
        }

        CassaActivity.getInstance().addDMonitorTickets(pItems);
    }
}
