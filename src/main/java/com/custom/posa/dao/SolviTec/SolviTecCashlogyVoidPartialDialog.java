/*
 * Shows a list of denomination switches and, on Start, turns the switched-on values into selection
 * text for SolviTecWrapper.posaPartialEmpty while the layout switches to its progress state. Each
 * switch writes straight into the CoinSelection objects of tagli, and the Start handler reads
 * those same objects through the adapter's coins list. The dialog closes on the wrapper's response
 * or error callback, on the exit button, or at once when the selection text is empty.
 */
package com.custom.posa.dao.SolviTec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.custom.posa.Custom_Toast;
import com.custom.posa.OpenProgressBar;
import com.custom.posa.R;
import com.custom.posa.utils.Converti;

import java.util.ArrayList;
import java.util.List;

public class SolviTecCashlogyVoidPartialDialog extends Dialog {
    /**
     * Values in ascending order. The Start handler treats the last three entries (500, 1000, 2000)
     * as the group after the ';' separator, so adding or reordering entries moves that split.
     */
    private ArrayList<CoinSelection> tagli = new ArrayList<CoinSelection>(){{
        add(new CoinSelection(1));
        add(new CoinSelection(2));
        add(new CoinSelection(5));
        add(new CoinSelection(10));
        add(new CoinSelection(20));
        add(new CoinSelection(50));
        add(new CoinSelection(100));
        add(new CoinSelection(200));
        add(new CoinSelection(500));
        add(new CoinSelection(1000));
        add(new CoinSelection(2000));
    }};
    private Context context;
    private SolviTecWrapper solviTecWrapper;
    public SolviTecCashlogyVoidPartialDialog(Context context) {
        super(context);
        this.context=context;
        solviTecWrapper=solviTecWrapper;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_cashlogy_void_partial);
        // The adapter stores a reference to tagli itself, so toggles made in the list are what the
        // Start handler reads.
        CoinListAdapter a=new CoinListAdapter(context, tagli);
        ListView list=findViewById(R.id.lvSelectCoin);
        list.setAdapter(a);
        TextView btStart=findViewById(R.id.btStart);
        btStart.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Builds "1,50;1000" when 1, 50 and 1000 are on. Commas join selected values, and
                // a ';' is added just before the third-last entry. The replace below then drops
                // the comma that follows it, turning "1,50;,1000" into "1,50;1000".
                String sel="";
                if (a.coins!=null) {
                    for (int i=0;i<a.coins.size();i++) {
                        // coins and notes are separated by ';'
                        if (i==a.coins.size()-3)
                            sel+=";";
                        if (a.coins.get(i).selected) {
                            if (!sel.equals(""))
                                sel+=",";
                            sel+=String.format("%d", a.coins.get(i).value);
                        }
                    }
                    // With eleven entries the ';' is always appended, so with no switch on sel is
                    // ";" and still passes the length check below.
                    sel=sel.replace(";,",";");
                }
                ((LinearLayout)SolviTecCashlogyVoidPartialDialog.this.findViewById(R.id.progress_bar_svuotamento)).setVisibility(View.VISIBLE);
                ((LinearLayout)SolviTecCashlogyVoidPartialDialog.this.findViewById(R.id.progress_bar_coin)).setVisibility(View.GONE);
                ((LinearLayout)SolviTecCashlogyVoidPartialDialog.this.findViewById(R.id.layout_btStart)).setVisibility(View.GONE);

                ((TextView)SolviTecCashlogyVoidPartialDialog.this.findViewById(R.id.btExit)).setText(R.string.Annulla);
                if (sel.length()>0) {
                    solviTecWrapper.posaPartialEmpty((Activity) context, sel, new SolviTecWrapper.OnCallBackPOST() {
                        @Override
                        public void onCallBackInfoMessage(String msg) {
                        }
                        @Override
                        public void onCallBackResponseUpdate(double perc) {
                        }
                        @Override
                        public void onCallBackResponse() {
                            OpenProgressBar.close();
                            SolviTecCashlogyVoidPartialDialog.this.dismiss();
                        }
                        @Override
                        public void onCallBackError(String err) {
                            // An empty error text closes the dialog without a toast. Otherwise the
                            // text is shown for 6000 before closing.
                            if (err.length()>0)
                                Custom_Toast.makeText(context,err, 6000).show();
                            OpenProgressBar.close();
                            SolviTecCashlogyVoidPartialDialog.this.dismiss();
                        }
                    });
                } else
                    SolviTecCashlogyVoidPartialDialog.this.dismiss();
            }
        });
        TextView btCloseDoor=(TextView) findViewById(R.id.btExit);
        btCloseDoor.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SolviTecCashlogyVoidPartialDialog.this.dismiss();
            }
        });
    }
    /**
     * selected starts false, so every switch begins off.
     */
    public final class CoinSelection {
        public long value;
        public boolean selected;
        public CoinSelection(long value) {
            this.value=value;
        }
    }
    public final class CoinListAdapter extends ArrayAdapter<CoinSelection> {
        public Context context;
        public int layoutId;
        public List<CoinSelection> coins;
        public CoinListAdapter(Context context, ArrayList<CoinSelection> coins) {
            super(context,R.layout.keepup_row_switch,coins);
            this.context=context;
            this.layoutId = R.layout.keepup_row_switch;
            this.coins=coins;
        }
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater vi = LayoutInflater.from(context);
            View v = vi.inflate(layoutId, parent, false);
            Switch swSel=(Switch)v.findViewById(R.id.swSel);
            swSel.setText(String.format("%.2f", Converti.longToRelativeDouble(coins.get(position).value,2)));
            swSel.setChecked(coins.get(position).selected);
            swSel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // position is captured, so each switch updates only its own CoinSelection.
                    coins.get(position).selected=isChecked;
                }
            });
            return v;
        }
    }
}
