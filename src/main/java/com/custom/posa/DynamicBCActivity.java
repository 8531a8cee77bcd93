/*
 * Edits and stores a layout for barcodes of fixed length: the total length, a start and end
 * position for the id, description, weight and price fields, and a rounding value for weight and
 * price. When DynamicBC_flag is set, the saved JSON in StaticState.Impostazioni.DynamicBC_json is
 * parsed with Gson and copied into the EditTexts. The enable checkbox writes the flag through
 * DbManager and reloads the fields. The save button writes them back as JSON to both places. A
 * preview draws one coloured cell per barcode character, and characters read from a scanner while
 * the barcode field has focus are routed through BarcodeManage into that field, which redraws the
 * preview.
 */
package com.custom.posa;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.DynamicBarcodeOpts;
import com.custom.posa.dao.DynamicBarcodeOptsList;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import unnamed.InputChecks;

public class DynamicBCActivity extends CudroidActivity
{

    /**
     * Created in onCreate and used only by dispatchKeyEvent; its barcodeEventDecoded string is
     * read inside the callback passed to manageSystemCallback.
     */
    public BarcodeManage barcodeManage;

    /**
     * One shared instance is attached in onCreate to all eleven option fields and to the barcode
     * field, so editing any of them redraws the preview.
     */
    public PreviewTextWatcher previewTextWatcher = new PreviewTextWatcher();

    /**
     * Only runs with a non-empty JSON string while the flag is on; with the flag on and an empty
     * string the fields keep their text. Each stored value is a "start,end" pair split on the
     * comma, and the Weight and Price entries also carry a rounding value for the third field. For
     * example, an Id value of "0,6" puts 0 in the first Id field and 6 in the second.
     */
    public final void loadDynamicBcOptions()
    {
        Gson gson;

        DynamicBarcodeOptsList obj;

        // With the flag off, every field is cleared instead. When this runs from the checkbox
        // listener, the watchers are already attached, so the clearing also redraws a visible
        // preview.
        if (StaticState.Impostazioni.DynamicBC_flag)
        {
            if (!StaticState.Impostazioni.DynamicBC_json.equals(""))
            {
                try
                {
                    gson = new Gson();

                    // A malformed string makes fromJson throw; the outer catch then leaves every
                    // field as it was.
                    obj = gson.fromJson(StaticState.Impostazioni.DynamicBC_json,
                            DynamicBarcodeOptsList.class);

                    if (obj.getList().size() > 0)
                    {
                        for (DynamicBarcodeOpts item : obj.getList())
                        {
                            // Errors are caught per entry, so one bad entry does not stop the rest
                            // from loading. A value such as "3" with no comma fills the start
                            // field and then throws on index 1, leaving the end field unchanged.
                            try
                            {
                                if (!item.getValue().equals(""))
                                {
                                    // The desc strings are compared exactly and by case, and must
                                    // match the names saveViewBt writes.
                                    if (item.getDesc().equals("Len"))
                                    {
                                        ((EditText) findViewById(R.id.dynamicbc_edtTxtLen)).setText(item.getValue());
                                    }
                                    else if (item.getDesc().equals("Id"))
                                    {
                                        ((EditText) findViewById(R.id.dynamicbc_edtTxtId0)).setText(item.getValue().split(",")[0]);
                                        ((EditText) findViewById(R.id.dynamicbc_edtTxtId1)).setText(item.getValue().split(",")[1]);
                                    }
                                    else if (item.getDesc().equals("Desc"))
                                    {
                                        ((EditText) findViewById(R.id.dynamicbc_edtTxtDesc0)).setText(item.getValue().split(",")[0]);
                                        ((EditText) findViewById(R.id.dynamicbc_edtTxtDesc1)).setText(item.getValue().split(",")[1]);
                                    }
                                    else if (item.getDesc().equals("Weight"))
                                    {
                                        ((EditText) findViewById(R.id.dynamicbc_edtTxtQnt0)).setText(item.getValue().split(",")[0]);
                                        ((EditText) findViewById(R.id.dynamicbc_edtTxtQnt1)).setText(item.getValue().split(",")[1]);
                                        ((EditText) findViewById(R.id.dynamicbc_edtTxtQnt2)).setText(item.getRound());
                                    }
                                    else if (item.getDesc().equals("Price"))
                                    {
                                        ((EditText) findViewById(R.id.dynamicbc_edtTxtPrice0)).setText(item.getValue().split(",")[0]);
                                        ((EditText) findViewById(R.id.dynamicbc_edtTxtPrice1)).setText(item.getValue().split(",")[1]);
                                        ((EditText) findViewById(R.id.dynamicbc_edtTxtPrice2)).setText(item.getRound());
                                    }
                                }
                            }
                            catch (Exception exParam)
                            {

                            }
                        }

                    }
                }
                catch (Exception ex)
                {

                }
            }
        }
        else
        {
            ((EditText) findViewById(R.id.dynamicbc_edtTxtLen)).setText("");
            ((EditText) findViewById(R.id.dynamicbc_edtTxtId0)).setText("");
            ((EditText) findViewById(R.id.dynamicbc_edtTxtId1)).setText("");
            ((EditText) findViewById(R.id.dynamicbc_edtTxtDesc0)).setText("");
            ((EditText) findViewById(R.id.dynamicbc_edtTxtDesc1)).setText("");
            ((EditText) findViewById(R.id.dynamicbc_edtTxtQnt0)).setText("");
            ((EditText) findViewById(R.id.dynamicbc_edtTxtQnt1)).setText("");
            ((EditText) findViewById(R.id.dynamicbc_edtTxtQnt2)).setText("");
            ((EditText) findViewById(R.id.dynamicbc_edtTxtPrice0)).setText("");
            ((EditText) findViewById(R.id.dynamicbc_edtTxtPrice1)).setText("");
            ((EditText) findViewById(R.id.dynamicbc_edtTxtPrice2)).setText("");
        }
    }

    /**
     * Only shows or hides the preview panel. Showing it does not redraw the cells; they are
     * rebuilt on the next edit of a watched field.
     */
    private class PreviewToggleListener implements CompoundButton.OnCheckedChangeListener
    {

        private CudroidActivity activity;

        PreviewToggleListener(CudroidActivity activity)
        {
            super();
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            LinearLayout preview = (LinearLayout) activity.findViewById(R.id.ll_preview);

            if (isChecked)
            {
                preview.setVisibility(View.VISIBLE);
            }
            else
            {
                preview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes over key events only when three things hold: the device id is not negative (the
     * virtual keyboard reports -1), the key is not BACK, and the barcode field has focus. All
     * other events take the normal dispatch path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Null when nothing has focus, which makes the condition below false.
        View wcv = getWindow().getCurrentFocus();

        /**
         * Questo e' il caso per la textbox del barcode,
         * l'evento dei tasti del barcode reader viene intercettato per riempire la textbox
         */
        if (event.getDeviceId() >= 0 && event.getKeyCode() != KeyEvent.KEYCODE_BACK &&
                wcv != null && wcv.getId() == ((EditText) findViewById(R.id.txt_bcode)).getId())
        {
            // The callback runs once BarcodeManage has a decoded code. Its boolean result is
            // returned as the consumed flag, so the key is not also typed into the field by the
            // normal path.
            boolean processEvent =
                    barcodeManage.manageSystemCallback(null, event, null, new Callable()
                    {
                        @Override
                        public Object call()
                        {
                            // Line breaks in the decoded text are removed so that a trailing
                            // newline does not end up in the single-line barcode field.
                            String tempBcCode = barcodeManage.barcodeEventDecoded.replace("\n", "");

                            // An empty decode leaves the field as it is. A non-empty one replaces
                            // its whole text, which fires the preview watcher.
                            if (tempBcCode != null && tempBcCode.length() > 0)
                            {
                                ((EditText) findViewById(R.id.txt_bcode)).setText(tempBcCode);
                            }

                            return null;
                        }
                    });

            return processEvent;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Order matters. The layout must be set before any findViewById, BarcodeManage must exist
        // before key events arrive, and the checkbox is set before its listener is attached so the
        // initial state is not written back to the database.
        super.onCreate(bundle);

        setContentView(R.layout.dynamicbc_activity);

        barcodeManage = new BarcodeManage();

        // A touch outside the window does not close the activity, so unsaved edits are not lost by
        // a stray tap.
        setFinishOnTouchOutside(false);

        ((CheckBox) findViewById(R.id.checkBoxDynamicBCEnable)).setChecked(StaticState.Impostazioni.DynamicBC_flag);

        ((CheckBox) findViewById(R.id.checkBoxDynamicBCEnable)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The flag is updated in memory and written at once as "TRUE" or "FALSE", so it
                // stays changed even if the screen is then left with exitView.
                StaticState.Impostazioni.DynamicBC_flag = isChecked;

                DbManager dbManager = new DbManager();

                dbManager.updatePreferences("DynamicBC_flag",
                        StaticState.Impostazioni.DynamicBC_flag ? "TRUE" : "FALSE");

                dbManager.close();

                // Turning the flag on refills the fields from the stored JSON; turning it off
                // clears them.
                loadDynamicBcOptions();
            }
        });

        // Runs before the text watchers are attached, so loading the fields does not trigger
        // preview redraws.
        loadDynamicBcOptions();

        ((CheckBox) findViewById(R.id.cb_preview)).setOnCheckedChangeListener(new PreviewToggleListener(this));

        ((EditText) findViewById(R.id.dynamicbc_edtTxtId0)).addTextChangedListener(previewTextWatcher);
        ((EditText) findViewById(R.id.dynamicbc_edtTxtId1)).addTextChangedListener(previewTextWatcher);
        ((EditText) findViewById(R.id.dynamicbc_edtTxtDesc0)).addTextChangedListener(previewTextWatcher);
        ((EditText) findViewById(R.id.dynamicbc_edtTxtDesc1)).addTextChangedListener(previewTextWatcher);
        ((EditText) findViewById(R.id.dynamicbc_edtTxtQnt0)).addTextChangedListener(previewTextWatcher);
        ((EditText) findViewById(R.id.dynamicbc_edtTxtQnt1)).addTextChangedListener(previewTextWatcher);
        ((EditText) findViewById(R.id.dynamicbc_edtTxtQnt2)).addTextChangedListener(previewTextWatcher);
        ((EditText) findViewById(R.id.dynamicbc_edtTxtPrice0)).addTextChangedListener(previewTextWatcher);
        ((EditText) findViewById(R.id.dynamicbc_edtTxtPrice1)).addTextChangedListener(previewTextWatcher);
        ((EditText) findViewById(R.id.dynamicbc_edtTxtPrice2)).addTextChangedListener(previewTextWatcher);
        ((EditText) findViewById(R.id.dynamicbc_edtTxtLen)).addTextChangedListener(previewTextWatcher);
        ((EditText) findViewById(R.id.txt_bcode)).addTextChangedListener(previewTextWatcher);
    }

    /**
     * Every position that is empty or not a number falls back to 0. Ranges are half-open: a cell i
     * belongs to a field when start <= i < end.
     */
    public void previewBcode(View view)
    {
        int idProdStart = 0;
        int idProdEnd = 0;
        int descStart = 0;
        int descEnd = 0;
        int weightStart = 0;
        int weightEnd = 0;
        int priceStart = 0;
        int priceEnd = 0;
        int weightExponent = 0;
        int priceExponent = 0;

        try
        {
            idProdStart = Integer.parseInt(((EditText) findViewById(R.id.dynamicbc_edtTxtId0)).getText().toString());
        }
        catch (Exception ex)
        {
            // Nothing
        }

        try
        {
            idProdEnd = Integer.parseInt(((EditText) findViewById(R.id.dynamicbc_edtTxtId1)).getText().toString());
        }
        catch (Exception ex)
        {
            // Nothing
        }

        try
        {
            descStart = Integer.parseInt(((EditText) findViewById(R.id.dynamicbc_edtTxtDesc0)).getText().toString());
        }
        catch (Exception ex)
        {
            // Nothing
        }

        try
        {
            descEnd = Integer.parseInt(((EditText) findViewById(R.id.dynamicbc_edtTxtDesc1)).getText().toString());
        }
        catch (Exception ex)
        {
            // Nothing
        }

        try
        {
            weightStart = Integer.parseInt(((EditText) findViewById(R.id.dynamicbc_edtTxtQnt0)).getText().toString());
        }
        catch (Exception ex)
        {
            // Nothing
        }

        try
        {
            weightEnd = Integer.parseInt(((EditText) findViewById(R.id.dynamicbc_edtTxtQnt1)).getText().toString());
        }
        catch (Exception ex)
        {
            // Nothing
        }

        try
        {
            priceStart = Integer.parseInt(((EditText) findViewById(R.id.dynamicbc_edtTxtPrice0)).getText().toString());
        }
        catch (Exception ex)
        {
            // Nothing
        }

        try
        {
            priceEnd = Integer.parseInt(((EditText) findViewById(R.id.dynamicbc_edtTxtPrice1)).getText().toString());
        }
        catch (Exception ex)
        {
            // Nothing
        }

        // The exponent is the length of the rounding text minus its first character, so "100"
        // gives 2 and "1" gives 0. An empty field throws in substring and leaves 0.
        try
        {
            weightExponent = ((EditText) findViewById(R.id.dynamicbc_edtTxtQnt2)).getText().toString().substring(1).length();
        }
        catch (Exception ex)
        {
            // Nothing
        }

        try
        {
            priceExponent = ((EditText) findViewById(R.id.dynamicbc_edtTxtPrice2)).getText().toString().substring(1).length();
        }
        catch (Exception ex)
        {
            // Nothing
        }

        LinearLayout realPreview = (LinearLayout) findViewById(R.id.ll_preview_real);

        // The previous cells are removed first, so each call rebuilds the row from scratch.
        realPreview.removeAllViews();

        // This is the sample shown in the cells. Positions past its end show "#".
        String bcode = ((EditText) findViewById(R.id.txt_bcode)).getText().toString();

        int lenBcode = 0;

        try
        {
            // A length of 0, an empty field or a value that is not a number draws no cells.
            lenBcode = Integer.parseInt(((EditText) findViewById(R.id.dynamicbc_edtTxtLen)).getText()
                    .toString());
        }
        catch (Exception ex)
        {
            // Nothing
        }

        int lineBreak = lenBcode / 25;
        int lineRemainder = lenBcode % 25;

        // The gap between cells comes from a dimension resource. The cell size and padding below
        // are raw pixel values.
        int marginChar = getResources().getDimensionPixelOffset(R.dimen.a5_margin_smallxx);

        for (int i = 0; i < lenBcode; i++)
        {
            boolean comma = false;

            LinearLayout.LayoutParams layoutParamsContainer;

            // Contenitore per il singolo carattere
            RelativeLayout container = new RelativeLayout(this);

            // Dimensioni della singola cella
            layoutParamsContainer = new LinearLayout.LayoutParams(50, 50);

            // Margine destro della singola cella
            layoutParamsContainer.setMargins(0, 0, i < lenBcode ? marginChar : 15, 0);

            // Setta i parametri per la dimensionare la singola cella
            container.setLayoutParams(layoutParamsContainer);

            // Bordo della singola cella
            container.setBackground(getResources().getDrawable(R.drawable.relative_border, getTheme()));

            // Padding di 4 su tutti i lati
            container.setPadding(4, 4, 4, 4);

            // Aggiunge la singola cella al riquadro
            realPreview.addView(container);

            // A value of 0 means the cell lies in no range and is drawn transparent. Each field
            // has its own colour, and a cell inside two or more ranges turns red. For example,
            // with id 0..6 and description 5..10, cell 5 is red.
            int color = 0;

            if (i >= idProdStart && i < idProdEnd)
            {
                color = R.color.highlightYellow;
            }

            if (i >= descStart && i < descEnd)
            {
                color = color == 0 ? R.color.highlightBlue : R.color.highlightRed;
            }

            if (i >= weightStart && i < weightEnd)
            {
                color = color == 0 ? R.color.highlightGreen : R.color.highlightRed;

                // The comma goes after the cell that leaves exactly exponent cells before the end.
                // For weight 7..12 with rounding "100", the exponent is 2, so the comma follows
                // cell 9 and cells 10 and 11 come after it.
                if (i + weightExponent + 1 == weightEnd)
                {
                    comma = true;
                }
            }

            if (i >= priceStart && i < priceEnd)
            {
                color = color == 0 ? R.color.highlightPurple : R.color.highlightRed;

                if (i + priceExponent + 1 == priceEnd)
                {
                    comma = true;
                }
            }

            LinearLayout.LayoutParams paramsImage;

            // TextView per il carattere del barcode
            TextView imgIcon = new TextView(this);

            paramsImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            // Setta i parametri della TextView
            imgIcon.setLayoutParams(paramsImage);

            imgIcon.setGravity(Gravity.CENTER);

            imgIcon.setBackgroundColor(getResources().getColor(color == 0 ? R.color.trasparent : color, getTheme()));

            imgIcon.setTextSize(20f);

            // substring throws when i is past the end of the sample text, and the catch shows "#"
            // there instead.
            try
            {
                imgIcon.setText(bcode.substring(i, i + 1));
            }
            catch (Exception ex)
            {
                imgIcon.setText("#");
            }

            // Aggiunge il carattere al contenitore
            container.addView(imgIcon);

            // The comma is a separate view added to the row right after the cell, so it sits
            // between two cells rather than inside one.
            if (comma)
            {
                LinearLayout.LayoutParams commaParam;

                // TextView per la virgola
                TextView commaView = new TextView(this);

                commaParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 50);

                commaParam.setMargins(0, 2, marginChar, 2);

                commaView.setLayoutParams(commaParam);

                commaView.setTextSize(20f);

                commaView.setText(",");

                realPreview.addView(commaView);
            }
        }
    }

    /**
     * Builds the list in a fixed order: Len, Id, Desc, Weight, Price. A pair is written only when
     * both its start and end fields hold text, joined as "start,end" to match the split in
     * loadDynamicBcOptions. The JSON is then stored and the activity closes.
     */
    public void saveViewBt(View view)
    {
        DynamicBarcodeOpts item;

        DynamicBarcodeOptsList dynamicBarcodeOptsList = new DynamicBarcodeOptsList();

        ArrayList<DynamicBarcodeOpts> options = new ArrayList<>();

        item = null;

        // InputChecks.textEquals compares the field with the empty string; the length entry is
        // created only when that check fails.
        if (!InputChecks.textEquals((EditText) findViewById(R.id.dynamicbc_edtTxtLen), ""))
        {
            item = new DynamicBarcodeOpts();
            item.setDesc("Len");
            item.setValue(((EditText) findViewById(R.id.dynamicbc_edtTxtLen)).getText().toString());
        }

        options.add(item);

        if (!InputChecks.textEquals((EditText) findViewById(R.id.dynamicbc_edtTxtId0), "") &&
                !InputChecks.textEquals((EditText) findViewById(R.id.dynamicbc_edtTxtId1), ""))
        {
            item = new DynamicBarcodeOpts();
            item.setDesc("Id");
            item.setValue(((EditText) findViewById(R.id.dynamicbc_edtTxtId0)).getText().toString() + "," +
                    ((EditText) findViewById(R.id.dynamicbc_edtTxtId1)).getText().toString());
        }

        options.add(item);

        if (!InputChecks.textEquals((EditText) findViewById(R.id.dynamicbc_edtTxtDesc0), "") &&
                !InputChecks.textEquals((EditText) findViewById(R.id.dynamicbc_edtTxtDesc1), ""))
        {
            item = new DynamicBarcodeOpts();
            item.setDesc("Desc");
            item.setValue(((EditText) findViewById(R.id.dynamicbc_edtTxtDesc0)).getText().toString() + "," +
                    ((EditText) findViewById(R.id.dynamicbc_edtTxtDesc1)).getText().toString());
        }

        options.add(item);

        if (!InputChecks.textEquals((EditText) findViewById(R.id.dynamicbc_edtTxtQnt0), "") &&
                !InputChecks.textEquals((EditText) findViewById(R.id.dynamicbc_edtTxtQnt1), ""))
        {
            item = new DynamicBarcodeOpts();
            item.setDesc("Weight");
            item.setValue(((EditText) findViewById(R.id.dynamicbc_edtTxtQnt0)).getText().toString() + "," +
                    ((EditText) findViewById(R.id.dynamicbc_edtTxtQnt1)).getText().toString());

            if (!InputChecks.textEquals((EditText) findViewById(R.id.dynamicbc_edtTxtQnt2), ""))
            {
                item.setRound(((EditText) findViewById(R.id.dynamicbc_edtTxtQnt2)).getText().toString());
            }
            else
            {
                // An empty rounding field is saved as "1". In previewBcode this gives an exponent
                // of 0, which places the comma after the last cell of the range.
                item.setRound("1");
            }
        }

        options.add(item);

        if (!InputChecks.textEquals((EditText) findViewById(R.id.dynamicbc_edtTxtPrice0), "") &&
                !InputChecks.textEquals((EditText) findViewById(R.id.dynamicbc_edtTxtPrice1), ""))
        {
            item = new DynamicBarcodeOpts();
            item.setDesc("Price");
            item.setValue(((EditText) findViewById(R.id.dynamicbc_edtTxtPrice0)).getText().toString() + "," +
                    ((EditText) findViewById(R.id.dynamicbc_edtTxtPrice1)).getText().toString());

            if (!InputChecks.textEquals((EditText) findViewById(R.id.dynamicbc_edtTxtPrice2), ""))
            {
                item.setRound(((EditText) findViewById(R.id.dynamicbc_edtTxtPrice2)).getText().toString());
            }
            else
            {
                item.setRound("1");
            }
        }

        options.add(item);

        dynamicBarcodeOptsList.setList(options);

        Gson gson = new Gson();

        String cronItemsJsonString = gson.toJson(dynamicBarcodeOptsList);

        DbManager db = new DbManager();

        // The in-memory setting is updated as well as the database, so later reads in this process
        // see the new layout without reloading preferences.
        StaticState.Impostazioni.DynamicBC_json = cronItemsJsonString;

        db.updatePreferences("DynamicBC_json", cronItemsJsonString);

        db.close();

        finish();
    }

    /**
     * Leaves without saving the option fields. A change to the enable checkbox has already been
     * written.
     */
    public void exitView(View view)
    {
        finish();
    }

    /**
     * Only afterTextChanged does anything. It redraws only while the preview panel is visible, so
     * edits made while the panel is hidden draw nothing.
     */
    private class PreviewTextWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence,
                                      int i, int i1, int i2)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence,
                                  int i, int i1, int i2)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            if (findViewById(R.id.ll_preview).getVisibility() == View.VISIBLE)
            {
                previewBcode(null);
            }
        }
    }
}
