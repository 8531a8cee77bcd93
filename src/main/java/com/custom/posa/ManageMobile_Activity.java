/*
 * Shows the mobile devices stored in the database as a list, together with the terminal's network
 * details (Wi-Fi name or LAN, IP, MAC), a five-page help walkthrough and a licence panel whose
 * device counts are parsed from a JSON description. onCreate binds the static view fields, fills
 * the list through fillingList and starts a poller thread built with this activity. onResume and
 * onPause stop and replace that thread through the shared pollThread reference and stopRequested
 * flag. helpStep records which help page is visible, with -1 meaning the device list is shown.
 */
package com.custom.posa;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.custom.android.terminal.communication.EmbeddedDeviceLicenceInfo;
import com.custom.android.kmon.communication.MacAddressInfoKMon;
import com.custom.posa.Database.DbManager;
import com.custom.posa.dao.MobileDev;
import com.custom.posa.dao.SecureKeyClass;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MobileDevicePoller;
import unnamed.LicenceInfoLongClickListener;

public class ManageMobile_Activity extends CudroidActivity {

	
	/**
	 * These are static so the static fillingList can reach them, and they are assigned in
	 * onCreate, so fillingList must not run before onCreate has bound them.
	 */
	public static ListView listView;
	public static LinearLayout listContainer;
	public static RelativeLayout emptyListView;
	public static Context ctx;
	
	/**
	 * This is the backing list handed to the MobileDevAdapter; fillingList clears and refills it
	 * in place, so the adapter keeps pointing at the same object.
	 */
	public static LinkedList<CustomValueListObj> listViewValues = new LinkedList<CustomValueListObj>(); //le listview devono prendere una lista concatenata di oggetti
	
	/**
	 * Holds the current help page from 1 to 5, or -1 when the help overlay is hidden and the
	 * device list is visible.
	 */
	public int helpStep=-1;
	/**
	 * Set to 1 just before the poller thread is interrupted and back to 0 before a new one starts;
	 * it is public, and the poller receives this activity.
	 */
	public int stopRequested=0;
	/**
	 * Every start path first stops and drops the previous thread, so only the newest poller is
	 * referenced here.
	 */
	public Thread pollThread=null;
	
	
	// IMPOSTA LA LISTVIEW DEI DISPOSITIVI MOBILI
	public static void fillingList() {
		
		// Clearing first makes repeated calls from onCreate, onActivityResult and backView rebuild
		// the rows instead of appending duplicates.
		listViewValues.clear();
		
		DbManager dbm = new DbManager();
        
        LinkedList<MobileDev> Lcfg = new LinkedList<MobileDev>();
        
        Lcfg=dbm.getAllConnectionMacAddress("");
        
        // The database is closed as soon as the rows are read; the loop below works only on the
        // returned list.
        dbm.close();
        
        
        for (MobileDev entry : Lcfg) {
	        // Each row shows the MAC as its main text and the device name as its second text, and
	        // keeps the whole MobileDev in obj for the adapter.
	        CustomValueListObj lvl = new CustomValueListObj(entry.getMac(), false);
	        
	       
	        lvl.stringPart2 = entry.getNome();
	        
	        lvl.obj = entry;

	        listViewValues.add(lvl);
        }
		
        ((MobileDevAdapter) listView.getAdapter()).notifyDataSetChanged();	
        
        // With no rows, the list container is hidden and the placeholder takes all remaining
        // height (height 0, weight 1); otherwise the placeholder shrinks to wrap_content and is
        // hidden.
        if (listViewValues.size() == 0) {

    		listContainer.setVisibility(View.GONE);
		    emptyListView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));
			emptyListView.setVisibility(View.VISIBLE);
			
	        
    	} else {
    		listContainer.setVisibility(View.VISIBLE);
		    emptyListView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			emptyListView.setVisibility(View.GONE);
    	}
		
		
	}
	
	/**
	 * Builds one line per device with a positive count, for example count 3 and name X give "3 X"
	 * plus a newline; devices with count 0 or below are skipped, and a null or empty list gives an
	 * empty string.
	 */
	public static String getDescFromDevList(ArrayList<MobileDev> MD) {
		
		String result="";
		String temp="";
		
		if (MD!=null && MD.size() > 0) {

			for (MobileDev dev : MD) {
		
				if (dev.getNumDevice() > 0) {
					temp = "%d %s";
					result=result + String.format(temp, dev.getNumDevice(), dev.getNome()) + "\n";
					
				}
			}
			
		}
		
		return result;
		
	}
		
	/**
	 * Reads a "devices" array and turns each element into a MobileDev, taking the name from "pid"
	 * and the count from "num". A missing key leaves that field at empty or -1, which updateView
	 * shows as plain text. Unparseable JSON adds one fallback entry with a localized text and
	 * count 0, and an empty description yields an empty list.
	 */
	public static ArrayList<MobileDev> getDevListFromJSON(String desc) {

			ArrayList<MobileDev> result=new ArrayList<MobileDev>();
			String mName="";
			int mQt=-1;
			
			
			
			if (!desc.isEmpty()) {

				JSONObject jsonObj =null;

				try {
					
					//DEVICEINFO
					jsonObj = new JSONObject(desc);
					
					JSONArray jArray = jsonObj.getJSONArray("devices");

					for (int i = 0; i < jArray.length(); i++)
					{
						// These are reset for every element so that a missing key never carries
						// over the previous element's value.
						mName="";
						mQt=-1;
						// If an element is not an object, the JSONException reaches the outer
						// catch, which appends the fallback entry after the entries already
						// parsed.
						JSONObject json = jArray.getJSONObject(i);
						// Each key is read in its own try, so a missing or mistyped "pid" does not
						// stop "num" from being read, and the entry is added either way.
						try {
							mName=json.getString("pid");
						}
						catch (Exception e) {}
						try {
							mQt=json.getInt("num");
						}
						catch (Exception e) {}
						
							MobileDev md=new MobileDev();
							md.setNome(mName);
							md.setNumDevice(mQt);
							result.add(md);
							
					}
					
				} catch (JSONException e) {
					
					// descrizione non leggibile: aggiungo una voce di ripiego
					MobileDev md=new MobileDev();
					md.setNome(ControlApplication.getAppContext().getResources().getString(R.string.No_Vedi_Descrizione));
					md.setNumDevice(0);
					result.add(md);
					
				}
				
		   }

			return result;
		}
	
	
	// primo indirizzo IPv4 delle interfacce wlan0 / eth0
	public static String getLocalIpAddress() {
		
		// Walks the interfaces in enumeration order, skipping any whose name contains neither
		// wlan0 nor eth0, and keeps the first IPv4 host address found; the outer loop ends once
		// one is set, and a SocketException or no match returns an empty result.
		String ipAddress = "";
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while ((ipAddress == null || ipAddress.length() == 0) && interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				String name = networkInterface.getName();
				if (!name.contains("wlan0") && !name.contains("eth0")) {
					continue;
				}
				Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
				if (addresses == null) {
					continue;
				}
				while (addresses.hasMoreElements()) {
					String hostAddress = addresses.nextElement().getHostAddress();
					// IPv6 addresses are skipped, so an interface with only IPv6 contributes
					// nothing and the scan moves on to the next interface.
					if (hostAddress != null && InetAddressUtils.isIPv4Address(hostAddress)) {
						ipAddress = hostAddress;
						if (ipAddress.length() != 0) break;
					}
				}
			}
		} catch (SocketException e) {}
		return ipAddress;

	    }
	
	/**
	 * Android reports SSIDs that decode as UTF-8 wrapped in double quotes, so quoted names lose
	 * them. An unknown SSID, or one of two characters or fewer such as a bare pair of quotes,
	 * returns an empty string.
	 */
	public static String getWifiName(Context context) {
	    WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    String ssid = manager.getConnectionInfo().getSSID();
	    if (ssid!= null && !ssid.contains("unknown ssid") && ssid.length()>2) {
	    	
	        if (ssid.startsWith("\"") && ssid.endsWith("\"")){
	            ssid = ssid.subSequence(1, ssid.length() - 1).toString();
	        }
	        return ssid;
	    }
	    return "";
	}
	
	/**
	 * Pages 1 to 5 refill the same help views (button text, step label, body, image). Any other
	 * value, such as 0 from stepping back past page 1 or 6 from pressing on page 5, restores the
	 * main layout and sets helpStep to -1. Only page 1 switches layouts and stores helpStep; pages
	 * 2 to 5 expect the caller to have updated it already, as the button handlers do.
	 */
	public final void showHelpStep (int newHelpStep){

		if (newHelpStep>=1 && newHelpStep<=5) {
			if (newHelpStep==1) {
				// The no-signal text is kept if reading Wi-Fi throws, but an empty name returned
				// by getWifiName replaces it and is shown empty.
				String ssid=getResources().getString(R.string.No_segnale);
				try{
					WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
					int ip = wifiManager.getConnectionInfo().getIpAddress();
					ssid=getWifiName(this.getApplicationContext());
				} 
				catch (Exception e) {
				}
				((TextView) findViewById(R.id.textViewHelpMobileBt)).setText(getString(R.string.help_mobile_text_bt));
				((TextView) findViewById(R.id.textViewHelpMobileStep)).setText(String.format(getString(R.string.help_mobile_text_step), 1));
				((TextView) findViewById(R.id.textViewHelpMobile)).setText(String.format(getString(R.string.help_mobile_text1), ssid));
				((ImageView) findViewById(R.id.imageViewHelpMobile)).setImageDrawable(getResources().getDrawable(
						R.drawable.risorsa_help_mobile0));
				
				((LinearLayout) findViewById(R.id.manage_mobile_layout)).setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.manage_mobile_layout10)).setVisibility(View.VISIBLE);
				helpStep=1;
			}
			else if (newHelpStep==2) {

				((TextView) findViewById(R.id.textViewHelpMobileBt)).setText(getString(R.string.help_mobile_text_bt));
				((TextView) findViewById(R.id.textViewHelpMobileStep)).setText(String.format(getString(R.string.help_mobile_text_step), 2));
				((TextView) findViewById(R.id.textViewHelpMobile)).setText(getString(R.string.help_mobile_text2));
				((ImageView) findViewById(R.id.imageViewHelpMobile)).setImageDrawable(getResources().getDrawable(
						R.drawable.risorsa_help_mobile1));
				
			}
			else if (newHelpStep==3) {
				String gateway="";
				String lan_ip="";
				
				try {
						lan_ip=getLocalIpAddress();		
			    } catch (Exception e) {}
				
			    try {
			    	WifiManager wifiMgr = (WifiManager)   this.getSystemService(WIFI_SERVICE);
		         
			       int ip = wifiMgr.getConnectionInfo().getIpAddress();
		          
			       // gateway holds the device's Wi-Fi address in dotted form; a disconnected
			       // adapter reports 0, which formats as 0.0.0.0.
			       gateway = Formatter.formatIpAddress(ip); 
			       
			    } catch (Exception e) {}
		         
				((TextView) findViewById(R.id.textViewHelpMobileBt)).setText(getString(R.string.help_mobile_text_bt));
				((TextView) findViewById(R.id.textViewHelpMobileStep)).setText(String.format(getString(R.string.help_mobile_text_step), 3));
				if (gateway!=null && !gateway.equals("0.0.0.0")) ((TextView) findViewById(R.id.textViewHelpMobile)).setText(String.format(getString(R.string.help_mobile_text3),gateway));
				else ((TextView) findViewById(R.id.textViewHelpMobile)).setText(String.format(getString(R.string.help_mobile_text3),lan_ip));
				((ImageView) findViewById(R.id.imageViewHelpMobile)).setImageDrawable(getResources().getDrawable(
						R.drawable.risorsa_help_mobile2));
				
			}
			else if (newHelpStep==4) {

				((TextView) findViewById(R.id.textViewHelpMobileBt)).setText(getString(R.string.help_mobile_text_bt));
				((TextView) findViewById(R.id.textViewHelpMobileStep)).setText(String.format(getString(R.string.help_mobile_text_step), 4));
				((TextView) findViewById(R.id.textViewHelpMobile)).setText(getString(R.string.help_mobile_text4));
				((ImageView) findViewById(R.id.imageViewHelpMobile)).setImageDrawable(getResources().getDrawable(
						R.drawable.risorsa_help_mobile3));
				
			}
			else if (newHelpStep==5) {

				((TextView) findViewById(R.id.textViewHelpMobileBt)).setText(getString(R.string.help_mobile_text_fine));
				((TextView) findViewById(R.id.textViewHelpMobileStep)).setText(String.format(getString(R.string.help_mobile_text_step), 5));
				((TextView) findViewById(R.id.textViewHelpMobile)).setText(getString(R.string.help_mobile_text5));
				((ImageView) findViewById(R.id.imageViewHelpMobile)).setImageDrawable(getResources().getDrawable(
						R.drawable.risorsa_help_mobile4));
				
			}
		}
		else {
			((LinearLayout) findViewById(R.id.manage_mobile_layout)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.manage_mobile_layout10)).setVisibility(View.GONE);
			helpStep=-1;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Check which request we're responding to
        if (requestCode == 0) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {

        
            	fillingList();
                
            }
        }
    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_managemob);
		ctx=this;
		
		// The key check comes first, and when the key file exists but the KOM key is not valid a
		// one-button warning is shown while the rest of setup still runs.
		SecureKeyClass.checkPosaKey(ManageMobile_Activity.this);   
		
		//POSAKEY
		if (SecureKeyClass.getFilePosaExist())
		{			
			//POSAKEY: se la chiave KOM non è valida mostro il messaggio
			if (!SecureKeyClass.getKomKeyValid()){
				CustomDialogs.createDialog1Bt(ManageMobile_Activity.this,
						getResources().getString(R.string.Attenzione),
						getResources().getString(R.string.attivazione_alert_kom_lic_posa_not_active),
						getResources().getString(R.string.OK), new DismissPopupListener());
				
			}	

		}
		
		// The static views must be bound before fillingList, which reads them along with the
		// adapter.
		listView = ((ListView) findViewById(R.id.listview_mobile));
		
		listView.setAdapter(new MobileDevAdapter(this,
				listViewValues, R.layout.row_mobile));
		
		
		listContainer = ((LinearLayout) findViewById(R.id.linea_list));
        emptyListView = (RelativeLayout) findViewById(R.id.textView_mobileDev4);

		fillingList();
		
		int ip;
		String ipString = "";
		String ssid=getResources().getString(R.string.No_segnale);
		String lan_ip="";
		try {
				lan_ip=getLocalIpAddress();
				
				
	    } catch (Exception e) {}
		
	    try {
	    	WifiManager wifiMgr = (WifiManager)   this.getSystemService(WIFI_SERVICE);
         
	       ip = wifiMgr.getConnectionInfo().getIpAddress();
	       
	       ipString = Formatter.formatIpAddress(ip); 
	       
	       ip = wifiMgr.getConnectionInfo().getIpAddress();
	       
	       ssid=getWifiName(this.getApplicationContext());
	       
	       // Landscape puts each label and its value on two lines, and portrait puts them on one
	       // line padded with spaces. An empty SSID is labelled LAN, and portrait also hides the
	       // Wi-Fi icon.
	       if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (!ssid.equals("")) {
		    	((TextView) findViewById(R.id.textView_mobileDev1)).setText("WiFi\n"+ssid);		
		    } else {
		    		
		    	((TextView) findViewById(R.id.textView_mobileDev1)).setText("LAN\n"+ssid);
			}
	    	// The Wi-Fi address is preferred and the wlan0/eth0 address is the second choice; if
	    	// neither is usable, the IP view keeps its layout text.
	    	if (!ipString.equals("") && !ipString.equals("0.0.0.0")){
	    		((TextView) findViewById(R.id.textView_mobileDev2)).setText("IP\n"+ipString);
	    	}
	    	else if (lan_ip.length()>0 && !lan_ip.equals("0.0.0.0")) {
	    		((TextView) findViewById(R.id.textView_mobileDev2)).setText("IP\n"+lan_ip);
	    	}
	    	}
	    	else {
	    		
	    		if (!ssid.equals("")) {
			    	((TextView) findViewById(R.id.textView_mobileDev1)).setText("WiFi   "+ssid);			    	
	    		}
			    else {
			    	((ImageView) findViewById(R.id.imageView_mobileDev1)).setVisibility(View.GONE);
		    		((TextView) findViewById(R.id.textView_mobileDev1)).setText("LAN   "+ssid);
				}
				if (!ipString.equals("") && !ipString.equals("0.0.0.0")){
					((TextView) findViewById(R.id.textView_mobileDev2)).setText("IP         "+ipString);
				}
				else if (lan_ip.length()>0 && !lan_ip.equals("0.0.0.0")) {
					((TextView) findViewById(R.id.textView_mobileDev2)).setText("IP         "+lan_ip);
				}
	    		
	    	}
	    } catch (Exception e) {
	    	
	    	// Any failure while reading Wi-Fi falls back to LAN labels, with lan_ip preferred here
	    	// and ipString, possibly still empty, used last.
	    	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    		((TextView) findViewById(R.id.textView_mobileDev1)).setText("LAN\n"+ssid);
	    		if (lan_ip.length()>0 && !lan_ip.equals("0.0.0.0"))((TextView) findViewById(R.id.textView_mobileDev2)).setText("IP\n"+lan_ip);
		    	else ((TextView) findViewById(R.id.textView_mobileDev2)).setText("IP\n"+ipString);
		    }
		    else {
		    	((TextView) findViewById(R.id.textView_mobileDev1)).setText("LAN   "+ssid);
		    	
		    	if (lan_ip.length()>0 && !lan_ip.equals("0.0.0.0"))((TextView) findViewById(R.id.textView_mobileDev2)).setText("IP         "+lan_ip);
		    	else ((TextView) findViewById(R.id.textView_mobileDev2)).setText("IP         "+ipString);
		    }
	    	
	    }
	    
		try {
			// Formats the bytes as uppercase hex pairs joined by colons, so bytes 0x0A and 0xFF
			// give 0A:FF. A null array leaves the view untouched, and any exception clears it.
			byte[] mac_address = MacAddressInfoKMon.GetMacAddress();
			String address = "";
			if (mac_address != null) {
				for (int i = 0; i < mac_address.length; i++) {
					address = address + String.format("%02X", mac_address[i]);
					if (i + 1 < mac_address.length)
						address = address + ":";
				}
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					((TextView) findViewById(R.id.textView_mobileDev3)).setText("MAC\n"+address);
				}
				else {
					((TextView) findViewById(R.id.textView_mobileDev3)).setText("MAC   "+address);
				}
			}
					
		} 
		catch (Exception e) {

			((TextView) findViewById(R.id.textView_mobileDev3)).setText("");
			
		}
		
		
		// Android calls onResume right after onCreate, and onResume stops this thread and starts
		// another one with the same steps.
		if (pollThread!=null) {
		 	// The flag is raised before the interrupt, and the reference is dropped without
		 	// waiting, so the old thread may still be ending while a new one starts.
		 	stopRequested=1;
			pollThread.interrupt();
			pollThread=null;
		}
		
		stopRequested=0;
		pollThread = new Thread(new MobileDevicePoller(this));  
	    pollThread.start();
	    
		((RelativeLayout) findViewById(R.id.textView_mobileDev4)).setOnClickListener(
				new View.OnClickListener() {				
					public void onClick(View v) {

						// Tapping the empty-list placeholder opens the help at page 1.
						helpStep=1;
						showHelpStep(helpStep);
						
						
					}
				});	
		
		((TextView) findViewById(R.id.textViewHelpMobileBt)).setOnClickListener(
				new View.OnClickListener() {
					public void onClick (View v){
						// The pre-increment updates helpStep before showHelpStep reads it, so
						// pressing on page 5 passes 6, which closes the help.
						showHelpStep(++helpStep);
					}

		});
		
		

	}
	
	/**
	 * Leaves the licence panel for the device list and reloads the list from the database.
	 */
	public void backView (View view){
		((LinearLayout) findViewById(R.id.manage_mobile_layout)).setVisibility(View.VISIBLE);		
		((LinearLayout) findViewById(R.id.manage_licence0_layout)).setVisibility(View.GONE);
		fillingList();
	}
	
	// CHIUSURA MANAGE ANDROID DEVICE
	public void exitView(View view) {
		
		if (pollThread!=null) {
		 	stopRequested=1;
			pollThread.interrupt();
			pollThread=null;
		}
		
		finish(); // down return menu manage android device
	}
	
	public void exitViewHelpMobile(View view) {
		// The pre-decrement steps back, so from page 1 it passes 0, which restores the list layout
		// and resets helpStep to -1.
		showHelpStep(--helpStep);
	}
	
		// LICENZA MOBILE (SETTING DISPOSITVO)
		public void updateView(View view) {

			((LinearLayout) findViewById(R.id.manage_mobile_layout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.manage_licence0_layout)).setVisibility(View.VISIBLE);
			// This stays 0 when no licence info is available, and the footer text below is filled
			// with 0 in that case.
			int numTel=0;
			
			EmbeddedDeviceLicenceInfo licInfo=StaticState.GetMobileDeviceLicence();

			
			if (licInfo != null) {
				String lic = licInfo.getDescription();
				numTel = licInfo.getGlobalNum();
				
				ViewGroup lin_root=(LinearLayout)findViewById(R.id.layout_lin_tel_licenced);
				
				// count is the number of cells in the current row, and numcol is 3 in portrait and
				// 2 in landscape.
				int count=0,numcol=3;

					// Old cells lose their animations and are removed, so repeated calls rebuild
					// the grid instead of adding to it.
					for (int i = 0; i < lin_root.getChildCount(); i++) {

				        lin_root.getChildAt(i).clearAnimation();	// ferma eventuali animazioni sulle vecchie view
				        
					}
					
					lin_root.removeAllViews();
					
					LinearLayout lr=new LinearLayout(this);
					lr.setOrientation(LinearLayout.HORIZONTAL);
					lr.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					lr.setGravity(Gravity.CENTER_HORIZONTAL);
					lin_root.addView(lr);
					
					LayoutInflater inflater = LayoutInflater.from(this);
					
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						numcol=2;
					}
					//{"devices":[{"pid":"POS  :","num":100},{"pid":"BILLEt","num":2}]}
					ArrayList<MobileDev> Mdev=getDevListFromJSON(lic);
					
					MobileDev md = null;
					
					((TextView) findViewById(R.id.text_lic_info_plain)).setText("");
					
					for (int i=0;i<Mdev.size();i++) {
						
						// Entries with a negative count, where "num" was missing, are appended to
						// the info line as plain text and do not take a cell.
						if (Mdev.get(i).getNumDevice()<0) {
							((TextView) findViewById(R.id.text_lic_info_plain)).setText(((TextView) findViewById(R.id.text_lic_info_plain)).getText().toString()+" "+Mdev.get(i).getNome());
							continue;
						}
						
						// A new centred row starts once the current row is full, so five counted
						// entries in portrait fill rows of 3 and 2.
						if (count==numcol) {	
							count=0;
							
							lr=new LinearLayout(this);
							lr.setOrientation(LinearLayout.HORIZONTAL);
							lr.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							lr.setGravity(Gravity.CENTER_HORIZONTAL);
							lin_root.addView(lr); 
						}

						// Passing lr with attachToRoot false supplies layout params only, and
						// addView below attaches the cell.
						View layoutItem = inflater.inflate(R.layout.tel_mobile_layout, lr, false);

						TextView typeTel=(TextView)layoutItem.findViewById(R.id.text_tel_type_mobile);
						TextView numTelTv=(TextView)layoutItem.findViewById(R.id.text_num_tel_mobile);
						
						md=Mdev.get(i);
						
						typeTel.setText(md.getNome());
						
						numTelTv.setText(""+md.getNumDevice());
							
						lr.addView(layoutItem);
						
						count++;
						
					}
				
				((ImageView) findViewById(R.id.toast_lic_info_plain)).setOnLongClickListener(
						new LicenceInfoLongClickListener(licInfo));
			}
			
			
			
			((TextView) findViewById(R.id.info_licence_body1)).setText(String.format(getResources().getString(R.string.lic_mobile_act), numTel));

		}		
		
	
	
	/**
	 * Every resume replaces any running poller with a new one built with this activity.
	 */
	public void onResume() {
		super.onResume();
	
		if (pollThread!=null) {
		 	stopRequested=1;
			pollThread.interrupt();
			pollThread=null;
		}
		
		stopRequested=0;
		pollThread = new Thread(new MobileDevicePoller(this));  
	    pollThread.start();


	}
	
	/**
	 * The poller is stopped while the activity is paused, and onResume starts a new one.
	 */
	public void onPause() {
		super.onPause();
		
		if (pollThread!=null) {
		 	stopRequested=1;
			pollThread.interrupt();
			pollThread=null;
		}
		
			
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	

	
}
