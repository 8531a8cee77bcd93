/*
 * Reads the ECR address and port for the main or KOM printer into a DatiStampante, then sets up
 * three buttons: printer test and test receipt both go to PrintManager as direct fiscal commands
 * with that data and a TestEcrPrinterResponseListener, and the third launches a picker restricted
 * to BMP images. The picked file is loaded into a byte array, a horizontal progress dialog from 0
 * to 100 is shown, and the bytes go to BmpUploadRunnable on a new thread. The public fields and
 * static progressValue are reachable from that worker.
 */
package com.custom.posa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.custom.posa.dao.DatiStampante;
import com.custom.posa.printers.PrintManager;
import com.custom.posa.printers.PrinterDriver;
import com.custom.posa.printers.StampanteListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * ECR test, new layout: printer test and test receipt on the fiscal printer, and upload of a
 * bitmap (BMP file) to it. "ECR_TYPE" "0" is the main ECR, "1" the KOM one.
 */
public class TestECRActivityNew extends CudroidActivity {

	/**
	 * Identifies the picker request; onActivityResult ignores any result carrying a different
	 * code.
	 */
	public static final int REQUEST_IMAGE = 1;

	/** Progress of the bitmap upload in percent (BmpUploadRunnable). */
	public static int progressValue = 0;

	/**
	 * Connection data shared by both test commands; it is built in onCreate and not rebuilt when
	 * settings change later.
	 */
	public DatiStampante directIoArgument;
	public StampanteListener directIoExtraArgument;
	public Handler handler = new Handler();
	public ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a5_activity_test_ecr_new);

		// Without extras, or with ECR_TYPE other than "1", the main ECR is used.
		boolean kom = getIntent().getExtras() != null && "1".equals(getIntent().getExtras().getString("ECR_TYPE"));
		directIoArgument = new DatiStampante();
		directIoArgument.ip = kom ? StaticState.Impostazioni.Indirizzo_Ecr_KOM : StaticState.Impostazioni.Indirizzo_Ecr;
		directIoArgument.porta = kom ? StaticState.Impostazioni.Porta_Ecr_KOM : StaticState.Impostazioni.Porta_Ecr;
		// Missing or empty port falls back to "9100"; for example Porta_Ecr_KOM = null gives porta
		// "9100".
		if (directIoArgument.porta == null || directIoArgument.porta.equals(""))
			directIoArgument.porta = "9100";
		// The listener keeps a reference to this activity and skips its UI work once the activity
		// is finishing.
		directIoExtraArgument = new TestEcrPrinterResponseListener(this);

		findViewById(R.id.btnTestStampante).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrintManager.getInstance(TestECRActivityNew.this).eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.TEST_STAMPANTE, directIoArgument, directIoExtraArgument);
			}
		});
		findViewById(R.id.btndoScontrinoTest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrintManager.getInstance(TestECRActivityNew.this).eseguiCommandoFiscaleDiretto(PrinterDriver.ComandiStampante.SCONTRINO_TEST, directIoArgument, directIoExtraArgument);
			}
		});
		findViewById(R.id.btnLoadImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/bmp");
				startActivityForResult(intent, REQUEST_IMAGE);
			}
		});
	}

	/**
	 * A chosen BMP file is sent to the printer on a worker thread, with a progress dialog.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker (resultCode not RESULT_OK) or an intent without URI leaves the screen
		// unchanged.
		if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		byte[] bytes = readBytes(data);
		// readBytes returns null on any read failure, and then no dialog or thread is started.
		if (bytes == null)
			return;
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Max 100 matches a percentage scale for the upload progress.
		progressDialog.setMax(100);
		// The dialog cannot be dismissed by the user while the upload runs.
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new BmpUploadRunnable(this, bytes)).start();
	}

	public final byte[] readBytes(Intent data) {
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Stops when read returns -1; bytes are copied in 4096-byte chunks into the growing
			// output buffer.
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			// Every exception, including failure to open the URI, is turned into null.
			return null;
		}
	}

	public void exitView(View v) {
		// Ends the activity; the View parameter is ignored.
		finish();
	}
}
