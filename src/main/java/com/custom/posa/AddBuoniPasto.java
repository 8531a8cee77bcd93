/*
 * Form activity that creates or edits a BuoniPasto record: a description, a price, a company
 * chosen from a spinner, an optional image, and background and text colors shown in a live
 * preview. onCreate loads the companies and, when an id extra is passed, the record to edit;
 * populateForm then fills the fields and updateEditSettingsImageInfo fills the preview. Tapping an
 * image opens a choice list handled by handleImageChoice. The picker result comes back through
 * onActivityResult and is kept in imagePath1 or imagePath2, as secondImageSelected directs. On
 * save, saveItem validates the form, fillBuoniPasto copies it into the record and copies a picked
 * image into the image directory through salvaImmagineCudroid, and the record is passed to
 * ArchiviBuoniPastoActivityNew.getMainInstance().AddNewItem.
 */
package com.custom.posa;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.colorPicker.RainbowPickerDialogNew;
import com.custom.posa.dao.BuoniPasto;
import com.custom.posa.dao.Cliente;
import com.custom.posa.utils.Converti;
import com.custom.posa.utils.Costanti;
import com.custom.posa.utils.FilterEmoji;
import com.custom.posa.utils.UtilsFn;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringAppender;
import unnamed.UrlBuilder;

public class AddBuoniPasto extends CudroidActivity {

    /**
     * Set to this in onCreate and used as the resource source for default images and as the owner
     * of the color picker dialog.
     */
    public AddBuoniPasto activity;
    public static final int defaultCompanyId = 0;

    public ImageView mImageView1;
    public ImageView mImageView2;

    public EditText descriptionField;
    public EditText priceField;

    public Context appContext;
    /**
     * Id of the record being edited, read from the "id_bp" extra; 0 means a new record. saveItem
     * resets it to 0 after each save, so a later save from the same form creates a new record.
     */
    public int editId = 0;
    public Button colorButton;

    /**
     * String resource of the first failed check in saveItem; 0 when no check has failed.
     */
    public int errorStringRes = 0;
    public Spinner companySpinner = null;

    /**
     * Placeholder for the first image view; onCreate replaces it with the transparent drawable,
     * while the second view keeps noimages.
     */
    public int default_image_res = R.drawable.noimages;
    public int default_image_res2 = R.drawable.noimages;
    /**
     * Labels of the image choice list, built in onCreate; the tapped position is passed unchanged
     * to handleImageChoice.
     */
    public String[] items_dialog = null;
    /**
     * Uri of the last picked or requested image; overwritten by a gallery result in
     * onActivityResult and cleared by clearImage.
     */
    public Uri cameraUri;
    /**
     * File name of the stored image as read from the record, relative to
     * Costanti.external_path_image; an empty value means no stored image.
     */
    public String currentFotoPath;
    /**
     * Full path of a newly picked first image; a non-null value makes fillBuoniPasto copy that
     * file into the image directory.
     */
    public String imagePath1;
    public TextView nameView;
    public TextView priceView;
    public String colorHex = "#DC143C";
    /**
     * Color.BLACK is 0xFF000000, so masking with 0xFFFFFF leaves 0 and the format gives "#000000".
     */
    public String textColorHex = (String.format("#%06X", (0xFFFFFF & Color.BLACK)));
    /**
     * Set when the first image is cleared, so fillBuoniPasto writes an empty FotoPath instead of
     * keeping the stored one.
     */
    public boolean noImage1 = false;
    public boolean noImage2 = false;
    /**
     * Chooses which of the two image slots the choice list and the picker result act on; each
     * image view's click listener sets it before the list opens.
     */
    public boolean secondImageSelected = false;
    public String imagePath2;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public final int PICK_FROM_CAMERA = 1;
    public final int PICK_FROM_FILE = 2;

    /**
     * Color picker callbacks created in onCreate; the graphics change choice in handleImageChoice
     * does nothing until both are set.
     */
    public RainbowPickerDialogNew.OnColorPickedListener color1_listener;
    public RainbowPickerDialogNew.OnColorPickedListener color2_listener;
    /**
     * Name prefix of camera shots; salvaImmagineCudroid deletes a source file in
     * Costanti.external_path with this prefix once it has been copied.
     */
    public String cameraFilePrefix = "posa_camerashot_";

    /**
     * Copies the form into the given record, storing 0 when the price field is empty. FotoPath
     * follows three cases: a picked image is copied and its new relative name stored, a cleared
     * image stores an empty string, and otherwise the record keeps the value it already has, which
     * matters when editing.
     */
    public final void fillBuoniPasto(BuoniPasto buoniPasto) {
        buoniPasto.Descrizione = descriptionField.getText().toString();
        if (unnamed.InputChecks.textEquals(priceField, ""))
            buoniPasto.Prezzo1 = 0;
        else
            buoniPasto.Prezzo1 = unnamed.PriceParser.parse(priceField);
        // The adapter's item id for the selected spinner row is stored as the company.
        int companyId = (int) companySpinner.getSelectedItemId();
        buoniPasto.Azienda = companyId;

        if (imagePath1 != null)
            buoniPasto.FotoPath = salvaImmagineCudroid("art_", 500);
        else if (noImage1)
            buoniPasto.FotoPath = "";

        buoniPasto.Colore = colorHex;
        buoniPasto.ColoreTesto = textColorHex;
    }

    //Ritorna il nome di un file nuovo se il nome passato e' gia esistente
    //nella dir delle immagini.

    public final String uniqueFileName(String filename) {
        // Each clash inserts "_new" before the last dot and checks again, so if art_a.jpg and
        // art_a_new.jpg both exist the result is art_a_new_new.jpg.
        if ((new File(StringAppender.append(new StringBuilder(), Costanti.external_path_image, filename))).exists()) {
            String newFilename = filename.substring(0, filename.lastIndexOf('.')) + "_new" + filename.substring(filename.lastIndexOf('.'));
            return uniqueFileName(newFilename);
        }
        return filename;
    }

    /**
     * Maps a tapped position of items_dialog: position 0 opens a content chooser for an image, 1
     * clears the image of the current slot, and 2 changes the colors. For 2, the color picker
     * opens at once only when there is neither a stored image (currentFotoPath empty or "NULL")
     * nor a newly picked one. Otherwise a yes or no alert is shown first, and its yes listener is
     * built with this activity.
     */
    public void handleImageChoice(Dialog dialog, int item) {
        if (item + 1 == 0) {
            //Take a photo
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The target Uri is stored in cameraUri before launch, because onActivityResult reads
            // the photo path from that field rather than from the returned data.
            cameraUri = Uri.fromFile(new File(Costanti.external_path, cameraFilePrefix +String.valueOf(System.currentTimeMillis()) + ".jpg"));

            try {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, PICK_FROM_CAMERA);
            } catch (Exception ignored) {
            }
            // A failed launch is swallowed, and the dialog is still closed.
            dialog.cancel();
        } else if (item + 1 == 1) {
            //From sd card
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Complete action using"),
                    PICK_FROM_FILE);
        } else if (item + 1 == 2) {
            clearImage();
        } else if (item + 1 == 3 && color1_listener != null && color2_listener != null) {
            // Ask before changing the graphics when an image is already present
            if (currentFotoPath != null && !currentFotoPath.isEmpty() &&
                    !currentFotoPath.equalsIgnoreCase("NULL") &&
                    (imagePath1 == null || imagePath1.isEmpty())) {
                CustomDialogs.createDialog2Bt(AddBuoniPasto.this, getResources().getString(R.string.Attenzione),
                        getResources().getString(R.string.image_present_alert),
                        getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                        new BuonoPastoColorPickerPopupListener(AddBuoniPasto.this),
                        new DismissBuonoPastoImageAlertPopup());
            } else if (imagePath1 == null ||
                    imagePath1.isEmpty() ||
                    imagePath1.equalsIgnoreCase("NULL")) {
                // The picker receives color2_listener before color1_listener.
                new RainbowPickerDialogNew(activity, color2_listener, color1_listener,
                        "", 0).show();
            } else {
                CustomDialogs.createDialog2Bt(AddBuoniPasto.this, getResources().getString(R.string.Attenzione),
                        getResources().getString(R.string.image_present_alert),
                        getResources().getString(R.string.SI), getResources().getString(R.string.NO),
                        new BuonoPastoColorPickerPopupListener(AddBuoniPasto.this),
                        new DismissBuonoPastoImageAlertPopup());
            }
        }
    }

    //Generazione immagine selezione
    public void buildSelImmagine() {

        // Both image views open the same choice list; the only difference is the value each sets
        // in secondImageSelected before the list is shown.
        mImageView1 = findViewById(R.id.flat_plu_image);

        mImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                secondImageSelected = false;

                CustomDialogs.createDialogListView(AddBuoniPasto.this, getString(R.string.Select_image), null, items_dialog,
                        (dialog, parent, view, position, id) -> handleImageChoice(dialog, position));
            }
        });

        mImageView2 = findViewById(R.id.imageAnteprima2);
        // The second image view is optional in the layout, so its listener is attached only when
        // the view exists.
        if (mImageView2 != null)
            mImageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    secondImageSelected = true;

                    CustomDialogs.createDialogListView(AddBuoniPasto.this, getString(R.string.Select_image), null, items_dialog,
                            (dialog, parent, view, position, id) -> {
                                handleImageChoice(dialog, position);
                            });
                }
            });
    }

    /**
     * Resets the slot chosen by secondImageSelected to its placeholder image and marks it cleared.
     * currentFotoPath is emptied in both cases, so a later graphics change opens the color picker
     * without asking first.
     */
    public final void clearImage() {
        cameraUri = null;
        if (!secondImageSelected) {
            noImage1 = true;
            imagePath1 = null;
            currentFotoPath = "";
            mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res));
        } else {
            noImage2 = true;
            imagePath2 = null;
            currentFotoPath = "";
            mImageView2.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res2));
        }
    }

    /**
     * Checks run in order and stop at the first failure, so with both an empty description and no
     * company only the description message is shown. When add is true the form is reset for
     * another entry instead of closing.
     */
    public final void saveItem(View v, boolean add) {
        boolean everythingOk = true;

        errorStringRes = 0;

        if (unnamed.InputChecks.textEquals(descriptionField, "")) {
            everythingOk = false;
            errorStringRes = R.string.Inserire_descrizione;
        }

        // A selected item id of 0 counts as no company chosen.
        if (everythingOk && ((int) companySpinner.getSelectedItemId() == 0)) {
            everythingOk = false;
            errorStringRes = R.string.Inserire_Azienda;
        }

        if (everythingOk) {
            if (editId > 0) {
                // Editing reuses the record loaded in onCreate, so fields the form does not touch
                // keep their stored values.
                BuoniPasto editBuoniPasto = currentBuoniPasto;
                editBuoniPasto.ID_Articoli = editId;
                fillBuoniPasto(editBuoniPasto);
                ArchiviBuoniPastoActivityNew.getMainInstance().AddNewItem(editBuoniPasto);
            } else {
                BuoniPasto ibp = new BuoniPasto();
                fillBuoniPasto(ibp);
                // Id 0 marks the record as new for AddNewItem.
                ibp.ID_Articoli = 0;
                ArchiviBuoniPastoActivityNew.getMainInstance().AddNewItem(ibp);
            }

            editId = 0;

            Custom_Toast.makeText(appContext, getApplicationContext().getResources().getString(R.string.string_addElement_Message), 6000).show();

            if (!add)
                finish();
            else {
                populateForm(null);
                descriptionField.clearFocus();
                priceField.clearFocus();
                imagePath1 = "";
                imagePath2 = "";
                currentFotoPath = "";
            }
        } else {
            Custom_Toast.makeText(appContext, getString(errorStringRes), 6000).show();
        }
    }

    /**
     * Button handlers: the plural one saves and keeps the form open, the singular one saves and
     * closes, and the two cancel handlers only close.
     */
    public void addItemsDbIva(View v) {
        saveItem(v, true);
    }

    public void addItemDbIva(View v) {
        saveItem(v, false);
    }

    public void cancelIva(View v) {
        finish();
    }

    public void cancelClick(View v) {
        finish();
    }

    public List<Cliente> clients;

    /**
     * With a record, fills the description, the rounded price and the company. The company row is
     * found by a linear search for a client whose ID_Clienti equals Azienda, falling back to row
     * 0, the empty placeholder, when none matches. With null, clears the fields and selects row 0.
     * Either way the preview is refreshed from the same argument.
     */
    public final void populateForm(BuoniPasto editBuoniPasto) {
        if (editBuoniPasto != null) {
            unnamed.PaymentFieldHelper.appendAndSet(unnamed.StringBuilderFactory.create(""), editBuoniPasto.Descrizione, descriptionField);
            priceField.setText(Converti.ArrotondaEccessoCustomSep(editBuoniPasto.Prezzo1));
            int companyId = editBuoniPasto.Azienda, position = 0;
            for (int x = 0; x < clients.size(); x++) {
                if (clients.get(x).ID_Clienti == companyId) {
                    position = x;
                    break;
                }
            }
            companySpinner.setSelection(position);
        } else {
            descriptionField.setText("");
            priceField.setText("");
            companySpinner.setSelection(0);
        }

        updateEditSettingsImageInfo(editBuoniPasto);
    }


    // Get real path image from URI
    public String getRealPathFromURI(Uri contentUri) {
        // Returns null when the provider gives no cursor, no rows or no DATA column.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        String s = null;
        // Checking the column index first keeps getColumnIndexOrThrow from throwing when the
        // provider lacks the column.
        if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0)
            s = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();
        return s;
    }

    /**
     * Handles only RESULT_OK with non-null data, and fills the slot chosen by secondImageSelected.
     * For a gallery pick, the path comes from MediaStore DATA, then from Uri.getPath, and the
     * image is shrunk to 200 by 200 for the preview. If that yields no bitmap, the stream is
     * decoded directly and the path is taken from UtilsFn.getRealPath6; if the stream cannot be
     * opened, the logo_home drawable is shown. For a camera result, the path of the Uri stored
     * before launch is used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((resultCode == RESULT_OK) && (data != null)) {
            if (requestCode == PICK_FROM_FILE) {
                Bitmap bitmap = null;
                cameraUri = data.getData();

                if (cameraUri != null) {

                    if (!secondImageSelected) {
                        imagePath1 = getRealPathFromURI(cameraUri);
                        if (imagePath1 == null)
                            imagePath1 = cameraUri.getPath();

                        if (imagePath1 != null)
                            bitmap = Converti.ShrinkBitmap(imagePath1, 200, 200);

                        if (bitmap == null) {
                            try {
                                BufferedInputStream buf = new BufferedInputStream(getContentResolver().openInputStream(cameraUri));
                                bitmap = BitmapFactory.decodeStream(buf);
                                imagePath1 = UtilsFn.getRealPath6(getApplicationContext(), cameraUri);
                            } catch (FileNotFoundException e) {
                                bitmap = UtilsFn.drawableToBitmap(getResources().getDrawable(R.drawable.logo_home));
                            }
                        }
                        mImageView1.setImageBitmap(bitmap);
                        // Resetting the cleared flag makes a later save copy the new image rather
                        // than write an empty FotoPath.
                        noImage1 = false;
                    } else {
                        imagePath2 = getRealPathFromURI(cameraUri);
                        if (imagePath2 == null)
                            imagePath2 = cameraUri.getPath();

                        if (imagePath2 != null)
                            bitmap = Converti.ShrinkBitmap(imagePath2, 200, 200);

                        if (bitmap == null) {
                            try {
                                BufferedInputStream buf = new BufferedInputStream(getContentResolver().openInputStream(cameraUri));
                                bitmap = BitmapFactory.decodeStream(buf);
                                imagePath2 = UtilsFn.getRealPath6(getApplicationContext(), cameraUri);
                            } catch (FileNotFoundException e) {
                                bitmap = UtilsFn.drawableToBitmap(getResources().getDrawable(R.drawable.logo_home));
                            }
                        }
                        mImageView2.setImageBitmap(bitmap);
                        noImage2 = false;
                    }
                }
            } else if (requestCode == PICK_FROM_CAMERA) {
                if (!secondImageSelected) {
                    // Relies on cameraUri having been set when the camera was launched.
                    String p = cameraUri.getPath();
                    imagePath1 = p;
                    Bitmap bitmap = Converti.ShrinkBitmap(p, 200, 200);
                    mImageView1.setImageBitmap(bitmap);
                    noImage1 = false;
                } else {
                    String p = cameraUri.getPath();
                    imagePath2 = p;
                    Bitmap bitmap = Converti.ShrinkBitmap(p, 200, 200);
                    mImageView2.setImageBitmap(bitmap);
                    noImage2 = false;
                }
            }
        }
    }

    public BuoniPasto currentBuoniPasto;

    /**
     * Builds the form: picks the layout for A5 displays, blocks emoji in the description, builds
     * the choice list labels and color listeners, and wires the image views. It then loads the
     * companies and fills the form from an edited record, or leaves it empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (StaticState.isA5Display()) {
            setContentView(R.layout.a5_activity_newmod_buoni_pasto);
        } else
            setContentView(R.layout.activity_newmod_buoni_pasto);

        appContext = getApplicationContext();
        descriptionField = findViewById(R.id.textBuoniDescrizioneNM);
        descriptionField.setFilters(new InputFilter[]{FilterEmoji.EMOJI_FILTER});
        priceField = findViewById(R.id.textBuoniImportoNM);
        activity = this;
        default_image_res = R.drawable.transparent;
        // Three labels, so list position 0 is the file chooser, 1 is clearing and 2 is changing
        // the graphics.
        ArrayList<String> list_delete = new ArrayList<>();
        list_delete.add(getResources().getString(R.string.from_sd_card));
        list_delete.add(getResources().getString(R.string.Cancella_immagine));
        list_delete.add(getResources().getString(R.string.Cambia_Grafica));
        items_dialog = new String[list_delete.size()];
        for (int i = 0; i < list_delete.size(); i++)
            items_dialog[i] = list_delete.get(i);

        color1_listener = new unnamed.PrimaryColorListener(this);
        color2_listener = new unnamed.ColorPickerListener(this);

        buildSelImmagine();

        colorButton = findViewById(R.id.flat_plu_button);
        nameView = findViewById(R.id.flat_plu_nome);
        priceView = findViewById(R.id.flat_plu_prezzo);

        descriptionField.addTextChangedListener(new unnamed.DescriptionTextWatcher(this));

        //Carica i clienti dell'archivio
        DbManager dbManager = new DbManager();
        final List<Cliente> companies = dbManager.getArchivioAziendeBP(false, null, true);
        dbManager.close();
        Cliente cliente = new Cliente();
        cliente.RagioneSociale = "";
        cliente.ID_Clienti = 0;
        // An empty placeholder with id 0 is inserted at row 0, so a new form starts with no
        // company and populateForm has a row to fall back to.
        companies.add(0, cliente);
        this.clients = companies;
        this.companySpinner = findViewById(R.id.spinner_archive_buoniNM);
        ArchiviKeyValueAdapter companyAdapter = new ArchiviKeyValueAdapter(this, R.layout.spinner_item, companies, 1);
        this.companySpinner.setAdapter(companyAdapter);
        this.companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int companyId = companies.get(position).ID_Clienti;
                if (companyId > defaultCompanyId) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button buttonConferma = findViewById(R.id.ButtonSaveClose);
        // Tapping the confirm button saves and closes through addItemDbIva.
        buttonConferma.setOnClickListener(new onOneClick() {
            @Override
            public void onOneClick(View v) {
                addItemDbIva(v);
            }
        });

        try {
            // A missing extras bundle throws, which is caught and leaves editId at 0.
            editId = getIntent().getExtras().getInt("id_bp");
        } catch (Exception ignored) {
        }
        if (editId > 0) {
            DbManager cudroidDB = new DbManager();
            currentBuoniPasto = new BuoniPasto();
            // Loads the record to edit by id; the first returned element becomes
            // currentBuoniPasto.
            List<BuoniPasto> editBuoniPastoPList = cudroidDB.getArchivioBuoniPastoById(false, editId, false, true);
            currentBuoniPasto =  editBuoniPastoPList.get(0);
            cudroidDB.close();
            populateForm(currentBuoniPasto);
        } else {
            populateForm(null);
        }

        try {
            // With the "fromBuoniPasto" flag, the form is filled again with a new record preset to
            // the passed company, replacing what the previous step set. editId is untouched, so
            // saving adds a new record, and the save and new button is hidden so only save and
            // close remains.
            if (getIntent().getExtras().getBoolean("fromBuoniPasto")) {
                Bundle extras = getIntent().getExtras();
                currentBuoniPasto = new BuoniPasto();
                currentBuoniPasto.Azienda = extras.getInt("aziendaBuoniPasto");
                currentBuoniPasto.Descrizione = "";
                populateForm(currentBuoniPasto);
                Button ButtonSaveNew = findViewById(R.id.ButtonSaveNew);
                ButtonSaveNew.setVisibility(View.GONE);
            }

        } catch (Exception ignored) {
        }

    }

    /**
     * Overload used by fillBuoniPasto for the first image slot.
     */
    public String salvaImmagineCudroid(String pre, int qualita) {
        return salvaImmagineCudroid(pre, qualita, imagePath1);
    }

    /**
     * Refreshes the preview from a BuoniPasto or, for null, resets it to defaults: the description
     * and amount labels, a "#DC143C" background and black text. Colore and the text color must be
     * strings Color.parseColor accepts, such as "#RRGGBB".
     */
    public void updateEditSettingsImageInfo(Object o) {
        BuoniPasto editSettingsPP = (BuoniPasto) o;
        if (editSettingsPP != null) {
            currentFotoPath = editSettingsPP.FotoPath;

            if (currentFotoPath == null || currentFotoPath.trim().equals("")) {
                mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res));
            } else {
                // FotoPath is relative to the image directory, the same form salvaImmagineCudroid
                // returns; an unreadable file falls back to the placeholder.
                Bitmap bitmap = Converti.ShrinkBitmap(Costanti.external_path_image + currentFotoPath, 200, 200);
                if (bitmap != null)
                    mImageView1.setImageBitmap(bitmap);
                else
                    mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res));
            }

            //Layout
            if (editSettingsPP.Colore == null || editSettingsPP.Colore.trim().equals("")) {
                // An empty color falls back to the default colorHex starts with, and colorHex is
                // kept in step with the button so fillBuoniPasto saves what is shown.
                colorButton.setBackgroundColor(Color.parseColor("#DC143C"));
                colorHex = "#DC143C";
            } else {
                colorButton.setBackgroundColor(Color.parseColor(editSettingsPP.Colore));
                colorHex = editSettingsPP.Colore;
            }

            if (editSettingsPP.getColoreTestoArticolo() == null || editSettingsPP.getColoreTestoArticolo().trim().equals("")) {
                priceView.setTextColor(Color.BLACK);
                nameView.setTextColor(Color.BLACK);
                textColorHex = (String.format("#%06X", (0xFFFFFF & Color.BLACK)));
            } else {
                priceView.setTextColor(Color.parseColor(editSettingsPP.getColoreTestoArticolo()));
                nameView.setTextColor(Color.parseColor(editSettingsPP.getColoreTestoArticolo()));
                textColorHex = editSettingsPP.getColoreTestoArticolo();
            }

            nameView.setText(editSettingsPP.Descrizione);
            nameView.setTextSize(StaticState.Impostazioni.pluFontSize);
            // The price preview is the rounded price followed by a space, passed to
            // UrlBuilder.fillTextView with the current settings.
            UrlBuilder.fillTextView(StaticState.Impostazioni,
                    new StringBuilder().append(Converti.ArrotondaEccessoCustomSep(editSettingsPP.Prezzo1)).append(" "), priceView);

        } else {
            nameView.setText(getResources().getString(R.string.Descrizione));
            UrlBuilder.fillTextView(StaticState.Impostazioni,
                    new StringBuilder().append(getResources().getString(R.string.importo)).append(" "), priceView);
            colorButton.setBackgroundColor(Color.parseColor("#DC143C"));
            colorHex = "#DC143C";
            priceView.setTextColor(Color.BLACK);
            nameView.setTextColor(Color.BLACK);
            textColorHex = (String.format("#%06X", (0xFFFFFF & Color.BLACK)));
            nameView.setTextSize(StaticState.Impostazioni.pluFontSize);
            mImageView1.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), default_image_res));
        }

    }

    /**
     * Copies an image into Costanti.external_path_image and returns its name relative to that
     * directory, or null when image is null, the file does not exist, or any step throws. The path
     * is split at its last slash, and an image already under the image directory is returned as
     * its relative path without copying. Otherwise the image is shrunk to 200 by 200 and written
     * at quality 90: as PNG when the name ends in .png in any letter case, else as JPEG.
     */
    public String salvaImmagineCudroid(String pre, int qualita, String image) {

        if (image == null)
            return null;
        File f = new File(image);
        if (!f.exists()) {
            return null;
        }

        try {
            // estrai nome file
            int lastIndex = image.lastIndexOf("/");
            String filename = image.substring(lastIndex + 1);
            // estrai tipo immagine
            String extension = "jpg";
            if (filename.toLowerCase().endsWith(".png"))
                extension = "png";
            // The directory part keeps its trailing slash and is compared as a string with the
            // configured paths.
            String p = image.substring(0, image.lastIndexOf("/") + 1);
            boolean foto_generica = false;
            // A camera shot is a file directly in Costanti.external_path whose name starts with
            // cameraFilePrefix, followed by a millisecond time and .jpg.
            if (p.equals(Costanti.external_path) && filename.startsWith(cameraFilePrefix))
                foto_generica = true;

            File destinationDirectory;
            String destFile;

            if (p.startsWith(Costanti.external_path_image)) {
                destFile = p.substring(Costanti.external_path_image.length()) + filename;
            } else {
                // Comprimi e rinomina con pre + filename
                Bitmap bitmap = Converti.ShrinkBitmap(image, 200, 200);
                destinationDirectory = new File(Costanti.external_path_image);
                // mkdirs returns true only when it creates the directory, so the .nomedia file is
                // added only when the directory is newly made.
                if (destinationDirectory.mkdirs()) {
                    //gestione nomedia
                    File nomedia = new File(Costanti.external_path_image + ".nomedia");
                    nomedia.createNewFile();
                }
                // For pre "art_" and a picked pic.PNG the name is art_pic.PNG, or art_pic_new.PNG
                // if that already exists, and the file is saved as PNG.
                destFile = uniqueFileName(pre + filename);
                File file = new File(Costanti.external_path_image + destFile);
                FileOutputStream out = new FileOutputStream(file);
                if (extension.equals("png"))
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                else
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                // Se generica cancella originale
                if (foto_generica)
                    f.delete();
            }
            return destFile;
        } catch (Exception e) {
            return null;
        }
    }

}
