/*
 * Lists the ECR and the configured printers and polls each one for status every ten seconds,
 * colouring each row green or red by its error flags. onCreate builds the rows from stored
 * preferences, binds them through PrinterAdapter, runs refresh once and then schedules it on the
 * handler; onStop removes those callbacks. refresh sends one command per row to PrintManager with
 * a listener that carries the adapter and the row index, so each reply can be matched to its row.
 * updateSnapshot compares a row against its last stored copy to decide when the list must be
 * redrawn. Tapping a row with an error, or the ECR row, expands or collapses its detail sections.
 */
package com.custom.posa;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DatiStampante;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.utils.Converti;

import java.util.ArrayList;
import java.util.List;

/**
 * Schermata di diagnostica - Elenco stampanti
 *
 */
public class DiagnosticaNFActivity extends CudroidActivity {
    /**
     * Owns the ten-second polling loop started in onCreate; onStop clears every pending callback
     * on it.
     */
    public Handler handler;

    /**
     * Closes the screen with the reverse slide animation and also serves as the back key action;
     * the View parameter is not read, so null is passed.
     */
    public void doExit(View v) {
        finish();
        overridePendingTransition(R.anim.keepup_slide_in_reverse,
                R.anim.keepup_slide_out_reverse);
    }

    /**
     * Preference keys are built by appending slot numbers 1 to 6, e.g. Stampante_nome_3 for the
     * third slot's name.
     */
    public String printerNamePrefix = "Stampante_nome_";
    public String printerIpPrefix = "Stampante_ip_";
    public String printerEcrPrefix = "Stampante_usaecr_";

    /**
     * Row 0 is always the ECR and the rest follow in slot order, so there are at most seven rows,
     * matching the seven snapshot slots in PrinterAdapter; the same list is handed to the adapter.
     */
    public ArrayList<PrinterRow> rows;
    public PrinterAdapter adapter;
    /**
     * Address read from the Indirizzo_Ecr preference; refresh uses it for every row flagged as ECR
     * instead of that row's own ip.
     */
    public String ecrIp;

    /**
     * Set once in onCreate and read only when an ECR row is expanded.
     */
    public int lotteryStatus=0;/*0: Errore, 1: ok ma non on fiscal printer attivato, 2: tutto ok*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nf_diagnostica);
        rows = new ArrayList<>();
        // Firmware without lottery gives 0; lottery firmware with isLotteryOnFW at 1 or more gives
        // 2; otherwise 1.
        if(StaticState.isLotteryFW(this))
        {
            /*Verifico quale versione di FW*/
            if(StaticState.isLotteryOnFW(this)>=1)
            {
                lotteryStatus=2;
            }
            else
            {
                lotteryStatus=1;
            }
        }
        else
        {
            lotteryStatus=0;
        }
        rows = new ArrayList<>();
        DbManager helper = new DbManager();
        ecrIp = helper.getPreferences("Indirizzo_Ecr");
        // The ECR row goes first with ecr set to true, so refresh tests it with a direct fiscal
        // command.
        rows.add(new PrinterRow(getString(R.string.prn_ecr), ecrIp,true));

        // Slots 1 to 6. A slot with a null or empty name is skipped; a slot that uses the ECR is
        // listed with the fiscal printer label in place of its address; an ordinary slot with a
        // null address is dropped. Example: slot 2 named Bar with usaecr true yields a row
        // labelled as the fiscal printer and polled through ecrIp.
        for (int i = 1; i < 7; i++) {
            String name = helper
                    .getPreferences(printerNamePrefix + i);
            if (name == null || name.equals("")) {
                continue;
            }
            String ip = helper.getPreferences(printerIpPrefix + i);
            boolean usaEcr = Converti.stringToBool(helper
                    .getPreferences(printerEcrPrefix + i));
            if (ip != null && usaEcr==false) {
                rows.add(new PrinterRow(name, ip,usaEcr));
            }
            else if(usaEcr){
                rows.add(new PrinterRow(name, getResources().getString(R.string.fiscal_printer),usaEcr));
            }

        }
        // The preferences are only read above, so the helper can be closed before any view work.
        helper.close();

        adapter = new PrinterAdapter(this, rows);
        ListView listView = (ListView) findViewById(R.id.lv_stampanti);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Polls immediately so statuses appear without waiting for the first ten-second tick.
        refresh(null);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh(null);
                // Reposting itself keeps the loop alive; only the removeCallbacksAndMessages call
                // in onStop ends it.
                handler.postDelayed(this, 10000l);
            }
        }, 10000l);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing null removes every callback and message queued on this handler, including the
        // self-reposting refresh.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sends one status request per row, each with a listener given the adapter and that row's
     * index. ECR rows use TEST_STAMPANTE on ecrIp and the ECR port; others use GET_ALL_INFO_NF on
     * the row's own address at port 9100, so a slot shown with the fiscal printer label never uses
     * that label as an address.
     */
    public void refresh(View v) {
        for (int i = 0; i < adapter.items.size(); i++) {
            if(adapter.items.get(i).ecrRow) {
                DatiStampante dati = new DatiStampante();
                dati.ip = ecrIp;
                dati.porta = StaticState.Impostazioni.Porta_Ecr;
                PrintManager driver = PrintManager.getInstance(this);
                driver.eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.TEST_STAMPANTE, dati, new NfPrinterStatusListener(adapter, i));
            }else{
                DatiStampante dati = new DatiStampante();
                dati.ip = adapter.items.get(i).ip;
                dati.porta = "9100";
                PrintManager driver = PrintManager.getInstance(this);
                driver.eseguiTestNfisc(PrinterDriver.ComandiStampante.GET_ALL_INFO_NF, dati, new NfPrinterResponseListener(adapter, i));
            }
        }
    }

    @Override
    public void onBackPressed() {
        doExit(null);
    }

    /**
     * One list row: the name and address shown, whether it is polled as an ECR, and three error
     * flags that decide the indicator colour and which detail sections open.
     */
    public final class PrinterRow implements Cloneable {
        public String name;
        public String ip;
        public boolean ecrRow;
        public boolean paperError;
        public boolean coverError;
        public boolean offlineError;

        public PrinterRow(String name, String ip,boolean ecr) {
            this.name = name;
            this.ip = ip;
            this.ecrRow=ecr;
        }

        /**
         * Copies the field values into a new row; updateSnapshot stores this copy so later changes
         * to the live row leave it untouched.
         */
        @Override
        public final PrinterRow clone() throws CloneNotSupportedException {
            return (PrinterRow) super.clone();
        }
    }

    /**
     * Adapter whose items is the same list passed to the superclass; getCount and getItem read
     * items directly, and snapshot keeps the last stored copy of each position for updateSnapshot.
     */
    public final class PrinterAdapter extends ArrayAdapter {
        public List<PrinterRow> items;
        public ArrayList snapshot;
        public int rowLayout = R.layout.row_diagnostica;
        /**
         * Stays true until updateSnapshot first redraws the list, forcing one redraw even when no
         * change is detected.
         */
        public boolean firstBind = true;

        public PrinterAdapter(Context context, ArrayList items) {
            super(context, R.layout.row_diagnostica, items);
            this.items = items;

            // fa uno snapshot inizializzato vuoto delle stampanti attese per ogni stampante
            snapshot = new ArrayList();
            // Seven placeholders with a null name, one per possible position (ECR plus six slots);
            // a null name marks a position never stored yet.
            for (int i = 0; i < 7; i++)
                snapshot.add(new PrinterRow(null, null,false));
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each
            // notifyDataSetChanged rebuilds rows from the layout and any expanded detail collapses
            // again.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(rowLayout, null);
            final PrinterRow row = items.get(position);

            if (null != row) {
                ((TextView) rowView.findViewById(R.id.dia_nome_stampante)).setText(row.name);
                // On Fusion or Genius models the ECR row shows the internal printer label instead
                // of the address when it holds that fixed address.
                if (row.ecrRow && (StaticState.IsFusionF() || StaticState.IsGeniusF())&& "123.123.123.123".equalsIgnoreCase(row.ip)) {
                    ((TextView) rowView.findViewById(R.id.dia_ip_stampante)).setText(getString(R.string.prn_internal));
                } else
                    ((TextView) rowView.findViewById(R.id.dia_ip_stampante)).setText(row.ip);

                // Any of the three flags turns the indicator red; the expand arrow appears for
                // errored non-ECR rows here, and the ECR row always gets it below so its lottery
                // and receipt status can be opened.
                if (row.paperError || row.coverError || row.offlineError) {
                    rowView.findViewById(R.id.error_present).setBackground(getDrawable(R.drawable.circle_red));
                    if (!row.ecrRow)
                        rowView.findViewById(R.id.err_open).setVisibility(View.VISIBLE);
                } else {
                    rowView.findViewById(R.id.error_present).setBackground(getDrawable(R.drawable.circle_green));
                }
                if (row.ecrRow) {
                    rowView.findViewById(R.id.err_open).setVisibility(View.VISIBLE);
                }

                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Rows without errors ignore taps unless they are the ECR row. The
                        // visibility of err_open is the collapsed flag: visible means collapsed,
                        // so this tap expands.
                        if (row.paperError || row.coverError || row.offlineError || row.ecrRow) {/*se l'ecr apro comunque il pulsante*/
                            if (v.findViewById(R.id.err_open).getVisibility() == View.VISIBLE) {
                                v.findViewById(R.id.err_open).setVisibility(View.GONE);
                                v.findViewById(R.id.err_close).setVisibility(View.VISIBLE);
                                ((RelativeLayout) v.findViewById(R.id.rl_space)).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.error_present).setVisibility(View.INVISIBLE);
                                ((LinearLayout) v.findViewById(R.id.ll_row_stampante)).setBackground(getDrawable(R.drawable.border_dia_stampanti));

                                // Only sections for flags that were set when this view was built
                                // are shown, because row is the object captured at bind time.
                                if (row.paperError) ((LinearLayout) v.findViewById(R.id.ll_err_carta)).setVisibility(View.VISIBLE);
                                if (row.coverError) ((LinearLayout) v.findViewById(R.id.ll_err_coperchio)).setVisibility(View.VISIBLE);
                                if (row.offlineError) ((LinearLayout) v.findViewById(R.id.ll_err_offline)).setVisibility(View.VISIBLE);
                                if(row.ecrRow) {
                                    v.findViewById(R.id.ll_lotteria).setVisibility(View.VISIBLE);
                                    v.findViewById(R.id.ll_corrispettivi).setVisibility(View.VISIBLE);

                                    /*Setto lo stato lotteria*/
                                    switch(lotteryStatus)
                                    {
                                        case 0:
                                            v.findViewById(R.id.circle_lott_status).setBackground(getDrawable(R.drawable.circle_red));
                                            break;
                                        case 1:
                                            v.findViewById(R.id.circle_lott_status).setBackground(getDrawable(R.drawable.circle_orange));
                                            break;
                                        case 2:
                                            v.findViewById(R.id.circle_lott_status).setBackground(getDrawable(R.drawable.circle_green));
                                            break;
                                    }

                                    /*Aggiorno lo stato corrispettivi*/
                                    int corrVers=StaticState.getVersioneCorrispettivi();
                                    // Every value other than 7 is shown red.
                                    if(corrVers==7) /*ok la mia versione corrispettivi e' la  (7)*/
                                    {
                                        v.findViewById(R.id.circle_corr_status).setBackground(getDrawable(R.drawable.circle_green));
                                    }
                                    else{
                                        v.findViewById(R.id.circle_corr_status).setBackground(getDrawable(R.drawable.circle_red));
                                    }
                                }
                            } else {
                                // Collapsing hides every section, including ones that were never
                                // shown.
                                v.findViewById(R.id.err_open).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.err_close).setVisibility(View.GONE);
                                ((RelativeLayout) v.findViewById(R.id.rl_space)).setVisibility(View.GONE);
                                v.findViewById(R.id.error_present).setVisibility(View.VISIBLE);
                                ((LinearLayout) v.findViewById(R.id.ll_row_stampante)).setBackground(null);
                                ((LinearLayout) v.findViewById(R.id.ll_err_carta)).setVisibility(View.GONE);
                                ((LinearLayout) v.findViewById(R.id.ll_err_coperchio)).setVisibility(View.GONE);
                                ((LinearLayout) v.findViewById(R.id.ll_err_offline)).setVisibility(View.GONE);
                                v.findViewById(R.id.ll_lotteria).setVisibility(View.GONE);
                                v.findViewById(R.id.ll_corrispettivi).setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
            return rowView;
        }

        /**
         * Decides whether a reply at position needs a redraw, then stores a copy of the current
         * row. A redraw happens when the stored copy differs in any error flag, when the position
         * has no stored copy yet, or on the very first call. Example: the first reply for position
         * 2 redraws because the placeholder name is null; a later reply with paperError turned
         * true redraws; a reply equal to the last one does not.
         */
        public static void updateSnapshot(PrinterAdapter adapter, int position) {
            boolean notified = false;
            // A non-null name means a copy was stored earlier, since every row built in onCreate
            // carries a non-empty name.
            if (((PrinterRow) adapter.snapshot.get(position)).name != null) {
                PrinterRow currentContent = adapter.items.get(position);
                PrinterRow oldContent = (PrinterRow) adapter.snapshot.get(position);
                boolean contentEquals =
                        (currentContent.paperError == oldContent.paperError) &&
                                (currentContent.coverError == oldContent.coverError) &&
                                (currentContent.offlineError == oldContent.offlineError);

                if (!contentEquals) {
                    adapter.notifyDataSetChanged();
                    notified = true;
                }
            }

            // notified stops a second redraw in the same call.
            if (!notified && (((PrinterRow) adapter.snapshot.get(position)).name == null || adapter.firstBind)) {
                adapter.notifyDataSetChanged();
                adapter.firstBind = false;
            }

            // lo snapshot viene sempre aggiornato con lo stato corrente
            try {
                // A copy is stored instead of the live row because a stored reference would change
                // along with it and never compare as different.
                PrinterRow clone = adapter.items.get(position).clone();
                adapter.snapshot.set(position, clone);
            } catch (CloneNotSupportedException e) {
                // Cannot occur, since PrinterRow implements Cloneable; if it did, the old copy
                // would stay in place.
                e.printStackTrace();
            }
        }

        @Override
        public final void clear() {
            super.clear();
        }

        @Override
        public final int getCount() {
            // Counts items, the same list held by the superclass.
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }
    }
}
