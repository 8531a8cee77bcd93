package com.custom.posa;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.ArchiviBase;
import com.custom.posa.dao.Sala;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;

import java.util.List;

/**
 * Archive screen for Sala records on top of ArchiviBaseActivity, with two images per room: a
 * portrait one and a standard one.
 */
public class ArchiviSaleActivity extends ArchiviBaseActivity {

    @Override
    public void clickSalva(View v) {
        EditText instance = (EditText) findViewById(R.id.archivi_sale_descrizione);
        // controllo i dati
        boolean datiOK = true;

        // A description made only of spaces counts as empty, so nothing is saved and only the
        // toast is shown.
        if (instance.getText().toString().trim().equals(""))
            datiOK = false;

        if (!datiOK) {
            Custom_Toast t = Custom_Toast.makeText(getApplicationContext(), R.string.Inserire_Descrizione, 2000);
            t.show();
        } else {
            boolean nuovo = false;
            // controllo se e' un inserimento o un aggiornamento
            if (archivio == null) {
                nuovo = true; // nuovo inserimento
                archivio = new Sala();
            }

            autoRevert();

            // A newly picked image takes priority over the noImage1 flag. If neither is set, the
            // stored ImmaginePort is left unchanged.
            if (imagePath1 != null) {
                ((Sala) archivio).ImmaginePort = salvaImmagineCudroid("sala_immagine_port_", 780);
            } else if (noImage1) {
                // in questo caso, si vuole revertare l'immagine
                ((Sala) archivio).ImmaginePort = "";
            }

            // Same rule as the portrait image, with 1200 in place of 780 and the path passed
            // explicitly.
            if (imagePath2 != null) {
                ((Sala) archivio).Immagine = salvaImmagineCudroid("sala_immagine_", 1200, imagePath2);
            } else if (noImage2) {
                // in questo caso, si vuole revertare l'immagine
                ((Sala) archivio).Immagine = "";
            }


            // Without AbilitaSaleComplete only one room is allowed. An insert is refused once
            // getArchivioSale(false) returns one or more rooms, but edits to existing rooms still
            // save.
            if (!StaticState.Impostazioni.AbilitaSaleComplete) {

                DbManager m_DB = new DbManager();
                List<Sala> sale = m_DB.getArchivioSale(false);
                m_DB.close();

                if (sale.size() >= 1 && nuovo) {
                    AlertDialog popup = new AlertDialog.Builder(ArchiviSaleActivity.this).create();
                    popup.setTitle(getString(R.string.Sale));
                    popup.setMessage(getString(R.string.impossibile_aggiungere_sale_modulo_base));
                    popup.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK),
                            new NoOpDialogClickListener());
                    popup.show();
                } else {
                    DbManager m_DB2 = new DbManager();
                    m_DB2.archiviUpdateInsertSale((Sala) archivio);
                    m_DB2.close();

                    // devo aggiornare l'adattatore della listview (aggiungendo l'elemento se nuovo o aggiornando l'elemento esistente)
                    if (nuovo)
                        ((List) archivi).add(archivio);

                    Custom_Toast t = Custom_Toast.makeText(getApplicationContext(), R.string.Salvataggio_eseguito, 2000);
                    t.show();
                }
            } else {
                DbManager m_DB = new DbManager();
                m_DB.archiviUpdateInsertSale((Sala) archivio);
                m_DB.close();

                // devo aggiornare l'adattatore della listview (aggiungendo l'elemento se nuovo o aggiornando l'elemento esistente)
                if (nuovo)
                    ((List) archivi).add(archivio);

                Custom_Toast t = Custom_Toast.makeText(getApplicationContext(), R.string.Salvataggio_eseguito, 2000);
                t.show();
            }

            // Runs on every path, including a refused insert, so the form is always reset after a
            // save attempt.
            clickAnnulla(v);

            // devo notificare che l'adapter ha cambiato il dataset per riflettere sulla view le modifiche appena fatte
            ArchiviAdapter adapter = (ArchiviAdapter) listView.getAdapter();
            // Must follow the add to archivi, or the new row would not appear in the list.
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void clickSwitchDeleted(View v) {
        DbManager m_DB = new DbManager();
        // The switch state selects which rooms are loaded. A new list object is returned, so the
        // adapter's values must be replaced before notifying.
        archivi = m_DB.getArchivioSale(((Switch) v).isChecked());
        m_DB.close();
        ((ArchiviAdapter) listView.getAdapter()).values = (List<ArchiviBase>) archivi;
        ((ArchiviAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archivi_sale);

        // imposto l'immagine default e dopodiche' costruisco gli oggetti... in questo caso ne ho di piu' rispetto al layout standard
        default_image_res = R.drawable.noimages;
        default_image_res2 = R.drawable.noimages;

        buildSelImmagine();

        // ora riempio l'arraylist con la lista degli elementi da salvare
        // per far cio' uso il metodo getArchivioSale() per ottenere la lista e impostare l'adapter
        listView = (ListView) findViewById(R.id.listview_archivi);
        DbManager m_DB = new DbManager();
        archivi = m_DB.getArchivioSale(false);
        m_DB.close();
        ArchiviAdapter adapter = new ArchiviAdapter(ArchiviSaleActivity.this, (List) archivi, R.layout.row_1_column, new ArchiviValueFilter());
        listView.setAdapter(adapter);

        // imposto il listener per la listview
        setListViewListener();

        // set modalita' di inserimento
        setModeInserimento(true);

        // pulisco i campi
        cleanCampi();

        EditText inputDescrizione = (EditText) findViewById(R.id.archivi_sale_descrizione);
        // imposto l'auto filter
        autoFilter(inputDescrizione);
        // The description field gets both the auto filter and the ASCII-only input filter.
        Converti.setAsciiTextFilter(inputDescrizione);
    }

    @Override
    public void onItemSelected(Object object) {
        // ho selezionato un elemento dalla listview, pertanto simulo un click su annulla in modo tale
        // da pulire l'interfaccia
        annulla();

        // ora inserisco i valori dell'oggetto passato nei vari campi
        archivio = (ArchiviBase) object;

        // set modalita' modifica
        setModeInserimento(false);

        // riempio i campi con i valori dell'archivio
        autoPopulate();

        // popolo eventuale immagine da mostrare
        Sala archivioSale = (Sala) object;
        // The stored name is relative to Costanti.external_path_image. Blank names are skipped. A
        // failed decode leaves the view as annulla() left it.
        String mImageName = archivioSale.ImmaginePort;
        if (mImageName != null && !mImageName.trim().equals("")) {
            Bitmap bitmap = BitmapFactory.decodeFile(Costanti.external_path_image + mImageName);
            if (bitmap != null)
                mImageView1.setImageBitmap(bitmap);
        }

        mImageName = archivioSale.Immagine;
        if (mImageName != null && !mImageName.trim().equals("")) {
            Bitmap bitmap = BitmapFactory.decodeFile(Costanti.external_path_image + mImageName);
            if (bitmap != null)
                mImageView2.setImageBitmap(bitmap);
        }
    }

    /**
     * Deleting from the list has no effect on this screen.
     */
    @Override
    public void onItemDeleteRequest(long position) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // see super class
        super.onActivityResult(requestCode, resultCode, data);


    }
}
