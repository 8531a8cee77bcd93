/*
 * Shows the stored Reparti records in a searchable single-choice list, with a read-only detail
 * panel for the selected row, and offers add, edit, delete and clone. Add and edit open
 * AddReparti; delete and clone run behind confirmation dialogs. selectedPosition is shared by the
 * click handler, the search watcher, reloadItems and the action methods, and every change of it
 * must clear the old row's selected flag, set the new one and call showItemDetails. After a
 * database change, reloadItems reloads items in place, reapplies searchText and chooses the row to
 * show. AddNewItemStatic moves pending spool lines of the saved item's category to its new
 * ModuloComandaPrincipale before storing the item, and the record from getRepartoCotture, tracked
 * in cottureId, cannot be deleted or cloned.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.Reparti;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.delivera.ImageThreadLoader;
import com.custom.posa.spool.PrintManagerService;
import com.custom.posa.spool.SpoolData;
import com.custom.posa.utils.Converti;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DateFieldSetter;
import unnamed.KeyboardHelper;
import unnamed.PaymentFieldHelper;
import unnamed.StringBuilderFactory;

/**
 * Attached by goToSearch to the search dialog's input, it works directly on the activity's public
 * fields. On each change it stores the text in searchText so reloadItems can apply it again,
 * clears the old row's flag, filters the adapter and leaves the list with no selection and an
 * empty detail panel.
 */
class CategRepSearchTextWatcher implements TextWatcher {

    final ArchiviCategRepActivity archivi;

    CategRepSearchTextWatcher(ArchiviCategRepActivity archivi) {
        this.archivi = archivi;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        archivi.searchText = s.toString();
        // The range check is needed because selectedPosition may be -1 or past the end of a list
        // that an earlier filter shrank. The deselect runs before filter() so the index still
        // refers to the rows shown before this change.
        if (archivi.selectedPosition >= 0 && archivi.selectedPosition < archivi.itemsList.getAdapter().getCount()) {
            ((Reparti) archivi.itemsList.getItemAtPosition(archivi.selectedPosition)).setSelectedItem(false);
        }
        archivi.adapter.getFilter().filter(s);
        archivi.selectedPosition = -1;
        archivi.showItemDetails(archivi.selectedPosition);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}

/**
 * selectedPosition holds an adapter position, which is an index into the filtered rows and not
 * into items. Because of this, every filter change must reset it.
 */
public class ArchiviCategRepActivity extends CudroidActivity {

    public ListView itemsList;   //lista
    /**
     * The adapter is built over items, so reloadItems refills that same list instead of replacing
     * it.
     */
    public ArrayAdapterArchive adapter;
    public ArrayList<Reparti> items;

    /**
     * -1 means no row is selected, and showItemDetails(-1) empties the panel.
     */
    public int selectedPosition = -1;
    /**
     * 0 means getRepartoCotture returned nothing, and then the delete and clone guards never
     * match.
     */
    public int cottureId = 0;

    /**
     * Set in onCreate to the most recently created instance, and returned by getMainInstance.
     */
    public static ArchiviCategRepActivity activeInstance = null;

    public static ArchiviCategRepActivity getMainInstance() {
        return activeInstance;
    }

    //finestra di dettaglio
    public TextView idView, descriptionView, limitView, ivaView, subIvaView, typeView, groupView, printerView, kitchenMonitorView;
    public CheckBox printOnRelatedCheck, closingCheck, cotturaCheck, inHeadCheck;
    public ImageView iconView;

    public Class<?> editorClass;

    /**
     * Slot 0 stays empty and slots 1 to 6 take the configured printer names. showItemDetails
     * indexes this array with the category's kitchen printer number, 0 to 6.
     */
    public String[] printerNames = new String[7];

    /**
     * Used by showItemDetails for icons given as http addresses.
     */
    public ImageThreadLoader imageLoader = new ImageThreadLoader();

    public String searchText = "";
    public CategRepSearchTextWatcher searchWatcher;

    public ArrayList<Reparti> getList() {
        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (StaticState.isA5Display()) {
            setContentView(R.layout.a5_activity_archivi_categ_rep); //Setto l'activity alla versione A5
        } else {
            setContentView(R.layout.activity_archivi_categ_rep); //Setto l'activity
        }

        // The two blocks must run in this order. With feature 113 enabled, the second block shows
        // rowStampaComande again after the first hid it. With only 111 enabled, that row stays
        // hidden.
        if (SecureKeyClass.getPosaKeyExist() && (SecureKeyClass.isEnabledFeatures(111)
                || SecureKeyClass.isEnabledFeatures(113))) {
            findViewById(R.id.rowStampaComande).setVisibility(View.GONE);
            findViewById(R.id.rowKitchenMonitor).setVisibility(View.GONE);
            findViewById(R.id.rowStampaVociStampanteRelativa).setVisibility(View.GONE);
            findViewById(R.id.rowChiusuraConto).setVisibility(View.GONE);
            findViewById(R.id.rowStampaInTesta).setVisibility(View.GONE);
            findViewById(R.id.layout_icon_delivera).setVisibility(View.GONE);
        }
        if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.isEnabledFeatures(113)) {
            findViewById(R.id.rowStampaComande).setVisibility(View.VISIBLE);
            findViewById(R.id.rowTipoReparto).setVisibility(View.GONE);
            findViewById(R.id.rowSottogruppoIVA).setVisibility(View.GONE);
            findViewById(R.id.rowGrupporeparti).setVisibility(View.GONE);
        }
        // Set before the views are bound, so getMainInstance returns this screen from here on.
        activeInstance = this;

        //Eseguo le associazioni

        itemsList = (ListView) findViewById(R.id.viewItemsList);
        itemsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        idView = (TextView) findViewById(R.id.textID);
        descriptionView = (TextView) findViewById(R.id.textDes);
        limitView = (TextView) findViewById(R.id.textLimite);
        ivaView = (TextView) findViewById(R.id.textDpt_iva);
        typeView = (TextView) findViewById(R.id.textDpt_type);
        subIvaView = (TextView) findViewById(R.id.textDpt_sub_iva);
        groupView = (TextView) findViewById(R.id.textDpt_gruppo_reparti);
        printerView = (TextView) findViewById(R.id.textDpt_Modulo_comanda_Principale);
        kitchenMonitorView = (TextView) findViewById(R.id.textDpt_Modulo_comanda_KitchenMonitor);
        printOnRelatedCheck = (CheckBox) findViewById(R.id.checkBoxDpt_Stampa_Voci_Solo_Su_Stampante_Relativa);
        closingCheck = (CheckBox) findViewById(R.id.checkBoxDpt_Chiusura_Conto);
        cotturaCheck = (CheckBox) findViewById(R.id.checkBoxDpt_Cotture);
        inHeadCheck = (CheckBox) findViewById(R.id.checkBoxDpt_in_Testa);
        iconView = (ImageView) findViewById(R.id.imgIconDelivera);

        // A printer number of 0 therefore shows as blank text.
        printerNames[0] = "";

        // A null or whitespace-only name becomes "", so the array never holds null and setText
        // always gets a string.
        if (StaticState.Impostazioni.Stampante_nome_1 != null && !StaticState.Impostazioni.Stampante_nome_1.trim().equals(""))
            printerNames[1] = StaticState.Impostazioni.Stampante_nome_1;
        else
            printerNames[1] = "";
        if (StaticState.Impostazioni.Stampante_nome_2 != null && !StaticState.Impostazioni.Stampante_nome_2.trim().equals(""))
            printerNames[2] = StaticState.Impostazioni.Stampante_nome_2;
        else
            printerNames[2] = "";
        if (StaticState.Impostazioni.Stampante_nome_3 != null && !StaticState.Impostazioni.Stampante_nome_3.trim().equals(""))
            printerNames[3] = StaticState.Impostazioni.Stampante_nome_3;
        else
            printerNames[3] = "";
        if (StaticState.Impostazioni.Stampante_nome_4 != null && !StaticState.Impostazioni.Stampante_nome_4.trim().equals(""))
            printerNames[4] = StaticState.Impostazioni.Stampante_nome_4;
        else
            printerNames[4] = "";
        if (StaticState.Impostazioni.Stampante_nome_5 != null && !StaticState.Impostazioni.Stampante_nome_5.trim().equals(""))
            printerNames[5] = StaticState.Impostazioni.Stampante_nome_5;
        else
            printerNames[5] = "";
        if (StaticState.Impostazioni.Stampante_nome_6 != null && !StaticState.Impostazioni.Stampante_nome_6.trim().equals(""))
            printerNames[6] = StaticState.Impostazioni.Stampante_nome_6;
        else printerNames[6] = "";

        DbManager mdb = new DbManager();
        // The same load sequence runs in reloadItems. Both copies have to change together.
        List<Reparti> list = mdb.getArchivioReparti(false, true);
        mdb.fillDataArchivioReparti(list);
        //reparto speciale
        Reparti repartoCotture = mdb.getRepartoCotture(false);
        mdb.fillDataArchivioReparto(repartoCotture);
        mdb.close();
        // When no such record exists, cottureId keeps its previous value, 0 on first load.
        if (repartoCotture != null) {
            cottureId = repartoCotture.ID_Reparti;
        }

        items = new ArrayList<>();
        items.clear();
        // Copying into items, instead of keeping list, lets reloadItems clear and refill the very
        // list the adapter reads.
        items.addAll(list);

        searchWatcher = new CategRepSearchTextWatcher(ArchiviCategRepActivity.this);

        adapter = new ArrayAdapterArchive(ArchiviCategRepActivity.this, (ArrayList) items);
        itemsList.setAdapter(adapter);

        // With an empty list, selectedPosition stays -1 and the panel below is cleared.
        if (items.size() > 0) {
            ((Reparti) itemsList.getItemAtPosition(0)).setSelectedItem(true);
            selectedPosition = 0;
        }

        showItemDetails(selectedPosition);

        // Clicking the row that is already selected does nothing. For a new row, the row is
        // flagged and shown first, then the old flag is cleared under a range check.
        // notifyDataSetChanged redraws both rows with their new flags.
        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long row) {

                if (selectedPosition != position) { //se cliccato elemento diverso da precedente

                    ((Reparti) itemsList.getItemAtPosition(position)).setSelectedItem(true);   //seleziona elemento

                    ArchiviCategRepActivity.this.showItemDetails(position);  //mostra dettagli

                    //deseleziona precedente
                    if (selectedPosition >= 0 && selectedPosition < itemsList.getAdapter().getCount()) {
                        ((Reparti) itemsList.getItemAtPosition(selectedPosition)).setSelectedItem(false);
                    }

                    selectedPosition = position;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * isNew is read before the save, and getID() == 0 marks an unsaved record. A new record
     * reloads with goToEdited true, so the selection moves. An edited one keeps its current
     * position when that position is still in range.
     */
    public void AddNewItem(Reparti item) {
        boolean isNew = item.getID() == 0;
        AddNewItemStatic(item);
        reloadItems(isNew);
        refreshListItem();
    }

    /**
     * The dialog opens with the current searchText and has searchWatcher attached, so the list
     * filters while the user types. The first button only hides the keyboard and closes, keeping
     * the filter. The second runs setText(""), which fires the watcher and resets the filter and
     * selection, then closes.
     */
    public void goToSearch(View v) {
        CustomDialogs.createDialog2BtInput(this, getString(R.string.Cerca_per_descrizione), "",
                getString(R.string.Cerca), getString(R.string.Annulla), searchText,
                new CustomDialogs.OnClickButtonInputPopup() {
                    @Override
                    public void onClickBtInputPopup(View v, Dialog d, EditText text) {
                        if (text != null) {
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                    .hideSoftInputFromWindow(text.getWindowToken(), 0);
                        }
                        d.dismiss();
                    }
                }, new CustomDialogs.OnClickButtonInputPopup() {
                    @Override
                    public void onClickBtInputPopup(View v, Dialog d, EditText text) {
                        //svuota la ricerca e chiude la tastiera
                        text.setText("");
                        searchText = "";
                        KeyboardHelper.hideKeyboardAndDismiss(text, (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE), 0, d);
                    }
                }, searchWatcher);
    }

    @Override
    public void onBackPressed() {
        // Back leaves through exitView, so it plays the same reverse slide animation as the exit
        // button.
        exitView(null);
    }

    public final void reloadItems(boolean goToEdited) {
        DbManager mdb = new DbManager();
        List<Reparti> list = mdb.getArchivioReparti(false, true);
        mdb.fillDataArchivioReparti(list);
        Reparti repartoCotture = mdb.getRepartoCotture(false);
        mdb.fillDataArchivioReparto(repartoCotture);
        mdb.close();
        if (repartoCotture != null) {
            cottureId = repartoCotture.ID_Reparti;
        }
        // items is refilled in place and then filtered with the stored searchText, so a search
        // that is in effect still applies after the reload.
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
            adapter.getFilter().filter(searchText);
            refreshListItem();

            // goToEdited clears the old flag and moves the selection to the position returned by
            // DateFieldSetter.positionFromEnd(itemsList, 1), then flags that row and shows it.
            if (goToEdited) {
                if (selectedPosition >= 0 && selectedPosition < itemsList.getAdapter().getCount()
                        && itemsList.getItemAtPosition(selectedPosition) != null) {
                    ((Reparti) itemsList.getItemAtPosition(selectedPosition)).setSelectedItem(false);
                }
                selectedPosition = DateFieldSetter.positionFromEnd(itemsList, 1);
                if (itemsList.getItemAtPosition(selectedPosition) != null) {
                    ((Reparti) itemsList.getItemAtPosition(selectedPosition)).setSelectedItem(true);
                }
                showItemDetails(selectedPosition);
            } else {
                // Without goToEdited, the old position is kept if it still lies inside the
                // filtered list. Otherwise it falls back to the same positionFromEnd choice.
                if (selectedPosition >= 0 && selectedPosition < itemsList.getAdapter().getCount()) {
                    if (itemsList.getItemAtPosition(selectedPosition) != null) {
                        ((Reparti) itemsList.getItemAtPosition(selectedPosition)).setSelectedItem(true);
                    }
                    showItemDetails(selectedPosition);
                } else {
                    selectedPosition = DateFieldSetter.positionFromEnd(itemsList, 1);
                    if (itemsList.getItemAtPosition(selectedPosition) != null) {
                        ((Reparti) itemsList.getItemAtPosition(selectedPosition)).setSelectedItem(true);
                    }
                    showItemDetails(selectedPosition);
                }
            }
        } else {
            // An empty load still redraws the list, then leaves no selection and blanks the panel.
            refreshListItem();
            selectedPosition = -1;
            showItemDetails(selectedPosition);
        }
    }

    //Aggiorna la lista degli oggetti
    public void refreshListItem() {
        adapter.notifyDataSetChanged();
    }


    //mostra i dettagli dell'elemento
    public final void showItemDetails(int index) {

        if (index >= 0) {

            Reparti item = (Reparti) itemsList.getItemAtPosition(index);

            if (item != null) {
                idView.setText(StringBuilderFactory.create("").append(item.ID_Reparti).toString());
                PaymentFieldHelper.appendAndSetText(StringBuilderFactory.create(""), item.Descrizione, descriptionView);
                // The limit is formatted by Converti.ArrotondaEccessoCustomSep, not printed raw.
                limitView.setText(Converti.ArrotondaEccessoCustomSep(item.Limite));

                // Any tipoReparto other than beni is shown as "Servizi".
                String reptType = (item.tipoReparto == Reparti.TipoReparto.beni) ? "Beni" : "Servizi";
                typeView.setText(reptType);

                String subIvaDescription = "";

                String ivaDescription = "";
                if (item.iohelp_iva_data != null) ivaDescription = item.iohelp_iva_data.getDescrizione();
                ivaView.setText(ivaDescription);

                // subIva is a 1-based index into getSubIva, and 0 means none. For example, subIva
                // 2 reads element 1. A text longer than 20 characters is cut by abbreviate with a
                // ".." marker, while shorter text is shown whole.
                if (item.subIva != 0) {
                    if (item.iohelp_iva_data.getSubIva(this).get(item.subIva - 1).length() > 20)
                        subIvaDescription = PaymentFieldHelper.abbreviate(item.iohelp_iva_data.getSubIva(this).get(item.subIva - 1),
                                0, 20, new StringBuilder(), "..");
                    else
                        subIvaDescription = item.iohelp_iva_data.getSubIva(this).get(item.subIva - 1);
                }

                subIvaView.setText(subIvaDescription);

                String groupRepartoText = "";
                if (item.iohelp_RepartoParent_data != null) groupRepartoText = item.iohelp_RepartoParent_data.Descrizione;
                groupView.setText(groupRepartoText);

                String printerResume = "";
                // Only printer numbers 0 to 6 index printerNames. For example, 3 shows
                // printerNames[3], which may be "", and any other value leaves the field blank.
                if (item.iohelp_Categoria_data != null
                        && item.iohelp_Categoria_data.getModuloComandaPrincipale_KitchenPrinter() >= 0
                        && item.iohelp_Categoria_data.getModuloComandaPrincipale_KitchenPrinter() <= 6)
                    printerResume = printerNames[item.iohelp_Categoria_data.getModuloComandaPrincipale_KitchenPrinter()];
                printerView.setText(printerResume);

                String kmView = "";
                // The monitor index is 1-based and 0 means none. For example, index 1 shows
                // KM_GENERIC[0].getName(), and values outside 1 to 6 leave the field blank.
                if (item.iohelp_Categoria_data != null
                        && item.iohelp_Categoria_data.getModuloComandaPrincipale_KitchenMonitorIndex() > 0
                        && item.iohelp_Categoria_data.getModuloComandaPrincipale_KitchenMonitorIndex() <= 6)
                    kmView = StaticState.Impostazioni.KM_GENERIC[item.iohelp_Categoria_data.getModuloComandaPrincipale_KitchenMonitorIndex() - 1].getName();
                kitchenMonitorView.setText(kmView);

                // All three category flags default to unchecked when the row has no linked
                // category data.
                boolean printOnlyCheck = false;
                if (item.iohelp_Categoria_data != null) printOnlyCheck = item.iohelp_Categoria_data.StampaVociSoloSuStampanteRelativa;
                printOnRelatedCheck.setChecked(printOnlyCheck);

                boolean closingCheckItem = false;
                if (item.iohelp_Categoria_data != null) closingCheckItem = item.iohelp_Categoria_data.CategoriaChiusuraConto;
                closingCheck.setChecked(closingCheckItem);

                boolean kitchenCheckItem = false;
                if (item.iohelp_Categoria_data != null) kitchenCheckItem = item.iohelp_Categoria_data.CategoriaIngrediente;
                cotturaCheck.setChecked(kitchenCheckItem);

                inHeadCheck.setChecked(item.getInTesta());

                // A value starting with "http" goes to imageLoader. A non-null return is shown at
                // once, and the listener callback also sets the view. Any other non-empty value is
                // treated as Base64 image data.
                Bitmap b = null;
                if (item.getDeliveraCatIcon() != null && !item.getDeliveraCatIcon().equals("")) {
                    if (item.getDeliveraCatIcon().startsWith("http")) {
                        try {
                            b = imageLoader.loadImage(item.getDeliveraCatIcon(), new ImageThreadLoader.ImageLoadedListener() {
                                public void imageLoaded(Bitmap imageBitmap) {
                                    iconView.setImageBitmap(imageBitmap);
                                }
                            });
                        } catch (MalformedURLException e) {
                        }
                        if (b != null) {
                            iconView.setImageBitmap(b);
                        }
                    } else {
                        try {
                            byte[] decodedString = Base64.decode(item.getDeliveraCatIcon(), Base64.DEFAULT);
                            // BitmapFactory returns null for bytes it cannot decode, so such data
                            // clears the view. A Base64 decoding error is swallowed by the catch
                            // below.
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            iconView.setImageBitmap(decodedByte);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // A null or empty icon value removes any image left over from the previous
                    // row.
                    iconView.setImageDrawable(null);
                }

            }

        } else {
            idView.setText("");
            descriptionView.setText("");
            limitView.setText("");
            typeView.setText("");
            ivaView.setText("");
            subIvaView.setText("");
            groupView.setText("");
            printerView.setText("");
            kitchenMonitorView.setText("");
            printOnRelatedCheck.setChecked(false);
            closingCheck.setChecked(false);
            cotturaCheck.setChecked(false);
            inHeadCheck.setChecked(false);
            iconView.setImageDrawable(null);
        }

    }

    /**
     * Opens AddReparti with no "id" extra and "from" set to 1. The result reaches this screen only
     * through later calls such as AddNewItem.
     */
    public void addItem(View v) {
        editorClass = AddReparti.class;
        Intent i = new Intent(getBaseContext(), editorClass);
        i.putExtra("from", 1);
        startActivity(i);
    }

    /**
     * The id comes from the selected row. Only a positive id opens the editor; no selection, or an
     * id of 0 or less, shows a toast instead.
     */
    public void editItem(View v) {
        int id = -1;
        if (selectedPosition >= 0) {
            Reparti item = (Reparti) itemsList.getItemAtPosition(selectedPosition);
            id = item.getID();
        }
        if (id > 0) {
            editorClass = AddReparti.class;
            Intent i = new Intent(getBaseContext(), editorClass);
            Bundle b = new Bundle();
            b.putInt("id", id); //Your id
            i.putExtras(b); //Put your id to your next Intent
            i.putExtra("from", 1);
            startActivity(i);
        } else {
            Custom_Toast.makeText(getApplicationContext(), "Non è stato selezionato alcun oggetto", 6000).show();
        }
    }

    /**
     * After confirmation, the cotture record is refused. Any other record is marked Deleted,
     * together with its linked category and variant data, and saved through
     * archiviUpdateInsertReparti, so the row is flagged rather than removed here.
     */
    public void removeItem(View v) {
        CustomDialogs.createDialog2Bt(ArchiviCategRepActivity.this, getResources().getString(R.string.Attenzione),
                getResources().getString(R.string.Elimina_elemento), getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                new CustomDialogs.OnClickButtonPopup() {
                    @Override
                    public void onClickBtPopup(View v, Dialog d) {
                        if (selectedPosition >= 0) {
                            {
                                Reparti item = (Reparti) itemsList.getItemAtPosition(selectedPosition);
                                if (cottureId != 0 && item.ID_Reparti == cottureId) {
                                    Custom_Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.impossibile_cancellare_cotture), 6000).show();
                                } else {
                                    DbManager mdb = new DbManager();
                                    item.Deleted = true;
                                    if (item.iohelp_Categoria_data != null) {
                                        item.iohelp_Categoria_data.Deleted = true;
                                    }
                                    if (item.iohelp_CategoriaVarianti_data != null) {
                                        item.iohelp_CategoriaVarianti_data.Deleted = true;
                                    }
                                    mdb.archiviUpdateInsertReparti(item);
                                    mdb.close();
                                    // A second dialog asks whether to delete the records belonging
                                    // to this Reparti. ArchiviCategRepDeleteListener handles yes,
                                    // and SkipDeleteItemsListener handles no.
                                    CustomDialogs.createDialog2Bt(ArchiviCategRepActivity.this, getResources().getString(R.string.Attenzione),
                                            getResources().getString(R.string.elimina_elementi_delreparto), getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                                            new ArchiviCategRepDeleteListener(ArchiviCategRepActivity.this, item)
                                            , new SkipDeleteItemsListener());
                                    // This reload runs right after the second dialog opens, not
                                    // after it is answered.
                                    reloadItems(false);
                                }
                            }
                        } else {
                            Custom_Toast.makeText(getApplicationContext(), "Non è stato selezionato alcun oggetto", 6000).show();
                        }
                        // The first dialog is dismissed on every branch, including the refusal and
                        // no-selection cases.
                        d.dismiss();
                    }
                }, new CloseDialogPopupListener());
    }

    /**
     * Does nothing without a selection. After confirmation, the copy gets the description with
     * ".copy" added, so "Bar" becomes "Bar.copy". It is saved with its linked category, and the
     * list reloads with goToEdited true.
     */
    public void cloneItem(View v) {
        if (selectedPosition >= 0) {
            CustomDialogs.createDialog2Bt(ArchiviCategRepActivity.this,
                    getResources().getString(R.string.Attenzione),
                    getResources().getString(R.string.Item_clone),
                    getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                    new CustomDialogs.OnClickButtonPopup() {
                        @Override
                        public void onClickBtPopup(View v, Dialog d) {

                            Reparti itemToCopy = (Reparti) itemsList.getItemAtPosition(selectedPosition);

                            // The cotture record, identified by cottureId, can't be copied, just
                            // as it can't be deleted.
                            if (cottureId != 0 && itemToCopy.ID_Reparti == cottureId) {
                                Custom_Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.impossibile_copiare_cotture), 6000).show();
                            } else {
                                Reparti clonedItem = itemToCopy.getCloned(itemToCopy.Descrizione + ".copy");

                                DbManager mdb = new DbManager();
                                mdb.archiviUpdateInsertRepartiWithLinkedCategoria(clonedItem);
                                mdb.close();

                                reloadItems(true);
                            }
                            d.dismiss();
                        }
                    }, new CancelPopupListener());
        }
    }

    /**
     * overridePendingTransition is called right after finish so the closing screen slides out with
     * the reverse animation.
     */
    public void exitView(View v) {
        this.finish();
        overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
    }

//-------------------  Stampa comande start -----------------------

    public static void AddNewItemStatic(Reparti item) {

        // For a stored record (ID_Reparti != 0), walks every spool entry from getStampaBiliIdList.
        // Each line whose article's category ID equals item.Categoria is moved to the category's
        // ModuloComandaPrincipale. The record is then saved; for a new record, ID 0, the spool
        // pass is skipped.
        DbManager mdb = new DbManager();

        if (item.ID_Reparti != 0) {
            List<Integer> mIDList = mdb.getStampaBiliIdList();
            if (mIDList.size() > 0) {
                for (int i = 0; i < mIDList.size(); i++) {

                    // The lock on PrintManagerService.mut_control_thread is held for each entry's
                    // read, edit and write, so that entry changes as one step under that lock.
                    synchronized (PrintManagerService.mut_control_thread) {

                        //Recupero dallo spool il totalizzatore da aggiornare
                        Integer idTotalizzatoreDaRecuperare = mIDList.get(i);
                        SpoolData spoolData = mdb.getStampaBiliId(idTotalizzatoreDaRecuperare);

                        boolean isModified = false;
                        if (spoolData != null) {
                            for (int k = 0; k < spoolData.datiStampante.scontrino.Righe.size(); k++) {
                                boolean isInCategory = false;

                                // Lines with no article, or an article with no category, are
                                // skipped.
                                if (spoolData.datiStampante.scontrino.Righe.get(k).articoli_data != null && spoolData.datiStampante.scontrino.Righe.get(k).articoli_data.categoria_data != null) {
                                    if (spoolData.datiStampante.scontrino.Righe.get(k).articoli_data.categoria_data.ID_Categorie == item.Categoria) {
                                        isInCategory = true;
                                    }
                                }
                                if (isInCategory) {
                                    int newKitchenPrinter = item.iohelp_Categoria_data.ModuloComandaPrincipale;
                                    // A line with its own printer keeps its own printer setting
                                    // but receives the new number. For example, personal printer 2
                                    // with category printer 4 becomes 4. With personal printer 0,
                                    // the line's category copy is updated instead.
                                    if (spoolData.datiStampante.scontrino.Righe.get(k).articoli_data.ModuloComandaPersonalizzata != 0) {
                                        //articolo ancora personalizzato
                                        spoolData.datiStampante.scontrino.Righe.get(k).articoli_data.ModuloComandaPersonalizzata = newKitchenPrinter;
                                    } else {
                                        //articolo per default
                                        spoolData.datiStampante.scontrino.Righe.get(k).articoli_data.categoria_data.ModuloComandaPrincipale = newKitchenPrinter;
                                    }
                                    isModified = true;
                                }
                            }
                            // The entry is written back only if at least one line changed.
                            if (isModified) {
                                mdb.updateSpool(idTotalizzatoreDaRecuperare, spoolData.datiStampante);
                            }
                        }
                    }
                }
            }
        }

        // The connection used for the spool pass is closed, and the save below opens a new one.
        mdb.close();

        mdb = new DbManager();

        mdb.archiviUpdateInsertRepartiWithLinkedCategoria(item);
        mdb.close();

    }

    //-------------------  Stampa comande end   --------------------

}
