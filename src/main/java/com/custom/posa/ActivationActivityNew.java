/*
 * Runs a license activation screen built from ten stacked panels, where showPanel hides them all,
 * shows one by index and stores that index in two static fields so a later launch reopens the same
 * panel. A license can arrive three ways: picked through the document picker (readFromKey, then
 * onActivityResult), found by LicenseLoader polling storage on a background thread, or downloaded
 * by SecureKeyClass.downloadNRefreshLicense. Every path that installs a license writes the same
 * fixed posa_license/posa.lic target, reloads the key, calls showPanel(5) and repaints the header
 * with refreshLicenseStatus. A credential form posts to a remote service in LoadDevicesTask, and
 * manageLicense writes the chosen device row out as the license file.
 */
package com.custom.posa;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.posa.dao.PosaLicenceInfo;
import com.custom.posa.dao.SecureKeyClass;
import com.custom.posa.dao.SecureKeyClass.KeyErrno;
import com.custom.posa.utils.Costanti;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ReadKeyLongClickListener;
import unnamed.SecretLayoutLongClickListener;

/**
 * Holds the views, the selected device and the state of the last picked license; LicenseLoader and
 * the dialog listeners read and write these public fields directly, so renaming or narrowing them
 * affects those classes too.
 */
public class ActivationActivityNew extends CudroidActivity {
	
	/**
	 * Index of the panel last shown by showPanel, shared by every instance because it is static;
	 * onCreate reopens it when it is non-zero, and the exit paths reset it to 0 so the next launch
	 * opens showPanel(8).
	 */
	public static int ACTIVATION_FROM_LAY=0;
	/**
	 * Index shown before the current one, saved by showPanel just before it overwrites
	 * ACTIVATION_FROM_LAY.
	 */
	public static int ACTIVATION_OLD_FROM_LAY=0;
	/**
	 * Credential inputs read by LoadDevicesTask when it builds the POST form.
	 */
	public EditText userField;
	public EditText passField;
	public ListView cloudListView;
	public ListView featuresListView;
	/**
	 * Rows currently listed; the item-click handler clears the selected flag on each of them, and
	 * DeviceFilter.publishResults replaces this reference with the filtered list.
	 */
	public List<JSONListCloudObj> cloudObjects;
	public ValueAdapter listAdapter;
	/**
	 * Device download started by showPanel(4); onDestroy cancels it.
	 */
	public AsyncTask loadTask;
	public TextView searchLabel;
	public TextView statusText;
	public Button actionButton;
	public TextView keyTypeText;
	public TextView errorText;
	public TextView idSecureText;
	public ImageView statusImage;
	public RelativeLayout bounceView;
	
	/**
	 * Ten content panels with one visible at a time; showPanel's index does not match these
	 * numbers, e.g. index 2 shows panel10.
	 */
	public LinearLayout panel1;
	public LinearLayout panel2;
	public LinearLayout panel3;
	public LinearLayout panel4;
	public LinearLayout panel5;
	public LinearLayout panel6;
	public LinearLayout panel7;
	public LinearLayout panel8;
	public LinearLayout panel9;
	public LinearLayout panel10;
	
	public LinearLayout keyButtonPanel;
	/**
	 * One loader reused by every storage search; each search runs it on a new thread, so its
	 * result fields hold the latest run only.
	 */
	public LicenseLoader licenseLoader = new LicenseLoader(this);
	
	/**
	 * Last text confirmed in the search dialog; an empty value makes the label show the "all"
	 * string.
	 */
	public String searchText = "";
	/**
	 * Row picked in the device list, reset to null whenever showPanel(4) rebuilds the list;
	 * manageLicense tag 10 does nothing while it is null.
	 */
	public JSONListCloudObj selectedDevice = null;
	/**
	 * Seed text for the device list; with "[]" showPanel(4) starts empty until LoadDevicesTask
	 * fills the list.
	 */
	public String devicesJson = "[]";
	/**
	 * License parsed from the last picked or found file, set by onActivityResult or LicenseLoader;
	 * the confirm dialogs append its type description.
	 */
	public PosaLicenceInfo licenseInfo;
	/**
	 * Whether checkPosaLicense accepted the picked document for this device; it is only set when
	 * the document parsed as correct.
	 */
	public boolean licenseValid = false;
	/**
	 * Chooses between the apply dialog and the error dialog after a document is picked.
	 */
	public boolean licenseCorrect =  false; //valorizzata a true solo se e' stata trovata una licenza corretta all'interno del file
	/**
	 * Document chosen in the picker; the save listener opens it again to copy its bytes, so it
	 * must be set before that dialog is shown.
	 */
	public Uri licenseUri = null;
	/**
	 * Text for the picker result dialog: the mismatch reason from keyErrorMessage or the not-valid
	 * string.
	 */
	public String licenseError = "";
	/**
	 * Flag shared with the LicenseLoader thread: exitView sets it to end a running search, the
	 * loader clears it when it stops early and sets it after a find, and each start path clears it
	 * before launching a new thread.
	 */
	public boolean stopRequested = false;
	/**
	 * LicenseLoader overwrites this at every probe, so after its loop ends it holds the path that
	 * matched.
	 */
	public String licenseFilePath = ""; //path del file licenza trovato e che deve essere applicato
	/**
	 * False when the launching intent carries isNotSetting true; exitView tag -1 then closes the
	 * screen instead of returning to showPanel(8).
	 */
	public boolean startedFromSetup = true;
	/**
	 * Key type passed to both downloadNRefreshLicense calls in this class, which never reassigns
	 * it.
	 */
	public PosaLicenceInfo.SecureKeyType keyType = PosaLicenceInfo.SecureKeyType.FISCAL_PRINTER;
	
	
/**
 * Binds the views, attaches the long-click hooks and the USB read button, opens the saved panel,
 * then starts a background license refresh whose callback repaints the header.
 * refreshLicenseStatus can run before the panel fields are bound because it looks up each of its
 * views itself.
 */
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(com.custom.posa.R.layout.keepup_activation);
	
	// Only an explicit true extra clears startedFromSetup; a missing bundle or key keeps the setup
	// behaviour.
	if (getIntent().getExtras()!=null && getIntent().getExtras().getBoolean("isNotSetting")) {
		startedFromSetup = false;
	}
	
	this.refreshLicenseStatus();
	
	userField = (EditText) findViewById(R.id.attivazione_layout3_Etxt1);
	passField = (EditText) findViewById(R.id.attivazione_layout3_Etxt2);
	Button btLoad = (Button) findViewById(R.id.attivazione_layout1_Bt1);
	Button btSave = (Button) findViewById(R.id.attivazione_layout1_Bt2);
	keyButtonPanel = (LinearLayout) findViewById(R.id.attivazione_layout1_Bt3);
	RelativeLayout secretLay = (RelativeLayout) findViewById(R.id.attivazione_layout1_Bt0);
	secretLay.setOnLongClickListener(new SecretLayoutLongClickListener(this));
	
	
	panel1 = (LinearLayout) findViewById(R.id.attivazione_layout1);
	panel2 = (LinearLayout) findViewById(R.id.attivazione_layout2);
	panel3 = (LinearLayout) findViewById(R.id.attivazione_layout3);
	panel4 = (LinearLayout) findViewById(R.id.attivazione_layout4);
	panel5 = (LinearLayout) findViewById(R.id.attivazione_layout5);
	panel6 = (LinearLayout) findViewById(R.id.attivazione_layout6);
	panel7 = (LinearLayout) findViewById(R.id.attivazione_layout7);
	panel8 = (LinearLayout) findViewById(R.id.attivazione_layout8);
	panel9 = (LinearLayout) findViewById(R.id.attivazione_layout9);
	panel10 = (LinearLayout) findViewById(R.id.attivazione_layout10);
	idSecureText = (TextView)  findViewById(R.id.textIDSecure);
	keyTypeText = (TextView)  findViewById(R.id.textTypeSecure);
	errorText = (TextView)  findViewById(R.id.textErrorLic);
	statusText = (TextView) findViewById(R.id.attivazione_layout9_Txt1);
	actionButton = (Button) findViewById(R.id.attivazione_layout9_Bt1);
	statusImage = (ImageView) findViewById(R.id.attivazione_layout9_Img1);
	featuresListView = (ListView) findViewById(R.id.attivazione_layout9_List1);
	ImageView aidImg = (ImageView) findViewById(R.id.attivazione_layout6_Img2);
	bounceView = (RelativeLayout) findViewById(R.id.attivazione_layout6_Img1);
	
	((TextView)findViewById(R.id.attivazione_layout7_Txt1)).setText(SecureKeyClass.getAndroidID());
	
	
	searchLabel = (TextView) findViewById(R.id.attivazione_layout5_Txt1);
	// The label starts in the unfiltered state, matching the empty searchText.
	searchLabel.setText(getString(R.string.attivazione_new_txt4)+" "+getString(R.string.tutte));
	
cloudListView = (ListView) findViewById(R.id.attivazione_layout5_List1);
	
// One watcher instance is attached to every search dialog that goToSearch opens.
searchWatcher = new ActivationFilterWatcher(this);
	
((TextView) findViewById(R.id.textAndroidID)).setVisibility(View.INVISIBLE);	
((TextView) findViewById(R.id.textAndroidID)).setText("Android ID: "+SecureKeyClass.getAndroidID());
((TextView) findViewById(R.id.kp_license_aid_hidden)).setText("Android ID: "+SecureKeyClass.getAndroidID());
((TextView) findViewById(R.id.kp_license_aid_hidden)).setVisibility(View.GONE);


((Button) findViewById(R.id.btAndroidID)).setOnLongClickListener(new LicenseToggleListener(this));

((TextView) findViewById(R.id.btReadFromUSB)).setVisibility(View.VISIBLE); 
((TextView) findViewById(R.id.btReadFromUSB)).setOnClickListener(new View.OnClickListener() {
	public void onClick(View arg0) {
		readFromKey();
	}
});


// A non-zero saved index reopens that panel; index 0 (first launch, or after an exit reset it)
// opens the status page showPanel(8) whichever way the screen was started.
if (ACTIVATION_FROM_LAY==0) {
	if (!startedFromSetup) {
		showPanel(8);
	} else {
		showPanel(8);
	}
} else {
	showPanel(ACTIVATION_FROM_LAY);
}

((Button) findViewById(R.id.btReadKey)).setOnLongClickListener(new ReadKeyLongClickListener(this));

// The license-type label gets a TEST suffix whenever the configured update server URL contains
// "test" in any letter case.
if (StaticState.Impostazioni.LicenseUpdateURLServer.toLowerCase().contains("test")) {
	((TextView)findViewById(R.id.kp_license_type_lbl)).setText(getString(R.string.lic_type)+" (TEST)");
} else {
	((TextView)findViewById(R.id.kp_license_type_lbl)).setText(getString(R.string.lic_type));
}
// Background refresh with the default keyType; the callback repaints the header whether or not a
// download happened.
SecureKeyClass.downloadNRefreshLicense(ActivationActivityNew.this, false,false,keyType, new SecureKeyClass.DownloadListener() {
	@Override
	public void onDownloadFinish(boolean downloadDone) {
		refreshLicenseStatus();
	}
});
}


/**
 * Opens the system document picker for any MIME type with request code 41, which onActivityResult
 * matches; the persistable and read grant flags let that handler keep read access to the chosen
 * URI.
 */
public void readFromKey() {
	Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
    intent.setType("*/*");
    this.startActivityForResult(intent, 41);
}

/**
 * Repaints the license header from SecureKeyClass: the active layout needs a key that exists, is
 * valid and is active, otherwise every field shows a dash in orange. Inside the active layout a
 * dismissed-lite license changes the tip and status text, and an expired one swaps the image and
 * status text and turns the colour from green to orange.
 */
public final void refreshLicenseStatus() {
	if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.getPosaKeyValid() && SecureKeyClass.isLicenseActive()) {
		((ImageView)findViewById(R.id.kp_license_image)).setImageDrawable(getResources().getDrawable(R.drawable.keepup_licenza_attiva));
		((TextView)findViewById(R.id.kp_license_tips)).setText("");
		((TextView)findViewById(R.id.kp_license_active)).setText(getResources().getString(R.string.lic_active));
		
		((TextView)findViewById(R.id.kp_license_type)).setText(SecureKeyClass.getLicenseTypeDesc());
		((TextView)findViewById(R.id.kp_license_date)).setText(SecureKeyClass.getLicenseExpiring());
		
		// Android-ID licenses show their identifier in the AID row; any other key type uses the
		// device-ID row.
		if(SecureKeyClass.getKeyType()==PosaLicenceInfo.SecureKeyType.ANDROID_ID) {
			((LinearLayout)findViewById(R.id.kp_container_aid)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.kp_container_iddev)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.kp_license_idand)).setText(SecureKeyClass.getIdentifierStr());
		} else {
			((LinearLayout)findViewById(R.id.kp_container_aid)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.kp_container_iddev)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.kp_license_iddev)).setText(SecureKeyClass.getIdentifierStr());
		}
		
		// Placed after the default texts so it overrides them; the expiry check that follows can
		// in turn replace the status text.
		if (SecureKeyClass.isLicenseDismissLite()) {
			((TextView)findViewById(R.id.kp_license_tips)).setText(getResources().getString(R.string.lic_help_dismiss)+" "+SecureKeyClass.getLicenseExpiring());
			((TextView)findViewById(R.id.kp_license_active)).setText(getResources().getString(R.string.lic_dismiss));
		}
		
		// One colour is picked and applied to every header label and the line bar, so an expired
		// license keeps the active layout but turns orange.
		int color = 0;
		if (SecureKeyClass.isLicenseExpiredOnly(this,false)) {
			((ImageView)findViewById(R.id.kp_license_image)).setImageDrawable(getResources().getDrawable(R.drawable.keepup_licenza_non_attiva));
			((TextView)findViewById(R.id.kp_license_active)).setText(getResources().getString(R.string.lic_expired));
			color = R.color.kp_orange;
		} else {
			color = R.color.kp_green;
		}
		
		((TextView)findViewById(R.id.kp_license_active)).setTextColor(getResources().getColor(color));
		((TextView)findViewById(R.id.kp_license_type)).setTextColor(getResources().getColor(color));
		((TextView)findViewById(R.id.kp_license_date)).setTextColor(getResources().getColor(color));
		((TextView)findViewById(R.id.kp_license_iddev)).setTextColor(getResources().getColor(color));
		((TextView)findViewById(R.id.kp_license_idand)).setTextColor(getResources().getColor(color));
		((TextView)findViewById(R.id.kp_license_type_lbl)).setTextColor(getResources().getColor(color));
		((TextView)findViewById(R.id.kp_license_date_lbl)).setTextColor(getResources().getColor(color));
		((TextView)findViewById(R.id.kp_license_iddev_lbl)).setTextColor(getResources().getColor(color));
		((TextView)findViewById(R.id.kp_license_idand_lbl)).setTextColor(getResources().getColor(color));
		findViewById(R.id.kp_linebar).setBackgroundColor(getResources().getColor(color));
	} else {
		//non trovata attiva
		((ImageView)findViewById(R.id.kp_license_image)).setImageDrawable(getResources().getDrawable(R.drawable.keepup_licenza_non_attiva));
		((TextView)findViewById(R.id.kp_license_tips)).setText(getResources().getString(R.string.lic_help_notactive));
		((TextView)findViewById(R.id.kp_license_active)).setText(getResources().getString(R.string.lic_notactive));
		
		((TextView)findViewById(R.id.kp_license_iddev)).setText("-");
		((TextView)findViewById(R.id.kp_license_date)).setText("-");
		((TextView)findViewById(R.id.kp_license_type)).setText("-");
		
		((LinearLayout)findViewById(R.id.kp_container_aid)).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.kp_container_iddev)).setVisibility(View.VISIBLE);
		
		// The inactive header uses the same orange as the expired case.
		int color = R.color.kp_orange;
		
		((TextView)findViewById(R.id.kp_license_active)).setTextColor(getResources().getColor(color));
		((TextView)findViewById(R.id.kp_license_type)).setTextColor(getResources().getColor(color));
		((TextView)findViewById(R.id.kp_license_date)).setTextColor(getResources().getColor(color));
		((TextView)findViewById(R.id.kp_license_iddev)).setTextColor(getResources().getColor(color));
		((TextView)findViewById(R.id.kp_license_idand)).setTextColor(getResources().getColor(color));
		((TextView)findViewById(R.id.kp_license_type_lbl)).setTextColor(getResources().getColor(color));
		((TextView)findViewById(R.id.kp_license_date_lbl)).setTextColor(getResources().getColor(color));
		((TextView)findViewById(R.id.kp_license_iddev_lbl)).setTextColor(getResources().getColor(color));
		((TextView)findViewById(R.id.kp_license_idand_lbl)).setTextColor(getResources().getColor(color));
		findViewById(R.id.kp_linebar).setBackgroundColor(getResources().getColor(color));
	}
}

	/**
	 * Hides all ten panels, then shows the one mapped to layID and records the index in the static
	 * fields. Index and panel number differ: 0 shows panel1, 2 shows panel10, 8 shows panel9, and
	 * no index shows panel3; a value outside 0 to 8 leaves every panel hidden and the static
	 * indexes unchanged. Indexes 4, 5 and 8 also do work: loading devices, animating, and
	 * rebuilding the status page.
	 */
	public final void showPanel(int layID) {
		panel1.setVisibility(View.GONE);
		panel2.setVisibility(View.GONE);
		panel3.setVisibility(View.GONE);
		panel4.setVisibility(View.GONE);
		panel5.setVisibility(View.GONE);
		panel6.setVisibility(View.GONE);
		panel7.setVisibility(View.GONE);
		panel8.setVisibility(View.GONE);
		panel9.setVisibility(View.GONE);
		panel10.setVisibility(View.GONE);
		
		switch(layID) {
		case 0:
			panel1.setVisibility(View.VISIBLE);
			// The old index is saved before the new one is written; every case ends with these
			// same two steps.
			ACTIVATION_OLD_FROM_LAY =  ACTIVATION_FROM_LAY;
			ACTIVATION_FROM_LAY = layID;
		break;
		case 1:
			panel2.setVisibility(View.VISIBLE);
			ACTIVATION_OLD_FROM_LAY =  ACTIVATION_FROM_LAY;
			ACTIVATION_FROM_LAY = layID;
		break;
		case 2:
			panel10.setVisibility(View.VISIBLE);
			ACTIVATION_OLD_FROM_LAY =  ACTIVATION_FROM_LAY;
			ACTIVATION_FROM_LAY = layID;
		break;
		case 3:
			panel4.setVisibility(View.VISIBLE);
			ACTIVATION_OLD_FROM_LAY =  ACTIVATION_FROM_LAY;
			ACTIVATION_FROM_LAY = layID;
		break;
		// Device list page: clears the selection, rebuilds the list from devicesJson and starts
		// LoadDevicesTask; the progress bar opened here is closed in onPostExecute.
		case 4:					
			panel5.setVisibility(View.VISIBLE);
	    	OpenProgressBar.open(ActivationActivityNew.this);
	    	selectedDevice = null;
			
			// getDevListFromJSON can itself show a dialog and start the online search if
			// devicesJson holds an error text.
			cloudObjects = getDevListFromJSON(devicesJson);
			listAdapter = new ValueAdapter(cloudObjects, getBaseContext());
			cloudListView.setAdapter(listAdapter);
			cloudListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long arg3) {
					// Single selection: the flag is cleared on each listed row before the tapped
					// one is set, then the adapter redraws so only that row is blue.
					for(int i=0;i<cloudObjects.size();i++) {
						cloudObjects.get(i).selected = false;
					}
					selectedDevice = (JSONListCloudObj)parent.getItemAtPosition(position);
					((JSONListCloudObj)parent.getItemAtPosition(position)).selected = true;
					((BaseAdapter)cloudListView.getAdapter()).notifyDataSetChanged();
				}
			});
			// The empty argument is ignored; the task reads the credentials from the fields.
			loadTask = new LoadDevicesTask().execute("");
			ACTIVATION_OLD_FROM_LAY =  ACTIVATION_FROM_LAY;
			ACTIVATION_FROM_LAY = layID;
		break;
		// Success page; the bounce on bounceView follows the curve of BounceInterpolator below.
		case 5:
			panel6.setVisibility(View.VISIBLE);
			Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
			
			// Use bounce interpolator with amplitude 0.2 and frequency 20
			BounceInterpolator interpolator = new BounceInterpolator();
			myAnim.setInterpolator(interpolator);
			
			bounceView.startAnimation(myAnim);
			ACTIVATION_OLD_FROM_LAY =  ACTIVATION_FROM_LAY;
			ACTIVATION_FROM_LAY = layID;
		break;
		case 6:
			panel7.setVisibility(View.VISIBLE);
			ACTIVATION_OLD_FROM_LAY =  ACTIVATION_FROM_LAY;
			ACTIVATION_FROM_LAY = layID;
		break;
		case 7:
			panel8.setVisibility(View.VISIBLE);
			ACTIVATION_OLD_FROM_LAY =  ACTIVATION_FROM_LAY;
			ACTIVATION_FROM_LAY = layID;
		break;
		// Status page: rechecks the key, fills the status text, error line and features list, then
		// shows panel9.
		case 8:
			// Runs the key check before its results are read through the getters below.
			SecureKeyClass.checkPosaKey(ActivationActivityNew.this);
			boolean attivato = false;
			// Only existence and validity decide "active" here; the license-active test used by
			// refreshLicenseStatus is not applied.
			if (SecureKeyClass.getPosaKeyExist() && SecureKeyClass.getPosaKeyValid()) {
				statusImage.setImageDrawable(getResources().getDrawable(R.drawable.active_lic));
				statusText.setText(""+getResources().getString(R.string.attivazione_new_attiva));
				actionButton.setText(""+getResources().getString(R.string.attivazione_new_txt5));
				attivato = true;
				errorText.setVisibility(View.GONE);
				((Button) findViewById(R.id.attivazione_layout9_Bt2)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.lay_info_feats)).setVisibility(View.VISIBLE);
				keyTypeText.setVisibility(View.VISIBLE);
				idSecureText.setVisibility(View.VISIBLE);
				String value = "";
				
				// A key type not listed leaves the label empty.
				if (SecureKeyClass.getKeyType()==PosaLicenceInfo.SecureKeyType.FISCAL_PRINTER) {
					value = getString(R.string.attivazione_new_l0_bt11);
				} else if (SecureKeyClass.getKeyType()==PosaLicenceInfo.SecureKeyType.HWKEY) {
					value = getString(R.string.attivazione_new_l0_bt21);
				} else if (SecureKeyClass.getKeyType()==PosaLicenceInfo.SecureKeyType.ANDROID_ID) {
					value = getString(R.string.attivazione_new_l0_bt31);
				}
				
				keyTypeText.setText(value);
				
				// License id, then expiry, each followed by a line break.
				value= SecureKeyClass.getIDLic()+"";
				value = value+"\n"+SecureKeyClass.getLicenseExpiring()+"\n";
				
				idSecureText.setText(value);
				
			} else {
				statusImage.setImageDrawable(getResources().getDrawable(R.drawable.notactive_lic));
				statusText.setText(""+getResources().getString(R.string.attivazione_new_nonattiva));
				actionButton.setText(""+getResources().getString(R.string.attivazione_new_txt51));
				((Button) findViewById(R.id.attivazione_layout9_Bt2)).setVisibility(View.VISIBLE);
				
				errorText.setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.lay_info_feats)).setVisibility(View.GONE);
				
				keyTypeText.setVisibility(View.GONE);
				idSecureText.setVisibility(View.GONE);
			}
			
			// When StaticState.HWFusion or CheckDeviceOtherCustom() is true, a missing key still
			// counts as active with the alternate status text; the type and id labels turn
			// INVISIBLE so they keep their space in the layout.
			if (StaticState.HWFusion || SecureKeyClass.CheckDeviceOtherCustom()) {
				if (!SecureKeyClass.getPosaKeyExist()) {
					attivato = true;
					statusImage.setImageDrawable(getResources().getDrawable(R.drawable.active_lic));
					statusText.setText(""+getResources().getString(R.string.attivazione_new_attiva_bis));
					((Button) findViewById(R.id.attivazione_layout9_Bt2)).setVisibility(View.GONE);
					
					errorText.setVisibility(View.GONE);
					((LinearLayout)findViewById(R.id.lay_info_feats)).setVisibility(View.VISIBLE);
					
					keyTypeText.setVisibility(View.INVISIBLE);
					idSecureText.setVisibility(View.INVISIBLE);
					
					actionButton.setText(""+getResources().getString(R.string.attivazione_new_txt5));
				}
			}
			
			// Appends a reason for three known error codes; any other code adds nothing, so the
			// text stays the bare not-active string.
			if (!attivato) {
				String error = "";
				KeyErrno invalidErrno = SecureKeyClass.getPosaKeyInvalidErrno();
				if (invalidErrno==KeyErrno.KEYERRNO_HWKEY_NOT_PRESENT) {
					error = " "+getResources().getString(R.string.err_posa_lic_not_hwkey);
				} else if (invalidErrno==KeyErrno.KEYERRNO_PRINTER_NOT_RESPONDING) {
					error = " "+getResources().getString(R.string.err_posa_lic_not_reach);
				} else if (invalidErrno==KeyErrno.KEYERRNO_PRINTER_ID_OK_BUT_NF) {
					error = " "+getResources().getString(R.string.err_posa_lic_printer_ok_but_nf);
				} 
				statusText.setText(statusText.getText().toString()+error);
			}
			
			
			// Builds the features list: the standard entry always comes first, then one row per
			// feature in the license.
			if (attivato) {
				ArrayList<JSONListFeaturesObj> featuresObjects = new ArrayList<JSONListFeaturesObj>();
				try {
					// Init or the feature read may throw; the catch below then shows just the
					// standard row, so an active page never has an empty list.
					SecureKeyClass.Init();
					// The display mode is set from the license before rows are drawn, because
					// ValueAdapter2 reads isA5Display for each row.
					StaticState.setA5Display(SecureKeyClass.isDeviceMobileByLic(this));
					PosaLicenceInfo.PosaFeature[] pFeats = SecureKeyClass.getFeatures();
					JSONListFeaturesObj pObj;
					pObj = new JSONListFeaturesObj();
					pObj.id = "";
					pObj.desc = getResources().getString(R.string.license_feature_standard);
					pObj.img = R.drawable.activation_standard;
					featuresObjects.add(pObj);
					ValueAdapter2 vadapter = new ValueAdapter2(featuresObjects, getBaseContext());
					featuresListView.setAdapter(vadapter);
					// A null feature array leaves only the standard row.
					if (pFeats!=null) {
						for(int i=0;i<pFeats.length;i++) {
							pObj = new JSONListFeaturesObj();
							pObj.id = "";
							// Each feature id maps to one localised string; every feature row gets
							// the standard icon.
							switch (pFeats[i].Id) {
							case 100:
								pObj.desc = getResources().getString(R.string.license_feature_extra); /* Extra */
								break;
							case 107:
								pObj.desc = pObj.desc+getResources().getString(R.string.license_feature_mobile);	/* mobile */
								break;
							case 101:
								pObj.desc = getResources().getString(R.string.license_feature_phone_ric); /* ordinazioni da telefono (RIC phone) */
								break;
							case 102:
								pObj.desc = getResources().getString(R.string.license_feature_tobacco); /* presenza funzioni tabaccai */
								break;
							case 999:
								pObj.desc = getResources().getString(R.string.license_feature_kom_module); /* Modulo KOM */
								break;	
							case 103:
								pObj.desc = getResources().getString(R.string.license_feature_satispay); /* Pagamento Satispay */
								break;
							case 106:
								pObj.desc = getResources().getString(R.string.license_feature_sisalpay); /* Pagamento SISALpay */
								break;
							case 104:
								pObj.desc = getResources().getString(R.string.solvitec_title); /* solvitec  */
								break;
							case 105:
								pObj.desc = getResources().getString(R.string.license_feature_kitchen_monitor); /* cucina light  */
								break;
							case 108:
								pObj.desc = getResources().getString(R.string.postepay); /* Postepay  */
								break;
							case 109:
								pObj.desc = getResources().getString(R.string.pos_exchange_sett); /* POS exchange  */
								break;
							case 110:
								pObj.desc = getResources().getString(R.string.solvitec_cashmatic_title); /* solvitec Cashmatic */
								break;
							}
							
							pObj.img = R.drawable.activation_standard;
							featuresObjects.add(pObj);
						}
					}
					// A new adapter is set after the loop so the list shows the added feature
					// rows.
					ValueAdapter2 vadapter2 = new ValueAdapter2(featuresObjects, getBaseContext());
					featuresListView.setAdapter(vadapter2);
				} catch (Exception e) {
					JSONListFeaturesObj pObj;
					pObj = new JSONListFeaturesObj();
					pObj.id = "";
					pObj.desc = getResources().getString(R.string.license_feature_standard);
					pObj.img = R.drawable.activation_standard;
					featuresObjects.add(pObj);
					ValueAdapter2 vadapter = new ValueAdapter2(featuresObjects, getBaseContext());
					featuresListView.setAdapter(vadapter);
				}
			}
			
			// Shown for both the active and the not-active outcome.
			panel9.setVisibility(View.VISIBLE);
			ACTIVATION_OLD_FROM_LAY =  ACTIVATION_FROM_LAY;
			ACTIVATION_FROM_LAY = layID;
		break;
		}
	}
	
	/**
	 * Parses a JSON array of device objects into rows, using an empty string for any missing
	 * serialehw, tipologia, utente or posa field. Empty input returns an empty list without
	 * parsing. When nothing was parsed and the text contains "err", the text is shown in a dialog
	 * and the online license search starts, as if the tag-2 button had been pressed.
	 */
	public final ArrayList<JSONListCloudObj> getDevListFromJSON(String json) {
		ArrayList<JSONListCloudObj> devices = new ArrayList<JSONListCloudObj>();
		if (!json.isEmpty()) {
			try {
				JSONArray array = new JSONArray(json);
				for (int i=0;i<array.length();i++) {
					JSONObject item = array.getJSONObject(i);
					String serial = "";
					try {
						// Each field is read on its own so one missing key doesn't drop the whole
						// device.
						serial = item.getString("serialehw");
					} catch(Exception e) {}
					String type = "";
					try {
						type = item.getString("tipologia");
					} catch(Exception e) {}
					String user = "";
					try {
						user = item.getString("utente");
					} catch(Exception e) {}
					String posa = "";
					try {
						posa = item.getString("posa");
					} catch(Exception e) {}
					devices.add(new JSONListCloudObj(serial, type, user, posa));
				}
				// an empty list with an error text: fall back to the online license search
				if (array.length()==0 && json.toLowerCase().contains("err")) {
					// A throwaway View carries tag 2 so manageLicense can be reused without a real
					// button.
					View view = new View(this);
					view.setTag(Integer.valueOf(2));
					manageLicense(view);
					new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.attivazione_new_title).setMessage(json)
						.setPositiveButton(R.string.OK, new DismissClickListener()).show();
				}
				return devices;
			} catch (JSONException e) {
				// Reached for text that is not an array, e.g. {"error":"x"}: nothing was parsed,
				// so the same fallback as above runs.
				if (devices.size()==0 && json.toLowerCase().contains("err")) {
					View view = new View(this);
					view.setTag(Integer.valueOf(2));
					manageLicense(view);
					new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.attivazione_new_title).setMessage(json)
						.setPositiveButton(R.string.OK, new DismissClickListener2()).show();
				}
			}
		}
		// On a parse error without "err" in the text, the rows added before the failure are
		// returned.
		return devices;
	}
	
	/**
	 * Starts a fresh storage search on a new thread; the flag is cleared first because
	 * LicenseLoader returns at once when it is set.
	 */
	public void getFileFromStorage(View v) {
		stopRequested = false;
		(new Thread(licenseLoader)).start();
	}
	
	/**
	 * Opens a text dialog for the device filter with the shared watcher attached to its input;
	 * Search stores the text and updates the label, and both buttons hide the soft keyboard.
	 */
	public void goToSearch(View v) {
		
		final EditText input = new EditText(this);
		input.setText(this.searchText);
		
		input.addTextChangedListener(searchWatcher);
		

		AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setTitle(getString(R.string.attivazione_new_txt4));
		ad.setView(input);
		ad.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.Cerca) ,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				searchText = input.getText().toString();
				if (searchText.equals("")) {
					searchLabel.setText(getString(R.string.attivazione_new_txt4)+" "+getString(R.string.tutte));
				} else {
					searchLabel.setText(getString(R.string.attivazione_new_txt4)+" "+searchText);
				}
				if (input!= null) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				}
			}});
		ad.setButton(AlertDialog.BUTTON_NEGATIVE,getString(R.string.Annulla) ,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				if (input!= null) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				}
			}});
		ad.show();
	}
	
	/**
	 * Handles first-page buttons by numeric tag: 0 opens showPanel(1), 1 opens showPanel(7), 2
	 * starts the storage search and opens showPanel(6); other numbers do nothing.
	 */
	public void manageInit(View v) {
		// The tag is parsed from its string form, so a non-numeric tag throws
		// NumberFormatException.
		switch(Integer.parseInt(""+v.getTag())) {
		case 0:
			showPanel(1); //salta manageinit
			break;
		case 1:
			showPanel(7); //salta form inserimento credenziali
		break;
		case 2:
			stopRequested = false;
			(new Thread(licenseLoader)).start();
			showPanel(6);
		break;
		}
	}
	
	/**
	 * Routes license-page buttons by tag: 6 finishes with RESULT_OK, 2 starts an online download,
	 * 9 does nothing, 10 writes the selected device row as the license file, and any other number
	 * opens that panel index.
	 */
	public void manageLicense(View v) {
		int tag = Integer.parseInt(""+v.getTag());
		switch(tag) {
		case 6:
			// Resetting the saved index makes the next launch open the status page.
			ACTIVATION_FROM_LAY = 0;
			this.setResult(RESULT_OK);
			finishWithAnimation();
		break;
		case 2: //ricerca licenza online
			((TextView)findViewById(R.id.activation_search_licfile)).setText(getResources().getString(R.string.attivazione_temp_search));
			// The search panel (index 2) opens at once below; when the download finishes the
			// callback moves on to showPanel(5), or shows a not-found note on the same panel.
			SecureKeyClass.downloadNRefreshLicense(ActivationActivityNew.this, false,false,keyType,  new SecureKeyClass.DownloadListener() {
				@Override
				public void onDownloadFinish(boolean downloadDone) {
					if (downloadDone) {
						((TextView)findViewById(R.id.activation_search_licfile)).setText("");
						showPanel(5);
					} else {
						((TextView)findViewById(R.id.activation_search_licfile)).setText("Licenza non trovata online");
					}
				}
			});
			showPanel(tag);
		break;
		case 9:
		break;
		case 10:
			// Without a selection the button does nothing.
			if (selectedDevice!=null) {
				boolean copied = false;
				// The same fixed target the other install paths write; any existing file there is
				// removed first.
				String targetPath = com.custom.posa.utils.Costanti.external_path+"/posa_license/"+"posa.lic";
				File f = new File(targetPath);
				if (f.exists()) {
					f.delete();
				}
				// The file content is only the selected row's path string.
				String printerID = ""+selectedDevice.path;
				try {
					File gpxfile = new File(targetPath);
					gpxfile.createNewFile();
					FileOutputStream fOut = new FileOutputStream(gpxfile);
					OutputStreamWriter osw = new OutputStreamWriter(fOut);
					osw.append(printerID);
					osw.close();
					fOut.flush();
					fOut.close();
					// The media scan broadcast asks the system to index the new file; a failure
					// there is ignored and doesn't undo the save.
					Context allContexts = ActivationActivityNew.this.getApplicationContext();
					if (allContexts != null) {
						try {
							Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
							intent.setData(Uri.fromFile(gpxfile));
							allContexts.sendBroadcast(intent);
						} catch(Exception e) {}
					}
					copied = true;
				} catch (IOException e) {
					Log.e("Exception", "File write failed: " + e.toString()); 
				}
				// On a write failure the page stays as it is and the error only goes to the log.
				if (!copied) {
					
				} else {
					showPanel(5);
				}
			}
		break;
		default:
			showPanel(tag);
		break;
		}
	}
	
	/**
	 * Filterable adapter for the device list: allItems keeps the unfiltered rows and items the
	 * ones on screen. Both start as the same list object, so in-place changes through one show in
	 * the other until a filter publishes a new list.
	 */
	public class ValueAdapter extends BaseAdapter implements Filterable {
		public List<JSONListCloudObj> items;
		public List<JSONListCloudObj> allItems;
		public LayoutInflater inflater;
		public DeviceFilter filter;
		
		public ValueAdapter(List<JSONListCloudObj> aobj, Context ctx) {
			this.items = aobj;
			this.allItems = aobj;
			inflater = LayoutInflater.from(ctx);
			// Creates the filter up front so later getFilter calls return the same instance.
			getFilter();
		}
		
		public int getCount() {
			if (items == null) return 0;
			return items.size();
		}
		
        public Filter getFilter() {
            if (filter == null) {
                filter = new DeviceFilter();
            }
            return filter;
        }

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the holder stored in the view tag; the type column is
		 * filled but kept hidden, and the row background reflects the selected flag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final DeviceViewHolder holder;
			if (convertView == null) {
				holder = new DeviceViewHolder();
				convertView = inflater.inflate(R.layout.cloud_list_item, null);
				holder.rowLayout = (LinearLayout)  convertView.findViewById(R.id.txt_listitem0);
				holder.idText = (TextView) convertView.findViewById(R.id.txt_listitem);
				holder.typeText = (TextView) convertView.findViewById(R.id.txt_listitem1);
				holder.typeText.setVisibility(View.GONE);
				
				holder.pathText = (TextView) convertView.findViewById(R.id.txt_listitem2);
				
				convertView.setTag(holder);
			} else {
				holder = (DeviceViewHolder) convertView.getTag();
			}
			holder.idText.setText(items.get(position).id);
			holder.typeText.setText(items.get(position).type);
			holder.pathText.setText(items.get(position).path);
			if (items.get(position).selected) {
				holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.customBlue));
			} else {
				holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.customGreyLiSetting));
			}
			return convertView;
		}
		
	    /**
	     * Case-insensitive substring match on each device's searchable, description and type text;
	     * a null or empty constraint returns all rows. For example "ab" keeps a device whose type
	     * is "ABC".
	     */
	    public final class DeviceFilter extends Filter {

	        @Override
	        protected FilterResults performFiltering(CharSequence constraint) {        
	            FilterResults filterResults = new FilterResults();
	            if(constraint != null && constraint.length() > 0){
	                List<JSONListCloudObj> tempList=new ArrayList<JSONListCloudObj>();
	     
	                // search content in device list
	                for(int i=0;i<allItems.size();i++){
	                    if(allItems.get(i).getSearchable().toLowerCase().contains(constraint.toString().toLowerCase())
	                    		|| (allItems.get(i).getSearchableDesc()!=null && allItems.get(i).getSearchableDesc().toLowerCase().contains(constraint.toString().toLowerCase()))
	                    		|| (allItems.get(i).getSearchableType()!=null && allItems.get(i).getSearchableType().toLowerCase().contains(constraint.toString().toLowerCase()))
	                    		){
	                    	tempList.add(allItems.get(i));
	                    }
	                }
	     
	                filterResults.count = tempList.size();
	                filterResults.values = tempList;
	            }else{
	                filterResults.count = allItems.size();
	                filterResults.values = allItems;
	            }
	            return filterResults;
	        }

	        @SuppressWarnings("unchecked")
			@Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	        	// Publishing also replaces the activity's cloudObjects, so the click handler
	        	// clears selection flags only on the rows the filter kept.
	        	items = (ArrayList<JSONListCloudObj>) results.values;
	        	ActivationActivityNew.this.cloudObjects = (List<JSONListCloudObj>) items;
	        	
	            notifyDataSetChanged();
	        }
	    }
		
		public final class DeviceViewHolder {
			public LinearLayout rowLayout;
			public TextView idText;
			public TextView typeText;
			public TextView pathText;
		}
	}
	
	/**
	 * Adapter for the read-only features list; each row shows a description and the drawable in
	 * img, and A5 displays get the A5 text size and colour.
	 */
	public class ValueAdapter2 extends BaseAdapter {
		public List<JSONListFeaturesObj> fobjects;
		public LayoutInflater inflater;
		
		public ValueAdapter2(List<JSONListFeaturesObj> aobjects, Context ctx) {
			this.fobjects = aobjects;
			inflater = LayoutInflater.from(ctx);
		}
		
		public int getCount() {
			return fobjects.size();
		}

		public Object getItem(int position) {
			return fobjects.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final FeatureViewHolder holder;
			if (convertView == null) {
				holder = new FeatureViewHolder();
				convertView = inflater.inflate(R.layout.feature_list_item, null);
				holder.descText = (TextView) convertView.findViewById(R.id.txt_listitem);
				holder.iconImage = (ImageView) convertView.findViewById(R.id.img_listitem);
				convertView.setTag(holder);
			} else {
				holder = (FeatureViewHolder) convertView.getTag();
			}
			holder.descText.setText(fobjects.get(position).desc);
			holder.iconImage.setImageDrawable(getResources().getDrawable(fobjects.get(position).img));
			if (StaticState.isA5Display()) {
				holder.descText.setTextSize(getResources().getDimension(R.dimen.a5_text_primary));
				holder.descText.setTextColor(getResources().getColor(R.color.a5_primary));
			}
			return convertView;
		}
		
		public final class FeatureViewHolder {
			public TextView descText;
			public ImageView iconImage;
		}
	}
	
	/**
	 * Posts user, password and the device language as a form to the licensing service off the UI
	 * thread and hands the raw reply text to onPostExecute.
	 */
	public final class LoadDevicesTask extends AsyncTask <String,String,String> {
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected String doInBackground(String...strings) {
			HttpClient httpclient = MySSLSocketFactory.getNewHttpClient();
			HttpPost httppost = new HttpPost("https://www.licensing.example/secure.php");
			String status="";
		    try{
		        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
		        nameValuePairs.add(new BasicNameValuePair("user", userField.getText().toString()));
		        nameValuePairs.add(new BasicNameValuePair("pass", passField.getText().toString()));
		        nameValuePairs.add(new BasicNameValuePair("lan", Locale.getDefault().getLanguage()));
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		        HttpResponse response=httpclient.execute(httppost);
		        HttpEntity entity = response.getEntity();
		        // A network or read error is logged and the empty string is returned, which
		        // onPostExecute handles as a failure.
		        status = EntityUtils.toString(entity);
		    }catch(Exception ex){
		        Log.e("ActivationTask",""+ex.toString());
		    }
		    return status;
		}
		@Override
		protected void onProgressUpdate(String...progress) {

		}
		@Override
		protected void onPostExecute(String result) {
			OpenProgressBar.close();
			// A reply containing "[" is parsed as a device list; anything else, including the
			// empty error result, opens showPanel(2). An array with no devices leaves the list as
			// it was, after getDevListFromJSON has shown any error text.
			if (result.contains("[")) {
				ArrayList<JSONListCloudObj> nObjects = getDevListFromJSON(result);
				if (nObjects.size()>0) {
					// Filled in place; until a filter swaps items, it is the same list as allItems
					// and cloudObjects, so the filter and the click handler see the new rows too.
					listAdapter.items.clear();
					listAdapter.items.addAll(nObjects);
					listAdapter.notifyDataSetChanged();
					panel5.setVisibility(View.VISIBLE);
				}
			} else {
				showPanel(2);
			}
		}
	}
	
	
	
	/**
	 * Created in onCreate and attached to each search dialog.
	 */
	public ActivationFilterWatcher searchWatcher;
	
	/**
	 * Handles the picker result for request 41: keeps read permission on the URI, parses the
	 * license from its stream, checks it against this device, then shows a confirm dialog. A
	 * correct license that fails the device check can still be applied after a warning with the
	 * reason; an unreadable or incorrect document gets an error dialog with OK only.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode,int resultCode, final Intent data) {
		if (resultCode == RESULT_OK && requestCode==41 && data != null) {
				Uri baseUri = data.getData();
				// Only the read grant bit is kept from the result flags before the permission is
				// made persistent.
				final int takeFlags = data.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION;
				getContentResolver().takePersistableUriPermission(baseUri, takeFlags);
				licenseUri = baseUri;
				try {
					// A document that can't be opened leaves licenseInfo null, which is handled
					// below as not valid.
					licenseInfo = PosaLicenceInfo.readPosaLicenseFromPath6(getContentResolver().openInputStream(baseUri));
				} catch(FileNotFoundException fse) {
					licenseInfo = null;
				}
				
				
				if (licenseInfo!=null && licenseInfo.isCorrect()) {
					licenseCorrect = true;
					// One-slot array used as an out parameter: checkPosaLicense writes the failure
					// code into index 0.
					KeyErrno[] errnoArray = new KeyErrno[1];
					if(SecureKeyClass.checkPosaLicense(ActivationActivityNew.this, licenseInfo,errnoArray)) {
						licenseValid = true;
					} else {
						licenseValid = false;
						licenseError = keyErrorMessage(errnoArray[0]);
					}
				} else {
					licenseCorrect = false;
					licenseError = getResources().getString(R.string.license_found_not_valid);
				}
				
				// onActivityResult already runs on the main thread, so runOnUiThread runs this at
				// once.
				this.runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(ActivationActivityNew.this, android.R.style.Theme_DeviceDefault_Light_Dialog)).create();
						
						if(licenseCorrect) {
							String title = getResources().getString(R.string.Attenzione);
							String msg = "";
							if (!licenseValid) {
								msg = getResources().getString(R.string.LICENSE_POSA_NOT_VALID);
								msg = msg + "\n";
								msg = msg + licenseError + "\n" + "\n";
								msg = msg + getResources().getString(R.string.licenseposa_found_ask_apply_anyway);
							} else {
								msg = getResources().getString(R.string.licenseposa_found_ask_apply);
							}
							if (licenseInfo!=null) {
								msg = msg + "\n  " + licenseInfo.getLicenseTypeDesc();
							}
							
							alert.setTitle(title);
							alert.setMessage(msg);
							alert.setCanceledOnTouchOutside(false);
							alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.SI), new SaveOnClickListener());
							alert.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.NO), new NoClickListener());
							alert.show();
						} else {
							alert.setTitle(getResources().getString(R.string.Attenzione));
							alert.setMessage(licenseError);
							alert.setCancelable(false);
							alert.setCanceledOnTouchOutside(false);
							alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK), new InvalidOkClickListener());
							alert.show();
						} 
					}
					// Copies the picked document to the fixed license path, then reloads the key,
					// updates the mobile-license state, opens showPanel(5) and repaints the
					// header. If the URI can't be opened again, copied stays false and an error
					// with OK only appears, leaving the screen as it is.
					class SaveOnClickListener implements DialogInterface.OnClickListener {
						public void onClick(DialogInterface dialog, int id) {
							String targetPath = com.custom.posa.utils.Costanti.external_path+"/posa_license/"+"posa.lic";
							boolean copied = false;
							try {
								copied = copyStreamToFile(ActivationActivityNew.this,targetPath,getContentResolver().openInputStream(licenseUri));
							}catch(FileNotFoundException fe) {
								
							}
							if (!copied) {
								AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(ActivationActivityNew.this, android.R.style.Theme_DeviceDefault_Light_Dialog)).create();
								alert.setTitle(getResources().getString(R.string.Attenzione));
								alert.setMessage(getResources().getString(R.string.license_update_error));
								alert.setCancelable(false);
								alert.setCanceledOnTouchOutside(false);
								alert.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.OK), new ErrorOkClickListener());
								alert.show();
							} else {
								SecureKeyClass.readPosaKeyFromLocalStorage();
								StaticState.SetMobileDeviceLicence(SecureKeyClass.GetMobileLicence());
								showPanel(5);
								refreshLicenseStatus();
							}
						}
					}
				});
		}
	}
	
	
	/**
	 * Copies the stream to outputFile in 1024-byte chunks and returns true only if the read-write
	 * loop finished; the output stream is closed either way. The media scan broadcast is sent
	 * whether or not the copy worked.
	 */
	public static boolean copyStreamToFile(ActivationActivityNew a,String outputFile, InputStream in) {
	    boolean copied = false;
	    FileOutputStream out = null;
	    try {
	        out = new FileOutputStream(new File(outputFile));
	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = in.read(buf)) != -1){
	            out.write(buf, 0, len);
	        }
	        copied = true;
	    }catch (Exception e) {
	        copied = false;
	    } finally {
	        // Close the streams
	        try {
	            if (out != null) {
	                out.close();
	            }
	        } catch (IOException e) {
	        }
	    }
	    try {
	    	Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(new File(outputFile)));
			a.getApplicationContext().sendBroadcast(intent);
		} catch(Exception e) {}
	    return copied;
	}
	
	 /**
	  * Custom easing for the success-page bounce.
	  */
	 public final class BounceInterpolator implements Interpolator {
			/**
			 * Maps time t to 1 minus e^(-t/0.2)·cos(20t): t=0 gives 0; near t=0.157 cos is -1 and
			 * the value overshoots to about 1.46; at t=1 the exponential factor is about 0.0067,
			 * so the value ends within 0.007 of 1.
			 */
			@Override
			public float getInterpolation(float time) {
			    // damped oscillation: amplitude 0.2, frequency 20
			    return (float) (-1 * Math.pow(Math.E, -time/ 0.2) *  
			            Math.cos(20.0 * time) + 1);
			}
	 }
	 
	 /**
	  * Cancelling the device download keeps its onPostExecute from running against a destroyed
	  * screen.
	  */
	 @Override
	 public void onDestroy() {
     	super.onDestroy();
     	if (loadTask != null) {
     		loadTask.cancel(true);
     	}
     }
	 
	 /**
	  * Back closes the screen without setting a result and leaves ACTIVATION_FROM_LAY unchanged,
	  * so the next launch reopens the same panel.
	  */
	 @Override
	 public void onBackPressed() {
		 finishWithAnimation();
	 }
	 /**
	  * Exit buttons by tag: -2 closes with RESULT_CANCELED; -1 also closes when not started from
	  * setup and otherwise returns to the status page; any other number opens that panel index.
	  * Each path first sets stopRequested so a running storage search ends.
	  */
	 public void exitView(View v) {
		 int tag = Integer.parseInt(""+v.getTag());
		 stopRequested = true;
		 if (tag==-2) {
			 ACTIVATION_FROM_LAY = 0;
			 this.setResult(RESULT_CANCELED);
			 finishWithAnimation();
		 } else if(tag==-1) {
			if (!startedFromSetup) {
				ACTIVATION_FROM_LAY = 0;
				this.setResult(RESULT_CANCELED);
				finishWithAnimation();
			} else {
				showPanel(8);
			}
		 } else {
			showPanel(tag);
		 } 
	 }
	 
	 /**
	  * The reverse slide transition is set right after finish(), where the override takes effect
	  * for this exit.
	  */
	 public final void finishWithAnimation() {
		 finish();
		 overridePendingTransition(R.anim.keepup_slide_in_reverse, R.anim.keepup_slide_out_reverse);
	 }
	 
	 /**
	  * Maps a key error code to a localised reason with a leading space; codes not listed, and
	  * null, give an empty string.
	  */
	 public final String keyErrorMessage(KeyErrno keyErr) {
		 String msg = "";
		 KeyErrno errno = keyErr;
			if (errno==KeyErrno.KEYERRNO_HWKEY_NOT_PRESENT) {
				msg = " "+getResources().getString(R.string.err_posa_lic_not_hwkey);
			} else if (errno==KeyErrno.KEYERRNO_PRINTER_NOT_RESPONDING) {
				msg = " "+getResources().getString(R.string.err_posa_lic_not_reach);
			} else if (errno==KeyErrno.KEYERRNO_PRINTER_ID_OK_BUT_NF) {
				msg = " "+getResources().getString(R.string.err_posa_lic_printer_ok_but_nf);
			} else if (errno==KeyErrno.KEYERRNO_PRINTER_ID_DIFFERENT) {
				msg = " "+getResources().getString(R.string.err_posa_lic_printer_id_different);
			} else if (errno==KeyErrno.KEYERRNO_HWKEY_DIFFERENT) {
				msg = " "+getResources().getString(R.string.err_posa_lic_hwkey_different);
			} else if (errno==KeyErrno.KEYERRNO_ANDROIDID_DIFFERENT) {
				msg = " "+getResources().getString(R.string.err_posa_lic_android_id_different);
			}
		return msg;
	}
}
