package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Prenotazioni;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.Converti;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows the room's tables as tiles, with a timer, running total, covers, client or reservation
 * text and a background colour worked out per table.
 */
public class TavoliActivity extends CudroidActivity{
    public Calendar calendar=null;
    public static boolean SpostaTavolo=false;
    /**
     * Tile height in pixels for 145 dp, rounded; at density 2.0 this is 290 px. Every row of every
     * layout uses this height.
     */
    public int tableWidthPx =Math.round(Resources.getSystem().getDisplayMetrics().density * 145.0F),defaultSlotMinutes=15;
    public boolean alTermine;
    /**
     * Read by the columns == 2 layout to paint closing tables red; the columns == 0 layout reads
     * the adapter's own _tavoliinchiusura instead.
     */
    public List<Integer> closingTableIds;
    public TableClickListener tableClickListener;

    /**
     * The columns value picks the layout: 0 is the full tile, 2 the compact tile with orange
     * accents, 1 the tile listing reservations.
     */
    public class TablesAdapter extends BaseAdapter {
        public Context context;
        public LinkedList<Tavolo> _tavoli;
        public boolean _controllaTavoliInScadenza;
        public List<Integer> _tavoliinchiusura;
        public int columns;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = null;
            Tavolo tavolo = _tavoli.get(position);

            if(this.columns ==0) {
                vi= (View) ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tavolo_new_kom,null);
                vi.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tableWidthPx));

                TextView txtTotImporto = (TextView)vi.findViewById(R.id.buttonTavoloTextTot);
                TextView txtPax = (TextView)vi.findViewById(R.id.buttonTavoloTextPax);
                TextView txtNomeCliente = (TextView)vi.findViewById(R.id.buttonTavoloTextCliente);
                TextView txtDescrizione = (TextView)vi.findViewById(R.id.buttonTavoloTextNomeTavolo);
                Chronometer chronometer = (Chronometer)vi.findViewById(R.id.chronometerTavolo);
                // A negative opening time, or NoTimer, hides the timer but keeps its space
                // (INVISIBLE, not GONE).
                if ((tavolo.getOraAperturaTavolo().getTime() >= 0) && !StaticState.Impostazioni.NoTimer) {
                    chronometer.setText("");
                    // The tag holds the start instant: the opening time, or the segue time once
                    // the table has been segued.
                    if (tavolo.isNotSegued()) chronometer.setTag(tavolo.getOraAperturaTavolo());
                    else chronometer.setTag(tavolo.getOraSegue());
                    chronometer.setOnChronometerTickListener(new ElapsedTimeTickListener());
                    chronometer.start();
                } else chronometer.setVisibility(View.INVISIBLE);

                String descrizione = tavolo.getDescrizione();
                // Names longer than 10 characters are cut to 10 plus "...", e.g. "Terrazza Nord"
                // shows as "Terrazza N...".
                if(descrizione.length()>10)descrizione=descrizione.substring(0, 10)+"...";
                txtDescrizione.setText(descrizione);

                // The total needs an opening time strictly above zero, while the timer above
                // accepts zero. A zero amount on an open table still shows, e.g. "0 €".
                if (tavolo.getImporto()>= 0 && tavolo.getOraAperturaTavolo().getTime()>0) {
                    String currency= StaticState.Impostazioni.SimboloValuta;
                    // With no currency symbol configured, the euro sign is used.
                    if(currency==null)currency="€";
                    String total= String.valueOf(Converti.ArrotondaEccesso(tavolo.getImporto()))+" "+currency;
                    txtTotImporto.setText(total);
                }else txtTotImporto.setText("");

                if (tavolo.getPAX()> 0 && (StaticState.Impostazioni.ObbligoCoperto)) {
                    String pax= tavolo.getPAX()+" "+getString(R.string.coperto_table);
                    txtPax.setText(pax);
                }else txtPax.setText("");

                if (tavolo.getCliente() !=null) {
                    String clientDesc = tavolo.getCliente().RagioneSociale;
                    if(clientDesc.length()>10)clientDesc=clientDesc.substring(0, 10)+"...";
                    txtNomeCliente.setText(clientDesc);
                } else if(tavolo.getColore().equals("#00FFFFFF")||tavolo.getPosizioneX_V() ==null||tavolo.getPosizioneX_V().equals("")||tavolo.getPosizioneX_V().equals("0")){
                    txtNomeCliente.setText("");
                    txtNomeCliente.setVisibility(View.GONE);
                }else{
                    if (StaticState.Impostazioni.ChiediNomeTavolo){
                        String clientDesc= tavolo.getPosizioneX_V();
                        if(clientDesc.length()>10)clientDesc=clientDesc.substring(0, 10)+"...";
                        txtNomeCliente.setText(clientDesc);
                    }else {
                        txtNomeCliente.setText("");
                        txtNomeCliente.setVisibility(View.GONE);
                    }
                }

                String tableColor= tavolo.getColore();
                // Blank colours and these four fixed values all count as "no colour" and become
                // transparent white.
                if (tableColor == null || tableColor.trim().equals("") || tableColor.equals("#008DBDFF") || tableColor.equals("#FF8DBDFF") || tableColor.equals("#FFFFFFFF") || tableColor.equals("#F2F2F2F2")) tableColor = "#00FFFFFF";
                txtTotImporto.setTextColor(getResources().getColor(R.color.customDarkBlue));
                txtPax.setTextColor(getResources().getColor(R.color.customDarkBlue));
                txtNomeCliente.setTextColor(getResources().getColor(R.color.customDarkBlue));
                txtDescrizione.setTextColor(getResources().getColor(R.color.customDarkBlue));
                chronometer.setTextColor(getResources().getColor(R.color.customDarkBlue));
                // Tables closing soon get a red tile with white text, while the name stays dark
                // blue.
                if (_controllaTavoliInScadenza && _tavoliinchiusura.contains(tavolo.ID_Tavoli)) {
                    tableColor = "#E20613";
                    txtTotImporto.setTextColor(getResources().getColor(R.color.white));
                    txtPax.setTextColor(getResources().getColor(R.color.white));
                    txtNomeCliente.setTextColor(getResources().getColor(R.color.customDarkBlue));
                    txtDescrizione.setTextColor(getResources().getColor(R.color.white));
                    chronometer.setTextColor(getResources().getColor(R.color.white));
                }
                String prenotazioneCliente="";
                // Date.getYear() counts from 1900, so a value of 0 or less means the table has no
                // real opening time. Only such free tables show reservations.
                if(tavolo.getOraAperturaTavolo().getYear()<=0) {
                    boolean isEmpty = true;
                    if (tavolo.prenotazioni != null && tavolo.prenotazioni.size() > 0) {
                        // reservations from one hour ago to two hours ahead
                        Calendar now = Calendar.getInstance();
                        // The calendar is lenient, so hour -1 just after midnight rolls back into
                        // the previous day. The second set adds 3 to the already lowered hour,
                        // giving now+2h. At 20:30 the window is 19:30 to 22:30, both ends
                        // excluded.
                        now.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY) - 1);
                        long data_pren_1 = now.getTimeInMillis();
                        now.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY) + 3);
                        long data_pren_2 = now.getTimeInMillis();
                        for (Prenotazioni prenotazioni : tavolo.prenotazioni) {
                            long pren_time = prenotazioni.data_pren.getTime();
                            if (pren_time > data_pren_1 && pren_time < data_pren_2) {
                                // Each matching reservation adds one line from field 0, with '|'
                                // shown as a space. Any match turns the tile grey.
                                prenotazioneCliente += prenotazioni.getFieldAt(0).replace('|', ' ') + "\n";
                                isEmpty = false;
                                tableColor = "#EDEDED";
                            }
                        }
                        if (!isEmpty) {
                            ((TextView) vi.findViewById(R.id.buttonTavoloTextClientePren)).setVisibility(View.VISIBLE);
                            ((TextView) vi.findViewById(R.id.buttonTavoloTextClientePren)).setSingleLine(false);
                            ((TextView) vi.findViewById(R.id.buttonTavoloTextClientePren)).setText(tavolo.getDescrizione()+"\n"+prenotazioneCliente);
                            ((TextView) vi.findViewById(R.id.buttonTavoloTextClientePren)).setTextColor(getResources().getColor(R.color.customBlue));
                            // With reservations in the window, the title shows the reservation
                            // label, and the table name moves into the reservation text.
                            txtDescrizione.setText(getResources().getString(R.string.prenot_string));
                        }
                    }
                }
                DbManager manager=new DbManager();
                boolean busyTable=manager.getTablesStatusBusy(tavolo.ID_Tavoli);
                manager.close();
                // A table marked busy in the database is painted red whatever colour was chosen
                // above, and loses the normal click listener further down.
                if(busyTable) {
                    tableColor = "#E20613";
                    txtTotImporto.setTextColor(getResources().getColor(R.color.white));
                    txtPax.setTextColor(getResources().getColor(R.color.white));
                    txtNomeCliente.setTextColor(Color.parseColor("#E20613"));
                    txtDescrizione.setTextColor(getResources().getColor(R.color.white));
                    chronometer.setTextColor(getResources().getColor(R.color.white));
                }

                int color,orig;
                // This reduces to: expiry check on and tableColor not the red literal set above.
                // In that case a table with no positive amount is drawn transparent.
                if(_controllaTavoliInScadenza&&(!_controllaTavoliInScadenza || tableColor!="#E20613")){
                    if(_controllaTavoliInScadenza && tavolo.getImporto()>0){
                        orig=Color.parseColor(tableColor);
                        // The pressed state uses the same colour at half alpha. An opaque colour
                        // goes from 255 to 128 (127.5 rounded), and transparent stays 0.
                        color= Color.argb(Math.round(Color.alpha(orig) * 0.5f), Color.red(orig), Color.green(orig), Color.blue(orig));
                    }else{
                        orig=Color.parseColor("#00FFFFFF");
                        color=Color.argb(Math.round(Color.alpha(orig) * 0.5f), Color.red(orig), Color.green(orig), Color.blue(orig));
                        tableColor="#00FFFFFF";
                    }
                }else{
                    orig=Color.parseColor(tableColor);
                    color= Color.argb(Math.round(Color.alpha(orig) * 0.5f), Color.red(orig), Color.green(orig), Color.blue(orig));
                }
                GradientDrawable colorDrawablepr = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
                colorDrawablepr.setColor(color);
                GradientDrawable colorDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
                colorDrawable.setColor(orig);
                // Transparent tiles get a 1 px blue outline so their bounds stay visible. Coloured
                // tiles get an outline in their own colour.
                if(tableColor.equals("#00FFFFFF"))colorDrawable.setStroke(1,getResources().getColor(R.color.customBlue));
                else colorDrawable.setStroke(1,orig);
                StateListDrawable states = new StateListDrawable();
                // Order matters: StateListDrawable uses the first state set that matches, and the
                // empty set matches everything, so the pressed entry must come first.
                states.addState(new int []{android.R.attr.state_pressed},colorDrawablepr);
                states.addState(new int[0], colorDrawable);
                ((RelativeLayout) vi.findViewById(R.id.underThis)).setBackgroundDrawable(states);
                // Writes the displayed colour back onto the Tavolo, which is passed to the click
                // listener through the view tag.
                tavolo.colore=tableColor;
                vi.setTag(tavolo);
                // A busy table only reacts to a click when the key file exists and feature 100 is
                // enabled. The click then offers to free it; otherwise the tap does nothing.
                if(!busyTable) {
                    vi.setOnClickListener(tableClickListener);
                }else if(SecureKeyClass.getFilePosaExist()&&SecureKeyClass.isEnabledFeatures(100)){
                    vi.setOnClickListener( new View.OnClickListener() {
                        public void onClick(final View v) {
                            AlertDialog alertDialog = new AlertDialog.Builder(TavoliActivity.this).create();
                            alertDialog.setTitle(TavoliActivity.this.getString(R.string.Attenzione));
                            alertDialog.setMessage(TavoliActivity.this.getString(R.string.message_free_table));
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,TavoliActivity.this.getString(R.string.OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DbManager manager = new DbManager();
                                    // Resets the busy status to 0 with an empty value.
                                    // notifyDataSetChanged rebuilds the rows, and getView queries
                                    // the status again.
                                    manager.updateTablesStatus(tavolo.ID_Tavoli, 0,"");
                                    manager.close();
                                    TablesAdapter.this.notifyDataSetChanged();
                                }
                            });
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,TavoliActivity.this.getString(R.string.cancel),  new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alertDialog.show();
                        }
                    });
                }

                // With feature 100, a long press offers to split off a child table from this one.
                if(SecureKeyClass.isEnabledFeatures(100)) {
                    vi.setOnLongClickListener( new View.OnLongClickListener() {
                        public boolean onLongClick(View v) {
                            CustomDialogs.createDialog2Bt(TavoliActivity.this, getResources().getString(R.string.Attenzione), getResources().getString(R.string.separa_split_text),
                                    getResources().getString(R.string.SI), getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public void onClickBtPopup(View view, Dialog dialog) {
                                    dialog.dismiss();

                                    // A table without a parent becomes its own parent. This
                                    // changes the Tavolo held in the adapter's list.
                                    if (tavolo.ID_parent==0)tavolo.ID_parent= tavolo.ID_Tavoli;
                                    int sizeOr=0,sizeElems=0;
                                    DbManager manager = new DbManager();
                                    sizeOr=manager.getSizeTavoliChild(tavolo.ID_parent, tavolo.getSala());
                                    // One existing child gives suffix 2, otherwise count+1. With
                                    // no children this yields 1.
                                    if(sizeOr==1)sizeElems=2;
                                    else sizeElems=sizeOr+1;
                                    String descrizione="";
                                    Boolean finded=false;
                                        try {
                                            if (sizeElems > 0) {
                                                String[] descElement = manager.getTavoliChildDesc(tavolo.ID_parent, tavolo.getSala());
                                                if(descElement.length>0){
                                                    descrizione = tavolo.Descrizione;
                                                    // next free "/n" suffix among the existing child tables
                                                    int start = sizeElems;
                                                    for (int i = 0; i < descElement.length; i++) {
                                                        String s=descElement[i];
                                                        String[] splitElement = s.split("/");
                                                    if(splitElement.length>1){
                                                        // The base name comes from the first child if it has
                                                        // a suffix, and is replaced by whichever child
                                                        // raised the suffix.
                                                        if (i == 0) descrizione = splitElement[0];
                                                        // A non-numeric suffix throws here. The empty catch
                                                        // then leaves finded false, so the count-based name
                                                        // below is used.
                                                        int found = Integer.parseInt(splitElement[1]);
                                                        if ((found + 1) > start) {
                                                            descrizione = splitElement[0];
                                                            start = found + 1;
                                                        }
                                                    }
                                                    }
                                                    descrizione += "/" + start;
                                                    finded = true;
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        // This fallback also covers the case where no child
                                        // descriptions are returned.
                                        if (!finded) {
                                            if(sizeOr==1)descrizione = tavolo.Descrizione + "/" + 2;
                                            else descrizione = tavolo.Descrizione + "/" + sizeElems;
                                        }
                                        // The Tavolo object itself is rewritten into the child,
                                        // with the new description and ID 0, before it is saved.
                                        // loadTables(false) then reloads the list.
                                        tavolo.Descrizione = descrizione;
                                        tavolo.ID_Tavoli = 0;
                                        manager.archiviUpdateInsertTavoloChild(tavolo, tavolo.getSala());
                                        manager.close();
                                        loadTables(false);
                                }
                            }, new CustomDialogs.OnClickButtonPopup() {
                                @Override
                                public void onClickBtPopup(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                            // Returning false leaves the long press unconsumed, so releasing the
                            // finger can still fire the click listener.
                            return false;
                        }
                    });
                }
            } else if(this.columns==2) {
                vi= (View) ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tavolo_new_kom,null);
                vi.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tableWidthPx));
                TextView txtTotImporto = (TextView)vi.findViewById(R.id.buttonTavoloTextTot);
                TextView txtPax = (TextView)vi.findViewById(R.id.buttonTavoloTextPax);
                TextView txtNomeCliente = (TextView)vi.findViewById(R.id.buttonTavoloTextCliente);
                TextView txtDescrizione = (TextView)vi.findViewById(R.id.buttonTavoloTextNomeTavolo);
                Chronometer chronometer = (Chronometer)vi.findViewById(R.id.chronometerTavolo);
                // Unlike the full tile, the timer here always counts from the opening time, even
                // for segued tables.
                if ((tavolo.getOraAperturaTavolo().getTime() >= 0) && !StaticState.Impostazioni.NoTimer) {
                    chronometer.setText("");
                    chronometer.setTag( tavolo.getOraAperturaTavolo());
                    chronometer.setOnChronometerTickListener(new ElapsedTimeTickListenerCopy());
                    chronometer.start();
                } else chronometer.setVisibility(View.INVISIBLE);

                RelativeLayout singleTable = (RelativeLayout)vi.findViewById(R.id.buttonTavolo);

                String descrizione = tavolo.getDescrizione();
                if(descrizione.length()>10)descrizione=descrizione.substring(0, 10)+"...";
                txtDescrizione.setText(descrizione);

                // Only a strictly positive amount is shown here, and the opening time is not
                // checked.
                if (tavolo.getImporto()> 0) {
                    String currency= StaticState.Impostazioni.SimboloValuta;
                    if(currency==null)currency="€";
                    String total= String.valueOf(Converti.ArrotondaEccesso(tavolo.getImporto()))+" "+currency;
                    txtTotImporto.setText(total);
                }else txtTotImporto.setText("");

                if (tavolo.getPAX()> 0 && (StaticState.Impostazioni.ObbligoCoperto)) {
                    // The two leading spaces separate the covers from the total on the compact
                    // tile.
                    String pax= "  "+tavolo.getPAX()+" "+getString(R.string.coperto_table);
                    txtPax.setText(pax);
                }else txtPax.setText("");

                if (tavolo.getCliente() !=null) {
                    String clientDesc = tavolo.getCliente().RagioneSociale;
                    if(clientDesc.length()>10)clientDesc=clientDesc.substring(0, 10)+"...";
                    txtNomeCliente.setText(clientDesc);
                } else if(tavolo.getColore().equals("#00FFFFFF")||tavolo.getPosizioneX_V() ==null||tavolo.getPosizioneX_V().equals("")||tavolo.getPosizioneX_V().equals("0")){
                    txtNomeCliente.setText("");
                    txtNomeCliente.setVisibility(View.GONE);
                }else{
                    // The table name is shown whatever ChiediNomeTavolo says.
                    String clientDesc= tavolo.getPosizioneX_V();
                    if(clientDesc.length()>10)clientDesc=clientDesc.substring(0, 10)+"...";
                    txtNomeCliente.setText(clientDesc);
                }
                String tableColor= tavolo.getColore();
                if (tableColor == null || tableColor.trim().equals("") || tableColor.equals("#008DBDFF") || tableColor.equals("#FF8DBDFF") || tableColor.equals("#FFFFFFFF") || tableColor.equals("#F2F2F2F2")) tableColor = "#00FFFFFF";
                txtTotImporto.setTextColor(getResources().getColor(R.color.customDarkBlue));
                txtPax.setTextColor(getResources().getColor(R.color.customDarkBlue));
                txtNomeCliente.setTextColor(getResources().getColor(R.color.white));
                txtDescrizione.setTextColor(getResources().getColor(R.color.customDarkBlue));
                chronometer.setTextColor(getResources().getColor(R.color.customDarkBlue));
                if (_controllaTavoliInScadenza && closingTableIds.contains(tavolo.ID_Tavoli)) {
                    tableColor = "#E20613";
                    txtTotImporto.setTextColor(getResources().getColor(R.color.white));
                    txtPax.setTextColor(getResources().getColor(R.color.white));
                    txtNomeCliente.setTextColor(getResources().getColor(R.color.customDarkBlue));
                    txtDescrizione.setTextColor(getResources().getColor(R.color.white));
                    chronometer.setTextColor(getResources().getColor(R.color.white));
                }
                String prenotazioneCliente="";
                if(tavolo.getOraAperturaTavolo().getYear()<=0) {
                    boolean isEmpty = true;
                    if (tavolo.prenotazioni != null && tavolo.prenotazioni.size() > 0) {
                        // reservations from one hour ago to two hours ahead
                        Calendar now = Calendar.getInstance();
                        now.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY) - 1);
                        long data_pren_1 = now.getTimeInMillis();
                        now.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY) + 3);
                        long data_pren_2 = now.getTimeInMillis();
                        for (Prenotazioni prenotazioni : tavolo.prenotazioni) {
                            long pren_time = prenotazioni.data_pren.getTime();
                            if (pren_time > data_pren_1 && pren_time < data_pren_2) {
                                prenotazioneCliente += prenotazioni.getFieldAt(0).replace('|', ' ') + "\n";
                                isEmpty = false;
                                tableColor = "#EDEDED";
                            }
                        }
                        // Reservation lines replace the client or table name instead of opening a
                        // separate field.
                        if (!isEmpty) txtNomeCliente.setText(prenotazioneCliente);
                    }
                }

                // Any remaining colour (red for closing, grey for reservations, or a table colour)
                // becomes orange with white text. An uncoloured tile keeps a transparent
                // background with orange text.
                if(!tableColor.equals("#00FFFFFF")){
                    txtTotImporto.setTextColor(Color.WHITE);
                    txtPax.setTextColor(Color.WHITE);
                    txtNomeCliente.setTextColor(Color.WHITE);
                    txtDescrizione.setTextColor(Color.WHITE);
                    chronometer.setTextColor(Color.WHITE);
                    tableColor="#FF6600";
                }else{
                    txtTotImporto.setTextColor(Color.parseColor("#FF6600"));
                    txtPax.setTextColor(Color.parseColor("#FF6600"));
                    txtNomeCliente.setTextColor(Color.parseColor("#FF6600"));
                    txtDescrizione.setTextColor(Color.parseColor("#FF6600"));
                    chronometer.setTextColor(Color.parseColor("#FF6600"));
                }
                int color,orig;

                // At this point tableColor is only "#FF6600" or "#00FFFFFF". With the expiry check
                // on, the second test therefore always holds, and tables without a positive amount
                // turn transparent.
                if(_controllaTavoliInScadenza&&(!_controllaTavoliInScadenza || tableColor!="#E20613")){
                    if(_controllaTavoliInScadenza && tavolo.getImporto()>0){
                        orig=Color.parseColor(tableColor);
                        color= Color.argb(Math.round(Color.alpha(orig) * 0.5f), Color.red(orig), Color.green(orig), Color.blue(orig));
                    }else{
                        orig=Color.parseColor("#00FFFFFF");
                        color=Color.argb(Math.round(Color.alpha(orig) * 0.5f), Color.red(orig), Color.green(orig), Color.blue(orig));
                        tableColor="#00FFFFFF";
                    }
                }else{
                    orig=Color.parseColor(tableColor);
                    color= Color.argb(Math.round(Color.alpha(orig) * 0.5f), Color.red(orig), Color.green(orig), Color.blue(orig));
                }
                GradientDrawable colorDrawablepr = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
                colorDrawablepr.setColor(color);
                GradientDrawable colorDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
                colorDrawable.setColor(orig);
                if(tableColor.equals("#00FFFFFF"))colorDrawable.setStroke(1,getResources().getColor(R.color.customBlue));
                else colorDrawable.setStroke(1,orig);


                StateListDrawable states = new StateListDrawable();
                states.addState(new int []{android.R.attr.state_pressed},colorDrawablepr);
                states.addState(new int[0], colorDrawable);
                ((RelativeLayout) vi.findViewById(R.id.underThis)).setBackgroundDrawable(states);
                tavolo.colore=tableColor;
                // Here the tag and listener go on the inner buttonTavolo layout, not on the row
                // view as in the full tile.
                singleTable.setTag(tavolo);
                singleTable.setOnClickListener(tableClickListener);
                // The table of the current receipt gets orange text and its own background on the
                // inner layout.
                if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getTavolo()!= null && StaticState.ScontrinoCorrente.getTavolo().ID_Tavoli == tavolo.ID_Tavoli){
                    txtTotImporto.setTextColor(Color.parseColor("#FF6600"));
                    txtPax.setTextColor(Color.parseColor("#FF6600"));
                    txtNomeCliente.setTextColor(Color.parseColor("#FF6600"));
                    txtDescrizione.setTextColor(Color.parseColor("#FF6600"));
                    chronometer.setTextColor(Color.parseColor("#FF6600"));
                    GradientDrawable colorDrawablepr2 = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
                    colorDrawablepr2.setColor(color);
                    GradientDrawable colorDrawable2 = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
                    colorDrawable2.setColor(orig);
                    if(tableColor.equals("#00FFFFFF"))colorDrawable2.setStroke(1,getResources().getColor(R.color.customBlue));
                    else colorDrawable2.setStroke(1,orig);
                    StateListDrawable states2 = new StateListDrawable();
                    states2.addState(new int []{android.R.attr.state_pressed},colorDrawablepr2);
                    states2.addState(new int[0], colorDrawable2);
                    singleTable.setBackgroundDrawable(states2);
                }
            }  else if(this.columns ==1) {
                vi= (View) ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tavolo_prenotazioni_new_kom2,null);
                vi.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tableWidthPx));

                TextView txtPrenotazioni = (TextView)vi.findViewById(R.id.buttonTavoloTextPrenotaizoni);
                TextView txtDescrizione = (TextView)vi.findViewById(R.id.buttonTavoloTextNomeTavolo);

                String descrizione = tavolo.getDescrizione();
                if(descrizione.length()>10)descrizione=descrizione.substring(0, 10)+"...";
                txtDescrizione.setText(descrizione);
                String tableColor;
                String prenotazioni="";
                // This layout lists every reservation with no time window. A non-null list turns
                // the tile grey even when it is empty.
                if (tavolo.prenotazioni != null) {
                    for (Prenotazioni prenotazioni1 : tavolo.prenotazioni) {
                        prenotazioni += prenotazioni1.getFieldAt(0).replace('|', ' ') + "\n";
                    }
                    tableColor="#EDEDED";

                }else tableColor="#00FFFFFF";
                txtPrenotazioni.setText(prenotazioni);
                ((RelativeLayout) vi.findViewById(R.id.underThis)).setTag(tavolo);

                GradientDrawable colorDrawablepr = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
                colorDrawablepr.setColor(Color.parseColor(tableColor));
                GradientDrawable colorDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.tags_rounded_corners);
                colorDrawable.setColor(Color.parseColor(tableColor));
                if(tableColor.equals("#00FFFFFF"))colorDrawable.setStroke(1,getResources().getColor(R.color.customBlue));
                else colorDrawable.setStroke(1,Color.parseColor(tableColor));
                StateListDrawable states = new StateListDrawable();
                states.addState(new int []{android.R.attr.state_pressed},colorDrawablepr);
                states.addState(new int[0], colorDrawable);
                ((RelativeLayout) vi.findViewById(R.id.underThis)).setBackgroundDrawable(states);

                ((RelativeLayout) vi.findViewById(R.id.underThis)).setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Opens the reservation screen with the table, the selected date and its
                        // reservations. The result comes back under request code 3001.
                        Intent intent = new Intent(getBaseContext(), PrenotazioneActivity.class);
                        intent.putExtra("tavolo", (Tavolo) v.getTag());
                        intent.putExtra("data",calendar);
                        Tavolo tavoloC = (Tavolo) v.getTag();
                        if(tavoloC!=null)intent.putExtra("tavolo_prenotazioni", tavoloC.prenotazioni);
                        startActivityForResult(intent, 3001);
                    }
                });
            }
            return vi;
        }
    }
}
