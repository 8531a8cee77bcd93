/*
 * Shows the article archive as a list with a read-only detail panel, and lets the user add, edit,
 * clone, soft-delete, search and sync Delivera articles. Every action that changes data writes
 * through a short-lived DbManager, then calls reloadItems, which refills the shared items list
 * that backs the adapter and picks a row again. selectedIndex is a position in the adapter's
 * filtered view and is kept in step with each Articoli's selected flag. showItem turns that
 * position into the panel text. The static modifiedFlag records saved Delivera articles, and
 * exitView uses it to offer a sync before closing. onCreate must bind the views and build the
 * adapter before showItem or reloadItems can run.
 */
package com.custom.posa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Articoli;
import com.custom.posa.dao.Categorie;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.delivera.DeliveraItemRI;
import com.custom.posa.delivera.ImageThreadLoader;
import com.custom.posa.utils.Converti;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DateFieldSetter;
import unnamed.KeyboardHelper;

public class ArchiviArticoliActivityNew extends CudroidActivity {
    /**
     * Set in onCreate to the instance being created and returned by getMainInstance, so it holds
     * the most recently created screen.
     */
    static public ArchiviArticoliActivityNew mainInstance;

    public static ArchiviArticoliActivityNew getMainInstance() {
        return mainInstance;
    }

    /**
     * Static, so it outlives a single instance of the screen; set to true whenever a Delivera
     * article is saved through AddNewItemStatic or AddNewItem, and read by exitView.
     */
    static public boolean modifiedFlag = false;

    public static boolean isModified() {
        return modifiedFlag;
    }

    public static void setModified(boolean val) {
        modifiedFlag = val;
    }

    /**
     * Target of the next startActivity; addItem and editItem both set it to AddArticoli.class just
     * before building the Intent.
     */
    public Class<?> activityClass;
    /**
     * The same list object is handed to the adapter in onCreate, so reloadItems refills it in
     * place with clear and addAll instead of replacing it.
     */
    public ArrayList<Articoli> items;
    public ListView listView;
    public ArrayAdapterArchive adapter;
    public TextWatcher searchWatcher;
    /**
     * Written to the database by AddNewItemStatic only when the saved article has IsMenuFisso set;
     * nothing in this class adds to it.
     */
    static public List<Articoli> listArticoliInMenu = new ArrayList<>();

    public ArrayList<Articoli> getList() {
        return items;
    }

    public TextView textId;
    public TextView textDescription;
    public TextView textKitchenDescription;
    public TextView textDepartment;
    public TextView textTakeawayDepartment;
    public TextView textPrinter;
    public TextView textKitchenMonitor;
    public TextView textPriceList;
    public TextView textStock;
    public TextView textMinQuantity;
    public TextView textPrice1;
    public TextView textPrice2;
    public TextView textPrice3;
    public TextView textPrice4;
    public TextView textTakeawayPrice;
    public TextView textBarcode;
    public TextView textMeasureType;
    public TextView textVariantNegPrice;
    public CheckBox checkPreferred;
    public CheckBox checkNotAvailable;
    public CheckBox checkNoSellZeroPrice;
    public CheckBox checkPriceListChangeCode;
    public CheckBox checkUseAsCover;
    public CheckBox checkBis;
    public CheckBox checkTris;
    public CheckBox checkHideDescription;
    public CheckBox checkMandatoryCooking;
    public CheckBox checkVariant;
    public CheckBox checkCooking;
    public CheckBox checkNoSendTo;
    public CheckBox checkMenu;
    public CheckBox checkWineemotion;
    public CheckBox checkDelivera;
    public ImageView iconImage;

    public CheckBox checkSecondCenterPrinter;

    /**
     * Position in the list view as the adapter shows it after filtering; -1 means no row is
     * selected and the detail panel is blank.
     */
    public int selectedIndex = -1;
    /**
     * Seven slots, so the kitchen printer values 0 to 6 can index it directly; slot 0 is always
     * empty and slots 1 to 6 are filled from the settings in onCreate.
     */
    public String[] printerNames = new String[7];
    /**
     * Used by showItem for icons given as http addresses; the result may come back at once or
     * later through its listener.
     */
    public ImageThreadLoader imageLoader = new ImageThreadLoader();

    /**
     * Last search text; reloadItems reapplies it so a refreshed list keeps the same filter.
     */
    public String searchText="";

    /**
     * Needs no activity: opens its own DbManager, saves the article, updates its entry through
     * insertUpdateArticoloInPrefPagina, flags Delivera changes and, for a fixed menu, stores
     * listArticoliInMenu before closing the connection.
     */
    static public void AddNewItemStatic(Articoli data) {
        DbManager db = new DbManager();
        db.archiviUpdateInsertArticoli(data);
        db.insertUpdateArticoloInPrefPagina(data);
        if (data.isDelivera()) setModified(true);

        if (data.IsMenuFisso)
            db.setArticoliMenu(data, listArticoliInMenu);

        db.close();
    }

    /**
     * Reads the full archive with a fresh connection, passing false to getArchivioArticoliById;
     * onCreate uses it for the first fill of items.
     */
    public static List<Articoli> getListObj() {
        DbManager db = new DbManager();
        List<Articoli> result = db.getArchivioArticoliById(false);
        db.close();

        return result;
    }

    /**
     * Saves the article, then reloads. An ID of 0 marks an article not yet stored, so
     * select_cloned is true and reloadItems moves the selection with positionFromEnd. Any other ID
     * keeps the current index if it is still in range.
     */
    public void AddNewItem(Articoli data) {

        boolean select_cloned = (data.getID() == 0);

        if (data.isDelivera()) setModified(true);

        AddNewItemStatic(data);

        //refresh la lista
        reloadItems(select_cloned);
        // Notifies the adapter once more, so the selection flags that reloadItems changed are
        // redrawn.
        refreshListItem();
    }

    /**
     * overridePendingTransition is called right after finish, so the reverse slide animations
     * apply to this exit.
     */
    public final void closeActivity() {
        ArchiviArticoliActivityNew.this.finish();
        overridePendingTransition(R.anim.keepup_slide_in_reverse,
                R.anim.keepup_slide_out_reverse);
    }

    /**
     * Opens AddArticoli with only "from" set to 1 and no "id" extra; editItem sends the same
     * "from" value plus the id of the selected article.
     */
    public void addItem(View view) {
        activityClass = AddArticoli.class;
        Intent startNuovaAttivita = new Intent(getBaseContext(), activityClass);
        startNuovaAttivita.putExtra("from", 1);
        startActivity(startNuovaAttivita);
    }

    /**
     * Refreshes the list from the database and decides which row is selected. With last true, the
     * old row's highlight is cleared and the selection moves to the position from
     * DateFieldSetter.positionFromEnd. With last false, the current index is kept while it is
     * still in range. An empty result leaves no selection (-1) and blanks the detail panel.
     */
    public final void reloadItems(boolean last) {
        // Uses its own short-lived connection, closed before the list is touched, so no DbManager
        // stays open while the UI updates.
        DbManager db = new DbManager();

        List<Articoli> list = db.getArchivioArticoliById(false);

        db.close();

        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
            // The filter runs again before any position is read, so selectedIndex and
            // getItemAtPosition refer to the filtered rows and not to raw indexes in items.
            adapter.getFilter().filter(searchText);
            refreshListItem();
            if (last) {
                // Checked against the adapter's current count because the old index may point past
                // the end of a list that has just shrunk.
                if ((selectedIndex >= 0) && (selectedIndex < listView.getAdapter().getCount())) {
                    Articoli oldItem = (Articoli) listView.getItemAtPosition(selectedIndex);
                    if (oldItem != null) oldItem.setSelectedItem(false);
                }
                selectedIndex = DateFieldSetter.positionFromEnd(listView, 1);
                // getItemAtPosition may give null, so the flag is set only on a real row; showItem
                // then handles whatever position was chosen.
                Articoli item = (Articoli) listView.getItemAtPosition(selectedIndex);
                if (item != null) {
                    item.setSelectedItem(true);
                }
                showItem(selectedIndex);
            } else {
                // Keeps the old position when it still exists. After deleting row 3 of 10, index 3
                // now shows the next article. After deleting row 9, the list has 9 rows, so index
                // 9 fails the check and the else branch picks a row with positionFromEnd.
                if ((selectedIndex >= 0) && (selectedIndex < listView.getAdapter().getCount())) {
                    Articoli item = (Articoli) listView.getItemAtPosition(selectedIndex);
                    if (item != null) {
                        item.setSelectedItem(true);
                    }
                    showItem(selectedIndex);
                } else {
                    selectedIndex = DateFieldSetter.positionFromEnd(listView, 1);
                    Articoli item = (Articoli) listView.getItemAtPosition(selectedIndex);
                    if (item != null) {
                        item.setSelectedItem(true);
                    }
                    showItem(selectedIndex);
                }
            }
        } else {
            // With no articles the adapter is still notified, so the emptied list is drawn, and
            // the panel is blanked through showItem(-1).
            refreshListItem();
            selectedIndex = -1;
            showItem(selectedIndex);
        }
    }

    /**
     * Fills the panel from the article at a filtered position; any negative position blanks every
     * field. The section after the if/else sets layout visibility on every call, whatever the
     * position.
     */
    public final void showItem(int position) {

        if (position >= 0) {
            Articoli item = (Articoli) listView.getItemAtPosition(position);
            if (item != null) {
                textId.setText(String.valueOf(item.ID_Articoli));
                textDescription.setText(item.Descrizione);
                // DescrizioneComande may be null, which is shown as an empty field; the two
                // department fields below read Descrizione only when their Reparti object is
                // present.
                textKitchenDescription.setText((item.DescrizioneComande != null) ? item.DescrizioneComande : "");
                String department = "";
                if (item.reparto_data != null) {
                    Reparti ras = item.reparto_data;
                    department = ras.Descrizione;
                }
                textDepartment.setText(department);
                String take_away_dpt = "";
                if (item.reparto_asporto_data != null) {
                    Reparti ras = item.reparto_asporto_data;
                    take_away_dpt = ras.Descrizione;
                }
                textTakeawayDepartment.setText(take_away_dpt);

                String printer = "";
                // The value is range-checked against printerNames' 7 slots. For example, 3 shows
                // printerNames[3], the configured Stampante_nome_3 or "" when that setting is
                // blank; 0 and out-of-range values show "".
                if ((item.getModuloComandaPersonalizzata_KitchenPrinter() >= 0) && (item.getModuloComandaPersonalizzata_KitchenPrinter() <= 6)) {
                    printer = printerNames[item.getModuloComandaPersonalizzata_KitchenPrinter()];
                }
                textPrinter.setText(printer);
                String printerKitchenMonitor = "";
                // The monitor index is 1-based, with 0 meaning none. A value of 2 reads
                // KM_GENERIC[1]; only 1 to 6 are looked up.
                if (item.getModuloComandaPersonalizzata_KitchenMonitorIndex() > 0 &&
                        item.getModuloComandaPersonalizzata_KitchenMonitorIndex() <= 6) {
                    printerKitchenMonitor = StaticState.Impostazioni.KM_GENERIC[item.getModuloComandaPersonalizzata_KitchenMonitorIndex() - 1].getName();
                }

                textKitchenMonitor.setText(printerKitchenMonitor);
                String priceList = "";
                // Only price list numbers 1 to 5 are shown; any other value leaves the field
                // empty.
                if ((item.NumeroListino >= 1) && (item.NumeroListino <= 5)) {
                    priceList = Integer.toString(item.NumeroListino);
                }
                textPriceList.setText(priceList);
                // Picks the entry of art_measure_tipes whose index equals getTipoMisura; when no
                // index matches, textMeasureType is left as it was.
                String[] measureTypes = getResources().getStringArray(R.array.art_measure_tipes);
                for (int i = 0; i < measureTypes.length; i++) {
                    if (i == item.getTipoMisura()) {
                        textMeasureType.setText(measureTypes[i]);
                    }
                }
                Converti.ArrotondaEccessoCustomSep(item.Giacenza);
                // All quantities and prices go through Converti.ArrotondaEccessoCustomSep, so the
                // panel shows its rounded and formatted text, not the raw values.
                textStock.setText(Converti.ArrotondaEccessoCustomSep(item.Giacenza));
                textMinQuantity.setText(Converti.ArrotondaEccessoCustomSep(item.QuantitaMinima));
                textPrice1.setText(Converti.ArrotondaEccessoCustomSep(item.Prezzo1));
                textPrice2.setText(Converti.ArrotondaEccessoCustomSep(item.Prezzo2));
                textPrice3.setText(Converti.ArrotondaEccessoCustomSep(item.Prezzo3));
                textPrice4.setText(Converti.ArrotondaEccessoCustomSep(item.Prezzo4));
                textTakeawayPrice.setText(Converti.ArrotondaEccessoCustomSep(item.PrezzoAsporto));
                textBarcode.setText(item.Barcode);
                textVariantNegPrice.setText(Converti.ArrotondaEccessoCustomSep(item.PrezzoVarNegativa));
                checkPreferred.setChecked(item.Preferred);
                checkNotAvailable.setChecked(item.NonDisponibile);
                checkNoSellZeroPrice.setChecked(item.NoVenditaPrezzoZero);
                checkPriceListChangeCode.setChecked(item.CodiceCambioListino);
                checkUseAsCover.setChecked(item.UsaComeCoperto);
                checkBis.setChecked(item.Bis);
                checkTris.setChecked(item.Tris);
                checkHideDescription.setChecked(item.NonVediDescrizione);
                checkMandatoryCooking.setChecked(item.CotturaObbligatoria);
                boolean isChecked = false;
                // The variant and cooking boxes come from the article's category
                // (CategoriaVarianti and CategoriaIngrediente), not from the article itself, and
                // stay unchecked when it has no category.
                if (item.categoria_data != null) {
                    Categorie ct_dt = item.categoria_data;
                    isChecked = ct_dt.CategoriaVarianti;
                }
                checkVariant.setChecked(isChecked);
                isChecked = false;
                if (item.categoria_data != null) {
                    Categorie ct_dt = item.categoria_data;
                    isChecked = ct_dt.CategoriaIngrediente;
                }
                checkCooking.setChecked(isChecked);
                checkNoSendTo.setChecked(item.NoSendTo);
                checkMenu.setChecked(item.IsMenuFisso);
                checkWineemotion.setChecked(item.Wineemotion);
                checkDelivera.setChecked(item.isDelivera());
                checkSecondCenterPrinter.setChecked(item.ModuloComandaAsSecondCenter);

                // The icon string has three forms: null or empty clears the image, text starting
                // with "http" is fetched through imageLoader, and anything else is decoded as
                // Base64 image data.
                if (item.getDeliveraArtIcon() == null || item.getDeliveraArtIcon().equals("")) {
                    iconImage.setImageDrawable(null);
                }
                else if (item.getDeliveraArtIcon().startsWith("http")) {
                    Bitmap bmp = null;
                    try {
                        // A bitmap already at hand is returned and set below; otherwise the
                        // listener sets it when loading ends. A MalformedURLException is ignored
                        // and leaves the current image in place.
                        bmp = imageLoader.loadImage(item.getDeliveraArtIcon(), new ImageThreadLoader.ImageLoadedListener() {
                            @Override
                            public void imageLoaded(Bitmap imageBitmap) {
                                iconImage.setImageBitmap(imageBitmap);
                            }
                        });
                    } catch (MalformedURLException e) {}

                    if (bmp != null) {
                        iconImage.setImageBitmap(bmp);
                    }
                }
                else {
                    try {
                        // If Base64.decode throws, the exception is caught and the image is not
                        // updated. Bytes that decode as Base64 but are not an image reach
                        // setImageBitmap as whatever decodeByteArray returns.
                        byte[] decodedString = Base64.decode(item.getDeliveraArtIcon(), Base64.DEFAULT);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        iconImage.setImageBitmap(decodedByte);
                    } catch (Exception e) { }
                }
            }

            // OPZIONE GS
            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)) {
                ((TextView) findViewById(R.id.textLastPriceAcq)).setText(Converti.ArrotondaEccessoCustomSep(item.priceLastAcq));
                ((TextView) findViewById(R.id.textProvidersCode)).setText(item.providerAlphaCode.equals("") ?
                        getString(R.string.providers_code_none) : item.providerAlphaCode);

                // Reached only when a key exists and feature 111 is enabled; the blank branch
                // below also makes gscontainer visible, so the section shows with or without a
                // selected row.
                LinearLayout gscontainer = (LinearLayout) findViewById(R.id.gscontainer);
                gscontainer.setVisibility(View.VISIBLE);
            }
        } else {
            // Resets every text field, check box and the icon, so nothing from the previously
            // shown article remains.
            textId.setText("");
            textDescription.setText("");
            textKitchenDescription.setText("");
            textDepartment.setText("");
            textTakeawayDepartment.setText("");
            textPrinter.setText("");
            textKitchenMonitor.setText("");
            textPriceList.setText("");
            textStock.setText("");
            textMinQuantity.setText("");
            textPrice1.setText("");
            textPrice2.setText("");
            textPrice3.setText("");
            textPrice4.setText("");
            textTakeawayPrice.setText("");
            textBarcode.setText("");
            textVariantNegPrice.setText("");
            checkPreferred.setChecked(false);
            checkNotAvailable.setChecked(false);
            checkNoSellZeroPrice.setChecked(false);
            checkPriceListChangeCode.setChecked(false);
            checkUseAsCover.setChecked(false);
            checkBis.setChecked(false);
            checkTris.setChecked(false);
            checkHideDescription.setChecked(false);
            checkMandatoryCooking.setChecked(false);
            checkVariant.setChecked(false);
            checkCooking.setChecked(false);
            checkNoSendTo.setChecked(false);
            checkMenu.setChecked(false);
            checkWineemotion.setChecked(false);
            checkDelivera.setChecked(false);
            checkSecondCenterPrinter.setChecked(false);
            iconImage.setImageDrawable(null);

            // OPZIONE GS
            if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)) {
                ((TextView) findViewById(R.id.textLastPriceAcq)).setText("");
                ((TextView) findViewById(R.id.textProvidersCode)).setText(getString(R.string.providers_code_none));

                LinearLayout gscontainer = (LinearLayout) findViewById(R.id.gscontainer);
                gscontainer.setVisibility(View.VISIBLE);
            }
        }

        // gestisce sotto opzione modulo comande personalizzata : INIZIO
        if (!StaticState.isA5Display()) {
            // On layouts other than A5, the kitchen description row shows only when feature 100 is
            // enabled. The GS check below must stay after this one, because it hides the same row
            // again when feature 111 is on.
            if (!SecureKeyClass.isEnabledFeatures(100)) {
                ((LinearLayout) findViewById(R.id.layout_textDescrizioneComande)).setVisibility(View.GONE);
            } else {
                ((LinearLayout) findViewById(R.id.layout_textDescrizioneComande)).setVisibility(View.VISIBLE);
            }
        }

        // opzione GS
        if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(111)) {
            ((LinearLayout) findViewById(R.id.layout_textDescrizioneComande)).setVisibility(View.GONE);
        }
        // gestisce sotto opzione modulo comande personalizzata : FINE
    }

    /**
     * Does nothing without a selection. On confirmation the copy gets the description plus ".copy"
     * (for example "Pizza" becomes "Pizza.copy"), is saved, and reloadItems(true) moves the
     * selection. Unlike AddNewItem, it does not set modifiedFlag or store the menu list.
     */
    public void cloneItem(View v) {
        if (selectedIndex >= 0) {
            CustomDialogs.createDialog2Bt(ArchiviArticoliActivityNew.this,
                    getResources().getString(R.string.Attenzione),
                    getResources().getString(R.string.Item_clone),
                    getResources().getString(R.string.SI),
                    getResources().getString(R.string.NO),
                    new CustomDialogs.OnClickButtonPopup() {
                        @Override
                        public void onClickBtPopup(View v, Dialog popupWindow) {
                            // The article is looked up when the user confirms, using selectedIndex
                            // as it is at that moment.
                            Articoli item = (Articoli) listView.getItemAtPosition(selectedIndex);

                            final Articoli item_cln = item.getCloned(item.Descrizione + ".copy");

                            DbManager db = new DbManager();
                            db.archiviUpdateInsertArticoli(item_cln);
                            db.insertUpdateArticoloInPrefPagina(item_cln);
                            db.close();

                            //refresh la lista
                            reloadItems(true);
                            popupWindow.dismiss();
                        }
                    },
                    new CloneCancelListener());
        }
    }

    /**
     * Needs a selected article with an ID greater than 0; without a selection id stays -1, and
     * that case or an ID of 0 shows the toast instead of opening the editor.
     */
    public void editItem(View v) {
        int id = -1;
        int index = selectedIndex;
        if(index>=0)
        {
            Articoli item = (Articoli) listView.getItemAtPosition(index);
            id = item.getID();
        }
        if (id > 0) {
            activityClass = AddArticoli.class;
            Intent startNuovaAttivita = new Intent(getBaseContext(), activityClass);
            // passa i parametri all'intent per richiamare l'attivita'
            Bundle extras = new Bundle();
            extras.putInt("id", id);
            startNuovaAttivita.putExtras(extras);
            startNuovaAttivita.putExtra("from", 1);

            startActivity(startNuovaAttivita);
        } else {
            Custom_Toast.makeText(getApplicationContext(), "Non è stato selezionato alcun oggetto", 6000).show();
        }
    }

    /**
     * Deletion is soft: Deleted is set to true and the article is written back through the same
     * save calls as an edit. reloadItems(false) then keeps the position when possible. The A5 and
     * other branches differ only in the cancel listener they pass.
     */
    public void removeItem(View v) {

        if (StaticState.isA5Display()) {
            CustomDialogs.createDialog2Bt(ArchiviArticoliActivityNew.this,
                    getResources().getString(R.string.Attenzione),
                    getResources().getString(R.string.Elimina_elemento),
                    getResources().getString(R.string.SI),
                    getResources().getString(R.string.NO),
                    new CustomDialogs.OnClickButtonPopup() {
                        @Override
                        public void onClickBtPopup(View v, Dialog popupWindow) {

                            // Selection is checked when the user confirms, not when the dialog
                            // opens, so a missing selection shows the toast here.
                            if (selectedIndex >= 0) {
                                Articoli item = (Articoli) listView.getItemAtPosition(selectedIndex);
                                DbManager db = new DbManager();
                                item.Deleted = true;
                                db.archiviUpdateInsertArticoli(item);
                                db.insertUpdateArticoloInPrefPagina(item);
                                db.close();
                                reloadItems(false);
                            } else {
                                Custom_Toast.makeText(getApplicationContext(), "Non è stato selezionato alcun oggetto", 6000).show();
                            }

                            popupWindow.dismiss();
                        }
                    },
                    new DeleteCancelListener());
        } else {
            CustomDialogs.createDialog2Bt(ArchiviArticoliActivityNew.this,
                    getResources().getString(R.string.Attenzione),
                    getResources().getString(R.string.Elimina_elemento),
                    getResources().getString(R.string.SI),
                    getResources().getString(R.string.NO), new CustomDialogs.OnClickButtonPopup() {
                        @Override
                        public void onClickBtPopup(View v, Dialog popupWindow) {

                            if (selectedIndex >= 0) {
                                Articoli item = (Articoli) listView.getItemAtPosition(selectedIndex);
                                DbManager db = new DbManager();
                                item.Deleted = true;
                                db.archiviUpdateInsertArticoli(item);
                                db.insertUpdateArticoloInPrefPagina(item);
                                db.close();
                                reloadItems(false);
                            } else {
                                Custom_Toast.makeText(getApplicationContext(), "Non è stato selezionato alcun oggetto", 6000).show();
                            }

                            popupWindow.dismiss();
                        }
                    },
                    new RemoveCancelListener());
        }
    }

    /**
     * The sync prompt appears only when modifiedFlag is set and Delivera_ePrintManager is enabled;
     * otherwise the screen closes at once. Both buttons close the screen, and only "yes" syncs
     * first.
     */
    public void exitView(View v) {
        if (isModified() && StaticState.Impostazioni.Delivera_ePrintManager) {

            final AlertDialog alertDialog = new AlertDialog.Builder(ArchiviArticoliActivityNew.this).create();

            alertDialog.setTitle(R.string.Attenzione);
            alertDialog.setMessage(getString(R.string.delivera_sync_auto));

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.SI),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Passing null as the view makes syncDelivera skip the progress
                            // dialog, because the screen closes right after.
                            syncDelivera(null);

                            closeActivity();
                        }
                    });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.NO),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closeActivity();
                        }
                    });

            alertDialog.show();
        } else closeActivity();
    }

    /**
     * Steps run in order: choose the layout by display, hide rows for the GS options, bind the
     * views, build the printer names, load the articles, create the watcher and adapter, select
     * the first row, attach the click listener, then set the sync button's visibility.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (StaticState.isA5Display())
            setContentView(R.layout.a5_activity_archivi_articoli_new);
        else
            setContentView(R.layout.activity_archivi_articoli_new);

        // nasconde le campi che non servono solo se le opzioni gs sono attive : INIZIO
        if (SecureKeyClass.getPosaKeyExist() && (SecureKeyClass.isEnabledFeatures(111) ||
                SecureKeyClass.isEnabledFeatures(113))) {

            // These rows are hidden when a key exists and feature 111 or feature 113 is enabled.
            findViewById(R.id.rowStampante).setVisibility(View.GONE);
            findViewById(R.id.rowSecondCenterPrinter).setVisibility(View.GONE);
            findViewById(R.id.rowKitchenMonitor).setVisibility(View.GONE);
            findViewById(R.id.rowPrezzoAsporto).setVisibility(View.GONE);
            findViewById(R.id.rowRepartoAsporto).setVisibility(View.GONE);
            findViewById(R.id.rowArtCotturaObbligatoria).setVisibility(View.GONE);
            findViewById(R.id.rowBis).setVisibility(View.GONE);
            findViewById(R.id.rowTris).setVisibility(View.GONE);
            findViewById(R.id.rowUsaComeCoperto).setVisibility(View.GONE);
            findViewById(R.id.rowNonInviarePalmari).setVisibility(View.GONE);
            findViewById(R.id.rowMenu).setVisibility(View.GONE);
            findViewById(R.id.rowWineemotion).setVisibility(View.GONE);
            findViewById(R.id.layout_item_delivera).setVisibility(View.GONE);
            findViewById(R.id.layout_icon_delivera).setVisibility(View.GONE);
        }
        // nasconde le campi che non servono solo se le opzioni gs sono attive : FINE
        mainInstance = this;
        listView = (ListView) findViewById(R.id.viewItemsList);
        // Single choice mode is set, but the highlight that is drawn comes from each Articoli's
        // selected flag, which the click listener and reloadItems update.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        textId = (TextView) findViewById(R.id.textID);
        textDescription = (TextView) findViewById(R.id.textDescrizione);
        textKitchenDescription = (TextView) findViewById(R.id.textDescrizioneComande);

        textDepartment = (TextView) findViewById(R.id.textReparto);
        textTakeawayDepartment = (TextView) findViewById(R.id.textReparto_asporto);
        textPrinter = (TextView) findViewById(R.id.textStampante);

        textKitchenMonitor = (TextView) findViewById(R.id.textKitchenMonitor);

        textPriceList = (TextView) findViewById(R.id.textListino);
        textStock = (TextView) findViewById(R.id.textGiacenza);
        textMinQuantity = (TextView) findViewById(R.id.textQuantita_Minima);
        textPrice1 = (TextView) findViewById(R.id.textprezzo_1);
        textPrice2 = (TextView) findViewById(R.id.textPrezzo_2);
        textPrice3 = (TextView) findViewById(R.id.textPrezzo_3);
        textPrice4 = (TextView) findViewById(R.id.textPrezzo_4);
        textTakeawayPrice = (TextView) findViewById(R.id.textPrezzo_Asporto);
        textBarcode = (TextView) findViewById(R.id.textBarcode);
        textMeasureType = (TextView) findViewById(R.id.textTipoMisura);
        textVariantNegPrice = (TextView) findViewById(R.id.textprezzo_variante_neg);

        checkNotAvailable = (CheckBox) findViewById(R.id.checkBoxNon_Disponibile);
        checkNoSellZeroPrice = (CheckBox) findViewById(R.id.checkBoxNo_Vendita_Prezzo_Zero);
        checkPriceListChangeCode = (CheckBox) findViewById(R.id.checkBoxCodice_Cambio_Listino);
        checkUseAsCover = (CheckBox) findViewById(R.id.checkBoxUsa_Come_Coperto);
        checkBis = (CheckBox) findViewById(R.id.checkBoxBis);
        checkTris = (CheckBox) findViewById(R.id.checkBoxTris);
        checkHideDescription = (CheckBox) findViewById(R.id.checkBoxNo_Vedi_Descrizione);
        checkMandatoryCooking = (CheckBox) findViewById(R.id.checkBoxCottura_Obbligatoria);
        checkVariant = (CheckBox) findViewById(R.id.checkBoxArtVariante);
        checkCooking = (CheckBox) findViewById(R.id.checkBoxArtCottura);
        checkPreferred = (CheckBox) findViewById(R.id.checkBoxArtPreferred);
        checkNoSendTo = (CheckBox) findViewById(R.id.checkBoxNon_NoSendTo);
        checkMenu = (CheckBox) findViewById(R.id.checkBoxIs_Menu);
        checkWineemotion = (CheckBox) findViewById(R.id.checkBoxWineemotion);
        checkDelivera = (CheckBox) findViewById(R.id.checkBoxDelivera);
        iconImage = (ImageView) findViewById(R.id.imgIconDelivera);

        checkSecondCenterPrinter = (CheckBox) findViewById(R.id.checkBoxSecondCenterPrinter);

        // Slot 0 stays empty so that a printer value of 0 shows nothing. Slots 1 to 6 copy the
        // configured names, and null or whitespace-only names become "".
        printerNames[0] = "";
        printerNames[1] = (StaticState.Impostazioni.Stampante_nome_1!=null && !StaticState.Impostazioni.Stampante_nome_1.trim().equals("")) ?
                StaticState.Impostazioni.Stampante_nome_1 : "";
        printerNames[2] = (StaticState.Impostazioni.Stampante_nome_2!=null && !StaticState.Impostazioni.Stampante_nome_2.trim().equals("")) ?
                StaticState.Impostazioni.Stampante_nome_2 : "";
        printerNames[3] = (StaticState.Impostazioni.Stampante_nome_3!=null && !StaticState.Impostazioni.Stampante_nome_3.trim().equals("")) ?
                StaticState.Impostazioni.Stampante_nome_3 : "";
        printerNames[4] = (StaticState.Impostazioni.Stampante_nome_4!=null && !StaticState.Impostazioni.Stampante_nome_4.trim().equals("")) ?
                StaticState.Impostazioni.Stampante_nome_4 : "";
        printerNames[5] = (StaticState.Impostazioni.Stampante_nome_5!=null && !StaticState.Impostazioni.Stampante_nome_5.trim().equals("")) ?
                StaticState.Impostazioni.Stampante_nome_5 : "";
        printerNames[6] = (StaticState.Impostazioni.Stampante_nome_6!=null && !StaticState.Impostazioni.Stampante_nome_6.trim().equals("")) ?
                StaticState.Impostazioni.Stampante_nome_6 : "";

        // items is created here and then given to the adapter as the same object, so later reloads
        // that fill items reach the list view.
        List<Articoli> list = getListObj();

        items = new ArrayList<>();

        items.clear();
        items.addAll(list);

        // On each change in the search field: store the text, clear the old row's flag, filter the
        // adapter, and drop the selection to -1, which blanks the panel. The watcher is handed to
        // the search dialog in goToSearch.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s.toString();
                if ((selectedIndex >= 0) && (selectedIndex < listView.getAdapter().getCount())) {
                    ((Articoli) listView.getItemAtPosition(selectedIndex)).setSelectedItem(false);
                }
                adapter.getFilter().filter((s));
                selectedIndex=-1;
                showItem(selectedIndex);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // Created after the watcher but before any text can change, so the adapter field is set by
        // the time the watcher uses it.
        adapter = new ArrayAdapterArchive(this, items);
        listView.setAdapter(adapter);

        // The first row is selected only when the list is not empty; otherwise selectedIndex stays
        // -1 and showItem blanks the panel.
        if (listView.getAdapter().getCount() > 0) {
            Articoli item = (Articoli) listView.getItemAtPosition(0);
            item.setSelectedItem(true);
            selectedIndex = 0;
        }
        showItem(selectedIndex);

        // A click on the row already selected is ignored. Otherwise, with row 2 selected and row 5
        // clicked, row 5 is flagged and shown, row 2 is unflagged if still in range, selectedIndex
        // becomes 5, and the adapter is redrawn.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> genericListView, View view, int position, long id) {
                if (selectedIndex != position) {
                    Articoli item = (Articoli) listView.getItemAtPosition(position);

                    item.setSelectedItem(true);

                    showItem(position);

                    if ((selectedIndex >= 0) && (selectedIndex < listView.getAdapter().getCount())) {
                        Articoli oldItem = (Articoli) listView.getItemAtPosition(selectedIndex);
                        oldItem.setSelectedItem(false);
                    }

                    selectedIndex = position;

                    adapter.notifyDataSetChanged();
                }
            }
        });


        // The sync button shows only if the database reports Delivera articles; this is checked
        // once, when the screen is created.
        DbManager db = new DbManager();
        if (db.containsArticoliDelivera()) {
            ((Button) findViewById(R.id.ButtonSyncDelivera)).setVisibility(View.VISIBLE);
        }
        else {
            ((Button) findViewById(R.id.ButtonSyncDelivera)).setVisibility(View.GONE);
        }
        db.close();
    }

    @Override
    public void onBackPressed() {
         // Back goes through exitView so that it offers the same Delivera sync prompt as the exit
         // button; the new View is only a placeholder argument.
         exitView(new View(this));
    }

    /**
     * Redraws the rows so changes to items or to the selection flags become visible.
     */
    public void refreshListItem() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The dialog opens with the current searchText, and searchWatcher filters as the user types.
     * The confirm button only hides the keyboard and keeps the filter; the cancel button empties
     * the field and searchText before closing.
     */
    public void goToSearch(View v)
    {
        CustomDialogs.createDialog2BtInput(ArchiviArticoliActivityNew.this,
                getString(R.string.Cerca_per_descrizione),
                "",
                getString(R.string.Cerca),
                getString(R.string.Annulla),
                searchText,
                new CustomDialogs.OnClickButtonInputPopup(){

                    @Override
                    public void onClickBtInputPopup(final View v, Dialog popupWindow, EditText text) {

                        if (text != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
                        }
                        popupWindow.dismiss();
                    }
                },
                new CustomDialogs.OnClickButtonInputPopup(){

                    @Override
                    public void onClickBtInputPopup(final View v, Dialog popupWindow, EditText text) {

                        text.setText("");
                        searchText="";
                        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        KeyboardHelper.hideKeyboardAndDismiss(text,inputMethodManager,0,popupWindow);
                    }
                },
                searchWatcher);
    }

    /**
     * Reads only the Delivera articles, builds JSON with createJsonToSend and passes it to
     * importMenu. The local items list hides the field of the same name. A spinner is created only
     * when a view is passed, so the call from exitView runs with a null dialog.
     */
    public void syncDelivera(View view) {

        DbManager db = new DbManager();
        List<Articoli> items = db.getArchivioArticoliDelivera();
        db.close();

        CustomProgressDialog progressDialog = null;

        if (view != null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        String json = DeliveraItemRI.createJsonToSend(items);
        DeliveraItemRI.importMenu(ArchiviArticoliActivityNew.this, json, progressDialog);
    }

    /**
     * Cancel handler for the A5 delete dialog; it only dismisses, leaving the selection and the
     * database unchanged.
     */
    public static final class DeleteCancelListener implements CustomDialogs.OnClickButtonPopup {
        @Override
        public final void onClickBtPopup(View v, Dialog popupWindow) {
            popupWindow.dismiss();
        }
    }

    /**
     * Cancel handler for the clone dialog; dismissing creates no copy.
     */
    public static final class CloneCancelListener implements CustomDialogs.OnClickButtonPopup {
        @Override
        public final void onClickBtPopup(View v, Dialog popupWindow) {
            popupWindow.dismiss();
        }
    }

    /**
     * Cancel handler for the delete dialog on layouts other than A5; it behaves the same as
     * DeleteCancelListener.
     */
    public static final class RemoveCancelListener implements CustomDialogs.OnClickButtonPopup {

        @Override
        public final void onClickBtPopup(View v, Dialog popupWindow) {
            popupWindow.dismiss();
        }
    }
}
