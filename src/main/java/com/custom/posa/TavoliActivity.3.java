package com.custom.posa;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.delivera.DeliveraOrderRI;
import com.custom.posa.delivera.DeliveraTimeSlotsAdapter;
import com.custom.posa.utils.Converti;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class TavoliActivity extends CudroidActivity {
    public static int CODE_TAVOLO_MENU = 11;
    public static boolean SpostaTavolo = false;// impostato a true se si deve spostare il tavolo
    public Calendar calendar = null;
    /**
     * 145 dp converted to pixels with the system display density.
     */
    public int tableWidthPx = Math.round(Resources.getSystem().getDisplayMetrics().density * 145.0F);
    public int defaultSlotMinutes = 15;
    public boolean assegnaAnnullata = false;
    public GridView gridView1;
    public View anchorView;
    public TavoliActivity parentActivity;
    public RecyclerView deliveraTablesList;
    public List<Integer> closingTableIds;
    /**
     * -1 means no table is locked.
     */
    public static int lockedTableId = -1; // Variabile unica per l'ID del tavolo

    public boolean bookingMode;
    public boolean skipOperatorCheck = false;
    public int slotDuration = 15; // Durata di ogni slot in minuti
    public Calendar dataSelezionata = null;

    public final void loadTables(boolean z) {
        if (StaticState.sala == null) {
            return;
        }
        if (bookingMode) {
            bookingMode = false;
            ((LinearLayout) findViewById(R.id.btn_layout_bottom)).setVisibility(View.VISIBLE);
        }
        // With a reservation date chosen, the date view is shown instead and the room total is not
        // refreshed.
        if (this.calendar != null) {
            reloadTablesForDate();
            return;
        }
        DbManager dbManager = new DbManager();
        LinkedList<Tavolo> tavoli = dbManager.getTavoli(StaticState.sala.ID_Sale);
        double totSala = dbManager.getTotSala(StaticState.sala.ID_Sale);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getResources().getString(R.string.Totale_sala));
        stringBuilder.append(": ");
        // The default locale decides the decimal separator.
        stringBuilder.append(String.format("%.2f", new Object[]{Double.valueOf(totSala)}));
        stringBuilder.append(" ");
        stringBuilder.append(StaticState.Impostazioni.getSimboloValuta());
        String builder = stringBuilder.toString();
        SpannableString spannableString = new SpannableString(builder);
        // The bold span (style 1) starts after the label and ": ", so only the amount and currency
        // are bold; with an 11-character label it starts at 13. Flag 33 makes the span exclusive
        // at both ends.
        spannableString.setSpan(new StyleSpan(1), getResources().getString(R.string.Totale_sala).length() + 2, builder.length(), 33);
        ((TextView) findViewById(R.id.textTotSala)).setText(spannableString);

        dbManager.appiccicaPenotazioni(Calendar.getInstance(), tavoli);
        this.closingTableIds = new ArrayList<>();
        // Closing tables are looked up only when z is true; otherwise the list stays empty.
        if (z)
            this.closingTableIds = dbManager.cercaTavoliInChiusura();
        dbManager.close();

        // modalità 0: normale
        gridView1.setAdapter(new TablesAdapter(getApplicationContext(), tavoli, this.closingTableIds, z, 0));

        ((LinearLayout) findViewById(R.id.tavoliHeader)).setBackgroundColor(getResources().getColor(R.color.customBlue));
        animateLegendView(false);
    }

    public final void reloadTablesForDate() {
        int anno = this.calendar.get(1);
        int mese = this.calendar.get(2);
        int giorno = this.calendar.get(5);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.viewTavoli);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.listTavoliView);
        // Animations are cleared before the rows are removed.
        for (int i = 0; i < linearLayout.getChildCount(); i++)
            linearLayout.getChildAt(i).clearAnimation();
        linearLayout.removeAllViews();
        DbManager dbManager = new DbManager();
        LinkedList<Tavolo> tavoli = dbManager.getTavoli(StaticState.sala.ID_Sale);
        dbManager.appiccicaPenotazioni(this.calendar, tavoli);
        dbManager.close();
        // modalità 1: calendario prenotazioni
        gridView1.setAdapter(new TablesAdapter(getApplicationContext(), tavoli, this.closingTableIds, false, 1));
        animateLegendView(true);
    }


    public final void startMoveTable() {
        if (StaticState.sala == null) {
            return;
        }
        if (!bookingMode) {
            bookingMode = true;
            ((LinearLayout) findViewById(R.id.btn_layout_bottom)).setVisibility(View.GONE);
        }

        // With a date chosen, the date view loads while bookingMode stays true and the bottom bar
        // stays hidden.
        if (this.calendar != null) {
            reloadTablesForDate();
            return;
        }
        DbManager dbManager = new DbManager();
        LinkedList<Tavolo> tavoli = dbManager.getTavoli(StaticState.sala.ID_Sale);

        dbManager.appiccicaPenotazioni(Calendar.getInstance(),tavoli);
        ArrayList<Integer> closingIds = new ArrayList<>();
        dbManager.close();
        // modalità 2: spostamento tavolo
        gridView1.setAdapter(new TablesAdapter(getApplicationContext(), tavoli, closingIds, false, 2));

        Custom_Toast.makeText(getApplicationContext(), R.string.move_table_message, 6000).show();
        animateLegendView(true);
        ((LinearLayout) findViewById(R.id.tavoliHeader)).setBackgroundColor(Color.parseColor("#FF6600"));
    }

    public final HashMap<String, LinkedList<Tavolo>> groupTablesBySlot(LinkedList<Tavolo> linkedList) {
        HashMap<String, LinkedList<Tavolo>> hashMap = new HashMap<>();
        ArrayList buildTimeSlots = buildTimeSlots();

        // A null or empty list gives an empty map.
        if (linkedList != null && linkedList.size() > 0) {
            for (String str : (ArrayList<String>) buildTimeSlots) {
                LinkedList<Tavolo> linkedList2 = new LinkedList<>();
                for (Tavolo tavolo : linkedList) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Calendar calendar = new GregorianCalendar();
                    try {
                        // Only the first 19 characters (yyyy-MM-ddTHH:mm:ss) are parsed, so
                        // anything after the seconds is ignored; an order whose time fails to
                        // parse is silently left out of every slot.
                        Date parse = simpleDateFormat.parse(tavolo.getDeliveraOrder().getOrder_time_range_start_datetime().substring(0, 19));
                        calendar.setTime(parse);
                        // Rebuilds the slot time on the order's own day; the month gets +1 because
                        // Calendar months start at 0, and the unpadded parts still parse with this
                        // pattern.
                        Date parse2 = simpleDateFormat.parse(calendar.get(1) + "-" + (calendar.get(2) + 1) + "-" + calendar.get(5) + "T" + str + ":00");
                        long time = parse2.getTime();
                        // An order belongs to a slot when its start is at or after the slot time
                        // and less than 15 minutes after it; for example, an order starting at
                        // 19:07 falls in the 19:00 slot but not in 19:15.
                        if ((parse.after(parse2) || parse.equals(parse2)) && parse.before(new Date(time + 15 * 60000))) {
                            // Only orders whose status is CONFERMATO or later are placed in a
                            // slot.
                            if (tavolo.getDeliveraOrder().getStatus() >= DeliveraOrderRI.StatusType.CONFERMATO.getValue())
                                linkedList2.add(tavolo);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                // Slots with no tables get no key, so the map holds only populated slots.
                if (linkedList2.size() > 0)
                    hashMap.put(str, linkedList2);
            }
        }
        return hashMap;
    }

    public final ArrayList buildTimeSlots() {
        ArrayList arrayList = new ArrayList();
        // If parsing fails, the slots collected so far are returned without deduplication.
        try {
            Date date = new Date();
            String format = new SimpleDateFormat("yyyy-MM-dd").format(date);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm", Locale.ITALY);

            if (StaticState.Impostazioni.Delivera_startServiceA != null && !StaticState.Impostazioni.Delivera_startServiceA.equals("") &&
                    StaticState.Impostazioni.Delivera_endServiceA != null && !StaticState.Impostazioni.Delivera_endServiceA.equals("")) {
                new Date();
                new Date();

                Date parse = (StaticState.Impostazioni.Delivera_startServiceA.equals("00:00"))? simpleDateFormat.parse(format + " " + StaticState.Impostazioni.Delivera_startServiceA) :
                        simpleDateFormat.parse(format + " " + simpleDateFormat2.format(Converti.dbDateToDate(StaticState.Impostazioni.Delivera_startServiceA)));
                // An end of "00:00" for service A is taken as 12:00.
                Date parse2 = (StaticState.Impostazioni.Delivera_endServiceA.equals("00:00"))? simpleDateFormat.parse(format + " " + "12:00") :
                        simpleDateFormat.parse(format + " " + simpleDateFormat2.format(Converti.dbDateToDate(StaticState.Impostazioni.Delivera_endServiceA)));

                long time = parse.getTime();
                long time2 = parse2.getTime();
                // The end is exclusive; for example, 19:00 to 20:00 with 15-minute slots gives
                // 19:00, 19:15, 19:30 and 19:45.
                while (time < time2) {
                    arrayList.add(simpleDateFormat2.format(new Date(time)));
                    time += Integer.parseInt(String.valueOf(this.slotDuration * 60 * 1000));
                }
            }
            if (StaticState.Impostazioni.Delivera_startServiceB != null && !StaticState.Impostazioni.Delivera_startServiceB.equals("") &&
                    StaticState.Impostazioni.Delivera_endServiceB != null && !StaticState.Impostazioni.Delivera_endServiceB.equals("")) {

                new Date();
                new Date();

                Date parse = (StaticState.Impostazioni.Delivera_startServiceB.equals("00:00"))? simpleDateFormat.parse(format + " " + "12:00" + StaticState.Impostazioni.Delivera_startServiceB) :
                        simpleDateFormat.parse(format + " " + simpleDateFormat2.format(Converti.dbDateToDate(StaticState.Impostazioni.Delivera_startServiceB)));
                // An end of "00:00" becomes "24:00", which the default lenient parser rolls to
                // midnight after today, so slots run to the end of the day.
                Date parse2 = (StaticState.Impostazioni.Delivera_endServiceB.equals("00:00"))? simpleDateFormat.parse(format + " " + "24:00") :
                        simpleDateFormat.parse(format + " " + simpleDateFormat2.format(Converti.dbDateToDate(StaticState.Impostazioni.Delivera_endServiceB)));

                long time3 = parse.getTime();
                long time4 = parse2.getTime();
                while (time3 < time4) {
                    arrayList.add(simpleDateFormat2.format(new Date(time3)));
                    time3 += Integer.parseInt(String.valueOf(this.slotDuration * 60 * 1000));
                }
            }
            // Overlapping services would repeat times, so the list is deduplicated and then
            // sorted; zero-padded "HH:mm" strings sort in time order.
            if (!arrayList.isEmpty()) {
                HashSet hashSet = new HashSet(arrayList);
                arrayList.clear();
                arrayList.addAll(hashSet);
                Collections.sort(arrayList);
            }
        } catch (Exception e) {
        }
        return arrayList;
    }

    public final void showDeliveraTables(int i, Calendar calendar) {
        int i2;
        // A null calendar keeps the date already selected; today is used only when there is none.
        if (calendar == null && this.dataSelezionata == null) {
            Date date = new Date();
           Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(date);
            calendar = calendar2;
        }
        if (calendar != null)
            this.dataSelezionata = calendar;

        ((TextView) findViewById(R.id.textVDelivera_inLav)).setActivated(false);
        ((TextView) findViewById(R.id.textVDelivera_del)).setActivated(false);
        ((TextView) findViewById(R.id.textVDelivera_asp)).setActivated(false);

        // Tabs 0, 1 and 2 pick their label, and any other value falls back to the in-progress tab.
        switch (i) {
            case 0:
                i2 = R.id.textVDelivera_asp;
                break;
            case 1:
                i2 = R.id.textVDelivera_inLav;
                break;
            case 2:
                i2 = R.id.textVDelivera_del;
                break;
            default:
                i2 = R.id.textVDelivera_inLav;
                break;
        }
        // A negative index leaves every tab inactive.
        if (i>-1) ((TextView) findViewById(i2)).setActivated(true);

        findViewById(R.id.tablesDeliveraView).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.tablesMainView)).setVisibility(View.GONE);
        DbManager dbManager = new DbManager();

        // The range covers the selected day from 00:00 to 23:59.
        String str2 = "" + this.dataSelezionata.get(1) + "-" + String.format("%02d", new Object[]{Integer.valueOf(this.dataSelezionata.get(2) + 1)}) + "-" + String.format("%02d", new Object[]{Integer.valueOf(this.dataSelezionata.get(5))}) + " 00:00";
        String str3 = "" + this.dataSelezionata.get(1) + "-" + String.format("%02d", new Object[]{Integer.valueOf(this.dataSelezionata.get(2) + 1)}) + "-" + String.format("%02d", new Object[]{Integer.valueOf(this.dataSelezionata.get(5))}) + " 23:59";
        TextView textView = (TextView) findViewById(R.id.textViewDateDelivera);
        StringBuilder data = new StringBuilder();
        Resources resources = getResources();
        int[] iArr = {R.string.domenica, R.string.lunedi, R.string.martedi, R.string.mercoledi, R.string.giovedi, R.string.venerdi, R.string.sabato};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1 into a Sunday-first array.
        data.append(resources.getString(iArr[this.dataSelezionata.get(7) - 1])).append(", ").append(String.format("%02d", new Object[]{Integer.valueOf(this.dataSelezionata.get(5))})).append(".").append(String.format("%02d", new Object[]{Integer.valueOf(this.dataSelezionata.get(2) + 1)})).append(".").append(this.dataSelezionata.get(1));
        textView.setText(data.toString());

        // The last flag is true for every tab except 1.
        LinkedList<Tavolo> tavoliDelivera = dbManager.getTavoliDelivera(str2, str3, i, i != 1);

        dbManager.close();
        ((DeliveraTimeSlotsAdapter) deliveraTablesList.getAdapter()).clearData();
        ((DeliveraTimeSlotsAdapter) deliveraTablesList.getAdapter()).addData(buildTimeSlots(), groupTablesBySlot(tavoliDelivera));
        ((DeliveraTimeSlotsAdapter) deliveraTablesList.getAdapter()).notifyDataSetChanged();
    }

    public boolean loginOperatore() {
        // Returns true when an operator is already set or none is required; otherwise it opens the
        // login, closes this screen and returns false.
        if (StaticState.OperatoreCorrente != null) return true;
        if (StaticState.Impostazioni.RichiediOperatore) {
            Intent intent = new Intent(getBaseContext(), LoginActivityNew.class);
            Bundle bundle = new Bundle();
            bundle.putInt("from", 2);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1003);
            closeWithSlideAnimation();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_TAVOLO_MENU) {
            // The move flag and table lock are reset for every result from the table menu.
            SpostaTavolo = false;
            lockedTableId = -1;
            if (resultCode == 4) {
                exitWithResult(true);
            } else if (resultCode == 5) {
                // Result 5 switches to move mode and makes back presses be ignored.
                assegnaAnnullata = true;
                startMoveTable();
            } else {
                loadTables(false);
            }
            // These results log the current receipt as "OpenTable" before leaving; result 5 is not
            // among them.
            if (resultCode == 1 || resultCode == 2 || resultCode == 3 || resultCode == 4 || resultCode == 6 || resultCode == 7) {
                logScontrino(StaticState.ScontrinoCorrente, "OpenTable");
                exitWithResult(true);
            }
            return;
        } else if (requestCode == 3003) {
            if (resultCode == -1 && data != null && data.getExtras() != null && data.getExtras().containsKey("Calendar")) {
                Calendar selectedDate = (Calendar) data.getExtras().get("Calendar");
                int day = selectedDate.get(5);
                int month = selectedDate.get(2);
                int year = selectedDate.get(1);
                findViewById(R.id.tavoli_btn_prenotazioni_stampa).setVisibility(View.VISIBLE);
                findViewById(R.id.tavoli_btn_al_termine).setVisibility(View.GONE);
                // Only the year, month and day are replaced, so the time of day stays the current
                // one.
                this.calendar = Calendar.getInstance();
                this.calendar.set(1, year);
                this.calendar.set(2, month);
                this.calendar.set(5, day);
                ((Button) findViewById(R.id.tavoli_btn_prenotazioni)).setText(getResources().getString(R.string.prenotazioni_chiudi_min) + ":" + day + "/" + String.valueOf(month + 1) + "/" + year);
                reloadTablesForDate();
                Custom_Toast.makeText(this, getResources().getString(R.string.help_prenota), 2000).show();
            }
        } else if (this.calendar != null)
            reloadTablesForDate();
        if (requestCode == 13345 && resultCode == -1 && data != null && data.getExtras() != null && data.getExtras().containsKey("Calendar")) {
            // Passing -1 shows the chosen day with no tab highlighted.
            showDeliveraTables(-1, (Calendar) data.getExtras().get("Calendar"));
        }
    }

    @Override
    public void onBackPressed() {
        // Nothing in this class sets assegnaAnnullata back to false, so back stays disabled after
        // a cancelled assignment.
        if (!assegnaAnnullata) closeWithSlideAnimation();
    }

}
