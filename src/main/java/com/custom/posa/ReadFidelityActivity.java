/*
 * Modal screen that waits for a barcode scan and returns the code to the caller under
 * FIDELITY_CODE. READ_TYPE in the intent only chooses the prompt text. Key events from input
 * devices go to BarcodeManage, whose completion callback strips a trailing line break, sets
 * RESULT_OK and finishes. The cancel button returns RESULT_CANCELED with an empty code, and Back
 * is ignored. The static active flag is true from onCreate until onDestroy.
 */
package com.custom.posa;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

public class ReadFidelityActivity extends CudroidActivity  {

	/**
	 * Static, so other code can ask through getIsActive whether a read screen exists; it is set at
	 * the start of onCreate and cleared in onDestroy.
	 */
	public static boolean active = false;
	
	public BarcodeManage barcode;
	
	public static final String READ_TYPE = "READ_TYPE";
	public static final int READ_FIDELITY_BARCODE = 3021;
	public static final int READ_ANAGRAFICA_AI_BARCODE = 3022;

	public static final String FIDELITY_CODE = "FidelityCode";
	
	public String scannedCode = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		active=true;
		
		super.onCreate(savedInstanceState);
		setContentView(StaticState.isA5Display()? R.layout.a5_activity_read_fidelity : R.layout.activity_read_fidelity);
		getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
		this.setFinishOnTouchOutside(false);
		
		// lettura codice fedelta
		
		Intent intent = getIntent();
		// A missing or unknown type falls back to the fidelity prompt.
		int readType = intent.getIntExtra(READ_TYPE, 0);
		String readDescription = "";
		switch (readType) {
		case READ_FIDELITY_BARCODE:
			readDescription = getString(R.string.Fidelity_read_description);
			break;
		case READ_ANAGRAFICA_AI_BARCODE:
			readDescription = getString(R.string.ai_barcode_read_description);
			break;
		default:
			readDescription = getString(R.string.Fidelity_read_description);
			break;
		}
		TextView tvProvidence = (TextView) findViewById(R.id.label_readfidelity_description);
		tvProvidence.setText(readDescription); 
	
		TextView okBtn = (TextView)findViewById(R.id.btReadFidelityCancel);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent data = new Intent();
				data.putExtra(FIDELITY_CODE, "");
				// Activity annullata, restituisce un codice vuoto
				setResult(RESULT_CANCELED, data);
				finish();
			}
		});
		
		barcode= new BarcodeManage();
		barcode.setTimeoutGlobalRead(10000);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		active = false;
	}

	/**
	 * @return the active
	 */
	public static boolean getIsActive() {
		return active;
	}

	/**
	 * @param active the active to set
	 */
	public static void setIsActive(boolean active) {
		ReadFidelityActivity.active = active;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    getWindow().getCurrentFocus();
		// Key events with a non-negative device id, except Back, go to the barcode reader; others
		// use normal dispatch. The callback runs once the reader has decoded a code.
		if(event.getDeviceId() >= 0 && event.getKeyCode()!=KeyEvent.KEYCODE_BACK ){
			return barcode.manageSystemCallback(null,event,null,new Callable<Void>() {
				@Override
				public Void call() {
					scannedCode= barcode.barcodeEventDecoded;
					
					// Only one trailing terminator is removed: "123\r\n" and "123\n" both become
					// "123".
					if (scannedCode.endsWith("\r\n")) {
						scannedCode = scannedCode.substring(0,scannedCode.length()-2);
					}else if (scannedCode.endsWith("\n")) {
						scannedCode = scannedCode.substring(0,scannedCode.length()-1);
					}
					
					Intent data = new Intent();
					data.putExtra(FIDELITY_CODE, scannedCode);
					// Activity finished ok, return the data
					setResult(RESULT_OK, data);
					finish();
					
					return null;
				}
			});

		}else{
			return super.dispatchKeyEvent(event);
		}
	}
	
	/**
	 * Back is swallowed; together with setFinishOnTouchOutside(false), the screen closes only by
	 * scanning or by the cancel button.
	 */
	@Override
	public void onBackPressed() {
		
	}
}
