/*
 * Diagnostic screen that shows each decoded barcode: the raw text, its length, the TO and CRLF
 * flags reported by BarcodeManage, and its characters separated by commas. Key events from devices
 * with a non-negative id, except Back, go to BarcodeManage.manageSystemCallback together with a
 * callback that passes the decoded string to showInput. When a result arrives while the overlay is
 * still visible, the overlay slides up and fades out, then the console layout is shown. Activity
 * results are passed to CameraInterface as well, and camera scanning starts in onCreate only when
 * the variant check matches.
 */
package com.custom.posa;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.android.camera.CameraInterface;

import java.util.concurrent.Callable;

import unnamed.BuilderAppender;
import unnamed.KeyboardVisibilityListener;

public class ConsoleActivity extends CudroidActivity {

    public final static int DEFAULT_CODE = 0;

    /**
     * These views are looked up in onCreate and must not be used before it runs.
     */
    public EditText inputView;
    public TextView infoView;
    public TextView overlayView;
    public BarcodeManage barcodeManager;

    /**
     * Metodo per la visualizzazione del risultato della decodifica della barcode
     */
    public final void showInput(String in, final boolean isTO, final boolean isCRLF) {
        // After the animation ends the overlay is GONE, so later results skip this block.
        if (overlayView.getVisibility() == View.VISIBLE) {
            // The overlay rises by its height divided by 1.3 while fading to zero, e.g. a 130 px
            // view moves 100 px up over 1500 ms.
            overlayView.animate().translationY(-(int) (overlayView.getHeight() / 1.3)).alpha(0f).setDuration(1500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    overlayView.setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.console_act_lay)).setVisibility(View.VISIBLE);
                }
            });
        }
        inputView.setText(in);
        // Builds labelled lines for length, TO flag and CRLF flag, and ends with the label that
        // the character list is appended to below.
        infoView.setText(getResources().getString(R.string.console_activity_txt1) + ": " + in.length() + "\n" + getResources().getString(R.string.console_activity_txt2) + ": " + isTO + "\n" + getResources().getString(R.string.console_activity_txt3) + ": " + isCRLF + "\n" + getResources().getString(R.string.console_activity_txt4) + ":\n"); //$NON-NLS-1$
        String output = ""; //$NON-NLS-1$
        for (int i = 0; i < in.length(); i++) {
            // Each character is followed by ", ", so input "AB" gives "A, B, ".
            output = BuilderAppender.start(output, "").append(in.charAt(i)).append(", ").toString(); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // rimuove il separatore finale, se presente
        if (output.length() >= 2) {
            // For example "A, B, " becomes "A, B". Empty input leaves output empty and skips this
            // step.
            output = output.substring(0, output.length() - 2);
        }
        infoView.setText(infoView.getText().toString() + output);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also forwarded so CameraInterface receives the results of the scan it starts in
        // onCreate.
        CameraInterface.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must define every id looked up below.
        setContentView(StaticState.isA5Display() ? R.layout.a5_console_activity : R.layout.console_activity);

        // riferimenti alle view del layout
        inputView = (EditText) findViewById(R.id.editText1);
        infoView = (TextView) findViewById(R.id.textView2);
        overlayView = (TextView) findViewById(R.id.textView3);

        // gestore degli eventi barcode
        barcodeManager = new BarcodeManage();

        // pulsante di uscita
        ((TextView) findViewById(R.id.exitViewBt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        // controlla la variante dell'applicazione
        if ("custom".equals(StaticState.VARIANTS.NEXI.toString())) {
            // permette il controllo degli input dalla fotocamera
            final KeyboardVisibilityListener visibilityListener = new KeyboardVisibilityListener(this, 1);
            // Starts camera scanning only when the NEXI variant's text equals "custom".
            CameraInterface.getInstance().ScanBarcode(this, visibilityListener);
        }

    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Events with a negative device id, and the Back key, skip the barcode manager and get
        // default handling, so Back still works.
        if (event.getDeviceId() >= 0) {
            if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                // The manager's return value decides whether the event counts as handled. The
                // callback reads barcodeEventDecoded and the flags at the time it is called.
                return barcodeManager.manageSystemCallback(null, event, null, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        showInput(barcodeManager.barcodeEventDecoded, barcodeManager.getSystemConsoleTO(), barcodeManager.getSystemConsoleCRLF());
                        return null;
                    }
                });
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Closes the screen, the same action as the exit button's listener.
     */
    public void exitView(final View v) {
        finish();
    }

}
