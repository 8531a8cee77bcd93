/*
 * Dialog for entering a lottery code on the current receipt in StaticState.ScontrinoCorrente. It
 * fills the field from the receipt, and OK accepts only an empty field or exactly 8 characters. An
 * empty field stores null, a valid code stores the text, and the result is RESULT_OK. Cancel
 * closes without setting a result. The keyboard is hidden on each exit and again in onPause and
 * onDestroy.
 */
package com.custom.posa;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.custom.posa.dao.Scontrino;

public class LotteryCodeActivity extends CudroidActivity {

    public static final int defaultCode = 0;

    public final void hideKeyboard() {
        InputMethodManager input = (InputMethodManager) this
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            // A new View stands in when nothing has focus, so view is never null when its token is
            // read.
            view = new View(this);
        }

        input.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onPause() {
        // Nasconde la tastiera
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Nasconde la tastiera
        hideKeyboard();
        super.onDestroy();
    }

    public void exitView(View sender) {
        hideKeyboard();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // On the A5 display a dialog theme is applied and the A5 layout is used.
        if (StaticState.isA5Display()) {
            setTheme( android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            setContentView(R.layout.a5_activity_lottery_code);
        } else {
            setContentView(R.layout.activity_lottery_code);
        }

        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (StaticState.ScontrinoCorrente != null && StaticState.ScontrinoCorrente.getLotteryCode() != null) {
            EditText editText = (EditText) findViewById(R.id.editTextLotteryCode);
            editText.setText(StaticState.ScontrinoCorrente.getLotteryCode());
        }

        Button button = (Button) findViewById(R.id.txtOK);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();

                // Length is checked before anything is stored: "ABC123" (6 characters) shows the
                // error and keeps the dialog open, "" clears the code, and 8 characters are saved.
                if (((EditText) findViewById(R.id.editTextLotteryCode)).getText().toString().length() != 8
                    && ((EditText) findViewById(R.id.editTextLotteryCode)).getText().toString().length() != 0) {
                    Custom_Toast.makeText(LotteryCodeActivity.this, getString(R.string.lottery_length_error), Custom_Toast.LENGTH_LONG).show();
                } else {
                    // A receipt is created if none exists, so a code can be stored before anything
                    // else is on it.
                    if (StaticState.ScontrinoCorrente == null)
                        StaticState.ScontrinoCorrente = new Scontrino();
                    // An empty field stores null rather than an empty string, which removes any
                    // earlier code.
                    if (((EditText) findViewById(R.id.editTextLotteryCode)).getText().toString().isEmpty()) {
                        StaticState.ScontrinoCorrente.setLotteryCode(null);
                    } else {
                        StaticState.ScontrinoCorrente.setLotteryCode(((EditText) findViewById(R.id.editTextLotteryCode)).getText().toString());
                    }
                    // The result is set before exitView calls finish(), so the caller receives
                    // RESULT_OK.
                    setResult(RESULT_OK);
                    exitView(null);
                }
            }

        });

        Button cancelButton = (Button) findViewById(R.id.txtNull);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is set, so the caller gets the default RESULT_CANCELED and the receipt
                // is left unchanged.
                exitView(getCurrentFocus());
            }
        });
    }
}
