/*
 * Gets a scanned code from a remote service and returns it to the caller under IESAPP_CODE. On
 * creation it posts to getBarcodeReaded.php on the configured server with HTTP Basic credentials
 * from settings. The background step parses the JSON into response and sets errorOccurred. The
 * completion step then either returns response.data with RESULT_OK or shows the error panel with
 * the error code. The close button cancels with an empty code.
 */
package com.custom.posa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.posa.dao.ResponseIesApp;
import com.custom.posa.remotespool.PostRemoteUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.apache.http.HttpResponse;

public class ReadIesAppActivity extends Activity{

	public boolean errorOccurred;
	public ResponseIesApp response;
	public static final int READ_ANAGRAFICA_IESAPP = 3023;
	public static final String IESAPP_CODE = "IesAppCode";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_iesapp);
		getQrCodeData();
		((TextView)findViewById(R.id.barcode_iesapp_close)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			
				Intent data = new Intent();
				data.putExtra(IESAPP_CODE, "");
				setResult(RESULT_CANCELED, data);
				finish();
			}
		});
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void barcodeCallFailed() {
		((RelativeLayout)findViewById(R.id.error_code_iesapp_container)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.message_iesapp)).setText(getResources().getString(R.string.error_message_iesapp));
		((TextView)findViewById(R.id.error_code_iesapp)).setText("Error code: "+response.errorCode);
	}
	
	public void getQrCodeData() {
		// "user:password" is Base64-encoded with NO_WRAP, so the header value stays on one line.
		String credentials = String.format("%s:%s",StaticState.Impostazioni.RemoteDataAPIUser,StaticState.Impostazioni.RemoteDataAPIPassword);
	    String basicAuth = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
	    
	    String URL = StaticState.Impostazioni.RemoteDataAPIURLServer;
	    // The script name is appended with no separator, so the configured server URL must end
	    // with "/".
	    URL += "getBarcodeReaded.php";
	    
		PostRemoteUtils task = new PostRemoteUtils(this, URL, new PostRemoteUtils.OnPostExecute() {
			
			@Override
			public void onPostExecute(Boolean errorOccurred, String result, String rawResponse) {
				if (errorOccurred) {
					// The error panel appears only when the parse step flagged an error; a failure
					// reported with the flag still false leaves the screen unchanged.
					if (ReadIesAppActivity.this.errorOccurred) {
						barcodeCallFailed();
					}
				}else {
					Intent data = new Intent();
					data.putExtra(IESAPP_CODE, response.data);
					setResult(RESULT_OK, data);
					finish();
				}
				
			}
		}, new PostRemoteUtils.OnBackground() {
			
			@Override
			public Boolean onBackground(HttpResponse r, String result) {
				
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				response = gson.fromJson(result, ResponseIesApp.class);
				
				// A body that parses to null, or a non-zero errorCode, counts as an error.
				if (response != null && response.errorCode == 0) {
					ReadIesAppActivity.this.errorOccurred = false;
				}else {
					ReadIesAppActivity.this.errorOccurred = true;
				}
				return ReadIesAppActivity.this.errorOccurred;
			}
		});
		
		task.setBasicAuthValue(basicAuth);
		task.executePOST();
	}

	@Override
	public void onBackPressed() {
		// No result is set, so the caller gets RESULT_CANCELED with no data.
		finish();
		super.onBackPressed();
	}
}
