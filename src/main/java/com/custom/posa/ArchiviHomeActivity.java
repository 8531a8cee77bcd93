/*
 * Shows the archives home screen, where tiles are hidden or shown based on the display type and on
 * features enabled on the key, and each tile opens one archive screen. Each go handler starts its
 * activity, applies the forward slide, then clears clickEnabled and posts reenableTask on handler,
 * so further taps are ignored for clickDelay milliseconds. goTavoli first loads the rooms from the
 * database and lets the user pick one in a dialog before opening the tables screen for that room.
 * Leaving the screen, by the back key or exitFromArchivi, plays the reverse slide.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Sala;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.TextResize;

import java.util.ArrayList;
import java.util.List;

public class ArchiviHomeActivity extends CudroidActivity {

    /**
     * Posted through handler after clickDelay ms to let taps through again; it runs on the thread
     * that owns handler, the same one that handles the taps.
     */
    final class ClickReenableTask implements Runnable
    {
        @Override
        public final void run() {
            clickEnabled = true;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.keepup_archivi_home);
        // Label text is resized before any tile is hidden; onResume repeats the same id list, so a
        // new label id must be added in both places.
        TextResize.resizeText(this, new int[]{R.id.kp_archivi_ope,R.id.kp_archivi_cus,R.id.kp_archivi_dep,R.id.kp_archivi_art,R.id.kp_archivi_menu,
        R.id.kp_archivi_tax,R.id.kp_archivi_roo,R.id.kp_archivi_tab,R.id.kp_archivi_bp,R.id.kp_archivi_abp,R.id.kp_archivi_providers});
        // On an A5 display five tile boxes are removed regardless of key features.
        if(StaticState.isA5Display()) {
            ((LinearLayout) findViewById(R.id.boxHomeOpe)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.boxHomeSale)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.boxHomeTavoli)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.boxHomeBP)).setVisibility(View.GONE);

            ((LinearLayout) findViewById(R.id.boxHomeAziendeBP)).setVisibility(View.GONE);
        }
        // The visibility blocks run in order and only hide, except the providers tile which is
        // only ever made visible, so a tile hidden by an earlier block stays hidden.
        if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
            findViewById(R.id.boxHomeSale).setVisibility(View.GONE);
            findViewById(R.id.boxHomeTavoli).setVisibility(View.GONE);
        }
        // With feature 111 enabled on a present key, the providers tile takes the place of the
        // rooms, tables and menu tiles.
        if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)) {
            findViewById(R.id.boxHomeSale).setVisibility(View.GONE);
            findViewById(R.id.boxHomeTavoli).setVisibility(View.GONE);
            findViewById(R.id.boxHomeMenu).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.boxHomeProviders)).setVisibility(View.VISIBLE);
        }
        // Feature 113 also hides the operators tile, the kp_archivi_cli view and two more boxes;
        // with both 111 and 113 enabled the effects add up, since neither block shows what the
        // other hides.
        if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
            findViewById(R.id.boxHomeOpe).setVisibility(View.GONE);
            findViewById(R.id.kp_archivi_cli).setVisibility(View.GONE);
            findViewById(R.id.boxHomeBP).setVisibility(View.GONE);
            findViewById(R.id.boxHomeAziendeBP).setVisibility(View.GONE);
        }
    }
    /**
     * Re-evaluates the onCreate rules each time the screen comes back to the front, so the tiles
     * follow the current display and key checks.
     */
    @Override
    public void onResume() {
        super.onResume();
        TextResize.resizeText(this, new int[]{R.id.kp_archivi_ope,R.id.kp_archivi_cus,R.id.kp_archivi_dep,R.id.kp_archivi_art,R.id.kp_archivi_menu,
                R.id.kp_archivi_tax,R.id.kp_archivi_roo,R.id.kp_archivi_tab,R.id.kp_archivi_bp,R.id.kp_archivi_abp,R.id.kp_archivi_providers});
        if(StaticState.isA5Display()) {
            ((LinearLayout) findViewById(R.id.boxHomeOpe)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.boxHomeSale)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.boxHomeTavoli)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.boxHomeBP)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.boxHomeAziendeBP)).setVisibility(View.GONE);
        }
        if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
            findViewById(R.id.boxHomeSale).setVisibility(View.GONE);
            findViewById(R.id.boxHomeTavoli).setVisibility(View.GONE);
        }
        if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)) {
            findViewById(R.id.boxHomeSale).setVisibility(View.GONE);
            findViewById(R.id.boxHomeTavoli).setVisibility(View.GONE);
            findViewById(R.id.boxHomeMenu).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.boxHomeProviders)).setVisibility(View.VISIBLE);
        }
        if(SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
            findViewById(R.id.boxHomeOpe).setVisibility(View.GONE);
            findViewById(R.id.kp_archivi_cli).setVisibility(View.GONE);
            findViewById(R.id.boxHomeBP).setVisibility(View.GONE);
            findViewById(R.id.boxHomeAziendeBP).setVisibility(View.GONE);
        }
    }
    /**
     * Ignores the tap while clickEnabled is false; otherwise opens the screen and blocks taps for
     * clickDelay ms. With the default of 1000, a second tap 300 ms later does nothing, so a double
     * tap opens only one screen. The other go handlers follow the same pattern.
     */
    public void goOperatori(View v) {
        if (clickEnabled) {
            startActivity(new Intent(getBaseContext(), ArchiviOperatoriActivityNew.class));
            // overridePendingTransition must come right after startActivity to apply to that
            // transition.
            applySlideAnimation();
            clickEnabled = false;
            handler.postDelayed(reenableTask, clickDelay);
        }
    }

    public void goClienti(View v){
        if (clickEnabled) {
            startActivity(new Intent(getBaseContext(), ArchiviClientiActivityNew.class));
            applySlideAnimation();
            clickEnabled = false;
            handler.postDelayed(reenableTask, clickDelay);
        }
    }

    public void goCategorie(View v){
        if (clickEnabled) {
            startActivity(new Intent(getBaseContext(), ArchiviCategRepActivity.class));
            applySlideAnimation();
            clickEnabled = false;
            handler.postDelayed(reenableTask, clickDelay);
        }
    }

    public void goArticoli(View v){
        if (clickEnabled) {
            startActivity(new Intent(getBaseContext(), ArchiviArticoliActivityNew.class));
            applySlideAnimation();
            clickEnabled = false;
            handler.postDelayed(reenableTask, clickDelay);
        }
    }


    public void goBuoniPasto(View v){
        if (clickEnabled) {
            startActivity(new Intent(getBaseContext(), ArchiviBuoniPastoActivityNew.class));
            applySlideAnimation();
            clickEnabled = false;
            handler.postDelayed(reenableTask, clickDelay);
        }
    }

    public void goAziendeBuoniPasto(View v) {
        if (clickEnabled) {
            startActivity(new Intent(getBaseContext(), ArchiviAziendeBPActivityNew.class));
            applySlideAnimation();
            clickEnabled = false;
            handler.postDelayed(reenableTask, clickDelay);
        }
    }

    public void goSale(View v){
        if (clickEnabled) {
            startActivity(new Intent(getBaseContext(), ArchiviSaleActivityNew.class));
            applySlideAnimation();
            clickEnabled = false;
            handler.postDelayed(reenableTask, clickDelay);
        }
    }

    /**
     * Reads the rooms synchronously on the tapping thread and keeps their descriptions in the same
     * order, so a dialog row index maps straight to an entry in sales.
     */
    public void goTavoli(View v){
        if (clickEnabled) {
            DbManager db = new DbManager();
            final List<Sala> sales = db.getArchivioSale(false, true);
            // The connection is closed right away; the listener later uses only the in-memory
            // sales list.
            db.close();

            List<String> names = new ArrayList<>();
            for (Sala sale : sales) names.add(sale.Descrizione);
            int layout;
            // The row layout matches the display size used by the rest of the screen.
            if(StaticState.isA5Display())
                layout = R.layout.a5_select_dialog_item_bluetext;
            else
                layout = R.layout.select_dialog_item_bluetext;
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, layout, names);
            // The dialog gets a light device-default dialog theme through a wrapper, independent
            // of the activity theme.
            ContextThemeWrapper cw = new ContextThemeWrapper( this, android.R.style.Theme_DeviceDefault_Light_Dialog);
            AlertDialog.Builder b = new AlertDialog.Builder(cw);
            b.setTitle(R.string.Sale);
            b.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getBaseContext(), ArchiviTavoliActivityNew.class);
                    // which is the tapped row index; for example, 2 picks the third room, and its
                    // ID and description are passed as the extras "sala" and "name".
                    intent.putExtra("sala", sales.get(which).ID_Sale);
                    intent.putExtra("name", sales.get(which).Descrizione);
                    startActivity(intent);
                    applySlideAnimation();
                }
            });
            b.create().show();

            // Taps are blocked from when the dialog is shown, not from when a room is chosen; the
            // row tap in the dialog is not checked against clickEnabled.
            clickEnabled = false;
            handler.postDelayed(reenableTask, clickDelay);
        }
    }

    public void goMenuComp(View v) {
        if (clickEnabled) {
            startActivity(new Intent(getBaseContext(), ArchiviMenuCompActivity.class));
            applySlideAnimation();
            clickEnabled = false;
            handler.postDelayed(reenableTask, clickDelay);
        }
    }

    public void goProviders(View v) {
        if (clickEnabled) {
            startActivity(new Intent(getBaseContext(), ArchiviProvidersActivityNew.class));
            applySlideAnimation();
            clickEnabled = false;
            handler.postDelayed(reenableTask, clickDelay);
        }
    }

    /**
     * Opens GestioneIva.
     */
    public void goReparti(View v){
        if (clickEnabled) {
            startActivity(new Intent(getBaseContext(), GestioneIva.class));
            applySlideAnimation();
            clickEnabled = false;
            handler.postDelayed(reenableTask, clickDelay);
        }
    }

    /**
     * Accepts a null view, since onBackPressed passes null, and finishes with the reverse slide
     * instead of the default animation.
     */
    public void exitFromArchivi(View v) {
        finish();
        overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
    }

    /**
     * Routes the back key through exitFromArchivi so leaving plays the same reverse slide as the
     * exit button.
     */
    @Override
    public void onBackPressed() {
        exitFromArchivi(null);
    }

    /**
     * Forward slide used after every startActivity in this class.
     */
    public final void applySlideAnimation() {
        overridePendingTransition(R.anim.keepup_slide_in, R.anim.keepup_slide_out);
    }


    public final static int DEFAULT_FLAG=0;

    // Blocks repeated taps until reenableTask runs after clickDelay ms
    public boolean clickEnabled = true;
    /**
     * Milliseconds between a handled tap and reenableTask; changing it changes how long every tile
     * stays unresponsive.
     */
    public int clickDelay = 1000;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper.
     */
    public Handler handler = new Handler();
    public ClickReenableTask reenableTask = new ClickReenableTask();
}
