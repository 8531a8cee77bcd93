package com.custom.posa;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Cliente;
import com.custom.posa.dao.Prenotazioni;
import com.custom.posa.dao.Tavolo;
import com.custom.posa.utils.Converti;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import unnamed.ElapsedTimeFormatter;
import unnamed.PaymentFieldHelper;

public class TavoliActivity extends CudroidActivity {

    public Calendar calendar = null;
    public LinkedList<Tavolo> tables;
    public TableClickListener tableClickListener;
    public boolean alTermine;
    public RecyclerView deliveraTablesList;
    public class TablesAdapter extends BaseAdapter {
        public LinkedList<Tavolo> _tavoli;

        @Override
        public int getCount() {
            return _tavoli.size();
        }

        @Override
        public Object getItem(int position) {
            return _tavoli.get(position);
        }

        @Override
        public long getItemId(int position) {
            return _tavoli.get(position).ID_Tavoli;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }

    }


    public class ClientTavoliAdapter extends ArrayAdapter<String> {
        public LayoutInflater inflater;

        public ClientTavoliAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            new ArrayList<String>();
            inflater = LayoutInflater.from(context);
        }

        /**
         * Items, count and ids come from the activity's tables list, not from the adapter's own
         * contents.
         */
        @Override
        public String getItem(int position) {
            return tables.get(position).Descrizione;
        }

        @Override
        public int getCount() {
            return tables.size();
        }

        @Override
        public long getItemId(int position) {
            return tables.get(position).ID_Tavoli;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;

            if (convertView == null) {
                view = inflater.inflate(R.layout.tavolo, null);

            } else {
                view = convertView;

            }

            Tavolo tv = tables.get(position);
            TextView textImporto = (TextView) view.findViewById(R.id.buttonTavoloTextTot);
            TextView textPax = (TextView) view.findViewById(R.id.buttonTavoloTextPax);
            TextView textCliente = (TextView) view.findViewById(R.id.buttonTavoloTextCliente);
            TextView textNomeTavolo = (TextView) view.findViewById(R.id.buttonTavoloTextNomeTavolo);

            Chronometer chronometer = (Chronometer) view.findViewById(R.id.chronometerTavolo);
            // The timer runs only for a non-negative opening time and when NoTimer is off. Its tag
            // is the opening time, or the segue time when isNotSegued() is true.
            if (tv.getOraAperturaTavolo().getTime() >= 0) {

                if (!StaticState.Impostazioni.NoTimer) {
                    chronometer.setText("");
                    if (!tv.isNotSegued())
                        chronometer.setTag(tv.getOraAperturaTavolo());
                    else
                        chronometer.setTag(tv.getOraSegue());
                    chronometer.setOnChronometerTickListener(new ElapsedTimeFormatter());

                    chronometer.start();
                } else
                    chronometer.setVisibility(View.INVISIBLE);
            } else {
                chronometer.setVisibility(View.INVISIBLE);
            }
            Button buttonTavolo = ((Button) view.findViewById(R.id.buttonTavolo));
            buttonTavolo.setText("");


            // Names longer than 10 characters are cut to 10 plus "...", so "Terrazza Nord" becomes
            // "Terrazza N...".
            String descrizione = tv.getDescrizione();
            if (descrizione.length() > 10)
                descrizione = descrizione.substring(0, 10) + "...";
            textNomeTavolo.setText(descrizione);
            // Only positive amounts are shown. The currency symbol falls back to € when none is
            // set.
            if (tv.getImporto() > 0) {
                String simbolo = StaticState.Impostazioni.SimboloValuta == null ? "€" : StaticState.Impostazioni.SimboloValuta;
                String importo = "";
                importo = Converti.ArrotondaEccesso(tv.getImporto()) + " " + simbolo;
                textImporto.setText(importo);
            } else {
                textImporto.setText("");
            }
            if (tv.getPAX() > 0) {
                textPax.setText("  " + tv.getPAX());
            } else {
                textPax.setText("");
            }

            if (tv.getCliente() != null) {
                String text = tv.getCliente().RagioneSociale;
                if (text.length() > 10)
                    text = text.substring(0, 10) + "...";
                textCliente.setText(text);
            } else if (!tv.getColore().equals("#00FFFFFF") && tv.getPosizioneX_V() != null
                    && !tv.getPosizioneX_V().equals("") && !tv.getPosizioneX_V().equals("0")) {
                String text = tv.getPosizioneX_V();
                if (text.length() > 10)
                    text = text.substring(0, 10) + "...";
                textCliente.setText(text);
            } else
                textCliente.setText("");

            String colorHex = tv.getColore();


            // A null, blank or one of these listed colours all fall back to a transparent
            // background.
            if (colorHex == null || colorHex.trim().equals("")) {
                colorHex = "#00FFFFFF";
            } else if (colorHex.equals("#008DBDFF") || colorHex.equals("#FF8DBDFF") || colorHex.equals("#FFFFFFFF") || colorHex.equals("#F2F2F2F2"))
                colorHex = "#00FFFFFF";

            textImporto.setTextColor(getResources().getColor(R.color.customDarkBlue));
            textPax.setTextColor(getResources().getColor(R.color.customDarkBlue));
            textCliente.setTextColor(getResources().getColor(R.color.white));
            textNomeTavolo.setTextColor(getResources().getColor(R.color.customDarkBlue));
            chronometer.setTextColor(getResources().getColor(R.color.customDarkBlue));

            // Date.getYear() counts from 1900, so a value of 0 or less means the opening time is
            // in 1900 or earlier. Only then is the table treated as not opened and its
            // reservations shown.
            if (tv.getOraAperturaTavolo().getYear() <= 0) {
                ArrayList<Prenotazioni> prenotazioni = tv.prenotazioni;
                if (prenotazioni != null && prenotazioni.size() > 0) {
                    // Reservations from one hour ago up to two hours ahead
                    Calendar cal = Calendar.getInstance();
                    // Calendar is lenient, so at 00:30 setting hour -1 rolls back to 23:30 of the
                    // previous day. At 14:20 the bounds are 13:20 and 16:20, both exclusive.
                    cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) - 1);
                    long ora_m = cal.getTimeInMillis();
                    cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 3);
                    long ora_p = cal.getTimeInMillis();

                    String cliente = "";
                    for (Prenotazioni i : prenotazioni) {
                        long ora_pren = i.data_pren.getTime();
                        if (ora_pren > ora_m && ora_pren < ora_p) {
                            cliente += i.getFieldAt(0).replace('|', ' ') + '\n';
                            // Any reservation inside the window turns the background grey. A busy
                            // table later overrides this with red.
                            colorHex = "#EDEDED";
                        }
                    }
                    // The label and reserved icon appear whenever the list is non-empty, even if
                    // no reservation falls in the window and the text stays empty.
                    view.findViewById(R.id.buttonTavoloTextClientePren).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.buttonTavoloTextClientePren)).setText(cliente);
                    ((ImageView) view.findViewById(R.id.imageView1)).setImageResource(R.drawable.table_reserved);
                }

            }


            // This opens and closes a database connection for every row bound, so scrolling
            // queries once per table.
            DbManager db = new DbManager();
            boolean busy = db.getTablesStatusBusy(tv.ID_Tavoli);
            db.close();
            // On a busy table the client text gets the same red as the background, so it does not
            // show against it.
            if (busy) {
                colorHex = "#E20613";
                textImporto.setTextColor(getResources().getColor(R.color.white));
                textPax.setTextColor(getResources().getColor(R.color.white));
                textCliente.setTextColor(Color.parseColor("#E20613"));
                textNomeTavolo.setTextColor(getResources().getColor(R.color.white));
                chronometer.setTextColor(getResources().getColor(R.color.white));
            }
            int colorbg = Color.parseColor(colorHex);

            // The pressed colour keeps the RGB and halves the alpha. For example, opaque #E20613
            // (alpha 255) becomes alpha 128 when pressed, while a transparent background stays
            // fully transparent.
            float cmxAlpha = 0.5f;
            int colorClicked = Color.argb(Math.round(Color.alpha(colorbg) * cmxAlpha), Color.red(colorbg),
                    Color.green(colorbg), Color.blue(colorbg));
            // Pressed state must be added before the empty state set: StateListDrawable uses the
            // first entry that matches, and the empty set matches every state.
            StateListDrawable res = new StateListDrawable();
            res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(colorClicked));

                res.addState(new int[]{}, new ColorDrawable(colorbg));


            // The displayed colour is stored on the table, which is also set as the button tag
            // below.
            tv.colore = colorHex;
            buttonTavolo.setBackgroundDrawable(res);
            buttonTavolo.setTag(tv);
            // Busy tables get no click listener from this method.
            if (!busy)
                buttonTavolo.setOnClickListener(tableClickListener);

            return view;
        }

    }


    public class ResizeAnimation extends Animation {
        public float startWidth;
        public float startHeight;
        public float endWidth;
        public float endHeight;
        public View view;

        public ResizeAnimation(View v, float startWidth, float startHeight, float endWidth, float endHeight, int duration) {
            this.endHeight = endHeight;
            this.endWidth = endWidth;
            this.startHeight = startHeight;
            this.startWidth = startWidth;
            view = v;
            setDuration(duration);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            float height =
                    (endHeight - startHeight) * interpolatedTime + startHeight;
            float width =
                    (endWidth - startWidth) * interpolatedTime + startWidth;
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
            p.height = (int) height;
            p.width = (int) width;
            view.requestLayout();
        }
    }

    public final class ClientiSearchAdapter extends ArrayAdapter<Cliente> {
        public ArrayList<Cliente> originalClienti;
        public ArrayList<Cliente> clienti;
        public ArrayList<Cliente> filteredClienti;
        public int layoutResId;

        public ClientiSearchAdapter(int layoutResId, ArrayList c) {
            super(TavoliActivity.this, layoutResId, c);
            this.layoutResId = layoutResId;
            // ArrayAdapter keeps c as its backing list, so clear() and add() in publishResults
            // change clienti. The cloned snapshot keeps the full list for filtering.
            this.originalClienti = (ArrayList<Cliente>) c.clone();
            clienti = c;
            this.filteredClienti = new ArrayList<Cliente>();
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(layoutResId, null);
            }

            Cliente cliente = clienti.get(position);
            if (clienti != null) {
                StringBuilder desc = new StringBuilder().append(cliente.RagioneSociale).append("\n");
                String _email = cliente.Email;
                // The cast requires the row layout's root to be a TextView.
                PaymentFieldHelper.g(desc, _email, (TextView) v);

            }

            return v;
        }

        @Override
        @NonNull
        public final Filter getFilter() {
            return new Filter() {
                @Override
                public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
                    ArrayList<Cliente> listFilter = (ArrayList<Cliente>) results.values;
                    if (results.count > 0) {
                        clear();
                        for (Cliente country : listFilter) {
                            add(country);
                        }
                        notifyDataSetChanged();
                    }
                }

                @Override
                public final Filter.FilterResults performFiltering(CharSequence constraint) {
                    if (constraint != null) {
                        filteredClienti.clear();
                        Log.d("performFiltering", new Gson().toJson(originalClienti));
                        for (Cliente cl : originalClienti) {
                            if (cl.RagioneSociale.toLowerCase().contains(constraint.toString().toLowerCase()) || cl.Email.toLowerCase().contains(constraint.toString().toLowerCase()))
                                filteredClienti.add(cl);

                        }
                        Filter.FilterResults searchResults = new Filter.FilterResults();
                        searchResults.values = filteredClienti;
                        searchResults.count = filteredClienti.size();
                        return searchResults;
                    } else return new Filter.FilterResults();
                }

                @Override
                public final CharSequence convertResultToString(Object resultValue) {
                    return ((Cliente) resultValue).Email;
                }

            };
        }
    }

}
